/*
 * A frame that inflates the banner layout into itself and shows one photo, loaded by path through
 * Glide. A tap asks MyWindowManager to remove the banner, then starts PhotoVaultActivity in a new
 * task with "from" = "from_new_photo". updateContent lets the same view switch to another photo.
 */
package com.brivanix.antivitus.antivitusapplication.photo.lock.floatwindoiw;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.photo.lock.activity.PhotoVaultActivity;
import com.bumptech.glide.Glide;

/**
 * The banner shown with a new photo. A tap removes it and opens the vault on its Recent tab.
 */
public class FloatWindowBannerView extends FrameLayout {

    /**
     * Read from the inflated layout in the constructor; MyWindowManager sizes the window by them.
     */
    public static int mWindowViewWidth;
    /**
     * Static, so every constructor overwrites both fields, and they hold the values of the last
     * banner built. They are the layout's declared sizes, which can be MATCH_PARENT or
     * WRAP_CONTENT constants rather than pixels.
     */
    public static int mWindowViewHeight;

    private WindowManager.LayoutParams mParams;
    private ImageView mImageView;

    public FloatWindowBannerView(Context context, String path) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.float_window_banner, this);
        View bannerLayout = findViewById(R.id.banner_window);
        // These are read from the inflated layout params before any measure pass, so they are
        // available right after inflate.
        mWindowViewWidth = bannerLayout.getLayoutParams().width;
        mWindowViewHeight = bannerLayout.getLayoutParams().height;
        mImageView = (ImageView) findViewById(R.id.banner_pic);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The banner is removed before the vault starts, so it does not stay over it.
                MyWindowManager.removeBannerWindow(getContext());
                Intent intent = new Intent(getContext(), PhotoVaultActivity.class);
                intent.putExtra("from", "from_new_photo");
                // The context may not be an activity, and starting an activity from a non-activity
                // context requires FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
        });
        // Runs last, after mImageView has been found.
        updateContent(path);
    }

    public void setParams(WindowManager.LayoutParams params) {
        mParams = params;
    }

    public void updateContent(String path) {
        // centerCrop fills the image view and crops the photo's edges to fit.
        Glide.with(getContext()).load(path).centerCrop().into(mImageView);
    }
}
