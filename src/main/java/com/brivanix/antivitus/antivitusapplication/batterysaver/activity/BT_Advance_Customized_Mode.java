package com.brivanix.antivitus.antivitusapplication.batterysaver.activity;

/**
 * The customized mode screen; see BT_Super_Power_Saving_Mode.
 */
public class BT_Advance_Customized_Mode extends BT_Super_Power_Saving_Mode {
}
