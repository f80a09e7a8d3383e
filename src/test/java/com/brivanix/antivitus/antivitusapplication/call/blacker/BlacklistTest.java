/*
 * Exercises the call blacklist screens in Robolectric. The blacklist tab lists and deletes
 * DataBaseHelper rows, and the floating menu adds numbers through a dialog, a contact pick or a
 * call-log tap. AsyncTask work runs inline unless a test redirects it into TASKS. The main looper
 * is drained after each UI step so dialogs, toasts and list refreshes exist before anything is
 * asserted. The static helpers are shared with BlockedLogTest.
 */
package com.brivanix.antivitus.antivitusapplication.call.blacker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.call.blacker.activity.CallLogActivity;
import com.brivanix.antivitus.antivitusapplication.call.blacker.activity.CallMainActivity;
import com.brivanix.antivitus.antivitusapplication.call.blacker.db.DataBaseHelper;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The blacklist tab and the three ways of adding a number from the floating menu. */
@RunWith(RobolectricTestRunner.class)
public class BlacklistTest {
    /**
     * Seeds and inspects the blacklist that the screens read, opened on the test application's
     * context.
     */
    DataBaseHelper db = new DataBaseHelper(RuntimeEnvironment.getApplication());
    /**
     * Holds queued AsyncTask bodies when a test makes the executor add rather than run them, so
     * the bodies can then be run in a chosen order.
     */
    static final List<Runnable> TASKS = new ArrayList<>();

    @Before
    public void setUp() {
        // Runs each AsyncTask body at once on the calling thread, so list and photo loads are done
        // before the next step.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // ROWS is static and outlives a single test, so rows registered by an earlier test are
        // dropped here.
        RowsProvider.ROWS.clear();
    }

    static void idle() {
        // Runs everything posted to the paused main looper; shown dialogs and adapter updates take
        // effect only when this is called.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static CallMainActivity start() {
        CallMainActivity activity = Robolectric.buildActivity(CallMainActivity.class).setup().get();
        idle();
        return activity;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static void tapAndConfirm(ListView list, int position) {
        list.performItemClick(list.getChildAt(position), position, position);
        // Draining the looper lets the confirmation dialog appear before the latest dialog is
        // fetched and its positive button pressed.
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static void clickFab(Activity activity, int label) {
        FloatingActionMenu menu = (FloatingActionMenu) activity.findViewById(R.id.menu_red);
        // Clicks each FloatingActionButton whose label equals the given string resource. If no
        // child has that label, nothing is clicked.
        for (int i = 0; i < menu.getChildCount(); i++) {
            View child = menu.getChildAt(i);
            if (child instanceof FloatingActionButton
                    && activity.getString(label).equals(((FloatingActionButton) child).getLabelText()))
                child.performClick();
        }
        idle();
    }

    /** Row 0's photo, late after its view went to row 1, must not replace row 1's own photo. */
    static void assertLatePhotoMissesARecycledRow(ListView list) {
        // Empties the queue so that its first two entries are the loads queued by the two getView
        // calls below.
        TASKS.clear();
        // Binds a fresh view to position 0 and then rebinds that same view to position 1, as a
        // list does when it recycles a row.
        View row = list.getAdapter().getView(0, null, list);
        list.getAdapter().getView(1, row, list);
        ImageView head = (ImageView) row.findViewById(R.id.head_img);
        // Position 1's load runs first, and the bitmap it sets is kept for comparison.
        TASKS.get(1).run();
        idle();
        Bitmap own = ((BitmapDrawable) head.getDrawable()).getBitmap();
        // Position 0's stale load runs last. The head image must still hold the very same bitmap
        // object, so a result for a row that has since been rebound must be dropped.
        TASKS.get(0).run();
        idle();
        assertSame(own, ((BitmapDrawable) head.getDrawable()).getBitmap());
    }

    void addByDialog(Activity activity, String name, String number) {
        // Opens the add-custom dialog, types the name and number, presses OK and drains the looper
        // so that the insert and any toast have already happened.
        clickFab(activity, R.string.callblacker_add_custom);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editTextName)).setText(name);
        ((EditText) dialog.findViewById(R.id.editTextNumber)).setText(number);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void blacklistShowsNamesAndNumbersAndATapDeletesOne() {
        db.insertData("Ann", "5550100", "5550100");
        db.insertData("Bob", "5550199", "5550199");
        ListView list = (ListView) start().findViewById(R.id.contactListView);
        // Rows appear in insertion order: the first row shows the first name and the second row
        // the second number.
        assertEquals("Ann", text(list.getChildAt(0), R.id.txtName));
        assertEquals("5550199", text(list.getChildAt(1), R.id.txtNumber));

        // Deleting the second row through the confirm dialog removes its number from the database
        // (havenumber gives 0) and shrinks the adapter to one row.
        tapAndConfirm(list, 1);
        assertEquals(0, db.havenumber("5550199"));
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void aLatePhotoMissesARecycledRowOfTheBlacklistAndTheCallLog() {
        // Queues AsyncTask bodies into TASKS instead of running them, so the shared helper can run
        // them out of order.
        ShadowPausedAsyncTask.overrideExecutor(TASKS::add);
        db.insertData("Ann", "5550100", "5550100");
        db.insertData("Bob", "5550199", "5550199");
        assertLatePhotoMissesARecycledRow((ListView) start().findViewById(R.id.contactListView));

        // Gives the call-log screen two rows of its own for the same recycled-row check.
        RowsProvider.put("call_log", "calls", new Object[]{"name", "number", "type"},
                new Object[]{"Dan", "5550142", 1}, new Object[]{"Eve", "5550143", 3});
        CallLogActivity log = Robolectric.buildActivity(CallLogActivity.class).setup().get();
        assertLatePhotoMissesARecycledRow((ListView) ((ViewGroup) log.findViewById(android.R.id.content)).getChildAt(0));
    }

    @Test
    public void customNumberIsAddedInBothFormsAndRefusedTheSecondTime() {
        CallMainActivity activity = start();
        // With an empty name, the typed number becomes the name. getName on 01234567 finds that
        // row, so the number is also stored with +44 turned into 0 and the space and dash dropped.
        addByDialog(activity, "", "+44 1234-567");
        assertEquals("+44 1234-567", db.getName("01234567"));
        ListView list = (ListView) activity.findViewById(R.id.contactListView);
        assertEquals(1, list.getAdapter().getCount());

        // +441234567 matches the stored entry, so adding it again under a new name gets the
        // already-exist toast and the row keeps its first name.
        addByDialog(activity, "Ann", "+441234567");
        assertEquals(activity.getString(R.string.callblacker_data_already_exist), ShadowToast.getTextOfLatestToast());
        assertEquals("+44 1234-567", db.getName("+441234567"));
    }

    @Test
    public void aFirstNumberTooShortIsRefusedWithoutACrash() {
        CallMainActivity activity = start();
        // A one-digit number must give exactly one toast, the not-sent one, and store nothing.
        addByDialog(activity, "Ann", "5");
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.callblacker_data_not_sent)));
        assertEquals(0, db.getAllData().getCount());
    }

    @Test
    public void aPickedContactIsAddedWithItsNumberTrimmed() {
        // Seeds one contacts row with a formatted number in data1 and a display name.
        RowsProvider.put("com.android.contacts", "data",
                new Object[]{"data1", "display_name"}, new Object[]{"(555) 010-0177", "Cara"});
        CallMainActivity activity = start();
        // The add-contacts button must start a pick on the phone content URI, and the test then
        // returns a result that points at one phone row.
        clickFab(activity, R.string.callblacker_add_contacts);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, pick.getData());

        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.contacts/data/phones/1")));
        idle();
        // The formatted (555) 010-0177 is stored as 5550100177, digits only, under the contact's
        // display name.
        assertEquals("Cara", db.getName("5550100177"));
    }

    @Test
    public void aTapInTheCallLogAddsThatNumberOnce() {
        // Call type 1 must show as Incoming and type 3 as Missed, and the row with a null name
        // shows its number in the name field.
        RowsProvider.put("call_log", "calls", new Object[]{"name", "number", "type"},
                new Object[]{"Dan", "5550142", 1}, new Object[]{null, "5550143", 3});
        CallMainActivity main = start();
        clickFab(main, R.string.callblacker_add_calllog);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The call-log screen is built from the very intent that the menu button fired.
        CallLogActivity activity = Robolectric.buildActivity(CallLogActivity.class, intent).setup().get();
        idle();
        // The list has no id here, so it is reached as the first child of the content frame.
        ListView list = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Incoming", text(list.getChildAt(0), R.id.txtType));
        assertEquals("5550143", text(list.getChildAt(1), R.id.txtName));
        assertEquals("Missed", text(list.getChildAt(1), R.id.txtType));

        // A tap stores the number with itself as the name and finishes the screen. A second tap on
        // the same row only gets the already-exist toast.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("5550143", db.getName("5550143"));
        assertTrue(activity.isFinishing());
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(activity.getString(R.string.callblacker_data_already_exist), ShadowToast.getTextOfLatestToast());
    }
}
