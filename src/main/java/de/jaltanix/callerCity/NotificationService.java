/*
 * Shows the area of an incoming phone number as a custom toast. Each intent carries the number and
 * an optional demo flag. The number is looked up through PhoneNumberManager, and the toast view is
 * styled from the SHARED_PREFS values. A runnable posted to a Handler created in onCreate shows
 * the toast again every 4 seconds while the phone is ringing. In demo mode it shows the toast only
 * while demoCounter is below 1.
 */
package de.jaltanix.callerCity;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class NotificationService extends IntentService {

	private static final String TAG = "NotificationService";
	/**
	 * Created in onCreate on the main thread, so posted runnables run on the main looper, where
	 * toasts can be shown, rather than on the worker thread of onHandleIntent.
	 */
	private Handler handler;
	private int toastPosY;
	
	private View toastView;
	
	public static final String INCOMING_NUMBER = "incoming_number";
    public static final String DEMO_MODE = "demo";
    boolean isDemo = false;
    /**
     * Kept for the life of this service instance and never reset, so the demo branch passes only
     * while it is still 0.
     */
    private int demoCounter = 0;

	public NotificationService() {
		super("NotificationService");

	}

	@Override
	public void onCreate() {
		handler = new Handler();
		super.onCreate();
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		Log.d(TAG, "onHandleIntent");

		isDemo = intent.getBooleanExtra(NotificationService.DEMO_MODE, false);
		String incomingNumber = intent.getStringExtra(NotificationService.INCOMING_NUMBER);

		// Without a number nothing is looked up or shown.
		if (incomingNumber == null || incomingNumber.length() == 0) {
			return;
		}

		PhoneNumberManager phoneNumberManager = new PhoneNumberManager(this);
		PhoneNumberInfo info = phoneNumberManager.queryPhoneNumber(incomingNumber);
		// The database is closed before any UI work; a number that is not found ends the intent
		// here.
		phoneNumberManager.closeDatabase();

		if (info == null) {
			return;
		}
 		
		SharedPreferences settings = getSharedPreferences(CallerCityActivity.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		
		// background
		LayoutInflater inflater;
		GradientDrawable sd;
		
		sd = (GradientDrawable) getResources().getDrawable(R.drawable.toast_background);
		// Gray is used until a background color is saved.
		sd.setColor(settings.getInt(CallerCityActivity.BACKGROUND_COLOR, Color.GRAY));		

		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		toastView = inflater.inflate(R.layout.toast, null);
		// The default 0 leaves the toast at its standard position, because only positive values
		// set TOP gravity below.
		toastPosY = settings.getInt(CallerCityActivity.toastPosY, 0);
		
		TextView text = (TextView) toastView.findViewById(R.id.textView1);
		boolean showPrefixNumber = settings.getBoolean(CallerCityActivity.SHOW_PREFIX_NUM, false);
		if (showPrefixNumber) {
			text.setText(info.code + " - " + info.area);
		} else {
			text.setText(info.area);
		}
		
		text.setTextSize(settings.getFloat(CallerCityActivity.FONT_SIZE, 16));
		text.setTextColor(settings.getInt(CallerCityActivity.FOREGROUND_COLOR, Color.WHITE));

		
		// Demo mode replaces the text after the prefix choice, but keeps the saved font size and
		// colors.
		if (isDemo) {
			text.setText(getResources().getString(R.string.app_name));
		}

		
		
        final Runnable checkCallState = new Runnable() {
        	public void run() {
        		
        		TelephonyManager telephoneManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        		int state = telephoneManager.getCallState();
        		
        		// Each run that passes shows the toast and posts itself again after 4000 ms, so
        		// real calls repeat the toast until the call state is no longer RINGING.
        		if (state == TelephonyManager.CALL_STATE_RINGING || (isDemo && demoCounter<1) ) {
        			Log.d(TAG, "ringing...");

	        		Toast toast = new Toast(NotificationService.this);
	        		if (toastPosY > 0) {
	                    toast.setGravity(Gravity.TOP, 0, toastPosY);
	        		}
	        		toast.setDuration(isDemo ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
	                // The same inflated view is reused for every repeated toast.
	                toast.setView(toastView);
	                toast.show();
	                
	                handler.postDelayed(this, 4000);
	                
	                demoCounter++;
        			
        		}
        	}
        };
        handler.post(checkCallState);

	}
	

	
	
}
