/*
 * Drives the two keypad views through real clicks under Robolectric and checks what each reports
 * to its validate listener, which every test wires to append to a shared list. tapLabel finds a
 * key by the text it shows, so the shuffle test does not depend on key order, while the theme test
 * clicks keys by child position.
 */
package com.brivanix.antivitus.antivitusapplication.view;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivanix.antivitus.antivitusapplication.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PasswordKeypadViewTest {

    /**
     * JUnit makes a new instance for each test method, so every test starts with an empty list.
     */
    private final List<String> mValidated = new ArrayList<>();

    private static void tapLabel(View keypad, String label) {
        ViewGroup keys = (ViewGroup) keypad.findViewById(R.id.touch_keypad);
        for (int i = 0; i < keys.getChildCount(); i++) {
            View key = keys.getChildAt(i);
            if (key instanceof TextView && label.contentEquals(((TextView) key).getText())) {
                key.performClick();
                return;
            }
        }
        // Reached only when no child of touch_keypad shows the label, which fails the test.
        throw new AssertionError("no key " + label);
    }

    @Test
    public void fourDigitsAreReportedAfterADeletedOne() {
        PasswordKeypadView keypad = new PasswordKeypadView(RuntimeEnvironment.getApplication());
        keypad.setOnValidatePasswordListener(mValidated::add);

        tapLabel(keypad, "2");
        tapLabel(keypad, "5");
        // The delete leaves only 2, then 0, 1 and 9 make 2019, which is reported once, and the
        // trailing 7 adds no second report.
        keypad.findViewById(R.id.touch_key_delete).performClick();
        for (String digit : new String[]{"0", "1", "9"}) {
            tapLabel(keypad, digit);
        }
        tapLabel(keypad, "7");

        assertEquals("[2019]", mValidated.toString());
    }

    @Test
    public void shuffledKeysStillEnterTheDigitTheyShow() {
        PasswordKeypadView keypad = new PasswordKeypadView(RuntimeEnvironment.getApplication());
        keypad.setOnValidatePasswordListener(mValidated::add);

        keypad.shuffleKeyNumber(true);
        for (String digit : new String[]{"8", "0", "3", "6"}) {
            tapLabel(keypad, digit);
        }

        assertEquals("[8036]", mValidated.toString());
    }

    @Test
    public void themeKeypadTurnsKeyPositionsIntoDigits() {
        ThemePasswordKeypadView keypad = new ThemePasswordKeypadView(RuntimeEnvironment.getApplication());
        keypad.setOnValidatePasswordListener(mValidated::add);
        ViewGroup keys = (ViewGroup) keypad.findViewById(R.id.touch_keypad);

        // keys are laid out 1..9 then 0
        for (int position : new int[]{1, 9, 0, 8}) {
            // Positions 1, 9, 0 and 8 hold the digits 2, 0, 1 and 9.
            keys.getChildAt(position).performClick();
        }

        assertEquals("[2019]", mValidated.toString());
    }
}
