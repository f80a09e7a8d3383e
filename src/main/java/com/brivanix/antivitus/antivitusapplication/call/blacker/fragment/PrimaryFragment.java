/*
 * Shows the contacts stored by DataBaseHelper in a list and lets the user delete one by tapping it
 * and confirming a dialog. onCreateView opens the database, fills the parallel Name and Number
 * lists through getData, derives a drawable and a name colour per row with createImages, and hands
 * all four lists to a ContactAdapter. Confirming a delete removes the matching row from the
 * database, reloads the lists and tells the adapter to redraw. Index i in every list describes the
 * same row.
 */
package com.brivanix.antivitus.antivitusapplication.call.blacker.fragment;

import android.content.DialogInterface;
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
import com.brivanix.antivitus.antivitusapplication.call.blacker.adapter.ContactAdapter;
import com.brivanix.antivitus.antivitusapplication.call.blacker.db.DataBaseHelper;

import java.util.ArrayList;

public class PrimaryFragment extends Fragment {

    ListView contactList;
    DataBaseHelper db;
    ArrayList<Integer> ImageColor = new ArrayList<>();
    ArrayList<String> Name = new ArrayList<>();
    ArrayList<String> Number = new ArrayList<>();
    ArrayList<String> contactNameColor = new ArrayList<>();
    /**
     * Position of the row last tapped; the Ok handler reads it to choose which name and number to
     * delete.
     */
    int Dataposition;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The helper has to exist before getData queries it, and createImages must follow getData
        // because it makes one entry per name.
        db = new DataBaseHelper(getActivity());
        getData();      // get saved data from database
        createImages();
        View rootView = inflater.inflate(R.layout.primary_layout_call, container, false);
        contactList = (ListView) rootView.findViewById(R.id.contactListView);
        final ContactAdapter contactadapter = new ContactAdapter(getActivity(), Name, Number, ImageColor, contactNameColor);
        contactList.setAdapter(contactadapter);
        contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
                Dataposition = position;
                AlertDialog.Builder deletebuilder = new AlertDialog.Builder(getActivity(), R.style.CallBlackerAppCompatAlertDialogStyle);
                deletebuilder.setMessage("Are you sure?").setTitle("Delete Contact");
                deletebuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletes by the name and number pair, then reloads; getData clears and
                        // refills Name and Number in place, so the list objects given to the
                        // adapter stay the same ones when notifyDataSetChanged redraws.
                        db.Delete(Name.get(Dataposition), Number.get(Dataposition));
                        getData();      // get saved data from database
                        contactadapter.notifyDataSetChanged();
                    }
                });
                deletebuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel only closes the dialog, leaving the database and lists unchanged.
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
        // Tests run in order, so indices 0 and 1 get fixed styles, other even indices the third,
        // and odd indices are checked for 3 before 5; for example 15 gets the fourth style, 25 the
        // fifth and 7 the sixth.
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

    //  function to get data in its array lists
    public void getData() {

        Name.clear();   //  clearing earlier history. otherwise it will create duplicacy
        Number.clear(); //  clearing earlier history. otherwise it will create duplicacy

        // Column 0 is read as the name and column 1 as the number, so this relies on the column
        // order of the cursor from getAllData; an empty cursor leaves both lists empty.
        Cursor res = db.getAllData();
        if (res.getCount() != 0) {
            while (res.moveToNext()) {
                Name.add(res.getString(0));
                Number.add(res.getString(1));
            }
        }
        res.close();
    }
}
