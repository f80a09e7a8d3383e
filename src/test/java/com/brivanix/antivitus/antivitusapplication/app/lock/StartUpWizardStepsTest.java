/*
 * Hosts each start-up wizard step in a bare activity that records which step reported itself
 * finished. Each test then drives the step through its views or its validation method and checks
 * the prompt text, field errors and finish report. show() builds a fresh host per fragment, so
 * mHost and its recorded step belong to the step just shown.
 */
package com.brivanix.antivitus.antivitusapplication.app.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.app.lock.callback.StartUp;
import com.brivanix.antivitus.antivitusapplication.app.lock.fragment.LockScreenGestureFragment;
import com.brivanix.antivitus.antivitusapplication.app.lock.fragment.startup.NumberFragment;
import com.brivanix.antivitus.antivitusapplication.app.lock.fragment.startup.PatternFragment;
import com.brivanix.antivitus.antivitusapplication.app.lock.fragment.startup.SecurityEmailFragment;
import com.brivanix.antivitus.antivitusapplication.app.lock.fragment.startup.WizardStep;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start-up wizard's steps, hosted the way StartUpWizardActivity hosts them: what each one
 * refuses, and when it reports itself finished.
 */
@RunWith(RobolectricTestRunner.class)
public class StartUpWizardStepsTest {

    /**
     * Stands in for the wizard activity: it supplies the container the steps go into and keeps the
     * last step passed to onStepFinish, which stays null until a step finishes.
     */
    public static class Host extends AppCompatActivity implements StartUp {
        WizardStep finished;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate so it applies to the activity's window and to
            // the views the steps inflate.
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            FrameLayout container = new FrameLayout(this);
            container.setId(R.id.container);
            setContentView(container);
        }

        @Override
        public void onStepFinish(WizardStep step) {
            finished = step;
        }

        @Override
        public void onWizardFinish(Fragment caller) {
        }
    }

    private Host mHost;

    /**
     * Creates, starts and resumes a fresh host, then commits the step with commitNow so the
     * transaction runs synchronously and the step's view exists when this returns.
     */
    private View show(Fragment step) {
        mHost = Robolectric.buildActivity(Host.class).setup().get();
        mHost.getSupportFragmentManager().beginTransaction().replace(R.id.container, step).commitNow();
        return step.getView();
    }

    private String prompt(View root) {
        return ((TextView) root.findViewById(R.id.password_prompt)).getText().toString();
    }

    private static void type(View root, String digits) {
        ViewGroup keys = (ViewGroup) root.findViewById(R.id.touch_keypad);
        // Maps each digit to its key index: '1' gives (1+9)%10 = 0, '9' gives 8 and '0' gives 9.
        for (char digit : digits.toCharArray()) {
            // keys are laid out 1..9 then 0
            keys.getChildAt((digit - '0' + 9) % 10).performClick();
        }
    }

    @Test
    public void patternStepRefusesAShortPatternAndAMismatchAndFinishesOnAMatch() {
        PatternFragment step = new PatternFragment();
        View root = show(step);

        // Three cells are refused before any confirmation is asked for.
        step.onValidatePassword("012");
        assertEquals(mHost.getString(R.string.applock_error_at_least_4), prompt(root));
        // A four-cell pattern is taken as the first entry and the prompt moves to confirmation.
        step.onValidatePassword("0125");
        assertEquals(mHost.getString(R.string.applock_confirm_pattern), prompt(root));
        step.onValidatePassword("0124");
        assertEquals(mHost.getString(R.string.applock_try_again), prompt(root));
        assertNull(mHost.finished);

        // The first entry survives the mismatch, so repeating it now completes the step.
        step.onValidatePassword("0125");
        assertEquals(step, mHost.finished);
        assertEquals("0125", step.getPasswrod());
    }

    @Test
    public void pinStepShowsItsPromptAgainWhenTypingResumesAfterAMismatch() {
        NumberFragment step = new NumberFragment();
        View root = show(step);

        type(root, "2580");
        // Advances the main looper 300 ms so work the step delays after the fourth digit has run
        // before the confirmation is typed.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        type(root, "2581");
        assertEquals(mHost.getString(R.string.applock_error_wrong_pin), prompt(root));
        assertNull(mHost.finished);

        // the keypad empties after the shake; the next digit brings the prompt back
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        type(root, "2");
        assertEquals(mHost.getString(R.string.applock_confirm_pin), prompt(root));
        // The original 2580 is still the entry to match, so completing the confirmation makes it
        // the password.
        type(root, "580");
        assertEquals("2580", step.getPasswrod());
    }

    @Test
    public void gestureKeypadPaintsItsDotsInTheColourResourceSetAfterItsViewExists() {
        LockScreenGestureFragment keypad = new LockScreenGestureFragment();
        View view = show(keypad);
        // Set after show() has created the view; the dots drawn next must still use the new
        // colour.
        keypad.setNormalColorResourceId(R.color.normal_color);

        List<Integer> dots = new ArrayList<>();
        // A canvas that draws nothing and only records the paint colour of each drawCircle call,
        // giving one list entry per circle painted.
        view.draw(new Canvas(Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                dots.add(paint.getColor());
            }
        });
        // Nine circles, one per dot, and every one of them in the resource's colour.
        assertEquals(Collections.nCopies(9, ContextCompat.getColor(mHost, R.color.normal_color)), dots);
    }

    @Test
    public void emailStepRefusesAnInvalidAddressAndFinishesWithAValidOne() {
        SecurityEmailFragment step = new SecurityEmailFragment();
        // The title is given before the step is attached and its view is created.
        step.setTitle(R.string.applock_wizard_step_2);
        View root = show(step);
        EditText email = (EditText) root.findViewById(R.id.security_email);

        email.setText("not-an-email");
        root.findViewById(R.id.security_next).performClick();
        // The refusal shows as an error on the field itself, and no finish is reported.
        assertEquals(mHost.getString(R.string.applock_error_invalid_email), email.getError().toString());
        assertNull(mHost.finished);

        email.setText("owner@example.com");
        root.findViewById(R.id.security_next).performClick();
        assertEquals(step, mHost.finished);
        assertEquals("owner@example.com", step.getSecurityEmail());
    }
}
