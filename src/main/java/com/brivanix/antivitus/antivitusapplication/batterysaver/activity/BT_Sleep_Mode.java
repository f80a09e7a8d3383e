package com.brivanix.antivitus.antivitusapplication.batterysaver.activity;

/**
 * The sleep mode screen; see BT_Super_Power_Saving_Mode.
 */
public class BT_Sleep_Mode extends BT_Super_Power_Saving_Mode {
}
