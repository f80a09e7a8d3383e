package com.brivanix.antivitus.antivitusapplication.app.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.app.lock.callback.StartUp;
import com.brivanix.antivitus.antivitusapplication.app.lock.fragment.startup.SecurityEmailFragment;
import com.brivanix.antivitus.antivitusapplication.app.lock.fragment.startup.WizardStep;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SecurityEmailFragmentTest {

    /** Hosts a wizard step the way StartUpWizardActivity does and records the finished step. */
    public static class Host extends AppCompatActivity implements StartUp {
        WizardStep finished;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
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

    @Test
    public void anInvalidEmailIsRefusedWithItsPromptAndAValidOneFinishesTheStep() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        SecurityEmailFragment fragment = new SecurityEmailFragment();
        fragment.setTile(R.string.applock_wizard_step_2);
        host.getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitNow();
        EditText email = (EditText) fragment.getView().findViewById(R.id.security_email);

        email.setText("not-an-email");
        fragment.getView().findViewById(R.id.security_next).performClick();
        assertEquals(host.getString(R.string.applock_error_invalid_email), email.getError().toString());
        assertNull(host.finished);

        email.setText("owner@example.com");
        fragment.getView().findViewById(R.id.security_next).performClick();
        assertEquals(fragment, host.finished);
        assertEquals("owner@example.com", fragment.getSecurityEmail());
    }
}
