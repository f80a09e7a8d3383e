/*
 * Lists blocked-call records from DataBaseCallLog, newest first, and keeps the list current in two
 * ways: a tap followed by confirmation deletes one record by its row id, and a broadcast with the
 * action "update.record.action" reloads every record. The receiver is registered in onCreate and
 * unregistered in onDestroy, so it lives as long as the fragment, while the database and adapter
 * are only created in onCreateView. getData fills five parallel lists that share one index per
 * record, and createImages then adds a drawable and a name colour per row.
 */
package com.brivanix.antivitus.antivitusapplication.call.blacker.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.call.blacker.adapter.BlockcalllogAdapter;
import com.brivanix.antivitus.antivitusapplication.call.blacker.db.DataBaseCallLog;

import java.util.ArrayList;

public class SocialFragment extends Fragment {
    ArrayList<Integer> ImageColor = new ArrayList<>();
    ArrayList<String> Name = new ArrayList<>();
    ArrayList<String> Number = new ArrayList<>();
    ArrayList<String> contactNameColor = new ArrayList<>();
    ArrayList<String> Attempt = new ArrayList<>();
    ArrayList<String> date = new ArrayList<>();
    ArrayList<Integer> _id = new ArrayList<>();
    DataBaseCallLog db;
    ListView callloglist;
    /**
     * Position of the row last tapped, read by the Ok handler to choose which _id to delete.
     */
    int Dataposition;
    BlockcalllogAdapter blockcalllogadapter;

    /**
     * Built in initBroadcastListener and matches only the single update action.
     */
    IntentFilter intentFilter = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here rather than in onCreateView means broadcasts that arrive while the view
        // is destroyed still refresh the lists.
        initBroadcastListener();
    }

    private void initBroadcastListener() {
        intentFilter = new IntentFilter();
        intentFilter.addAction("update.record.action");
        // The same activity is used to unregister the receiver in onDestroy, so each registration
        // is paired with one removal.
        getActivity().registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(receiver);
    }

    /**
     * Initialised as a field, so it already exists when onCreate registers it.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("update.record.action")) {
                getData();
                // The adapter is null until onCreateView has run, so before then only the lists
                // are refreshed.
                if (blockcalllogadapter != null) {
                    blockcalllogadapter.notifyDataSetChanged();
                }
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        db = new DataBaseCallLog(getActivity());
        View rootView = inflater.inflate(R.layout.social_layout_call, container, false);
        callloglist = (ListView) rootView.findViewById(R.id.callloglistView);
        // getData must run after db is created, and createImages after getData because it makes
        // one entry per name.
        getData();
        createImages();
        blockcalllogadapter = new BlockcalllogAdapter(getActivity(), Name, Number, date, Attempt, ImageColor, contactNameColor);
        callloglist.setAdapter(blockcalllogadapter);

        callloglist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> adapterView, View view, int position, long id) {
                Dataposition = position;
                AlertDialog.Builder deletebuilder = new AlertDialog.Builder(getActivity(), R.style.CallBlackerAppCompatAlertDialogStyle);
                deletebuilder.setMessage("Are you sure?").setTitle("Delete Record");
                deletebuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletion goes by the record's _id rather than by name and number, so two
                        // records from the same caller stay distinct; the reload then refills the
                        // same list objects that were given to the adapter.
                        db.DeleteRecord(_id.get(Dataposition));
                        getData(); // get saved data from database
                        blockcalllogadapter.notifyDataSetChanged();
                    }
                });
                deletebuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel only closes the dialog and leaves the records untouched.
                        dialog.cancel();

                    }
                });
                deletebuilder.create().show();
            }
        });
        return rootView;
    }


    //  assigns a background drawable and a name colour to each list position
    public void createImages() {
        // Uses the same rule per index: 0 and 1 are fixed, other even indices get the third style,
        // and odd ones are tested for 3 and then 5, so 9 gets the fourth, 35 the fifth and 11 the
        // sixth.
        for (int i = 0; i < Name.size(); i++) {
            if (i == 0) {
                ImageColor.add(R.drawable.firstcolor);
                contactNameColor.add("#673AB7");
            } else if (i == 1) {
                ImageColor.add(R.drawable.secondcolor);
                contactNameColor.add("#E91E63");
            } else if (i % 2 == 0) {
                ImageColor.add(R.drawable.thirdcolor);
                contactNameColor.add("#009688");
            } else if (i % 3 == 0) {
                ImageColor.add(R.drawable.fourthcolor);
                contactNameColor.add("#FF5722");
            } else if (i % 5 == 0) {
                ImageColor.add(R.drawable.fifthcolor);
                contactNameColor.add("#4285F4");
            } else {
                ImageColor.add(R.drawable.sixcolor);
                contactNameColor.add("#757575");
            }
        }
    }

    //  function to get data in its array lists, newest record first
    public void getData() {
        Name.clear();   //  clearing earlier history. otherwise it will create duplicacy
        Number.clear(); //  clearing earlier history. otherwise it will create duplicacy
        date.clear();   //  clearing earlier history. otherwise it will create duplicacy
        Attempt.clear();
        _id.clear();    //  clearing earlier history. otherwise it will create duplicacy

        Cursor res = db.getAllData();
        // Walks the cursor from its last row to its first, so with 3 rows positions 2, 1, 0 become
        // list indices 0, 1, 2; a count of 0 skips the loop, and columns are looked up by name, so
        // their order in the table does not matter.
        for (int i = res.getCount() - 1; i >= 0; i--) {
            res.moveToPosition(i);
            Name.add(res.getString(res.getColumnIndex("name")));
            Number.add(res.getString(res.getColumnIndex("number")));
            date.add(res.getString(res.getColumnIndex("date")));
            Attempt.add(res.getString(res.getColumnIndex("attempt")));
            _id.add(res.getInt(res.getColumnIndex("_id")));
        }
        res.close();
    }
}
