package com.brivanix.antivitus.antivitusapplication.batterysaver.activity;

/**
 * The sleep mode screen; see BT_Super_Power_Saving_Mode. It also puts the ringer on vibrate.
 */
public class BT_Sleep_Mode extends BT_Super_Power_Saving_Mode {

    @Override
    protected boolean[] settings() {
        // All five boxes are checked, sound included, in the order of BOXES.
        return new boolean[]{true, true, true, true, true};
    }
}
