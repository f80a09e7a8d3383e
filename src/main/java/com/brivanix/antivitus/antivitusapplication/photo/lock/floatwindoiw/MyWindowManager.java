/*
 * Static holder for at most one banner overlay and one small bubble overlay, each with its own
 * LayoutParams, plus a WindowManager cached from the first context passed in. The create methods
 * build the view, fill its params the first time only, give the params to the view and add it to
 * the window manager. The remove methods detach the view and clear the field, so the next create
 * builds a new one. The update and showing methods act only when the matching view exists.
 */
package com.brivanix.antivitus.antivitusapplication.photo.lock.floatwindoiw;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

public class MyWindowManager {

    /**
     * 悬浮窗的View
     */
    private static FloatWindowBannerView mBannerWindow;

    /**
     * 悬浮窗的参数
     */
    private static WindowManager.LayoutParams mBannerWindowParams;

    private static FloatWindowSmallView mSmallView;
    private static WindowManager.LayoutParams mSmallViewParams;

    /**
     * 用于控制在屏幕上添加或移除悬浮窗
     */
    private static WindowManager mWindowManager;


    /**
     * Centres the banner horizontally, one ninth of the way down. On a 1080x1920 screen with a 600
     * px banner, x is 540-300=240 and y is 213.
     */
    public static void createBannerWindow(Context context, String path) {
        WindowManager windowManager = getWindowManager(context);
        int screenHeight = windowManager.getDefaultDisplay().getHeight();
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        if (mBannerWindow == null) {
            mBannerWindow = new FloatWindowBannerView(context, path);
            // The params object is built once and kept after removal, so later banners reuse it
            // with whatever values it holds.
            if (mBannerWindowParams == null) {
                mBannerWindowParams = new WindowManager.LayoutParams();
                // TYPE_TOAST overlay flags: the window takes no key focus, touches outside it go
                // to the windows behind, and it still hears that an outside touch happened.
                mBannerWindowParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                mBannerWindowParams.format = PixelFormat.RGBA_8888;
                mBannerWindowParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                mBannerWindowParams.gravity = Gravity.START | Gravity.TOP;
                // These come from the static fields the view's constructor has just set, so the
                // view must be constructed first.
                mBannerWindowParams.width = FloatWindowBannerView.mWindowViewWidth;
                mBannerWindowParams.height = FloatWindowBannerView.mWindowViewHeight;

                mBannerWindowParams.x = screenWidth / 2 - FloatWindowBannerView.mWindowViewWidth / 2;
                mBannerWindowParams.y = screenHeight / 9;
            }
            mBannerWindow.setParams(mBannerWindowParams);
            // An error while adding is logged and the banner dropped, so the next create call
            // tries again.
            try {
                windowManager.addView(mBannerWindow, mBannerWindowParams);
            } catch (Exception e) {
                e.printStackTrace();
                mBannerWindow = null;
            }
        }
    }

    public static void removeBannerWindow(Context context) {
        if (mBannerWindow != null) {
            WindowManager windowManager = getWindowManager(context);
            windowManager.removeView(mBannerWindow);
            mBannerWindow = null;
        }
    }

    /**
     * The bubble starts at the left edge, a quarter of the way down, for example y=480 on a 1920
     * px screen.
     */
    public static void createSmallWindow(Context context, String path) {
        WindowManager windowManager = getWindowManager(context);
        int screenHeight = windowManager.getDefaultDisplay().getHeight();
        if (mSmallView == null) {
            mSmallView = new FloatWindowSmallView(context, path);
            if (mSmallViewParams == null) {
                mSmallViewParams = new WindowManager.LayoutParams();
                mSmallViewParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                mSmallViewParams.format = PixelFormat.RGBA_8888;
                mSmallViewParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                mSmallViewParams.gravity = Gravity.START | Gravity.TOP;
                mSmallViewParams.width = FloatWindowSmallView.mWindowViewWidth;
                mSmallViewParams.height = FloatWindowSmallView.mWindowViewHeight;
                // The reused params object is the same one FloatWindowSmallView writes x and y
                // into. A bubble that is created again therefore appears where the last one was
                // snapped.
                mSmallViewParams.x = 0;
                mSmallViewParams.y = screenHeight / 4;
            }
            mSmallView.setParams(mSmallViewParams);
            // Unlike the banner, an exception from addView here is not caught and reaches the
            // caller.
            windowManager.addView(mSmallView, mSmallViewParams);
        }
    }

    /**
     * The small view's own click handler calls this method. It does nothing when no bubble exists.
     */
    public static void removeSmallWindow(Context context) {
        if (mSmallView != null) {
            WindowManager windowManager = getWindowManager(context);
            windowManager.removeView(mSmallView);
            mSmallView = null;
        }
    }
    public static void updateBannerWindow(Context context, String path) {
        // When no banner exists, the new path is ignored.
        if (mBannerWindow != null) {
            mBannerWindow.updateContent(path);
        }
    }

    public static boolean isBannerWindowShowing() {
        // isShown is true only if the view and all its ancestors are visible and it is attached to
        // a window.
        return mBannerWindow != null ? mBannerWindow.isShown() : false;
    }



    public static void updateSmallFloatWindow(Context context, String path) {
        if (mSmallView != null) {
            mSmallView.updateContent(path);
        }
    }

    public static boolean isSmallWindowShowing() {
        return mSmallView != null ? mSmallView.isShown() : false;
    }

    /**
     * Whatever context arrives first supplies the cached WindowManager, and later contexts are
     * ignored.
     */
    public static WindowManager getWindowManager(Context context) {
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return mWindowManager;
    }
}
