/*
 * Base lock fragment whose setWhiteTheme does nothing; subclasses override it to restyle their own
 * views.
 */
package com.brivanix.antivitus.antivitusapplication.app.lock.fragment;

import android.support.v4.app.Fragment;

public class LockFragment extends Fragment {

    public void setWhiteTheme() {
    }
}
