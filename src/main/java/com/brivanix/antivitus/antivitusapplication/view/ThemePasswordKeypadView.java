/*
 * Draws a numeric password keypad from a layout, with number keys, a delete key and a row of
 * password slots that fill one by one as keys are pressed. Each number key carries a string tag
 * holding the index it currently stands for; that tag picks its themed drawable and, when the last
 * slot fills, is mapped to a digit to build the password handed to the validate listener. Delete
 * empties the most recently filled slot, while clear and the end of the shake animation empty them
 * all. Number drawables must be set through setNumberImages before shuffleKeyNumber is called.
 */
package com.brivanix.antivitus.antivitusapplication.view;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.app.lock.callback.NumberKeypad;
import com.brivanix.antivitus.antivitusapplication.app.lock.listener.OnValidatePasswordListener;
import com.brivanix.antivitus.antivitusapplication.app.lock.uitls.ThemeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ThemePasswordKeypadView extends LinearLayout implements View.OnClickListener, NumberKeypad {

    /**
     * Index of the last filled password slot, from -1 (none filled) up to the slot count minus
     * one.
     */
    private int mPasswordSelectedIndex;
    /**
     * Number keys in layout order, without the delete key; a key's position here never changes,
     * only the index string in its tag does.
     */
    private ArrayList<ImageButton> mNumberKeyImageViews;
    /**
     * A filled slot's tag holds the key view that was pressed, and it is null when the slot is
     * empty.
     */
    private ArrayList<ImageView> mPasswordImageViews;

    private OnValidatePasswordListener mOnValidatePasswordListener;
    private boolean mIsEnableKeyType;
    private boolean    mEnableHapticFeedback;
    /**
     * Drawables indexed by a key's tag value; it is null until setNumberImages runs.
     */
    private ArrayList<StateListDrawable> mNumberDrawables;

    public ThemePasswordKeypadView(Context context) {
        super(context);
        init(null, 0);
    }

    public ThemePasswordKeypadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public ThemePasswordKeypadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        inflate(getContext(), R.layout.theme_number_keypad_layout, this);
        ViewGroup touchKeypadViewGroup = (ViewGroup) findViewById(R.id.touch_keypad);
        int count = touchKeypadViewGroup.getChildCount();
        mNumberKeyImageViews = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            View v = touchKeypadViewGroup.getChildAt(i);
            if (v instanceof ImageView) {
                if (v.getId() != R.id.touch_key_delete) {
                    // The cast means every ImageView child of touch_keypad other than delete must
                    // be an ImageButton.
                    mNumberKeyImageViews.add((ImageButton) v);
                }
            }
        }

        mIsEnableKeyType = true;
        for (int i = 0; i < mNumberKeyImageViews.size(); i++) {
            final String number = String.valueOf(i);
            final ImageButton numberKeyImageView = mNumberKeyImageViews.get(i);
            numberKeyImageView.setTag(number);
            numberKeyImageView.setOnClickListener(this);
        }

        ViewGroup passwordList = (ViewGroup) findViewById(R.id.password_list);
        count = passwordList.getChildCount();
        mPasswordImageViews = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            View v = passwordList.getChildAt(i);
            if (v instanceof ImageView) {
                mPasswordImageViews.add((ImageView) v);
            }
        }

        View deleteTouchKeyView = touchKeypadViewGroup.findViewById(R.id.touch_key_delete);
        deleteTouchKeyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Clears the slot at the current index, then steps back, so with three slots
                // filled (index 2) one press clears slot 2 and leaves index 1; with none filled
                // only the haptic part below runs.
                if (mPasswordSelectedIndex > -1) {
                    final ImageView imageView = mPasswordImageViews.get(mPasswordSelectedIndex--);
                    imageView.setSelected(false);
                    imageView.setTag(null);
                    v.setSelected(true);
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            v.setSelected(false);
                        }
                    }, 200);
                }

                if (mEnableHapticFeedback) {
                    ThemePasswordKeypadView.this.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING | HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                }
            }
        });

        // Set here so the keypad starts with no slot filled; the field's default of 0 would mean
        // slot 0 is already taken.
        mPasswordSelectedIndex = -1;

    }

    @Override
    public void setOnValidatePasswordListener(OnValidatePasswordListener listener) {
        mOnValidatePasswordListener = listener;
    }

    public OnValidatePasswordListener getValidatePasswordListener() {
        return mOnValidatePasswordListener;
    }

    /**
     * Enables or disables every ImageView child of touch_keypad, including the delete key.
     */
    public void enableKeyType(boolean enable) {
        mIsEnableKeyType = enable;

        ViewGroup touchKeypadViewGroup = (ViewGroup) findViewById(R.id.touch_keypad);
        int count = touchKeypadViewGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = touchKeypadViewGroup.getChildAt(i);
            if (v instanceof ImageView) {
                v.setEnabled(enable);
            }
        }
    }

    @Override
    public void onClick(final View v) {
        // Once every slot is full, presses do nothing, not even haptics, until delete or clear
        // frees a slot.
        if (mPasswordSelectedIndex < mPasswordImageViews.size() - 1) {
            // The key shows its selected drawable for 200 ms as press feedback.
            v.setSelected(true);
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    v.setSelected(false);
                }
            }, 200);

            final ImageView imageView = mPasswordImageViews.get(++mPasswordSelectedIndex);
            // Stores the key view rather than its number, so the digit is read from that key's tag
            // only when the password is built.
            imageView.setTag(v);
            imageView.setSelected(true);

            // If no listener is set when the last slot fills, nothing is validated and the slots
            // stay full.
            if (mPasswordSelectedIndex == mPasswordImageViews.size() - 1 && mOnValidatePasswordListener != null) {
                StringBuilder password = new StringBuilder();
                int len = mPasswordImageViews.size();
                for (int i = 0; i < len; i++) {
                    // The slot's tag is the pressed key, and that key's tag is its index string.
                    final ImageView numberImageView = (ImageView) mPasswordImageViews.get(i).getTag();
                    final String numberString = (String) (numberImageView.getTag());
                    int number = Integer.parseInt(numberString);
                    // key index i stands for digit (i + 1) % 10, so the last key is 0
                    number = (number + 1) % 10;
                    password.append(String.valueOf(number));
                }
                mOnValidatePasswordListener.onValidatePassword(password.toString());
            }

            if (mEnableHapticFeedback) {
                ThemePasswordKeypadView.this.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING | HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
            }
        }
    }

    @Override
    public void clear() {
        for (ImageView imageView : mPasswordImageViews) {
            imageView.setSelected(false);
            imageView.setTag(null);
        }
        mPasswordSelectedIndex = -1;
    }

    @Override
    public void shakeAnimation() {
        // Keys stay disabled while the shake runs; at its end they are re-enabled and all slots
        // cleared, so the next attempt starts empty.
        Animation shakeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
        shakeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                enableKeyType(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                enableKeyType(true);
                clear();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        this.startAnimation(shakeAnimation);
    }

    public boolean isTactileFeedbackEnabled() {
        return mEnableHapticFeedback;
    }

    @Override
    public void setTactileFeedbackEnabled(boolean tactileFeedbackEnabled) {
        mEnableHapticFeedback = tactileFeedbackEnabled;
    }

    @Override
    public void shuffleKeyNumber(boolean isRandom) {
        if (isRandom) {
            Random random = new Random();
            // Runs six passes, each swapping the tag and background of key i (0 to 5) with a
            // random key among the first ten, which may be key i itself; at least ten number keys
            // are needed. For example, if key 2 (tag "2") swaps with key 7, key 2 takes tag "7"
            // and drawable 7, and pressing it enters (7 + 1) % 10 = 8.
            int len = 6;
            int count = 10;
            for (int i = 0; i < len; i++) {
                final ImageButton imageView1 = mNumberKeyImageViews.get(i);
                final String number1 = (String) imageView1.getTag();
                final int position = random.nextInt(count);
                final ImageButton imageView2 = mNumberKeyImageViews.get(position);
                final String number2 = (String) imageView2.getTag();
                imageView1.setTag(number2);
                imageView1.setBackground(mNumberDrawables.get(Integer.parseInt(number2)));
                imageView2.setTag(number1);
                imageView2.setBackground(mNumberDrawables.get(Integer.parseInt(number1)));
            }
        }else {
            // Restores each key to tag i and drawable i, undoing any shuffle.
            for (int i = 0; i < mNumberKeyImageViews.size(); i++) {
                final String number = String.valueOf(i);
                final ImageButton imageButton = mNumberKeyImageViews.get(i);
                imageButton.setTag(number);
                imageButton.setBackground(mNumberDrawables.get(i));
            }
        }
        postInvalidate();
    }

    private void updateKeypadUI() {

    }

    public void setPasswordImages(List<ThemeUtil.ThemeImageStateInfo> images) {

        // Image i themes slot i, so the list must not be longer than the slot row.
        for (int i = 0; i < images.size(); i++) {
            ThemeUtil.ThemeImageStateInfo info = images.get(i);
            StateListDrawable states = createStateListDrawable(info);
            mPasswordImageViews.get(i).setBackground(states);
        }
    }

    @NonNull
    private StateListDrawable createStateListDrawable(ThemeUtil.ThemeImageStateInfo info) {
        StateListDrawable states = new StateListDrawable();
        // A StateListDrawable uses the first entry that matches, so the empty catch-all set must
        // come last; selected and pressed share selectedBg, making a filled slot or flashed key
        // look like a finger-down press.
        states.addState(new int[]{android.R.attr.state_selected}, info.selectedBg);
        states.addState(new int[]{android.R.attr.state_pressed}, info.selectedBg);
        states.addState(new int[]{}, info.defaultBg);
        return states;
    }

    public void setNumberImages(List<ThemeUtil.ThemeImageStateInfo> images) {
        // Rebuilt on every call, with list position as the index that key tags refer to.
        mNumberDrawables = new ArrayList<>();
        for (int i = 0; i < images.size(); i++) {
            ThemeUtil.ThemeImageStateInfo info = images.get(i);
            final StateListDrawable states = createStateListDrawable(info);
            mNumberDrawables.add(states);
        }

        // Each key's background is chosen by its current tag, so a shuffled keypad keeps each
        // drawable paired with the index that key enters; the list needs an entry for every tag
        // value.
        for (ImageButton imageView : mNumberKeyImageViews) {
            final String number = (String) imageView.getTag();
            final int i = Integer.parseInt(number);
            imageView.setBackground(mNumberDrawables.get(i));
        }
    }

    public void setDeleteImage(ThemeUtil.ThemeImageStateInfo info) {
        // The delete key gets the same selected, pressed and default states as the other keys.
        ImageView deleteImageView = (ImageView) findViewById(R.id.touch_key_delete);
        StateListDrawable states = createStateListDrawable(info);
        deleteImageView.setBackground(states);
    }
}
