/*
 * Shows a circular photo thumbnail as a small overlay bubble that the user can drag, and opens the
 * photo vault when it is tapped. The constructor inflates the layout and stores its declared size
 * in static fields, which MyWindowManager reads to size the window. Glide loads the image at the
 * given path, crops it to the centre and draws it as a circle. Each touch gesture goes DOWN, then
 * MOVE, then UP. A move past a small threshold drags the window, and UP snaps it to the nearer
 * side edge and clamps it vertically. setParams must be called before any touch arrives, because
 * every touch step writes to mParams.
 */
package com.brivanix.antivitus.antivitusapplication.photo.lock.floatwindoiw;

import android.animation.AnimatorSet;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.photo.lock.activity.PhotoVaultActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import java.lang.reflect.Field;

public class FloatWindowSmallView extends RelativeLayout {

    /**
     * These are static, so one shared size covers every instance. They are overwritten each time a
     * view is constructed, and MyWindowManager reads them only after construction.
     */
    public static int mWindowViewWidth;
    public static int mWindowViewHeight;

    public static RelativeLayout mSmallWindowLayout;
    public static WindowManager.LayoutParams mParams;

    /**
     * Current finger position in screen coordinates. On MOVE the y value has the status bar height
     * taken off.
     */
    private float xInScreen;

    private float yInScreen;

    /**
     * Finger position at DOWN, used to measure how far the finger has travelled for the drag
     * threshold.
     */
    private float xDownInScreen;

    private float yDownInScreen;

    /**
     * Touch offset inside the view at DOWN, subtracted while dragging so the bubble does not jump
     * under the finger.
     */
    private float xInView;

    private float yInView;

    private boolean mIsPressed;

    /**
     * Set once a MOVE passes the threshold, so the UP that ends the drag does not count as a
     * click.
     */
    private boolean mIsDragged = false;

    private WindowManager mWindowManager;

    private int mScreenWidth;
    private int mScreenHeight;

    private ImageView mImageView;

    /**
     * Shared cache across instances, where 0 means the height has not been found yet.
     */
    private static int statusBarHeight;

    public FloatWindowSmallView(Context context, String path) {
        super(context);
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Screen size is read once here and later used on UP to snap to the edges and clamp the
        // position.
        mScreenWidth = mWindowManager.getDefaultDisplay().getWidth();
        mScreenHeight = mWindowManager.getDefaultDisplay().getHeight();
        LayoutInflater.from(context).inflate(R.layout.float_window_small, this);
        mImageView = (ImageView) findViewById(R.id.imgv_pic);

        mSmallWindowLayout = (RelativeLayout) findViewById(R.id.small_window);
        mWindowViewWidth = mSmallWindowLayout.getLayoutParams().width;
        mWindowViewHeight = mSmallWindowLayout.getLayoutParams().height;
        Glide.with(getContext()).load(path).asBitmap().centerCrop().into(new BitmapImageViewTarget(mImageView) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable circularBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(getResources(), resource);
                circularBitmapDrawable.setCircular(true);
                mImageView.setImageDrawable(circularBitmapDrawable);
            }
        });
    }

    /**
     * Works like the constructor's load, but the new picture fades in over the old one.
     */
    public void updateContent(String path) {
        Glide.with(getContext()).load(path).asBitmap().centerCrop().animate(R.anim.fade_in).into(new BitmapImageViewTarget(mImageView) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable circularBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(getResources(), resource);
                circularBitmapDrawable.setCircular(true);
                mImageView.setImageDrawable(circularBitmapDrawable);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mIsDragged = false;
                mIsPressed = true;
                xInView = event.getX();
                yInView = event.getY();
                xDownInScreen = event.getRawX();
                // Measured below the status bar, as yInScreen is on MOVE.
                yDownInScreen = event.getRawY() - getStatusBarHeight();
                xInScreen = event.getRawX();
                yInScreen = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                xInScreen = event.getRawX();
                yInScreen = event.getRawY() - getStatusBarHeight();

                // 手指移动的时候更新小悬浮窗的位置
                // Either axis past the threshold makes it a drag, so a straight up or down drag
                // moves the window too.
                if (Math.abs(xDownInScreen - xInScreen) > 8 || Math.abs(yDownInScreen - yInScreen) > 8) {
                    updateViewPosition();
                    mIsDragged = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                mIsPressed = false;
                // The bubble snaps to whichever half holds its left edge. For example, with a 1080
                // wide screen, x=400 goes to 0, while x=700 goes to 1080 minus the window width.
                if (mParams.x < mScreenWidth / 2) {
                    mParams.x = 0;
                    updateFlotSmallView();
                } else {
                    mParams.x = mScreenWidth - mWindowViewWidth;
                    updateFlotSmallView();
                }
                // Keeps y between one and two status bar heights from the screen edges. With a 60
                // px bar and a 1920 px screen, y is held in the range 60 to 1800.
                if (mParams.y < getStatusBarHeight()) {
                    mParams.y = getStatusBarHeight();
                    updateFlotSmallView();
                }
                if (mParams.y > mScreenHeight - getStatusBarHeight() * 2) {
                    mParams.y = mScreenHeight - getStatusBarHeight() * 2;
                    updateFlotSmallView();
                }
                // Only a press with no drag opens the vault.
                if(!mIsDragged){
                    onClick();
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    public void setParams(WindowManager.LayoutParams params) {
        mParams = params;
    }

    /**
     * The bubble removes itself first, then starts the activity. FLAG_ACTIVITY_NEW_TASK lets the
     * start work from a context that is not an Activity.
     */
    public void onClick() {
        MyWindowManager.removeSmallWindow(getContext());
        Intent vaultIntent = new Intent(getContext(), PhotoVaultActivity.class);
        vaultIntent.putExtra("from", "from_new_photo");
        vaultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(vaultIntent);
    }

    /**
     * Reads the platform's internal dimension id by reflection. If that fails, the cache stays 0,
     * the method returns 0, and the lookup is retried on the next call.
     */
    private int getStatusBarHeight() {
        if (statusBarHeight == 0) {
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field field = c.getField("status_bar_height");
                int statusBarHeightId = (Integer) field.get(o);
                statusBarHeight = getResources().getDimensionPixelSize(statusBarHeightId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }

    private void updateViewPosition() {
        // x subtracts the full in-view offset, but y subtracts only half of it. For example,
        // yInScreen 500 with yInView 40 gives y=480.
        mParams.x = (int) (xInScreen - xInView);
        mParams.y = (int) (yInScreen - yInView / 2);
        updateFlotSmallView();
    }

     /**
      * Pushes mParams to the window. On KitKat and later it does so only while the view is
      * attached, and any exception is printed and swallowed.
      */
     public void updateFlotSmallView() {
         try {
             if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                 if (mWindowManager != null
                         && this != null
                         && this.isAttachedToWindow()) {
                     mWindowManager.updateViewLayout(this, mParams);
                 }
             } else {
                 if (mWindowManager != null
                         && this != null) {
                     mWindowManager.updateViewLayout(this, mParams);
                 }
             }
         } catch (Exception ex) {
             ex.printStackTrace();
         }
    }

    private AnimatorSet mAnimatorSet;
    private Handler mHandler = new Handler();
    private Runnable mRunnable;

    /**
     * Removes a pending runnable and cancels the animator set, each only if it is non-null.
     */
    public void cancelAll() {
        if (mRunnable != null)
            mHandler.removeCallbacks(mRunnable);
        if (mAnimatorSet != null) {
            mAnimatorSet.cancel();
        }
    }
}
