/*
 * A custom view for entering a four-digit numeric password. It inflates a layout, uses the image
 * children of one group as indicator slots, and uses the first ten text children of another group
 * as number keys. Each key press fills the next slot by selecting it and tagging it with the
 * pressed key, and the delete key empties the last filled slot. mPasswordSelectedIndex is the
 * shared cursor: it is -1 when empty, and reaching 3 passes the joined digits to the validate
 * listener. Callers can shuffle key labels and toggle haptics. They can also call shakeAnimation
 * to reject an entry, which locks the keys and clears the slots when the animation ends.
 */
package com.brivanix.antivitus.antivitusapplication.view;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.app.lock.callback.NumberKeypad;
import com.brivanix.antivitus.antivitusapplication.app.lock.listener.OnValidatePasswordListener;

import java.util.ArrayList;
import java.util.Random;

public class PasswordKeypadView extends LinearLayout implements View.OnClickListener,NumberKeypad {

    /**
     * Number keys in layout order; key i shows (i + 1) % 10, so the keys read 1 to 9 and then 0
     * (key 9 gives 10 % 10 = 0).
     */
    private ArrayList<TextView> mNumberKeyTextViews;
    /**
     * Indicator slots in layout order; a filled slot is selected and its tag holds the key view
     * that was pressed.
     */
    private ArrayList<ImageView> mPasswordImageViews;
    private OnValidatePasswordListener mOnValidatePasswordListener;
    /**
     * When true, key and delete presses vibrate even if the system or view haptic setting is off,
     * because of the ignore flags passed below.
     */
    private boolean mEnableHapticFeedback;
    private boolean mIsEnableKeyType; // 键盘是否可以点击

    // 当前所选中的数字牌个数
    private int mPasswordSelectedIndex;

    @ColorInt
    private int mHighlightColor;
    @ColorInt
    private int mNormalColor;

    private LinearLayout mLLBack;

    public PasswordKeypadView(Context context) {
        super(context);
        init(null, 0);
    }

    public PasswordKeypadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public PasswordKeypadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.
                LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.password_keypad_layout, this, true);

        mLLBack = (LinearLayout) findViewById(R.id.ll_back);

        // Only ImageView children count as slots, so any other child of the group is skipped.
        ViewGroup passwordList = (ViewGroup) findViewById(R.id.password_list);
        int count = passwordList.getChildCount();
        mPasswordImageViews = new ArrayList<ImageView>();
        for (int i = 0; i < count; i++) {
            View v = passwordList.getChildAt(i);
            if (v instanceof ImageView) {
                mPasswordImageViews.add((ImageView) v);
            }
        }

        ViewGroup touchKeypadViewGroup = (ViewGroup) findViewById(R.id.touch_keypad);
        count = touchKeypadViewGroup.getChildCount();
        mNumberKeyTextViews = new ArrayList<TextView>(10);
        for (int i = 0; i < count; i++) {
            View v = touchKeypadViewGroup.getChildAt(i);
            if (v instanceof TextView) {
                mNumberKeyTextViews.add((TextView) v);
                // Stops at ten keys, so any extra TextViews in the keypad are not wired as digits.
                if (mNumberKeyTextViews.size() >= 10) {
                    break;
                }
            }
        }

        mIsEnableKeyType = true;

        for (int i = 0; i < mNumberKeyTextViews.size(); i++) {
            String number = String.valueOf((i + 1) % 10);
            TextView numberKeyTextView = mNumberKeyTextViews.get(i);
            numberKeyTextView.setText(number);
            numberKeyTextView.setOnClickListener(this);
        }

        View deleteTouchKeyView = touchKeypadViewGroup.findViewById(R.id.touch_key_delete);
        deleteTouchKeyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties the slot at the current index and then steps the index back; the guard
                // stops it going below -1.
                if (mPasswordSelectedIndex > -1) {
                    ImageView imageView = mPasswordImageViews.get(mPasswordSelectedIndex--);
                    imageView.setSelected(false);
                    imageView.setTag(null);
                }

                if (mEnableHapticFeedback) {
                    performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants
                            .FLAG_IGNORE_GLOBAL_SETTING | HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
                }
            }
        });

        // 初始设置为-1，点删除后为负数
        mPasswordSelectedIndex = -1;
    }

    public void setLLBack(@ColorInt int color) {
        mLLBack.setBackgroundColor(color);
    }

    public void setTextColor(@ColorInt int color) {
        for (int i = 0; i < mNumberKeyTextViews.size(); i++) {
            TextView numberKeyTextView = mNumberKeyTextViews.get(i);
            numberKeyTextView.setTextColor(color);
        }
    }

    public void setDeleteImageViewColor(@ColorInt int color) {
        // Tints the delete key and switches every slot to a second indicator drawable.
        ImageView deleteTouchKeyView = (ImageView) findViewById(R.id.touch_keypad).findViewById(R.id.touch_key_delete);
        if (deleteTouchKeyView != null) {
            deleteTouchKeyView.setColorFilter(color);
        }

        if (mPasswordImageViews != null) {
            for (ImageView view : mPasswordImageViews) {
                view.setImageResource(R.drawable.number_password_indicator2);
            }
        }
    }

    @Override
    public void setOnValidatePasswordListener(OnValidatePasswordListener listener) {
        mOnValidatePasswordListener = listener;
    }

    public OnValidatePasswordListener getValidatePasswordListener() {
        return mOnValidatePasswordListener;
    }

    /**
     * Only the number keys are toggled; the delete key stays clickable.
     */
    public void enableKeyType(boolean enable) {
        mIsEnableKeyType = enable;
        for (TextView view : mNumberKeyTextViews) {
            view.setEnabled(enable);
        }
    }

    @Override
    public void onClick(View v) {
        if (v instanceof TextView) {
            // 当前只支持4个数字密码
            if (mPasswordSelectedIndex < 3) {
                // Pre-incrementing moves to the next empty slot. Tagging the slot with the key
                // view lets getPassword read that key's label later.
                ImageView imageView = mPasswordImageViews.get(++mPasswordSelectedIndex);
                imageView.setSelected(true);
                imageView.setTag(v);

                // The first digit fires onNumberStart if a listener is set, and the fourth digit
                // submits the password. Presses after index 3 add nothing but still give haptic
                // feedback.
                if (mPasswordSelectedIndex == 0 && mOnNumberListener != null) {
                    mOnNumberListener.onNumberStart();
                } else if (mPasswordSelectedIndex == 3) {
                    mOnValidatePasswordListener.onValidatePassword(getPassword());
                }
            }

            if (mEnableHapticFeedback) {
                // HapticFeedback：触觉反馈
                performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants
                        .FLAG_IGNORE_GLOBAL_SETTING | HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
            }
        }
    }

    /**
     * Joins the current label of the key tagged on each slot, in slot order; for example, keys 1,
     * 9, 0 and 4 give "1904". Every slot is read, so all slots must be filled first.
     */
    private String getPassword() {
        StringBuilder sb = new StringBuilder();
        for (ImageView imageView : mPasswordImageViews) {
            TextView numberTextView = (TextView) imageView.getTag();
            sb.append(numberTextView.getText());
        }

        return sb.toString();
    }


    public void setHighlightColor(int color) {
        mHighlightColor = color;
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
        // The keys are disabled while the shake runs, so no digits are entered mid-shake; when it
        // ends the entry is wiped.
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
        startAnimation(shakeAnimation);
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
            // Swaps the label of each of keys 0 to 5 with a random key among the first ten, and a
            // key may swap with itself. nextInt(10) requires that ten keys were found.
            for (int i = 0; i < 6; i++) {
                TextView numberTextView1 = mNumberKeyTextViews.get(i);
                CharSequence number1 = numberTextView1.getText();

                int position = random.nextInt(10);
                TextView numberTextView2 = mNumberKeyTextViews.get(position);
                CharSequence number2 = numberTextView2.getText();

                // Only the labels move. The listeners stay put, and slots tagged with key views
                // will read the new labels.
                numberTextView1.setText(number2);
                numberTextView2.setText(number1);
            }
        } else {
            // Restores the 1 to 9 and 0 labels first set in init.
            for (int i = 0; i < mNumberKeyTextViews.size(); i++) {
                String number = String.valueOf((i + 1) % 10);
                TextView numberKeyTextView = mNumberKeyTextViews.get(i);
                numberKeyTextView.setText(number);
                numberKeyTextView.setOnClickListener(this);
            }
        }

        // postInvalidate requests a redraw and may be called from a thread other than the UI
        // thread.
        postInvalidate();
    }

    /**
     * Notified when the first digit of an entry is typed.
     */
    public interface OnNumberListener {
        void onNumberStart();
    }

    public void setOnNumberListener(OnNumberListener listener) {
        mOnNumberListener = listener;
    }

    private OnNumberListener mOnNumberListener;
}
