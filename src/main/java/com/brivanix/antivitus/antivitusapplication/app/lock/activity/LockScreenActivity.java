package com.brivanix.antivitus.antivitusapplication.app.lock.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.brivanix.antivitus.antivitusapplication.AntiVirusApplication;
import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.app.lock.uitls.LockScreenUtils;
import com.brivanix.antivitus.antivitusapplication.app.lock.view.LockScreenView;
import com.brivanix.antivitus.antivitusapplication.base.UnLockActivity;

/**
 * The lock as a screen, used where no overlay may be drawn. It hosts the overlay's LockScreenView
 * and finishes once the view has let the locked package through, or hidden itself (for "forgot
 * password").
 */
public class LockScreenActivity extends UnLockActivity {

    /**
     * A local broadcast, so only senders in this process reach it.
     */
    private final BroadcastReceiver mPassedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LockScreenView lockScreenView = new LockScreenView(this) {
            @Override
            protected void onVisibilityChanged(View changedView, int visibility) {
                super.onVisibilityChanged(changedView, visibility);
                // onVisibilityChanged also fires when an ancestor changes. Only this view going
                // GONE ends the screen.
                if (changedView == this && visibility == View.GONE) {
                    finish();
                }
            }
        };
        // Either extra is null if the starting intent left it out.
        lockScreenView.setLockedPackageAndActivity(getIntent().getStringExtra(LockScreenUtils.BlockedPackageName),
                getIntent().getStringExtra(LockScreenUtils.BlockedActivityName));
        // As DetectorService does for the overlay, so a lock opened from the notification stops the
        // service once passed.
        lockScreenView.setTag(R.id.applock_show_lock_view_from, getIntent().getStringExtra("from"));
        setContentView(lockScreenView);
        // Paired with the unregister in onDestroy. Without that, LocalBroadcastManager keeps
        // holding the receiver and this activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(mPassedReceiver,
                new IntentFilter(LockScreenUtils.ACTION_APPLICATION_PASSED));
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mPassedReceiver);
        super.onDestroy();
    }

    /**
     * Back goes to the home screen, never to the locked app, and closes the app's own locked
     * screens, as on the overlay.
     */
    @Override
    public void onBackPressed() {
        ((AntiVirusApplication) getApplication()).killLockActivity();
        // FLAG_ACTIVITY_NEW_TASK lets the home screen start in its own task.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // Finishing keeps this lock from staying behind the home screen.
        finish();
    }
}
