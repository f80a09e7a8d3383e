/*
 * Shows the battery state and a row of quick toggles for wifi, bluetooth, GPS, flight mode, mobile
 * data, sound, screen timeout and brightness. onCreate sets the layout, binds the views and calls
 * initData, which fills shared preferences, system service handles and the static lookup tables in
 * ConstantData. Each onResume drops and re-registers one battery receiver and four state
 * receivers. The battery receiver copies each battery broadcast into ConstantData.btInfo_Data and
 * redraws. The bluetooth, flight mode and GPS receivers redraw from that cached data.
 * layout_for_options reads the current system settings, picks every icon and reattaches every
 * click listener. onDestroy unregisters all receivers and flips two preference flags.
 */
package com.brivanix.antivitus.antivitusapplication.batterysaver.activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.design.widget.AppBarLayout;
import android.support.v4.util.LruCache;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.base.UnLockActivity;
import com.brivanix.antivitus.antivitusapplication.batterysaver.data.ConstantData;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class BatteryMainActivity extends UnLockActivity {

	private Intent intentBatteryUsage;
	/**
	 * Static, so it outlives a single instance of the activity. It is reassigned in both initData
	 * and onResume.
	 */
	public static ConnectivityManager connMgr = null;
	public NotificationManager notificationMgr = null;
	private BroadcastReceiver batteryInfoReceiver;
	private Window window;
	private WindowManager.LayoutParams lp;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	private boolean gps_enabled = false;
	private int width;
	private LocationManager locationManager;
	private int height;
	private boolean mobiledata = false;
	private int sound_mode;
	private boolean present;
	private boolean flightmode_enable;

	/**
	 * Holds the brightness step from 0 to 4 that the next tap on the brightness row advances from.
	 * It is seeded from the system brightness in layout_for_options, and the click handler wraps
	 * it back to 0 after step 5.
	 */
	private int brightnessStep = 0;
	private int health;
	private int icon_small;
	private int plugged;

	private String technology;
	private int temperature;
	private int voltage;

	private int status;
	private int scale;
	private int level;
	private AudioManager audio_mngr;
	/**
	 * Sized in bytes in initData, with each entry's cost given by sizeOf.
	 */
	private LruCache<String, Bitmap> bitmapCache;
	private BatteryWIFIReceiver wifireceiver;
	private BatteryBluetoothReceiver bluetoothreceiver;


	@Bind(R.id.toolbar)
	Toolbar mToolbar;
	@Bind(R.id.appBarLayout)
	AppBarLayout mAppBarLayout;
	@Bind(R.id.progress_text)
	TextView mProgressText;
	@Bind(R.id.imgbtnwifi)
	ImageView mImgbtnwifi;
	@Bind(R.id.txtwifioption)
	TextView mTxtwifioption;
	@Bind(R.id.llwifi)
	LinearLayout mLlwifi;
	@Bind(R.id.imgbtnbluetooth)
	ImageView mImgbtnbluetooth;
	@Bind(R.id.txtbluetoothoption)
	TextView mTxtbluetoothoption;
	@Bind(R.id.llbluetooth)
	LinearLayout mLlbluetooth;
	@Bind(R.id.imgbtngps)
	ImageView mImgbtngps;
	@Bind(R.id.txtgpsoption)
	TextView mTxtgpsoption;
	@Bind(R.id.llgps)
	LinearLayout mLlgps;
	@Bind(R.id.imgbtnFlightmode)
	ImageView mImgbtnFlightmode;
	@Bind(R.id.txtFlightmodeoption)
	TextView mTxtFlightmodeoption;
	@Bind(R.id.llFlightmode)
	LinearLayout mLlFlightmode;
	@Bind(R.id.imgbtnData)
	ImageView mImgbtnData;
	@Bind(R.id.txtData)
	TextView mTxtData;
	@Bind(R.id.llData)
	LinearLayout mLlData;
	@Bind(R.id.imgbtnSound)
	ImageView mImgbtnSound;
	@Bind(R.id.txtSound)
	TextView mTxtSound;
	@Bind(R.id.llSound)
	LinearLayout mLlSound;
	@Bind(R.id.imgbtnTimeout)
	ImageView mImgbtnTimeout;
	@Bind(R.id.txtTimeout)
	TextView mTxtTimeout;
	@Bind(R.id.llTimeout)
	LinearLayout mLlTimeout;
	@Bind(R.id.imgbtnbrightness)
	ImageView mImgbtnbrightness;
	@Bind(R.id.txtbrightnessoption)
	TextView mTxtbrightnessoption;
	@Bind(R.id.llbrightness)
	LinearLayout mLlbrightness;
	@Bind(R.id.lblstandby)
	TextView mLblstandby;
	@Bind(R.id.txtstandby)
	TextView mTxtstandby;
	@Bind(R.id.llstandby)
	LinearLayout mLlstandby;
	@Bind(R.id.lblphone)
	TextView mLblphone;
	@Bind(R.id.txtphone)
	TextView mTxtphone;
	@Bind(R.id.llphone)
	LinearLayout mLlphone;
	@Bind(R.id.lblNetwork)
	TextView mLblNetwork;
	@Bind(R.id.txtNetwork)
	TextView mTxtNetwork;
	@Bind(R.id.llnetwork)
	LinearLayout mLlnetwork;
	@Bind(R.id.lblmusic)
	TextView mLblmusic;
	@Bind(R.id.txtMusic)
	TextView mTxtMusic;
	@Bind(R.id.llmusic)
	LinearLayout mLlmusic;
	@Bind(R.id.lblvideo)
	TextView mLblvideo;
	@Bind(R.id.txtVideo)
	TextView mTxtVideo;
	@Bind(R.id.llvideo)
	LinearLayout mLlvideo;
	@Bind(R.id.lbltemperature)
	TextView mLbltemperature;
	@Bind(R.id.lblhealth)
	TextView mLblhealth;
	@Bind(R.id.iv_battery)
	ImageView mIvBattery;
	private int memClass;
	private int cacheSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_battery_main);
		// Must follow setContentView, since binding looks up ids in the layout that was just
		// inflated.
		ButterKnife.bind(this);
		// Fetches the same toolbar view that the binding already put into mToolbar, then installs
		// it as the support action bar.
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(R.string.battery_activity_name);
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		if(actionBar!=null){
			// The up arrow shown here is handled as android.R.id.home in onOptionsItemSelected,
			// where it finishes the activity.
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowHomeEnabled(true);
		}
		// Runs once per creation and sets audio_mngr and devicesize_flag. layout_for_options
		// relies on both when onResume and the receivers trigger it.
		initData();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Returning true makes the inflated menu, including the settings action, appear.
		getMenuInflater().inflate(R.menu.battery_activtiy_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item reports true, so the selection counts as handled even in the default branch.
		super.onOptionsItemSelected(item);
		switch (item.getItemId()){
			case android.R.id.home:
				finish();
				break;
			case R.id.action_setting:
				Intent i = new Intent(this, BatterySettingActivity.class);
				startActivity(i);
				break;
			default:
				break;
		}
		return true;
	}

	/**
	 * Prepares the state this screen shares with others. It writes preference flags, sizes a
	 * bitmap cache from the app's memory class, and publishes the screen size and size class to
	 * ConstantData. It also grabs system services and fills the ConstantData tables that turn
	 * battery codes into text.
	 */
	private void initData() {
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		editor = preferences.edit();
		// connecting_plug stays true while the activity exists; onDestroy writes it back to false.
		editor.putBoolean("connecting_plug", true);
		editor.commit();

		memClass = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();

		// memClass is in megabytes, so the cache gets a tenth of it in bytes. For example, a
		// memClass of 64 gives 1024 * 1024 * 64 / 10 = 6710886 bytes.
		cacheSize = 1024 * 1024 * memClass / 10;

		bitmapCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Measures each bitmap in bytes, its row count times its bytes per row, so the
				// cache limit and the entry sizes use the same unit.
				return value.getHeight() * value.getRowBytes();
			}
		};

		Display display = getWindowManager().getDefaultDisplay();
		// Raw pixel size of the default display. layout_for_options reads the width back through
		// ConstantData.screenwidth to hide the captions on screens 480 pixels wide or less.
		width = display.getWidth();
		height = display.getHeight();
		ConstantData.screenwidth = width;
		ConstantData.screenheight = height;
		Log.e("width", width + "");
		Log.e("height", height + "");
		Log.e("Build.VERSION.SDK_INT", Build.VERSION.SDK_INT + "");
		// A size class from 1 to 4, kept both in ConstantData and in preferences. From 3 up,
		// layout_for_options and the sound handler use media volume steps instead of ringer modes.
		devicesize_flag = isTablet(BatteryMainActivity.this);
		ConstantData.devicesize_flag = devicesize_flag;
		editor.putInt("devicesize_flag", devicesize_flag);
		editor.commit();
		locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		audio_mngr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		notificationMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// startflag stays false while the activity lives; onDestroy sets it back to true.
		editor.putBoolean("startflag", false);
		editor.commit();
		// The keys are the decimal strings of BatteryManager's health codes, so layout_for_options
		// can look up getHealth() + "". For example, code 3 gives "Over Heat". put replaces
		// existing keys, so running this again adds no duplicates.
		ConstantData.bat_health_hashTable.put("0", "Unknown");
		ConstantData.bat_health_hashTable.put("1", "Unknown");
		ConstantData.bat_health_hashTable.put("2", "Good");
		ConstantData.bat_health_hashTable.put("3", "Over Heat");
		ConstantData.bat_health_hashTable.put("4", "Dead");
		ConstantData.bat_health_hashTable.put("5", "Over Voltage");
		ConstantData.bat_health_hashTable.put("6", "Unspecified Failure");
		ConstantData.bat_health_hashTable.put("7", "Cold");

		// Status codes 2 to 5 are BatteryManager's charging, discharging, not charging and full.
		ConstantData.bat_status_hashTable.put("0", "Unknown");
		ConstantData.bat_status_hashTable.put("1", "Unknown");
		ConstantData.bat_status_hashTable.put("2", "Charging");
		ConstantData.bat_status_hashTable.put("3", "Discharging");
		ConstantData.bat_status_hashTable.put("4", "Not Charging");
		ConstantData.bat_status_hashTable.put("5", "Full");

		// Plugged codes 1, 2 and 4 are BatteryManager's AC, USB and wireless. Code 3 is mapped to
		// "Unknown".
		ConstantData.bat_plugged_hashTable.put("0", "Unknown");
		ConstantData.bat_plugged_hashTable.put("1", "AC");
		ConstantData.bat_plugged_hashTable.put("2", "USB");
		ConstantData.bat_plugged_hashTable.put("3", "Unknown");
		ConstantData.bat_plugged_hashTable.put("4", "Wireless");

	}

	/**
	 * Turns the size bits of screenLayout into a class from 1 to 4: small is 1, normal is 2, large
	 * is 3 and xlarge is 4. The masked value equals exactly one size constant, so at most one of
	 * the four flags below is true. For example, a large layout leaves only isLarge true and
	 * returns 3.
	 */
	public int isTablet(Context context) {
		Log.e("screenLayout", context.getResources().getConfiguration().screenLayout + "");
		Log.e("SCREENLAYOUT_SIZE_MASK", Configuration.SCREENLAYOUT_SIZE_MASK + "");
		boolean isLarge;
		boolean isXLarge;
		// noinspection deprecation
		isXLarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
		// noinspection deprecation
		isLarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);

		// noinspection deprecation
		boolean isNormal = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL);

		// noinspection deprecation
		boolean isSmall = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL);

		// 2 is also the result when the size bits are undefined, since then no flag matches.
		int devicesize = 2;
		if (isSmall) {
			devicesize = 1;
		}
		if (isNormal) {
			devicesize = 2;
		}
		if (isLarge) {
			devicesize = 3;
		}
		if (isXLarge) {
			devicesize = 4;
		}

		return devicesize;

	}
	/**
	 * Integer percentage of charge, recomputed by the battery receiver and by showBatteryLevel.
	 */
	private int currentPercent = 0;

	@Override
	protected void onResume() {
		super.onResume();
		// Fetches preferences, the editor and service handles again, so the click handlers use
		// current objects after the activity comes back.
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		editor = preferences.edit();
		connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		// Shows the last cached level at once, before a new broadcast arrives. A level or scale of
		// 0 means nothing has been cached yet, and skipping that case also avoids dividing by
		// zero.
		if (ConstantData.btInfo_Data.getLevel() != 0 && ConstantData.btInfo_Data.getScale() != 0) {
			showBatteryLevel(ConstantData.btInfo_Data.getLevel(), ConstantData.btInfo_Data.getScale());
		}
		// Only checks whether any activity can show the power usage summary and warns with a toast
		// if none can. The intent is never started here.
		intentBatteryUsage = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
		if (getPackageManager().resolveActivity(intentBatteryUsage, 0) == null) {
			Toast.makeText(BatteryMainActivity.this, "Not Support!", Toast.LENGTH_LONG).show();
		}
		// onResume can run many times, and each run builds new receivers. The old ones are
		// unregistered first so no receiver stays registered twice. Unregistering one that is no
		// longer registered throws, and that is only logged.
		try {
			if (batteryInfoReceiver != null) {
				unregisterReceiver(batteryInfoReceiver);
			}
		} catch (Exception e) {
			Log.e("Exception", e.toString());
		}
		// Copies every field of the battery broadcast into ConstantData.btInfo_Data, then redraws
		// the percentage and the whole options area from that shared copy.
		batteryInfoReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
				icon_small = intent.getIntExtra(BatteryManager.EXTRA_ICON_SMALL, 0);
				plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
				present = intent.getExtras().getBoolean(BatteryManager.EXTRA_PRESENT);
				technology = intent.getExtras().getString(BatteryManager.EXTRA_TECHNOLOGY);
				temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
				voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
				level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
				status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
				scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
				// Integer division truncates. For example, level 57 with scale 100 gives 57, and
				// level 150 with scale 200 gives 75.
				currentPercent = (level * 100) / scale;
				ConstantData.btInfo_Data.setHealth(health);
				ConstantData.btInfo_Data.setLevel(level);
				ConstantData.btInfo_Data.setPlugged(plugged);
				ConstantData.btInfo_Data.setScale(scale);
				ConstantData.btInfo_Data.setStatus(status);
				ConstantData.btInfo_Data.setTechnology(technology);
				ConstantData.btInfo_Data.setTemperature(temperature);
				ConstantData.btInfo_Data.setVoltage(voltage);
				showBatteryLevel(ConstantData.btInfo_Data.getLevel(), ConstantData.btInfo_Data.getScale());
				layout_view_display();
			}
		};

		ConstantData.connectToBatteryService(this);

		try {
			if (wifireceiver != null) {
				unregisterReceiver(wifireceiver);
			}
		} catch (Exception e) {
			Log.e("Exception", e.toString());
		}
		try {
			if (bluetoothreceiver != null) {
				unregisterReceiver(bluetoothreceiver);
			}
		} catch (Exception e) {
			Log.e("Exception", e.toString());
		}
		try {
			if (flightmodereceiver != null) {
				unregisterReceiver(flightmodereceiver);
			}
		} catch (Exception e) {
			Log.e("Exception", e.toString());
		}

		try {
			if (gpsmodereceiver != null) {
				unregisterReceiver(gpsmodereceiver);
			}
		} catch (Exception e) {
			Log.e("Exception", e.toString());
		}
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the last battery
		// intent right away. The screen therefore fills in without waiting for the next change.
		registerReceiver(batteryInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		wifireceiver = new BatteryWIFIReceiver();
		// This receiver's onReceive is empty, so wifi state changes by themselves trigger no
		// redraw.
		registerReceiver(wifireceiver, new IntentFilter(
				WifiManager.WIFI_STATE_CHANGED_ACTION));
		bluetoothreceiver = new BatteryBluetoothReceiver();
		registerReceiver(bluetoothreceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
		flightmodereceiver = new BatteryFlightModeReceiver();
		registerReceiver(flightmodereceiver, new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED));
		gpsmodereceiver = new BatteryGPSModeReceiver();
		registerReceiver(gpsmodereceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
	}

	/**
	 * The single redraw entry point that the battery and state receivers call.
	 */
	public void layout_view_display() {
		layout_for_options();
	}

	@SuppressLint("NewApi")
	private void layout_for_options() {
		// The battery reports temperature in tenths of a degree Celsius. For example, 315 gives
		// 315 * 1.8 / 10 + 32 = 88.7 degrees Fahrenheit.
		Float fahrenheit = (Float.parseFloat(String.valueOf(ConstantData.btInfo_Data.getTemperature())) * (9.0f / 5.00f) / 10.0f) + 32.0f;
		mLbltemperature.setText(fahrenheit + "℉");

		String strhealth = ConstantData.bat_health_hashTable.get(ConstantData.btInfo_Data.getHealth() + "");
		mLblhealth.setText(strhealth);
		// Each estimate is a base hour count from ConstantData scaled by the raw level divided by
		// 100. This matches the percentage only when the scale is 100. For example, a standby base
		// of "300" at level 50 shows 150 h. The estimates are skipped until standbytime is set.
		if (ConstantData.standbytime != null) {
			Log.e("ConstantData", ConstantData.standbytime + "");
			intLevel = ConstantData.btInfo_Data.getLevel();
			Log.e("intLevel", intLevel + "");
			int standbydisplay = (Integer.parseInt(ConstantData.standbytime) * intLevel) / 100;
			mTxtstandby.setText((standbydisplay) + " h");

			int talkdisplay = (Integer.parseInt(ConstantData.talktime) * intLevel) / 100;
			mTxtphone.setText(talkdisplay + " h");

			int internetdisplay = (Integer.parseInt(ConstantData.internet) * intLevel) / 100;
			mTxtNetwork.setText(internetdisplay + " h");
			int musicdisplay = (Integer.parseInt(ConstantData.music) * intLevel) / 100;
			mTxtMusic.setText(musicdisplay + " h");
			int Videodisplay = (Integer.parseInt(ConstantData.video) * intLevel) / 100;
			Log.e("Videodisplay", ConstantData.video + "");
			Log.e("intLevel", intLevel + "");
			mTxtVideo.setText(Videodisplay + " h");
		}
		// A size class of 4, extra large, enlarges the captions. Otherwise captions are hidden on
		// screens at most 480 pixels wide. Neither case applies to other screens, which keep their
		// captions as laid out.
		if (ConstantData.devicesize_flag > 3) {
			mTxtwifioption.setTextSize(getResources().getDimension(R.dimen.textlargesize));
			mTxtbluetoothoption.setTextSize(getResources().getDimension(R.dimen.textlargesize));
			mTxtbrightnessoption.setTextSize(getResources().getDimension(R.dimen.textlargesize));
			mTxtgpsoption.setTextSize(getResources().getDimension(R.dimen.textlargesize));
			mTxtFlightmodeoption.setTextSize(getResources().getDimension(R.dimen.textlargesize));
			mTxtData.setTextSize(getResources().getDimension(R.dimen.textlargesize));
			mTxtSound.setTextSize(getResources().getDimension(R.dimen.textlargesize));
			mTxtTimeout.setTextSize(getResources().getDimension(R.dimen.textlargesize));
		} else if (ConstantData.screenwidth <= 480) {
			mTxtwifioption.setVisibility(View.GONE);
			mTxtbluetoothoption.setVisibility(View.GONE);
			mTxtgpsoption.setVisibility(View.GONE);
			mTxtFlightmodeoption.setVisibility(View.GONE);
			mTxtbrightnessoption.setVisibility(View.GONE);
			mTxtData.setVisibility(View.GONE);
			mTxtSound.setVisibility(View.GONE);
			mTxtTimeout.setVisibility(View.GONE);
		}
		// The timeout is in milliseconds. Only 15 s, 30 s, 1 min, 2 min, 10 min and 30 min have
		// icons, and any other value, including a missing setting read as 0, shows the 15 s icon.
		screenTimeout = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0);
		Log.e("getTimeout", screenTimeout + "");
		if (screenTimeout == 15000) {
			mImgbtnTimeout.setImageResource(R.drawable.timeout_15s36);
		} else if (screenTimeout == 30000) {
			mImgbtnTimeout.setImageResource(R.drawable.timeout_30s_36);
		} else if (screenTimeout == 60000) {
			mImgbtnTimeout.setImageResource(R.drawable.timeout_1m_36);
		} else if (screenTimeout == 120000) {
			mImgbtnTimeout.setImageResource(R.drawable.timeout_2m_36);
		} else if (screenTimeout == 600000) {
			mImgbtnTimeout.setImageResource(R.drawable.timeout_10m_36);
		} else if (screenTimeout == 1800000) {
			mImgbtnTimeout.setImageResource(R.drawable.timeout_30m_36);
		} else {
			mImgbtnTimeout.setImageResource(R.drawable.timeout_15s36);
		}
		// Size classes 3 and 4 map the music volume to icons: 0 or below is silent, 1 to 2 is low,
		// 3 to 6 is medium and 7 or above is high. Smaller classes show the ringer mode instead.
		if (devicesize_flag >= 3) {
			sound_mode = audio_mngr.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (sound_mode <= 0)
				mImgbtnSound.setImageResource(R.drawable.silent_32);
			else if (sound_mode <= 2) {
				mImgbtnSound.setImageResource(R.drawable.sound_1_32);
			} else if (sound_mode >= 7) {
				mImgbtnSound.setImageResource(R.drawable.sound_3_32);
			} else {
				mImgbtnSound.setImageResource(R.drawable.sound_2_32);
			}
		} else {
			sound_mode = audio_mngr.getRingerMode();
			if (sound_mode == AudioManager.RINGER_MODE_SILENT) {
				mImgbtnSound.setImageResource(R.drawable.silent_32);
			} else if (sound_mode == AudioManager.RINGER_MODE_VIBRATE) {//震动模式
				mImgbtnSound.setImageResource(R.drawable.vibrate_32);
			} else if (sound_mode == AudioManager.RINGER_MODE_NORMAL) {//声音模式
				mImgbtnSound.setImageResource(R.drawable.sound_3_32);
			}
		}

		// window and lp are kept in fields because the brightness click handler changes lp and
		// applies it to this window.
		window = getWindow();
		lp = window.getAttributes();
		try {
			// System brightness ranges from 0 to 255. If the setting cannot be read, 25 is assumed
			// and a toast is shown.
			curBrightnessValue = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
			Log.e("curBrightnessValue", curBrightnessValue + "");
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
			Log.e("Exception", e.toString());
			curBrightnessValue = 25;
			Toast.makeText(BatteryMainActivity.this, getResources().getString(R.string.battery_setting_not_found), Toast.LENGTH_SHORT).show();
		}
		// brightnessStep records the current step, so the next tap on the brightness control moves
		// one step up. A value of 0 leaves both the icon and the step unchanged.
		if (curBrightnessValue == 0) {

		} else if (curBrightnessValue <= 25) {
			brightnessStep = 1;
			mImgbtnbrightness.setImageResource(R.drawable.brightness_1_36);
		} else if (curBrightnessValue <= 63) {
			brightnessStep = 2;
			mImgbtnbrightness.setImageResource(R.drawable.brightness_2_36);
		} else if (curBrightnessValue <= 127) {
			brightnessStep = 3;
			mImgbtnbrightness.setImageResource(R.drawable.brightness_3_36);
		} else if (curBrightnessValue <= 191) {
			brightnessStep = 4;
			mImgbtnbrightness.setImageResource(R.drawable.brightness_4_36);
		} else if (curBrightnessValue <= 255) {
			// The top band stores step 0, so the next tap moves on to step 1, the lowest
			// brightness.
			brightnessStep = 0;
			mImgbtnbrightness.setImageResource(R.drawable.brightness_5_36);
		}

		// Only the on and off states change the icon. During the turning on and turning off states
		// the icon stays as it was.
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBluetoothAdapter == null) {
			Toast.makeText(BatteryMainActivity.this, R.string.battery_device_does_not_support_bluetooth, Toast.LENGTH_SHORT).show();
		} else if (mBluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
			mImgbtnbluetooth.setImageResource(R.drawable.bluetooh_36);
		} else if (mBluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
			mImgbtnbluetooth.setImageResource(R.drawable.bluetooh36);
		}
		// The wifi manager comes from the application context, and the wifi click handler later
		// uses this same field.
		wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (wifiManager.isWifiEnabled()) {
			mImgbtnwifi.setImageResource(R.drawable.wifi_36);
		} else {
			mImgbtnwifi.setImageResource(R.drawable.wifi36);
		}
		locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		Log.e("gps_enabled", gps_enabled + "");
		if (gps_enabled) {
			mImgbtngps.setImageResource(R.drawable.gps_36);
		} else {
			mImgbtngps.setImageResource(R.drawable.gps36);
		}
		try {
			// Before API 17 the airplane flag sits in Settings.System, and from API 17 it sits in
			// Settings.Global. In both places 1 means on and a missing value reads as 0.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
				if ((Settings.System.getInt(getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) == 1) != true) {
					flightmode_enable = false;
				} else {
					flightmode_enable = true;
				}
			} else {
				if ((Settings.Global.getInt(getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) == 1) != true) {
					flightmode_enable = false;
				} else {
					flightmode_enable = true;
				}
			}
			if (flightmode_enable) {
				mImgbtnFlightmode.setImageResource(R.drawable.flight_36);
			} else {
				mImgbtnFlightmode.setImageResource(R.drawable.flight36);
			}
			Log.e("flightmode_enable", flightmode_enable + "");
		} catch (Exception e) {
			Toast.makeText(BatteryMainActivity.this, getResources().getString(R.string.battery_setting_not_found), Toast.LENGTH_SHORT).show();
		}


		// Reads the data state through reflection and gets false when the reflective call fails.
		// In that case the icon shows data as off.
		mobiledata = mobiledata_enable_disable();
		if (mobiledata) {
			mImgbtnData.setImageResource(R.drawable.data_36);
		} else {
			mImgbtnData.setImageResource(R.drawable.data36);
		}
		mLlData.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The state is read again at tap time, so the toggle goes from the current system
				// state, not from the icon shown.
				mobiledata = mobiledata_enable_disable();
				// The icon changes only when the switch went through.
				if (!mobiledata) {
					if (turnOnDataConnection(true, BatteryMainActivity.this))
						mImgbtnData.setImageResource(R.drawable.data_36);
				} else {
					if (turnOnDataConnection(false, BatteryMainActivity.this))
						mImgbtnData.setImageResource(R.drawable.data36);
				}

			}
		});

		mLlTimeout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//Code is for screen timeout
				screenTimeout = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0);
				Log.e("setTimeout", screenTimeout + "");
				if (screenTimeout == 15000) {
					screenTimeout = 1;
					mImgbtnTimeout.setImageResource(R.drawable.timeout_30s_36);
				} else if (screenTimeout == 30000) {
					screenTimeout = 2;
					mImgbtnTimeout.setImageResource(R.drawable.timeout_1m_36);
				} else if (screenTimeout == 60000) {
					screenTimeout = 3;
					mImgbtnTimeout.setImageResource(R.drawable.timeout_2m_36);
				} else if (screenTimeout == 120000) {
					screenTimeout = 4;
					mImgbtnTimeout.setImageResource(R.drawable.timeout_10m_36);
				} else if (screenTimeout == 600000) {
					screenTimeout = 5;
					mImgbtnTimeout.setImageResource(R.drawable.timeout_30m_36);
				} else if (screenTimeout == 1800000) {
					screenTimeout = 0;
					mImgbtnTimeout.setImageResource(R.drawable.timeout_15s36);
				} else {
					screenTimeout = 0;
					mImgbtnTimeout.setImageResource(R.drawable.timeout_15s36);
				}
				setTimeout_screen_off(screenTimeout);

			}
		});

		mLlSound.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Code for the sound and vibrate option
				if (devicesize_flag >= 3) {
					sound_mode = audio_mngr.getStreamVolume(AudioManager.STREAM_MUSIC);
					Log.e("sound_mode", sound_mode + "");
					if (sound_mode >= 7) {
						mImgbtnSound.setImageResource(R.drawable.silent_32);
						audio_mngr.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
						audio_mngr.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 0, 0);
					} else if (sound_mode <= 0) {
						mImgbtnSound.setImageResource(R.drawable.sound_1_32);
						audio_mngr.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
						audio_mngr.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 2, 0);
					} else if (sound_mode <= 2) {
						mImgbtnSound.setImageResource(R.drawable.sound_2_32);
						audio_mngr.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
						audio_mngr.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 4, 0);
					} else if (sound_mode < 7) {
						mImgbtnSound.setImageResource(R.drawable.sound_3_32);
						audio_mngr.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
						audio_mngr.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 7, 0);
					}
				} else {

					// Cycles the ringer from normal to silent to vibrate and back to normal. The
					// mode it switches to is stored as sound_mode 0, 1 or 2.
					sound_mode = audio_mngr.getRingerMode();

					if (sound_mode == AudioManager.RINGER_MODE_NORMAL) {
						mImgbtnSound.setImageResource(R.drawable.silent_32);
						audio_mngr.setRingerMode(AudioManager.RINGER_MODE_SILENT);
						editor.putInt("sound_mode", 0);
						editor.commit();
					} else if (sound_mode == AudioManager.RINGER_MODE_SILENT) {
						mImgbtnSound.setImageResource(R.drawable.vibrate_32);
						editor.putInt("sound_mode", 1);
						editor.commit();
						audio_mngr.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
					} else if (sound_mode == AudioManager.RINGER_MODE_VIBRATE) {
						mImgbtnSound.setImageResource(R.drawable.sound_3_32);
						editor.putInt("sound_mode", 2);
						editor.commit();
						audio_mngr.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
					}
				}
			}
		});

		mLlwifi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Action for the Wifi option
				if (wifiManager.isWifiEnabled()) {
					wifiManager.setWifiEnabled(false);
					mImgbtnwifi.setImageResource(R.drawable.wifi36);
				} else {
					wifiManager.setWifiEnabled(true);
					mImgbtnwifi.setImageResource(R.drawable.wifi_36);
				}
			}
		});

		mLlbluetooth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Code For Bluetooth option
				try {
					// The adapter is fetched again at tap time. A tap while the adapter is turning
					// off switches it back on, and a tap while it is turning on does nothing. Any
					// exception from the switch shows a toast.
					mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
					if (mBluetoothAdapter == null) {
						Toast.makeText(BatteryMainActivity.this, getResources().getString(R.string.battery_device_does_not_support_bluetooth), Toast.LENGTH_SHORT).show();
					} else if (mBluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
						mBluetoothAdapter.disable();
						mImgbtnbluetooth.setImageResource(R.drawable.bluetooh36);
					} else if (mBluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
						mBluetoothAdapter.enable();
						mImgbtnbluetooth.setImageResource(R.drawable.bluetooh_36);
					} else if (mBluetoothAdapter.getState() == BluetoothAdapter.STATE_TURNING_OFF) {
						mBluetoothAdapter.enable();
						mImgbtnbluetooth.setImageResource(R.drawable.bluetooh_36);
					}
				} catch (Exception e) {
					Toast.makeText(BatteryMainActivity.this, R.string.battery_bluetooth_not_switched, Toast.LENGTH_SHORT).show();
				}
			}
		});

		mLlgps.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Code For GPS option
				gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
				if (gps_enabled) {
					startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0);
				} else {
					startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 1);
				}
			}
		});


		mLlFlightmode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Code for Flight mode
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
					flightmode_enable = Settings.System.getInt(getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) == 1;
				} else {
					flightmode_enable = Settings.Global.getInt(getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
				}
				if (flightmode_enable) {

					// toggle airplane mode
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
						Settings.System.putInt(
								getContentResolver(),
								Settings.System.AIRPLANE_MODE_ON, flightmode_enable ? 0 : 1);
						mImgbtnFlightmode.setImageResource(R.drawable.flight36);
						// Post an intent to reload
						Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
						intent.putExtra("state", !flightmode_enable);
						sendBroadcast(intent);
					} else {
						startActivityForResult(new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS), 1);
					}
				} else {
					// toggle airplane mode
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
						Settings.System.putInt(
								getContentResolver(),
								Settings.System.AIRPLANE_MODE_ON, flightmode_enable ? 0 : 1);
						mImgbtnFlightmode.setImageResource(R.drawable.flight_36);

						// Post an intent to reload
						Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
						intent.putExtra("state", !flightmode_enable);
						sendBroadcast(intent);
					} else {
						try {
							startActivityForResult(new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS), 1);
						} catch (Exception e) {
							try {
								startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 1);
							} catch (Exception e1) {
							}
						}
					}
				}
			}
		});

		mLlbrightness.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Code for the Brightness
				brightnessStep = brightnessStep + 1;
				Log.e("brighnessvalue", brightnessStep + "");
				float brightness = 0.1f;
				if (brightnessStep == 1) {
					mImgbtnbrightness.setImageResource(R.drawable.brightness_1_36);
					brightness = 0.1f;
					lp.screenBrightness = brightness;
				} else if (brightnessStep == 2) {
					brightness = 0.25f;
					lp.screenBrightness = brightness;
					mImgbtnbrightness.setImageResource(R.drawable.brightness_2_36);
				} else if (brightnessStep == 3) {
					brightness = 0.50f;
					lp.screenBrightness = brightness;
					mImgbtnbrightness.setImageResource(R.drawable.brightness_3_36);
				} else if (brightnessStep == 4) {
					brightness = 0.75f;
					lp.screenBrightness = brightness;
					mImgbtnbrightness.setImageResource(R.drawable.brightness_4_36);

				} else if (brightnessStep == 5) {
					brightnessStep = 0;
					brightness = 1.00f;
					lp.screenBrightness = brightness;
					mImgbtnbrightness.setImageResource(R.drawable.brightness_5_36);
				}
				Log.e("brightness", brightness + "");
				window.setAttributes(lp);
				int SysBackLightValue = (int) (brightness * 255);
				Log.e("SysBackLightValue", SysBackLightValue + "");
				try {
					// Writing a system setting can fail without permission to modify settings. In
					// that case the screen for granting that permission to this package is opened.
					Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, SysBackLightValue);
				} catch (Exception e) {
					Uri selfPackageUri = Uri.parse("package:" + getPackageName());
					Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, selfPackageUri);
					startActivity(intent);

				}

			}
		});
	}

	/**
	 * Turns an index from 0 to 5 into 15 s, 30 s, 1 min, 2 min, 10 min or 30 min in milliseconds.
	 * Any other index leaves -1, and nothing is written.
	 */
	private void setTimeout_screen_off(int timeout) {
		int screen_off_timeout = -1;
		switch (timeout) {
			case 0:
				screen_off_timeout = 15000;
				break;
			case 1:
				screen_off_timeout = 30000;
				break;
			case 2:
				screen_off_timeout = 60000;
				break;
			case 3:
				screen_off_timeout = 120000;
				break;
			case 4:
				screen_off_timeout = 600000;
				break;
			case 5:
				screen_off_timeout = 1800000;
				break;
		}
		if (screen_off_timeout != -1) {
			// Without the right to write system settings, the screen that grants it is opened.
			try {
				Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, screen_off_timeout);
			} catch (SecurityException e) {
				Uri selfPackageUri = Uri.parse("package:" + getPackageName());
				startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, selfPackageUri));
			}
		}
	}
	/**
	 * Switches mobile data through hidden platform methods reached by reflection. On API 8 it
	 * calls enableDataConnectivity or disableDataConnectivity on the telephony service object
	 * returned by getITelephony. On other versions it calls setMobileDataEnabled on
	 * ConnectivityManager's mService field. It returns true only when every reflective step ran
	 * without an exception, and the data click handler changes the icon only then.
	 */
	boolean turnOnDataConnection(boolean ON, Context context) {
		try {
			if (Build.VERSION.SDK_INT == Build.VERSION_CODES.FROYO) {
				TelephonyManager telephonyService;
				telephonyService = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				Method getITelephonyMethod = Class.forName(telephonyService
						.getClass().getName()).getDeclaredMethod("getITelephony");
				getITelephonyMethod.setAccessible(true);
				Object ITelephonyStub = getITelephonyMethod.invoke(telephonyService);

				Class<?> ITelephonyClass = Class.forName(ITelephonyStub.getClass().getName());
				Method dataConnSwitchmethod;

				if (ON) {
					dataConnSwitchmethod = ITelephonyClass
							.getDeclaredMethod("enableDataConnectivity");
				} else {
					dataConnSwitchmethod = ITelephonyClass
							.getDeclaredMethod("disableDataConnectivity");
				}
				dataConnSwitchmethod.setAccessible(true);
				dataConnSwitchmethod.invoke(ITelephonyStub);
			} else {
				ConnectivityManager conman = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				Class conmanClass = Class.forName(conman.getClass().getName());
				Field iConnectivityManagerField = conmanClass
						.getDeclaredField("mService");
				iConnectivityManagerField.setAccessible(true);
				Object iConnectivityManager = iConnectivityManagerField
						.get(conman);
				Class iConnectivityManagerClass = Class
						.forName(iConnectivityManager.getClass().getName());
				Method setMobileDataEnabledMethod = iConnectivityManagerClass
						.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
				setMobileDataEnabledMethod.setAccessible(true);
				setMobileDataEnabledMethod.invoke(iConnectivityManager, ON);
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Reads the data state through the hidden getMobileDataEnabled method of ConnectivityManager.
	 * Any failure of the reflective lookup or call returns false.
	 */
	public boolean mobiledata_enable_disable() {
		boolean mobileDataEnabled = false;
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
			Class cmClass = Class.forName(cm.getClass().getName());
			Method method = cmClass.getDeclaredMethod("getMobileDataEnabled");
			method.setAccessible(true);
			mobileDataEnabled = (Boolean) method.invoke(cm);
			Log.e("mobileDataEnabled", mobileDataEnabled + "");
			return mobileDataEnabled;
		} catch (Exception e) {
			return mobileDataEnabled;
		}
	}
	/**
	 * The receivers are kept so onResume and onDestroy can unregister exactly the instances they
	 * registered.
	 */
	private BatteryFlightModeReceiver flightmodereceiver;
	private BatteryGPSModeReceiver gpsmodereceiver;

	private int devicesize_flag;
	private BluetoothAdapter mBluetoothAdapter;
	private int intLevel;
	/**
	 * Holds milliseconds after a settings read, but the timeout click handler reuses it for the
	 * step index it passes to setTimeout_screen_off.
	 */
	private int screenTimeout = 0;
	private int curBrightnessValue = 25;
	private WifiManager wifiManager;

	/**
	 * Shows the integer percentage and picks one of five battery images in bands of 20: up to 20,
	 * 40, 60, 80 and 100. For example, level 57 with scale 100 shows "57%" and the 60 image. A
	 * zero level or scale leaves the view unchanged.
	 */
	private void showBatteryLevel(int level, int scale) {
		if (level != 0 && scale != 0) {
			currentPercent = (level * 100) / scale;
			mProgressText.setText(currentPercent + "%");
			if (currentPercent <= 20) {
				mIvBattery.setImageResource(R.drawable.battery_20);
			} else if (currentPercent <= 40) {
				mIvBattery.setImageResource(R.drawable.battery_40);
			} else if (currentPercent <= 60) {
				mIvBattery.setImageResource(R.drawable.battery_60);
			} else if (currentPercent <= 80) {
				mIvBattery.setImageResource(R.drawable.battery_80);
			} else if (currentPercent <= 100) {
				mIvBattery.setImageResource(R.drawable.battery_100);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Writes the opposite values of what initData set for startflag and connecting_plug,
		// marking that this screen has closed.
		editor.putBoolean("startflag", true);
		editor.commit();
		editor.putBoolean("connecting_plug", false);
		editor.commit();


		// Each receiver is unregistered in its own try block, so one that is not registered cannot
		// keep the others registered.
		try {
			if (batteryInfoReceiver != null) {
				unregisterReceiver(batteryInfoReceiver);
			}
		} catch (Exception e) {
		}
		try {
			if (wifireceiver != null) {
				unregisterReceiver(wifireceiver);
			}
		} catch (Exception e) {
		}
		try {
			if (bluetoothreceiver != null) {
				unregisterReceiver(bluetoothreceiver);
			}
		} catch (Exception e) {
		}
		try {
			if (flightmodereceiver != null) {
				unregisterReceiver(flightmodereceiver);
			}
		} catch (Exception e) {
		}
		try {
			if (gpsmodereceiver != null) {
				unregisterReceiver(gpsmodereceiver);
			}
		} catch (Exception e) {
		}
		// Both calls only ask the runtime to collect garbage, and neither forces memory to be
		// freed.
		System.gc();
		Runtime.getRuntime().gc();
	}

	/**
	 * Redraws the whole options area from the cached battery data whenever airplane mode changes,
	 * so the flight mode icon follows the real setting.
	 */
	public class BatteryFlightModeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("AirplaneMode", "Service state changed");
			showBatteryLevel(ConstantData.btInfo_Data.getLevel(), ConstantData.btInfo_Data.getScale());
			layout_view_display();
		}

	}

	/**
	 * Logs the bluetooth state it receives. For any delivered intent it then redraws from cached
	 * data, which updates the bluetooth icon through layout_for_options.
	 */
	public class BatteryBluetoothReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();

			if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
				final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
						BluetoothAdapter.ERROR);
				switch (state) {
					case BluetoothAdapter.STATE_OFF:
						Log.e("Bluetooth state: ", "STATE_OFF");
						break;
					case BluetoothAdapter.STATE_TURNING_OFF:
						Log.e("Bluetooth state: ", "STATE_TURNING_OFF");
						break;
					case BluetoothAdapter.STATE_ON:
						Log.e("Bluetooth state: ", "STATE_ON");
						break;
					case BluetoothAdapter.STATE_TURNING_ON:
						Log.e("Bluetooth state: ", "STATE_TURNING_ON");
						break;
				}
			}
			showBatteryLevel(ConstantData.btInfo_Data.getLevel(), ConstantData.btInfo_Data.getScale());
			layout_view_display();
		}

	}

	/**
	 * Registered for wifi state changes, but it does nothing when they arrive. The wifi icon is
	 * updated only by its click handler or by redraws that other receivers trigger.
	 */
	public class BatteryWIFIReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {


		}

	}
	/**
	 * Redraws whenever location providers change, which is how the GPS icon catches up after the
	 * user leaves the location settings screen.
	 */
	public class BatteryGPSModeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			Log.d("GPSMode", "GPSMode state changed");
			showBatteryLevel(ConstantData.btInfo_Data.getLevel(), ConstantData.btInfo_Data.getScale());
			layout_view_display();
		}

	}

}
