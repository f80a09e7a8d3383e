/*
 * Runs the call blocker's main screen. onCreate starts CallDetectService, sets up the toolbar and
 * shows a TabFragment in containerView. The floating menu offers three actions: custom opens a
 * dialog for a typed name and number, contacts picks a phone row and comes back through
 * onActivityResult, and calllog opens CallLogActivity. Both adding paths write the shared name and
 * number fields, call NumberAdjustment to fill numberCopy, and pass all three to
 * DataBaseHelper.insertData. When the insert returns true they replace the TabFragment with a new
 * one, and onResume does the same replacement each time the screen comes back.
 */
package com.brivanix.antivitus.antivitusapplication.call.blacker.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.call.blacker.db.DataBaseHelper;
import com.brivanix.antivitus.antivitusapplication.call.blacker.fragment.TabFragment;
import com.brivanix.antivitus.antivitusapplication.call.blacker.service.CallDetectService;
import com.brivanix.antivitus.antivitusapplication.call.blacker.utils.Utils;
import com.github.clans.fab.FloatingActionMenu;

public class CallMainActivity extends CallBaseActivity {
    FragmentManager mFragmentManager;
    FragmentTransaction mFragmentTransaction;
    DrawerLayout mDrawerLayout;
    Toolbar mToolbar;

    /**
     * Created when the activity object is constructed, with the activity as its context. Both
     * adding paths insert through this one helper.
     */
    DataBaseHelper db = new DataBaseHelper(this);
    /**
     * Shared by the adding paths and NumberAdjustment. number must be set before NumberAdjustment
     * runs, because it reads the field and writes back the cleaned form that is stored.
     */
    String number, name;
    String numberCopy;
    /**
     * Outcome of the dialog's last insert. It starts as false, so a first insert that throws
     * counts as not added.
     */
    Boolean result = false;
    FloatingActionMenu mMenu;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_call);
        mMenu = (FloatingActionMenu) findViewById(R.id.menu_red);
        // Each menu handler below closes this menu before it acts, and this setting also lets a
        // tap outside the menu close it.
        mMenu.setClosedOnTouchOutside(true);
        // Runs on every onCreate. Calling startService on a service that is already running
        // delivers one more start command to that instance; it does not create a second one.
        startService(new Intent(this, CallDetectService.class));
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitleTextColor(Color.WHITE);
        mToolbar.setTitle(R.string.call_blacker);
        setSupportActionBar(mToolbar);
        ActionBar ab = getSupportActionBar();
        // getSupportActionBar can return null, hence the check. The home arrow enabled here is
        // handled in onOptionsItemSelected by finishing the activity.
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
        }
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        mFragmentManager = getSupportFragmentManager();
        mFragmentTransaction = mFragmentManager.beginTransaction();
        // onResume replaces this fragment again right after, so a first launch creates two
        // TabFragments in turn.
        mFragmentTransaction.replace(R.id.containerView, new TabFragment()).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_call_activity, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // true marks the item as handled. false, for items not listed here, lets the framework's
        // normal handling go on.
        boolean result = true;
        int id = item.getItemId();

        if (id == R.id.action_setting) {
            startActivity(new Intent(this, CallSettingActivity.class));
        } else if (id == android.R.id.home) {
            // Home closes this activity instead of navigating to a parent screen.
            finish();
        } else {
            result = false;
        }

        return result;
    }


    @Override
    protected String getActivityTitle() {
        return "主页面";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one contacts() sends. A cancelled pick has another result code and
        // changes nothing.
        if (requestCode == 1 && resultCode == RESULT_OK) {

            Cursor cursor = null;
            // Every failure below ends in the catch and shows the not-sent message: null data, a
            // null cursor, an empty cursor (the result of moveToFirst is not checked), or a
            // missing column from getColumnIndexOrThrow. finally closes the cursor in every case.
            try {
                Uri contactData = data.getData();
                cursor = getContentResolver().query(contactData, null, null, null, null);
                cursor.moveToFirst();

                // The picker was opened on Phone.CONTENT_URI, so the returned row has the NUMBER
                // and DISPLAY_NAME columns read here.
                int phoneIndex = cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER);
                number = Utils.trimTelNum(cursor.getString(phoneIndex));
                int nameIndex = cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                name = cursor.getString(nameIndex);

                // Order matters: number must already be trimmed and stored in the field before
                // NumberAdjustment derives numberCopy from it.
                NumberAdjustment();
                // true rebuilds the tab fragment so the tabs are redrawn. false is reported with
                // the already-exist message.
                if (db.insertData(name, number, numberCopy)) {
                    mFragmentManager = getSupportFragmentManager();
                    mFragmentTransaction = mFragmentManager.beginTransaction();
                    mFragmentTransaction.replace(R.id.containerView, new TabFragment()).commit();
                } else {
                    Toast.makeText(this, getString(R.string.callblacker_data_already_exist), Toast.LENGTH_SHORT).show();
                }


            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, getString(R.string.callblacker_data_not_sent), Toast.LENGTH_SHORT).show();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

        }
    }

    private void ClickItemShowAd() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume swaps in a fresh TabFragment, so the tabs are rebuilt whenever the user
        // comes back, for example from CallLogActivity or the settings screen. Any exception from
        // the transaction is ignored.
        try {
            mFragmentManager = getSupportFragmentManager();
            mFragmentTransaction = mFragmentManager.beginTransaction();
            mFragmentTransaction.replace(R.id.containerView, new TabFragment()).commit();
        } catch (Exception e) {

        }
    }

    public void custom(View vie) {
        mMenu.close(true);
        ClickItemShowAd();

        LayoutInflater inflater = LayoutInflater.from(this);
        // With a null root the dialog layout is inflated without a parent and handed to the
        // builder as the whole dialog body.
        View view = inflater.inflate(R.layout.contactdialog, null);
        AlertDialog.Builder alBuilder = new AlertDialog.Builder(this, R.style.CallBlackerAppCompatAlertDialogStyle);
        alBuilder.setView(view);


        // Declared final so the button listeners can read them when the dialog is confirmed.
        final EditText editTextName = (EditText) view.findViewById(R.id.editTextName);
        final EditText editTextNumber = (EditText) view.findViewById(R.id.editTextNumber);
        alBuilder.setNegativeButton(R.string.applock_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        alBuilder.setPositiveButton(R.string.applock_done, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                name = editTextName.getText().toString();
                number = editTextNumber.getText().toString();
                // matches("") is true only for an empty string. An empty number always gets the
                // enter-proper-number message, whatever the name holds.
                if (number.matches("") && name.matches("")) {
                    Toast.makeText(CallMainActivity.this, getString(R.string.callblacker_enter_proper_number), Toast.LENGTH_SHORT).show();
                } else if (number.matches("")) {
                    Toast.makeText(CallMainActivity.this, getString(R.string.callblacker_enter_proper_number), Toast.LENGTH_SHORT).show();
                } else if (name.matches("") && !number.matches("")) {
                    // Example: name "" and number "+44 1234" set name to "+44 1234".
                    // NumberAdjustment then gives number "+441234" and numberCopy "01234". name
                    // keeps the space because it was copied before the cleanup.
                    name = number;
                    try {
                        NumberAdjustment();
                        // If this throws, for example from NumberAdjustment on a one-character
                        // number, the method returns before result is read, so no refresh and no
                        // duplicate message follow.
                        result = db.insertData(name, number, numberCopy);

                    } catch (Exception e) {
                        Toast.makeText(CallMainActivity.this, getString(R.string.callblacker_data_not_sent), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (result) {
                        mFragmentManager = getSupportFragmentManager();
                        mFragmentTransaction = mFragmentManager.beginTransaction();
                        mFragmentTransaction.replace(R.id.containerView, new TabFragment()).commit();
                    } else {
                        Toast.makeText(CallMainActivity.this, getString(R.string.callblacker_data_already_exist), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Both name and number are given: the same insert and refresh as the branch
                    // above, keeping the typed name.
                    try {
                        NumberAdjustment();
                        result = db.insertData(name, number, numberCopy);
                    } catch (Exception e) {
                        Toast.makeText(CallMainActivity.this, getString(R.string.callblacker_data_not_sent), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (result) {
                        mFragmentManager = getSupportFragmentManager();
                        mFragmentTransaction = mFragmentManager.beginTransaction();
                        mFragmentTransaction.replace(R.id.containerView, new TabFragment()).commit();
                    } else {
                        Toast.makeText(CallMainActivity.this, getString(R.string.callblacker_data_already_exist), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // AlertDialog buttons dismiss the dialog after their listener runs. The positive button
        // does this even after an invalid-input toast, so the user must reopen the dialog to try
        // again.
        alBuilder.create().show();

    }

    public void calllog(View view) {
        mMenu.close(true);
        ClickItemShowAd();
        startActivity(new Intent(this, CallLogActivity.class));
    }

    public void contacts(View view) {
        mMenu.close(true);
        ClickItemShowAd();
        // Picks from phone rows rather than whole contacts, so the returned URI points at a single
        // number. The result comes back in onActivityResult under request code 1.
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        startActivityForResult(intent, 1);
    }

    /**
     * Builds numberCopy, a second form of the number. A number with a leading "+" or "00" loses
     * that prefix and a two-digit country code and gets a "0" in front: "+441234" and "00441234"
     * both become "01234". A number with a single leading "0" is kept as it is. After that,
     * whitespace and "-" are removed from both forms. A number with fewer than two characters
     * makes substring throw.
     */
    public void NumberAdjustment() {
        // This branch needs a single leading "0": "0123" is kept as it is, while "0044..." falls
        // through to the prefix case below.
        if (number.substring(0, 1).matches("0") && !(number.substring(0, 2).matches("00")))
            numberCopy = number;
        else if (number.substring(0, 1).matches("\\+") || (number.substring(0, 2).matches("00")))
            numberCopy = "0" + number.substring(number.startsWith("00") ? 4 : 3);
        else numberCopy = number;
        // Getting here needs a number of at least two characters, so number is never empty and
        // this cleanup always runs. Example: "0044 1234-5" gives numberCopy "0 1234-5" above, then
        // number "004412345" and numberCopy "012345".
        if (!number.matches("") || numberCopy.matches("")) {
            number = number.replaceAll("\\s+", "");
            numberCopy = numberCopy.replaceAll("\\s+", "");
            number = number.replaceAll("-", "");
            numberCopy = numberCopy.replaceAll("-", "");
        }
    }
}
