/*
 * Sets up process-wide state when the app starts: it turns on crash reporting, saves the screen
 * size class to the default preferences, and starts a background task that fills in battery
 * estimates. That task first writes defaults for the size class, then replaces them with values
 * from a bundled device XML when the running device's manufacturer and model match an entry. An
 * activity lifecycle callback counts started activities to tell when the app has gone to the
 * background, so the lock screen is shown on the next activity start. The task and the callbacks
 * share the preferences editor, the static ConstantData fields and this class's static flags.
 */
package com.brivanix.antivitus.antivitusapplication;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.brivanix.antivitus.antivitusapplication.app.lock.uitls.AppLockerPreference;
import com.brivanix.antivitus.antivitusapplication.app.lock.uitls.LockScreenUtils;
import com.brivanix.antivitus.antivitusapplication.base.LockActivity;
import com.brivanix.antivitus.antivitusapplication.base.UnLockActivity;
import com.brivanix.antivitus.antivitusapplication.base.UnLockPreferActivity;
import com.brivanix.antivitus.antivitusapplication.batterysaver.data.Battery_Details;
import com.brivanix.antivitus.antivitusapplication.batterysaver.data.ConstantData;
import com.brivanix.antivitus.antivitusapplication.batterysaver.data.MakedataModel;
import com.brivanix.antivitus.antivitusapplication.batterysaver.data.Manufacture;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;

import io.fabric.sdk.android.Fabric;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AntiVirusApplication extends Application {

    private SharedPreferences preferences;

    /**
     * Read once in onCreate with a default of true, so it is true on first launch and stays true
     * until onPostExecute stores false.
     */
    private boolean device_data_flag;

    private SharedPreferences.Editor editor;

    private Year_Wise_Model taskYear_Wise_Model;

    /**
     * Written by doInBackground on the worker thread and read by onPostExecute on the main thread;
     * AsyncTask runs onPostExecute only after doInBackground returns.
     */
    private Document doc;

    /**
     * Never assigned in this class, so doInBackground returns null and onPostExecute ignores its
     * argument.
     */
    private String responString;

    /**
     * Shared by both task phases: doInBackground fills it with size-class defaults, and
     * onPostExecute overwrites fields when the device matches an XML entry.
     */
    private Battery_Details bDetails;

    /**
     * Static so other code can read the size class without an instance; it holds 1 to 4, as
     * returned by isTablet.
     */
    public static int devicesize_flag;

    /**
     * 已打开的锁屏界面
     */
    private List<LockActivity> mLockActivities = new ArrayList<LockActivity>();

    @Override
    public void onCreate() {
        super.onCreate();
        /***
         * OnCreate ->  Init Crashlytics SDK
          */
        Fabric.with(this, new Crashlytics());
        Runtime.getRuntime().gc();
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = preferences.edit();
        // With no stored key (first run) this yields true, which forces splashflag to true below.
        device_data_flag = preferences.getBoolean("device_data_flag", true);
        // Must be set before the task is constructed at 84, because the task copies the value in
        // its constructor.
        devicesize_flag = isTablet(this);
        ConstantData.infocounter = 0;
        editor.putInt("devicesize_flag", devicesize_flag);
        editor.commit();

        // splashflag stays true until onPostExecute finds saved battery_details and clears both
        // flags.
        if (device_data_flag) {
            editor.putBoolean("splashflag", true);
            editor.commit();
        }

        taskYear_Wise_Model = new Year_Wise_Model(devicesize_flag);
        taskYear_Wise_Model
                .execute("Asyntask Calling taskYear_Wise_Model ");

        // getContext returns null until this assignment runs.
        AntiVirusApplication.context = this;
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // Counts started activities minus stopped ones across the whole app; zero means every
            // activity is stopped.
            int openedActivity = 0;
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                mInApp = true;
                openedActivity++;
                // The lock screen opens only if the app came back from the background or a caller
                // requested it, app-lock startup is finished, and the activity is not one of the
                // unlock screens, so starting an unlock screen does not trigger another lock.
                if(mIsNeedOpenLockScreen && AppLockerPreference.getInstance(activity).isFinishStartUp() && !(activity instanceof UnLockActivity) && !(activity instanceof UnLockPreferActivity)){
                    LockScreenUtils.showLockScreenByStartService(activity, getPackageName(), activity.getClass().getName());
                    // Cleared so that later activity starts in the same foreground session do not
                    // lock again.
                    mIsNeedOpenLockScreen = false;
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                openedActivity--;
                // Example: A starts (1), B starts (2), A stops (1), B stops (0), so the app counts
                // as left and the next start will lock.
                if(openedActivity == 0){
                    mInApp = false;
                    mIsNeedOpenLockScreen = true;
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                System.out.println("AppLockerApplication.onActivitySaveInstanceState");
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                System.out.println("AppLockerApplication.onActivityDestroyed");
            }
        });

    }

    /**
     * Static access to the application context; null before onCreate sets it.
     */
    public static Context getContext() {
        return context;
    }

    public static Context context;

    /**
     *是否在应用里面,切换到后台为false
     */
    public static boolean mInApp = false;

    /**
     *是否需要本地广告
     */
    public static boolean mIsAdEnable;
    static{
        // Evaluated once when the class loads: ads are off only on API 22 when the lowercased
        // brand or device string equals one of the listed values, and on in every other case.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1
                && (
                Build.BRAND.toLowerCase().equals("xiaomi") || Build.DEVICE.toLowerCase().equals("a0001") || Build.DEVICE.toLowerCase().equals("mako") //check xiaomi
        )){
            mIsAdEnable = false;
        }else{
            mIsAdEnable = true;
        }
    }

    /**
     *是否需要打开锁屏标志
     */
    public boolean mIsNeedOpenLockScreen;
    /**
     * Lets other code force or suppress the lock screen on the next activity start.
     */
    public void setIsNeedOpenLockScreen(boolean isNeed){
        mIsNeedOpenLockScreen = isNeed;
    }

    /**
     * Maps the screen size bits to 1 (small), 2 (normal), 3 (large) or 4 (xlarge); an undefined
     * size keeps the default 2. The masked value equals only one constant, so at most one branch
     * applies. Example: a large layout gives large = true and returns 3.
     */
    public int isTablet(Context context) {
        // Compares the size bits of screenLayout with each size class.
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        Log.e("xlarge", "" + xlarge);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        Log.e("large", "" + large);
        boolean nrml = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL);
        Log.e("nrml", "" + nrml);
        boolean small = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL);
        Log.e("small", "" + small);
        int devicesize = 2;

        if (small) {
            devicesize = 1;
        }

        if (nrml) {
            devicesize = 2;
        }

        if (large) {
            devicesize = 3;
        }

        if (xlarge) {
            devicesize = 4;

        }

        return devicesize;

    }

    /**
     * Runs the first phase off the main thread (defaults and XML parsing) and the second on the
     * main thread (building the manufacturer list and matching the device).
     */
    private class Year_Wise_Model extends AsyncTask<String, Void, String> {

        private String strbattery_details;

        /**
         * Shadows the outer static field and keeps the value captured at construction.
         */
        private int devicesize_flag;

        public Year_Wise_Model(int devicesize_flag) {
            super();
            this.devicesize_flag = devicesize_flag;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            // A new object each run, so fields not set below remain unset.
            bDetails = new Battery_Details();

            /** device data is added here for inch wide phone or table **/
            if (devicesize_flag == 1) {
                // Small-screen defaults go both to the static ConstantData fields and, as JSON,
                // under battery_details; the other size classes follow the same pattern with their
                // own values.
                bDetails.setBatterymAH("1500");

                ConstantData.standbytime = "700";
                bDetails.setStandbytime("700");
                ConstantData.talktime = "8";
                bDetails.setTalktime("8");
                ConstantData.internet = "10";
                bDetails.setInternet("10");
                ConstantData.music = "27";
                bDetails.setMusic("27");
                ConstantData.video = "16";
                bDetails.setVideo("16");

                // Gson serializes the whole object; a model match later overwrites the same key.
                editor.putString("battery_details", new Gson().toJson(bDetails));
                editor.commit();
            }



            if (devicesize_flag == 2) {


                bDetails.setBatterymAH("1750");

                ConstantData.standbytime = "607";
                bDetails.setStandbytime("607");
                ConstantData.talktime = "8";
                bDetails.setTalktime("8");
                ConstantData.internet = "10";
                bDetails.setInternet("10");
                ConstantData.music = "35";
                bDetails.setMusic("35");
                ConstantData.video = "25";
                bDetails.setVideo("25");

                editor.putString("battery_details", new Gson().toJson(bDetails));
                editor.commit();

            }

            if (devicesize_flag == 3) {
                bDetails.setBatterymAH("4000");

                ConstantData.standbytime = "216";
                bDetails.setStandbytime("216");
                ConstantData.talktime = "28";
                bDetails.setTalktime("28");
                ConstantData.internet = "20";
                bDetails.setInternet("20");
                ConstantData.music = "45";
                bDetails.setMusic("45");
                ConstantData.video = "35";
                bDetails.setVideo("35");

                editor.putString("battery_details", new Gson().toJson(bDetails));
                editor.commit();
            }
            if (devicesize_flag == 4) {
                bDetails.setBatterymAH("6000");

                ConstantData.standbytime = "1230";
                bDetails.setStandbytime("1230");
                ConstantData.talktime = "28";
                bDetails.setTalktime("28");
                ConstantData.internet = "80";
                bDetails.setInternet("80");
                ConstantData.music = "110";
                bDetails.setMusic("110");
                ConstantData.video = "90";
                bDetails.setVideo("90");

                editor.putString("battery_details", new Gson().toJson(bDetails));
                editor.commit();
            }
            /** device data is added Ends here for inch wide phone or table **/
            try {

                // The bundled XML is parsed here; the catch takes any Throwable, so a failure is
                // only logged.
                InputStream is = getResources().openRawResource(R.raw.android_devices);
                DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                doc = db.parse(is);
                // Normalizing merges adjacent text nodes, so getFirstChild at 352 returns the
                // whole text of each data element.
                doc.getDocumentElement().normalize();
                is.close();

            } catch (Throwable e) {
                Log.e("Exception :", e.toString());
            }

            return responString;
        }


        @Override
        protected void onPostExecute(String result) {

            // Runs on the main thread after doInBackground. It builds the manufacturer list from
            // the parsed XML and adds to the static ConstantData.manufacturers, so each run adds
            // more entries.
            NodeList manufacturerNodes = doc.getElementsByTagName("Manufacturer");

            // Expected layout: Manufacturer elements with a comapny attribute, containing Model
            // elements with a make attribute, each holding data elements with text.
            for (int i = 0; i < manufacturerNodes.getLength(); i++) {

                Element manufacturer = (Element) manufacturerNodes.item(i);
                String company = manufacturer.getAttribute("comapny");
                Manufacture manufacture = new Manufacture();
                manufacture.setName(company);
                ArrayList<MakedataModel> modellist = new ArrayList<MakedataModel>();


                // getElementsByTagName searches all descendants of this manufacturer, not only its
                // direct children.
                NodeList modelNodes = manufacturer.getElementsByTagName("Model");

                for (int j = 0; j < modelNodes.getLength(); j++) {

                    Element modelElement = (Element) modelNodes.item(j);

                    String make = modelElement.getAttribute("make");

                    MakedataModel model = new MakedataModel();
                    model.setModelName(make);

                    NodeList dataNodes = modelElement.getElementsByTagName("data");

                    // Holds one entry per data element, in document order; the matching code below
                    // reads positions by index.
                    String[] modelData = new String[dataNodes.getLength()];

                    for (int k = 0; k < dataNodes.getLength(); k++) {

                        Element data = (Element) dataNodes.item(k);
                        modelData[k] = data.getFirstChild().getNodeValue();

                    }

                    model.setData(modelData);

                    modellist.add(model);
                }

                manufacture.setModel(modellist);

                ConstantData.manufacturers.add(manufacture);
            }


            final String PhoneMANUFACTURER = android.os.Build.MANUFACTURER;


            final String PhoneModel = android.os.Build.MODEL;


            // Scans the whole static list, including entries added by earlier runs.
            for (int i = 0; i < ConstantData.manufacturers.size(); i++) {
                String manufacturename = ConstantData.manufacturers.get(i).getName();


                // Both the manufacturer and model comparisons ignore case.
                if (PhoneMANUFACTURER.equalsIgnoreCase(manufacturename)) {

                    for (int j = 0; j < ConstantData.manufacturers.get(i)
                            .getModel().size(); j++) {

                        String modelname = ConstantData.manufacturers.get(i)
                                .getModel().get(j).getModelName();


                        if (modelname.equalsIgnoreCase(PhoneModel)) {
                            bDetails.setManufacture(manufacturename);
                            bDetails.setModel(modelname);

                            ConstantData.display_data = ConstantData.manufacturers.get(i).getModel().get(j).getData();
                            Log.e("display_data", String.valueOf(ConstantData.display_data.length));

                            // Reads positions 0, 1, 2, 3, 5 and 6 and skips 4, so a matched model
                            // needs at least seven data entries or the array access throws.
                            ConstantData.batterymAH = ConstantData.display_data[0];
                            bDetails.setBatterymAH(ConstantData.batterymAH);
                            Log.e("batterymAH", String.valueOf(ConstantData.batterymAH));

                            ConstantData.standbytime = ConstantData.display_data[1];
                            bDetails.setStandbytime(ConstantData.standbytime);
                            Log.e("standbytime", String.valueOf(ConstantData.standbytime));

                            ConstantData.talktime = ConstantData.display_data[2];
                            bDetails.setTalktime(ConstantData.talktime);
                            Log.e("talktime", String.valueOf(ConstantData.talktime));

                            ConstantData.internet = ConstantData.display_data[3];
                            bDetails.setInternet(ConstantData.internet);
                            Log.e("internet", String.valueOf(ConstantData.internet));

                            ConstantData.music = ConstantData.display_data[5];
                            bDetails.setMusic(ConstantData.music);
                            Log.e("music", String.valueOf(ConstantData.music));

                            ConstantData.video = ConstantData.display_data[6];
                            bDetails.setVideo(ConstantData.video);
                            Log.e("video", String.valueOf(ConstantData.video));

                            editor.putString("battery_details", new Gson().toJson(bDetails));
                            editor.commit();
                            // Leaves only the model loop; the manufacturer loop continues, so a
                            // later entry with the same name can match and overwrite the stored
                            // values.
                            break;


                        }
                    }
                }
            }


            // Any size class from 1 to 4 has already written this key in doInBackground, so
            // normally it is non-empty here.
            strbattery_details = preferences.getString("battery_details", "");

            // Once details are saved, both flags are cleared so the next launch skips setting
            // splashflag at 80.
            if (!strbattery_details.equalsIgnoreCase("") && strbattery_details != null) {
                editor.putBoolean("splashflag", false);
                editor.commit();

                editor.putBoolean("device_data_flag", false);
                editor.commit();
            }

            // Called from onPostExecute after the task has already done its work.
            taskYear_Wise_Model.cancel(true);

        }
    }

    /**
     * Open lock screens are kept in a list in the order they were added.
     */
    public void addLockActivity(LockActivity activity) {
        mLockActivities.add(activity);
    }

    /**
     * Removes only the most recently added lock screen, without finishing it; an empty list is
     * left unchanged.
     */
    public void removeLockActivity() {
        System.out.println("-------------locksize>" + mLockActivities.size());
        if (mLockActivities.size() > 0) {
            mLockActivities.remove(mLockActivities.size() - 1);
        }
    }

    /**
     * Finishes every tracked lock screen, then empties the list so the finished activities are no
     * longer referenced.
     */
    public void killLockActivity() {
        for (LockActivity lockActivity : mLockActivities) {
            lockActivity.finish();
        }
        mLockActivities.clear();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }
}
