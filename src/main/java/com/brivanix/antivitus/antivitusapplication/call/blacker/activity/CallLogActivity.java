/*
 * Reads the call log once in onCreate into four lists that share an index per call, then hands
 * them to Calllogadapter. A tap takes the number at that index and builds its two stored forms
 * with NumberAdjustment. It then inserts the name and both forms through DataBaseHelper. If
 * insertData returns true the screen closes, if it returns false the already-exists message shows,
 * and any exception shows the not-sent message.
 */
package com.brivanix.antivitus.antivitusapplication.call.blacker.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.call.blacker.adapter.Calllogadapter;
import com.brivanix.antivitus.antivitusapplication.call.blacker.db.DataBaseHelper;

import java.util.ArrayList;

/**
 * The phone's call log, newest first; a tap adds that number to the blacklist.
 */
public class CallLogActivity extends AppCompatActivity {
    /**
     * Rows cycle through these six backgrounds by cursor position, so the seventh call (position
     * 6) reuses the first.
     */
    static final int[] COLORS = {R.drawable.firstcolor, R.drawable.secondcolor, R.drawable.thirdcolor,
            R.drawable.fourthcolor, R.drawable.fifthcolor, R.drawable.sixcolor};
    DataBaseHelper db;
    /**
     * Hold the tapped entry. number is set before NumberAdjustment, which rewrites it and fills
     * numberCopy.
     */
    String number, numberCopy;
    ArrayList<String> logName = new ArrayList<>();
    ArrayList<String> logNumber = new ArrayList<>();
    ArrayList<String> logType = new ArrayList<>();
    ArrayList<Integer> ImageColor = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        db = new DataBaseHelper(this);
        ListView listView = new ListView(this);
        setContentView(listView);
        getData();
        // The last list is passed in empty.
        listView.setAdapter(new Calllogadapter(this, logName, logNumber, logType, ImageColor, new ArrayList<String>()));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                number = logNumber.get(position);
                boolean result;
                // The catch also covers the throw from NumberAdjustment on an empty number, or a
                // one-character number that is not "+", and shows the not-sent message.
                try {
                    NumberAdjustment();
                    result = db.insertData(logName.get(position), number, numberCopy);
                } catch (Exception e) {
                    Toast.makeText(CallLogActivity.this, getString(R.string.callblacker_data_not_sent), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (result) {
                    finish();
                } else {
                    Toast.makeText(CallLogActivity.this, getString(R.string.callblacker_data_already_exist), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    // the name (or the number when there is none), number and call type of each call
    public void getData() {
        Cursor cursor = getContentResolver().query(CallLog.Calls.CONTENT_URI,
                new String[]{CallLog.Calls.CACHED_NAME, CallLog.Calls.NUMBER, CallLog.Calls.TYPE},
                null, null, CallLog.Calls.DATE + " DESC");
        // With no cursor the lists stay empty and the screen shows no rows.
        if (cursor == null)
            return;
        while (cursor.moveToNext()) {
            String name = cursor.getString(0);
            // A call with no cached name shows its number in the name column as well.
            logName.add(TextUtils.isEmpty(name) ? cursor.getString(1) : name);
            logNumber.add(cursor.getString(1));
            logType.add(getString(typeText(cursor.getInt(2))));
            ImageColor.add(COLORS[cursor.getPosition() % COLORS.length]);
        }
        cursor.close();
    }

    /**
     * Any type other than incoming, outgoing or missed gets the generic label.
     */
    private int typeText(int type) {
        switch (type) {
            case CallLog.Calls.INCOMING_TYPE:
                return R.string.callblacker_type_incoming;
            case CallLog.Calls.OUTGOING_TYPE:
                return R.string.callblacker_type_outgoing;
            case CallLog.Calls.MISSED_TYPE:
                return R.string.callblacker_type_missed;
            default:
                return R.string.callblacker_type_other;
        }
    }

    /**
     * The two forms CallMainActivity stores: for a number starting with "+" or "00", numberCopy
     * swaps that prefix and a two-digit country code for a "0"; both lose spaces and dashes. A
     * number too short for this throws.
     */
    public void NumberAdjustment() {
        // The prefix is cut on raw characters before spaces go. For example, "+12 345-678" gives
        // numberCopy "0 345-678", which becomes "0345678", and "0012 345" gives "0 345", which
        // becomes "0345".
        if (number.substring(0, 1).matches("\\+") || number.substring(0, 2).matches("00"))
            numberCopy = "0" + number.substring(number.startsWith("00") ? 4 : 3);
        else numberCopy = number;
        // Continuing the example, number "+12 345-678" keeps its "+" and becomes "+12345678".
        number = number.replaceAll("[\\s-]", "");
        numberCopy = numberCopy.replaceAll("[\\s-]", "");
    }
}
