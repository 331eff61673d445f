/*
 * Listens for phone-state broadcasts and, when the phone starts ringing with a known incoming
 * number, starts NotificationService with that number; other states and calls without a number are
 * ignored.
 */
package de.jaltanix.callerCity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

public class PhoneRingingReceiver extends BroadcastReceiver {
	
	private static final String TAG = "PhoneRingingReceiver";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, "onReceive");

		String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
	
		if (state != null && state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
			String incomingNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
			
			if (incomingNumber != null) {
				// Reuses the variable for a new explicit intent; the number is the only extra
				// passed on.
				intent = new Intent(context, NotificationService.class);
				intent.putExtra(NotificationService.INCOMING_NUMBER, incomingNumber);
				context.startService(intent);
			}
			
		}
	
	}
}
