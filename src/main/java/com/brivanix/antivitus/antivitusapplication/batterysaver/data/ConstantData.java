package com.brivanix.antivitus.antivitusapplication.batterysaver.data;

import android.content.Context;
import android.content.Intent;

import com.brivanix.antivitus.antivitusapplication.batterysaver.service.BatteryService;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Battery figures shared by the battery screens. The hour figures stay null until the start-up
 * task fills them from the size class or the device list.
 */
public class ConstantData {
    public static int infocounter;
    public static String standbytime;
    public static String talktime;
    public static String internet;
    public static String music;
    public static String video;
    public static String batterymAH;
    public static String[] display_data;
    public static ArrayList<Manufacture> manufacturers = new ArrayList<Manufacture>();
    public static int screenwidth;
    public static int screenheight;
    public static int devicesize_flag;
    public static Hashtable<String, String> bat_health_hashTable = new Hashtable<String, String>();
    public static Hashtable<String, String> bat_status_hashTable = new Hashtable<String, String>();
    public static Hashtable<String, String> bat_plugged_hashTable = new Hashtable<String, String>();
    /**
     * The last battery reading; level and scale stay 0 until a broadcast is received.
     */
    public static BatteryInfo btInfo_Data = new BatteryInfo();

    /**
     * startService creates BatteryService only once while it runs; later calls reach the running
     * service, so calling this from each screen does not register its receiver twice.
     */
    public static void connectToBatteryService(Context context) {
        context.startService(new Intent(context, BatteryService.class));
    }
}
