/*
 * Shows a full-screen unlock overlay holding either a gesture-pattern pad or a numeric pad,
 * optionally themed from JSON kept in the default shared preferences, and checks each entry
 * against the passwords held by AppLockerPreference. createPasswordView is the single place that
 * swaps the pad in the container and saves the chosen type under "default_keypad_type". init, the
 * keypad-switch menu, hiding the overlay and the theme broadcast all rebuild the pad through it.
 * While attached, the view listens for the system close-dialogs broadcast (home key and similar)
 * and for local setting broadcasts, and drops both listeners on detach. A correct entry animates
 * the overlay away, broadcasts ACTION_APPLICATION_PASSED with the locked package name and hides
 * the view.
 */
package com.brivanix.antivitus.antivitusapplication.app.lock.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivanix.antivitus.antivitusapplication.AntiVirusApplication;
import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.app.lock.activity.ResetPasswordActivity;
import com.brivanix.antivitus.antivitusapplication.app.lock.callback.NumberKeypad;
import com.brivanix.antivitus.antivitusapplication.app.lock.callback.PasswordKeypad;
import com.brivanix.antivitus.antivitusapplication.app.lock.callback.PatternKeypad;
import com.brivanix.antivitus.antivitusapplication.app.lock.entity.NumberEntity;
import com.brivanix.antivitus.antivitusapplication.app.lock.entity.PatternEntity;
import com.brivanix.antivitus.antivitusapplication.app.lock.listener.OnValidatePasswordListener;
import com.brivanix.antivitus.antivitusapplication.app.lock.service.DetectorService;
import com.brivanix.antivitus.antivitusapplication.app.lock.uitls.AppLockerPreference;
import com.brivanix.antivitus.antivitusapplication.app.lock.uitls.LockScreenUtils;
import com.brivanix.antivitus.antivitusapplication.app.lock.uitls.MIUIUtils;
import com.brivanix.antivitus.antivitusapplication.app.lock.uitls.NotificationUtil;
import com.brivanix.antivitus.antivitusapplication.app.lock.uitls.ThemeUtil;
import com.brivanix.antivitus.antivitusapplication.view.PasswordKeypadView;
import com.brivanix.antivitus.antivitusapplication.view.ThemeLockPatternView;
import com.brivanix.antivitus.antivitusapplication.view.ThemePasswordKeypadView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnValidatePasswordListener so that every keypad built here reports its entered
 * password to onValidatePassword.
 */
public class LockScreenView extends RelativeLayout  implements OnValidatePasswordListener {
    /**
     * Fade-out set built in init: alpha 1 to 0 over 500 ms. When it ends it hides the view and
     * puts alpha back to 1, so the next show starts fully opaque.
     */
    AnimationSet mAnimationSet = null;
    /**
     * Wraps mAnimationSet. It is set at the end of init, so hideLockScreenViewWithAnimation takes
     * its animated branch once construction has finished.
     */
    LayoutAnimationController mController = null;
    /**
     * Menu behind the "more" button. It starts GONE and is opened and closed with a 200 ms scale
     * animation.
     */
    private LinearLayout mMeunLayout;
    /**
     * mPackageName is sent as EXTRA_PACKAGE_NAME in the unlock broadcast. It stays null unless
     * setLockedPackageAndActivity has been called.
     */
    private String mPackageName, mActivityName;
    /**
     * Current keypad, which is also the only child of the container. createPasswordView replaces
     * it, and KeypadPropertyReceiver applies setting changes to it.
     */
    private View mPasswordView;
    /**
     * Non-null only while registered. The register and unregister methods check it, so repeated
     * attach or visibility events never register twice.
     */
    private HomeWatcherReceiver mHomeKeyReceiver = null;
    /**
     * Same register-once rule as mHomeKeyReceiver, but for the LocalBroadcastManager receiver.
     */
    private KeypadPropertyReceiver mKeypadPropertyReceiver;
    private static final String GA_SCREEN_NAME = "解锁";
    private static final String GA_NUMBER_KEYPAD = "数字";
    private static final String GA_GESTURE_KEYPAD = "手势";

    /**
     * The view is built only in code. init inflates the layout and creates the first pad before
     * the view is shown.
     */
    public LockScreenView(Context context) {
        super(context);
        init();
    }

    /**
     * The layout must be inflated first, because every later step looks up children by id. Pad
     * type defaults to gesture when no type is stored, and the theme key read ("num_theme" or
     * "pattern_theme") follows that type.
     */
    private void init() {
        Context context = getContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.lock_screen_layout, this);
        LinearLayout container = (LinearLayout) findViewById(R.id.container);
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        int defaultKeypadType = pref.getInt("default_keypad_type", PasswordKeypad.GESTURE_KEYPAD);
        String conf = null;
        if (defaultKeypadType == PasswordKeypad.NUMBER_KEYPAD){
            conf = pref.getString("num_theme", null);
        }else {
            conf = pref.getString("pattern_theme", null);
        }
        // createPasswordView also writes the type back. A missing "default_keypad_type" is
        // therefore stored as gesture after the first build.
        createPasswordView(context, container, conf, defaultKeypadType);
        mMeunLayout = (LinearLayout) findViewById(R.id.menu);
        // The menu starts hidden; only the "more" button's handler shows it.
        mMeunLayout.setVisibility(View.GONE);
        // These values only decide whether "more" is shown at construction. Example: no answer, no
        // email, number password set, gesture password empty gives hidden. If both passwords are
        // set, the button stays visible so the switch can be offered.
        String securityAnswer = pref.getString("security_answer", null);
        String securityEmail = pref.getString("security_email", null);
        String gesturePassword =AppLockerPreference.getInstance(context).getGesturePassword();
        String numberPassword=AppLockerPreference.getInstance(context).getNumberPassword();
        // hidden only when its menu would offer neither the forgotten password nor the keypad switch
        if (TextUtils.isEmpty(securityAnswer)&&TextUtils.isEmpty(securityEmail)&&(TextUtils.isEmpty(numberPassword)||TextUtils.isEmpty(gesturePassword))){
            findViewById(R.id.more).setVisibility(GONE);
            System.out.println("不显示----------------");
        }else {
            System.out.println("显示----------------");
            findViewById(R.id.more).setVisibility(VISIBLE);
        }
        // Reads the preferences again on every press, so changes made after construction are
        // reflected. It then toggles the menu and re-fits its two entries and their listeners.
        findViewById(R.id.more).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(v.getContext());
                String securityAnswer = pref.getString("security_answer", null);
                String securityEmail = pref.getString("security_email", null);
                String gesturePassword = AppLockerPreference.getInstance(context).getGesturePassword();
                String numberPassword = AppLockerPreference.getInstance(context).getNumberPassword();
                // isShown is also false when an ancestor is hidden. In that case this branch opens
                // the menu.
                if (LockScreenView.this.mMeunLayout.isShown()) {
                    PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 1f, 0f);
                    PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 1f, 0f);
                    ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(LockScreenView.this.mMeunLayout, pvhY, pvhX);
                    objectAnimator.setDuration(200);
                    // GONE is set only when the shrink finishes, so the 1-to-0 scale stays visible
                    // for its 200 ms.
                    objectAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            LockScreenView.this.mMeunLayout.setVisibility(View.GONE);
                        }
                    });
                    objectAnimator.start();

                } else {
                    PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 0f, 1f);
                    PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 0f, 1f);
                    ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(LockScreenView.this.mMeunLayout, pvhY, pvhX);
                    objectAnimator.setDuration(200);
                    // VISIBLE is set when the grow starts, so the 0-to-1 scale is drawn from the
                    // first frame.
                    objectAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            LockScreenView.this.mMeunLayout.setVisibility(View.VISIBLE);
                        }
                    });
                    objectAnimator.start();
                }
                // "Forgot password" appears when either a security answer or an email is stored.
                if ((securityAnswer == null || securityAnswer.isEmpty()) && (securityEmail == null || securityEmail.isEmpty())) {
                    findViewById(R.id.forget_password).setVisibility(GONE);

                } else {
                    findViewById(R.id.forget_password).setVisibility(VISIBLE);
                }

                // The switch entry appears only when both the number and the gesture password are
                // set.
                if ((numberPassword == null || numberPassword.isEmpty()) || (gesturePassword == null || gesturePassword.isEmpty())) {
                    findViewById(R.id.change_keypad).setVisibility(GONE);
                } else {
                    findViewById(R.id.change_keypad).setVisibility(VISIBLE);
                }
                // The label names the pad the user would switch to. A pattern pad on screen gives
                // the numeric-keypad text, and the reverse.
                View passwordView = ((LinearLayout) findViewById(R.id.container)).getChildAt(0);
                if (passwordView instanceof PatternKeypad){
                    ((TextView)findViewById(R.id.change_keypad)).setText(R.string.applock_numeric_keypad);
                }else {
                    ((TextView)findViewById(R.id.change_keypad)).setText(R.string.applock_gesture_keypad);
                }
                // Listeners are attached again on each press. setOnClickListener replaces the
                // earlier one, so each entry keeps a single handler.
                findViewById(R.id.forget_password).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // FLAG_ACTIVITY_NEW_TASK is required when startActivity is called from a
                        // non-Activity context, which this view's context may be.
                        Intent i = new Intent(context, ResetPasswordActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);
                        findViewById(R.id.menu).setVisibility(View.GONE);
                        // Hiding the overlay runs onVisibilityChanged with GONE. That removes the
                        // home receiver and rebuilds the pad, so the reset screen is not covered.
                        LockScreenView.this.setVisibility(View.GONE);
                    }
                });
                findViewById(R.id.change_keypad).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LinearLayout container = (LinearLayout) findViewById(R.id.container);
                        // The switch goes by the stored type, not the child on screen.
                        // createPasswordView then stores the new type, so successive presses
                        // alternate between gesture and number.
                        int defaultKeypadType = pref.getInt("default_keypad_type", PasswordKeypad.GESTURE_KEYPAD);
                        if (defaultKeypadType == PasswordKeypad.NUMBER_KEYPAD) {
                            String conf = pref.getString("pattern_theme", null);
                            createPasswordView(context, container, conf, PasswordKeypad.GESTURE_KEYPAD);
                        } else {
                            String conf = pref.getString("num_theme", null);
                            createPasswordView(context, container, conf, PasswordKeypad.NUMBER_KEYPAD);
                        }
                        findViewById(R.id.menu).setVisibility(View.GONE);
                    }
                });
            }
        });
        // A tap on the overlay itself closes an open menu with the same 200 ms shrink. It does
        // nothing when the menu is closed.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LockScreenView.this.mMeunLayout.isShown()){
                    PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 1f, 0f);
                    PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 1f, 0f);
                    ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(LockScreenView.this.mMeunLayout, pvhY, pvhX);
                    objectAnimator.setDuration(200);
                    objectAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            LockScreenView.this.mMeunLayout.setVisibility(View.GONE);
                        }
                    });
                    objectAnimator.start();
                }
            }
        });
        // AnimationSet(true) makes the children share the set's interpolator. The 500 ms duration
        // set on the set applies to the alpha animation.
        mAnimationSet = new AnimationSet(true);
        Animation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        mAnimationSet.addAnimation(alphaAnimation);
        mAnimationSet.setDuration(500);
        mAnimationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Alpha is reset before hiding so the view is opaque when it is next made visible.
                LockScreenView.this.setAlpha(1.0f);
                LockScreenView.this.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // A LayoutAnimationController runs the set on each child of this layout when
        // startLayoutAnimation is called.
        mController = new LayoutAnimationController(mAnimationSet);
    }

    /**
     * Empties the container and builds a themed pad when conf is non-null, otherwise a plain one.
     * If the theme fails to apply, it falls back to the plain pad and clears the stored theme key.
     * It then stores the type, wires listeners and settings, and adds the pad.
     */
    private void createPasswordView(Context context, LinearLayout container, String conf, int defaultKeypadType) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // The container always ends up with exactly one child. onValidatePassword and the menu
        // read getChildAt(0) as the current pad.
        container.removeAllViews();
        if (defaultKeypadType == PasswordKeypad.GESTURE_KEYPAD){
            if (conf != null){
                mPasswordView = createThemeLockPatternView(container, context);
                boolean isSuccess = setThemeLockPatternProperty((ThemeLockPatternView) mPasswordView, conf);
                if (!isSuccess){
                    // putString with null removes the key. That takes effect only because the same
                    // editor is applied together with the type two steps later.
                    editor.putString("pattern_theme", null);
                    mPasswordView = null;
                    mPasswordView = createLockPatternView(container, context);
                }
            }else {
                mPasswordView = createLockPatternView(container, context);
            }
            editor.putInt("default_keypad_type", PasswordKeypad.GESTURE_KEYPAD).apply();
            // The cast relies on both the themed and the plain pattern views implementing
            // PatternKeypad.
            setPatternKeypadProperty(context, (PatternKeypad) mPasswordView);
        }else{
            if (conf != null){
                mPasswordView = createThemeNumberView(container, context);
                boolean isSuccess = setThemePasswordKeypadView((ThemePasswordKeypadView) mPasswordView, conf);
                if (!isSuccess){
                    editor.putString("num_theme", null);
                    mPasswordView = null;
                    mPasswordView = createPasswordKeypadView(container, context);
                }
            }else{
                mPasswordView = createPasswordKeypadView(container, context);
            }
            editor.putInt("default_keypad_type", PasswordKeypad.NUMBER_KEYPAD).apply();
            // The cast relies on both the themed and the plain number views implementing
            // NumberKeypad.
            setPasswordKeypadProperty(context, (NumberKeypad) mPasswordView);
        }
        // The pad is added only after its listener and settings are set, so it is fully configured
        // when it first appears.
        container.addView(mPasswordView);
        // Keeps the menu's switch label matched to the new pad, even when the menu has never been
        // opened.
        updateChangeKeypadViewText();
    }

    @NonNull
    private TextView updateChangeKeypadViewText() {
        TextView changeKeypadView = ((TextView)findViewById(R.id.change_keypad));
        if (mPasswordView instanceof PatternKeypad){
            changeKeypadView.setText(R.string.applock_numeric_keypad);
        }else {
            changeKeypadView.setText(R.string.applock_gesture_keypad);
        }
        return changeKeypadView;
    }

    /**
     * The themed number view fills the full width, so any side padding left by a pattern pad is
     * cleared.
     */
    private View createThemeNumberView(LinearLayout container, Context context) {
        ThemePasswordKeypadView passwordKeypadView = new ThemePasswordKeypadView(context);
        container.setPadding(0, 0, 0, 0);
        return passwordKeypadView;
    }
    /**
     * Registers this view as the validation listener. Vibration defaults to off. Shuffling is
     * called only when "random_keyboard" is true, so when it is off the keys keep the order the
     * view starts with.
     */
    private PasswordKeypad setPasswordKeypadProperty(Context context, NumberKeypad passwordKeypad) {
        passwordKeypad.setOnValidatePasswordListener(this);
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        boolean isVibration = pref.getBoolean("vibration_feedback", false);
        passwordKeypad.setTactileFeedbackEnabled(isVibration);
        boolean isRandom = pref.getBoolean("random_keyboard", false);
        if (isRandom) {
            passwordKeypad.shuffleKeyNumber(isRandom);
        }
        return passwordKeypad;
    }

    @NonNull
    private View createLockPatternView(LinearLayout container, Context context) {
        findViewById(R.id.background).setBackground(getResources().getDrawable(R.drawable.lock_background));
        LockPatternView lockPatternView = new LockPatternView(context);
        // Normal and highlighted states use the same colour resource.
        lockPatternView.setNormalColorResourceId(R.color.normal_color);
        lockPatternView.setHightlightColorResourceId(R.color.normal_color);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int lockViewWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 280,dm);
        int padding = (dm.widthPixels - lockViewWidth) / 2;
        container.setPadding(padding, 0, padding, 0);
        return lockPatternView;
    }

    /**
     * "pattern_visible" defaults to true. Stealth mode is its inverse: hiding the drawn path means
     * stealth is on.
     */
    private PatternKeypad setPatternKeypadProperty(Context context, PatternKeypad patternKeypad) {
        patternKeypad.setOnValidatePasswordListener(this);
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        boolean isVisible = pref.getBoolean("pattern_visible", true);
        patternKeypad.setInStealthMode(!isVisible);
        boolean isVibration = pref.getBoolean("vibration_feedback", false);
        patternKeypad.setTactileFeedbackEnabled(isVibration);
        return patternKeypad;
    }

    @NonNull
    private View createPasswordKeypadView(LinearLayout container, Context context) {
        findViewById(R.id.background).setBackground(getResources().getDrawable(R.drawable.lock_background));
        PasswordKeypadView passwordKeypadView = new PasswordKeypadView(context);
        passwordKeypadView.setLLBack(getResources().getColor(android.R.color.transparent));
        passwordKeypadView.setTextColor(getResources().getColor(R.color.normal_color));
        passwordKeypadView.setDeleteImageViewColor(getResources().getColor(R.color.normal_color));
        container.setPadding(0, 0, 0, 0);
        return passwordKeypadView;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Acting only on ACTION_UP runs the sequence once per press instead of on both down and
        // up.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && KeyEvent.ACTION_UP == event.getAction()) {
            Context context = getContext();
            ((AntiVirusApplication) getContext().getApplicationContext()).killLockActivity();
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            LockScreenUtils.hideLockScreenByStartService(getContext());
            View passwordView = ((LinearLayout) findViewById(R.id.container)).getChildAt(0);
            if (passwordView instanceof PatternKeypad){
            }
        }
        return true;
    }

    /**
     * Both paths wait 100 ms. With the controller set, the fade's end listener hides the view and
     * restores alpha. Without it, the view is hidden directly.
     */
    public void hideLockScreenViewWithAnimation(View view) {
        if (mController != null) {
            setLayoutAnimation(mController);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    LockScreenView.this.startLayoutAnimation();
                }
            }, 100);
        } else {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    LockScreenView.this.setAlpha(1.0f);
                    LockScreenView.this.setVisibility(View.GONE);
                }
            }, 100);
        }

    }

    /**
     * ACTION_CLOSE_SYSTEM_DIALOGS is a system broadcast, so this uses Context.registerReceiver
     * rather than LocalBroadcastManager.
     */
    private void registerHomeKeyReceiver(Context context) {
        if (mHomeKeyReceiver == null) {
            mHomeKeyReceiver = new HomeWatcherReceiver(this);
            IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            context.registerReceiver(mHomeKeyReceiver, homeFilter);
        }
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered.
     * The field is cleared either way, so a later register creates a new receiver.
     */
    private void unregisterHomeKeyReceiver(Context context) {
        if (mHomeKeyReceiver != null) {
            try {
                context.unregisterReceiver(mHomeKeyReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            mHomeKeyReceiver = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerHomeKeyReceiver(getContext());
        registerKeypadPropertyReceiver();
    }

    @Override
    protected void onDetachedFromWindow() {
        unregisterHomeKeyReceiver(getContext());
        unregisterKeypadPropertyReceiver();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        if (visibility == View.VISIBLE){
            registerHomeKeyReceiver(getContext());
        }else if (visibility == View.GONE){
            unregisterHomeKeyReceiver(getContext());
            LinearLayout container = (LinearLayout) findViewById(R.id.container);
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getContext());
            int defaultKeypadType = pref.getInt("default_keypad_type", PasswordKeypad.GESTURE_KEYPAD);
            String conf = null;
            if (defaultKeypadType == PasswordKeypad.NUMBER_KEYPAD){
                conf = pref.getString("num_theme", null);
                createPasswordView(getContext(), container, conf, PasswordKeypad.NUMBER_KEYPAD);
            }else{
                conf = pref.getString("pattern_theme", null);
                createPasswordView(getContext(), container, conf, PasswordKeypad.GESTURE_KEYPAD);
            }
        }
        super.onVisibilityChanged(changedView, visibility);
    }

    @Override
    public void onValidatePassword(String password) {
        View passwordView = ((LinearLayout) findViewById(R.id.container)).getChildAt(0);
        Context context = getContext();
        AppLockerPreference pref = AppLockerPreference.getInstance(context);
        String validatePassword = null;
        if (passwordView instanceof PatternKeypad) {
            validatePassword = pref.getGesturePassword();
        } else {
            validatePassword = pref.getNumberPassword();
        }
        PasswordKeypad keypad = null;
        // Both result branches call methods on keypad. Correct handling relies on the child being
        // a PasswordKeypad.
        if (passwordView instanceof PasswordKeypad){
            keypad = (PasswordKeypad) passwordView;
        }
        if (password.equals(validatePassword)) { // unlock screen if password is correct
            // Scales each child from 1 to 2 around its centre while fading it from 1 to 0, over
            // 500 ms with accelerate-decelerate easing.
            AnimationSet anima = new AnimationSet(true);
            anima.setInterpolator(new AccelerateDecelerateInterpolator());//设置插入器
            ScaleAnimation sa = new ScaleAnimation(1.0f, 2.0f, 1.0f, 2.0f,Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF,.5f);
            anima.addAnimation(sa);
            Animation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
            anima.addAnimation(alphaAnimation);
            anima.setDuration(500);
            anima.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The view is hidden only if it is still shown. Alpha is restored in every
                    // case for the next show.
                    if (LockScreenView.this.isShown()) {
                        LockScreenView.this.setVisibility(View.GONE);
                    }
                    LockScreenView.this.setAlpha(1.0f);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            LayoutAnimationController controller = new LayoutAnimationController(anima);
            LockScreenView.this.setLayoutAnimation(controller);
            LockScreenView.this.startLayoutAnimation();
            // Local broadcast carrying the locked package. Its extra is null if
            // setLockedPackageAndActivity was never called.
            Intent intent = new Intent().setAction(LockScreenUtils.ACTION_APPLICATION_PASSED).putExtra(LockScreenUtils.EXTRA_PACKAGE_NAME, mPackageName);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = preferences.edit();
            // Saves the pad type that just succeeded, so the next lock opens with the same pad.
            if (passwordView instanceof PatternKeypad){
                editor.putInt("default_keypad_type", PasswordKeypad.GESTURE_KEYPAD);
            }else {
                editor.putInt("default_keypad_type", PasswordKeypad.NUMBER_KEYPAD);
            }
            editor.apply();
            // A "notification" tag marks a lock shown from the notification. In that case the
            // detector service is stopped, with AutoRestart cleared and the enabled flag saved as
            // false first. An unlock notification is shown and the tag is cleared so this runs
            // only once.
            String tag = (String) getTag(R.id.applock_show_lock_view_from);
            if (tag != null && tag.equals("notification")) {
                System.out.println("停止了服务,"+"并且显示解锁的notification--------》");
                DetectorService.AutoRestart = false;
                AppLockerPreference.getInstance(context).saveServiceEnabled(false);
                context.stopService(new Intent(context, DetectorService.class));
                NotificationUtil.showUnLockNotification(context);
                setTag(R.id.applock_show_lock_view_from, null);
            }
            // Clears the entry so the pad starts empty if it is shown again.
            keypad.clear();
        } else {
            // On a wrong entry the overlay stays up and the pad shakes.
            keypad.shakeAnimation();
        }
    }

    /**
     * Must be called before a correct entry for the unlock broadcast to carry the package name.
     */
    public void setLockedPackageAndActivity(String packageName, String activityName) {
        mPackageName = packageName;
        mActivityName = activityName;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        newConfig.orientation = Configuration.ORIENTATION_PORTRAIT;
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Centres the themed pattern pad at 280 dp wide, using the same padding sum as
     * createLockPatternView.
     */
    private ThemeLockPatternView createThemeLockPatternView(LinearLayout container, Context context) {
        ThemeLockPatternView lockPatternView = new ThemeLockPatternView(context);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int lockViewWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 280,dm);
        int padding = (dm.widthPixels - lockViewWidth) / 2;
        container.setPadding(padding, 0, padding, 0);
        return lockPatternView;
    }

    /**
     * Parses conf as a PatternEntity and loads the background, node-default and node-selected
     * drawables for its theme id. It applies them with the line colour and size only if all three
     * load. It returns false on a missing drawable, on JsonSyntaxException or on
     * IllegalStateException, which sends createPasswordView to the plain pad.
     */
    private boolean setThemeLockPatternProperty(ThemeLockPatternView lockPatternView, String conf) {
        boolean result = false;
        if (conf != null){
            try {
                Context context = getContext();
                Gson gson = new Gson();
                Type type = new TypeToken<PatternEntity>(){}.getType();
                PatternEntity entity = gson.fromJson(conf, type);
                Drawable bgDrawable = ThemeUtil.getImageDrawable(context, entity.getThemeId(), entity.getBgImagePath());
                Drawable defaultDrawable = ThemeUtil.getImageDrawable(context, entity.getThemeId(), entity.getNumberInfo().getDefaultbgfilePath());
                Drawable selectDrawable = ThemeUtil.getImageDrawable(context, entity.getThemeId(), entity.getNumberInfo().getSelectedbgfilePath());
                // All three drawables are required. A partial theme is rejected as a whole rather
                // than mixed with defaults.
                if (bgDrawable == null || defaultDrawable == null || selectDrawable == null){
                    if (bgDrawable != null) {
                        // Callbacks are cleared on the drawables that did load before they are
                        // dropped, so none stays tied to a view.
                        bgDrawable.setCallback(null);
                    }
                    if (defaultDrawable != null) {
                        defaultDrawable.setCallback(null);
                    }
                    if (selectDrawable != null) {
                        selectDrawable.setCallback(null);
                    }
                    return result;
                }
                findViewById(R.id.background).setBackground(bgDrawable);
                lockPatternView.setNormalDrawable(defaultDrawable);
                lockPatternView.setSelectedDrawable(selectDrawable);
                int red = entity.getDrawlineColor().getR();
                int blue = entity.getDrawlineColor().getB();
                int green = entity.getDrawlineColor().getG();
                int alpha = entity.getDrawlineColor().getAlpha();
                // Color.argb takes alpha, red, green, blue in that order. Example: alpha 255, R
                // 255, G 0, B 0 gives 0xFFFF0000, opaque red.
                int color = Color.argb(alpha, red, green, blue);
                lockPatternView.setPathColor(color);
                lockPatternView.setPathSize(entity.getDrawLineSize());
                result = true;
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }catch (JsonSyntaxException e){
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Parses conf as a NumberEntity and loads, in order, the background, the delete button's
     * normal and pressed images, then a default/selected pair for each indicator and each number
     * key. Any missing drawable returns false, as do JsonSyntaxException and
     * IllegalStateException.
     */
    private boolean setThemePasswordKeypadView(ThemePasswordKeypadView passwordView, String conf) {
        boolean result = false;
        try {
            if (conf != null) {
                Context context = getContext();
                Gson gson = new Gson();
                Type type = new TypeToken<NumberEntity>() {
                }.getType();
                NumberEntity entity = gson.fromJson(conf, type);
                Drawable bgDrawable = ThemeUtil.getImageDrawable(context, entity.getThemeId(), entity.getBgImagePath());

                Drawable cacleDrawable = ThemeUtil.getImageDrawable(context, entity.getThemeId(), entity.getNumberInfo().getCancelNormalfilePath());
                Drawable cancelSelectedDrawable = ThemeUtil.getImageDrawable(context, entity.getThemeId(), entity.getNumberInfo().getCancelPressfilePath());
                if (bgDrawable == null || cacleDrawable == null || cancelSelectedDrawable == null) {
                    if (bgDrawable != null) {
                        bgDrawable.setCallback(null);
                    }
                    if (cacleDrawable != null) {
                        cacleDrawable.setCallback(null);
                    }
                    if (cancelSelectedDrawable != null) {
                        cancelSelectedDrawable.setCallback(null);
                    }
                    return result;
                }
                // The background is set before the loops below. A failure in a later loop still
                // leaves it set, but the fallback createPasswordKeypadView resets it to the
                // default.
                findViewById(R.id.background).setBackground(bgDrawable);

                // The delete button gets a two-state image: normal and pressed.
                ThemeUtil.ThemeImageStateInfo deleteImageDrawable = ThemeUtil.createThemeImageStateInfo(cacleDrawable, cancelSelectedDrawable);
                passwordView.setDeleteImage(deleteImageDrawable);

                List<ThemeUtil.ThemeImageStateInfo> indicatorInfos = new ArrayList<>();
                // Indicator images follow the order of the JSON list. Nothing is applied until
                // every pair has loaded.
                for (NumberEntity.NumberInfoBean.IndicatorInfosBean bean : entity.getNumberInfo().getIndicatorInfos()) {
                    Drawable defaultDrawable = ThemeUtil.getImageDrawable(context, entity.getThemeId(), bean.getDefaultbgfilePath());
                    Drawable selectDrawable = ThemeUtil.getImageDrawable(context, entity.getThemeId(), bean.getSelectedbgfilePath());
                    if (defaultDrawable == null || selectDrawable == null) {
                        if (defaultDrawable != null) {
                            defaultDrawable.setCallback(null);
                        }
                        if (selectDrawable != null) {
                            selectDrawable.setCallback(null);
                        }
                        return result;
                    }
                    ThemeUtil.ThemeImageStateInfo stateInfo = ThemeUtil.createThemeImageStateInfo(defaultDrawable, selectDrawable);
                    indicatorInfos.add(stateInfo);
                }
                passwordView.setPasswordImages(indicatorInfos);

                List<ThemeUtil.ThemeImageStateInfo> numberInfos = new ArrayList<>();
                // Number-key images are built the same way, in the JSON list order.
                for (NumberEntity.NumberInfoBean.NumberInfosBean bean : entity.getNumberInfo().getNumberInfos()) {
                    Drawable defaultDrawable = ThemeUtil.getImageDrawable(context, entity.getThemeId(), bean.getDefaultbgfilePath());
                    Drawable selectedDrawable = ThemeUtil.getImageDrawable(context, entity.getThemeId(), bean.getSelectedbgfilePath());
                    if (defaultDrawable == null || selectedDrawable == null) {
                        if (defaultDrawable != null) {
                            defaultDrawable.setCallback(null);
                        }
                        if (selectedDrawable != null) {
                            selectedDrawable.setCallback(null);
                        }
                        return result;
                    }
                    ThemeUtil.ThemeImageStateInfo stateInfo = ThemeUtil.createThemeImageStateInfo(defaultDrawable, selectedDrawable);
                    numberInfos.add(stateInfo);
                }
                passwordView.setNumberImages(numberInfos);
                result = true;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Static nested receiver that holds the overlay as a View. It decides, from the broadcast's
     * reason extra, whether to hide the overlay.
     */
    public static class HomeWatcherReceiver extends BroadcastReceiver {
        /**
         * The extra key and the reason values that onReceive compares against.
         */
        private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
        private static final String SYSTEM_DIALOG_REASON_GLOBAL_ACTION = "globalactions";
        private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
        private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
        private static final String SYSTEM_DIALOG_REASON_VOICE_INTER_ACTION = "voiceinteraction";
        private static final String SYSTEM_DIALOG_REASON_ASSIST = "assist";
        private static final String SYSTEM_DIALOG_REASON_LOCK = "lock";
        /**
         * MIUIUtils.isMIUI() is checked once, when the receiver is created.
         */
        private boolean mIsMIUI;
        private View mRootView;

        /**
         * rootView must be a LockScreenView, because onReceive casts it before hiding.
         */
        HomeWatcherReceiver(View rootView) {
            mRootView = rootView;
            mIsMIUI = MIUIUtils.isMIUI();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                // Home key and voice interaction always hide the overlay. Recent apps hides it
                // only when mIsMIUI is false. Lock, assist, global actions and any other reason
                // leave it shown.
                if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
                    ((LockScreenView) mRootView).hideLockScreenViewWithAnimation(mRootView);
                } else if (SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {
                    if (!mIsMIUI) {
                        ((LockScreenView) mRootView).hideLockScreenViewWithAnimation(mRootView);
                    }
                } else if (SYSTEM_DIALOG_REASON_LOCK.equals(reason) || SYSTEM_DIALOG_REASON_ASSIST.equals(reason)) {

                } else if (SYSTEM_DIALOG_REASON_VOICE_INTER_ACTION.equals(reason)) {
                    ((LockScreenView) mRootView).hideLockScreenViewWithAnimation(mRootView);
                } else if (SYSTEM_DIALOG_REASON_GLOBAL_ACTION.equals(reason)) {

                }
            }
        }
    }

    /**
     * Listens locally for the four setting actions. The view stays registered while attached, and
     * the receiver is created only once.
     */
    private void registerKeypadPropertyReceiver() {
        if (mKeypadPropertyReceiver == null){
            mKeypadPropertyReceiver = new KeypadPropertyReceiver();
            IntentFilter intentFilter = new IntentFilter();
            // Action names match the preference keys, and each broadcast carries its value in an
            // extra of the same name.
            intentFilter.addAction("pattern_visible");
            intentFilter.addAction("vibration_feedback");
            intentFilter.addAction("random_keyboard");
            intentFilter.addAction("theme");
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(mKeypadPropertyReceiver, intentFilter);
        }
    }

    /**
     * Clears the field after unregistering so a later attach registers a new receiver.
     */
    private void unregisterKeypadPropertyReceiver() {
        if (mKeypadPropertyReceiver != null){
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mKeypadPropertyReceiver);
            mKeypadPropertyReceiver = null;
        }
    }

    /**
     * An inner, non-static class, so it can reach mPasswordView, findViewById and
     * createPasswordView of its overlay.
     */
    class KeypadPropertyReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("pattern_visible")){
                // A missing extra reads as false, which turns stealth mode on.
                boolean isVisible = intent.getBooleanExtra("pattern_visible", false);
                if (mPasswordView instanceof PatternKeypad) {
                    ((PatternKeypad) mPasswordView).setInStealthMode(!isVisible);
                }
            }else if (action.equals("vibration_feedback")){
                boolean isVibration = intent.getBooleanExtra("vibration_feedback", false);
                // The vibration setting is applied only when the current pad is a PatternKeypad or
                // a PasswordKeypadView. Other pads ignore it.
                if (mPasswordView instanceof PatternKeypad) {
                    ((PatternKeypad) mPasswordView).setTactileFeedbackEnabled(isVibration);
                } else if (mPasswordView instanceof PasswordKeypadView){
                    ((PasswordKeypadView) mPasswordView).setTactileFeedbackEnabled(isVibration);
                }
            }else if (action.equals("random_keyboard")){
                boolean isRandom = intent.getBooleanExtra("random_keyboard", false);
                // The received value is passed through as is. False is also sent, unlike
                // setPasswordKeypadProperty, which calls shuffleKeyNumber only when the setting is
                // true.
                if (mPasswordView instanceof NumberKeypad){
                    ((NumberKeypad) mPasswordView).shuffleKeyNumber(isRandom);
                }
            }else if (action.equals("theme")){
                String numConf = intent.getStringExtra("num_theme");
                String patternConf = intent.getStringExtra("pattern_theme");
                int defaultKeypadType = PreferenceManager.getDefaultSharedPreferences(context).getInt("default_keypad_type", PasswordKeypad.GESTURE_KEYPAD);
                LinearLayout container = (LinearLayout) findViewById(R.id.container);
                // A theme is shown on the keypad it was made for.
                if (patternConf != null && !patternConf.isEmpty()){
                    // A non-empty pattern theme wins. If both extras are set, the gesture pad with
                    // the pattern theme is built and the number theme is ignored.
                    createPasswordView(context, container, patternConf, PasswordKeypad.GESTURE_KEYPAD);
                }else if (numConf != null && !numConf.isEmpty()){
                    createPasswordView(context, container, numConf, PasswordKeypad.NUMBER_KEYPAD);
                }else {
                    // With neither theme supplied, the stored pad type is rebuilt plain.
                    createPasswordView(context, container, null, defaultKeypadType);
                }
                updateChangeKeypadViewText();
            }
        }
    }
}
