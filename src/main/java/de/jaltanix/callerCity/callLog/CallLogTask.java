/*
 * Loads call log entries from a given start time on a background thread, newest first, and splits
 * them into outgoing calls and all other calls. Each number is looked up with PhoneNumberManager
 * to get its area, and the call time is formatted for the device locale. onPostExecute passes the
 * filled CallLogContainer to the listener on the UI thread.
 */
package de.jaltanix.callerCity.callLog;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.BaseColumns;
import android.provider.CallLog;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.Log;

import de.jaltanix.callerCity.PhoneNumberInfo;
import de.jaltanix.callerCity.PhoneNumberManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CallLogTask extends AsyncTask<String, Void, CallLogContainer> {
	private static final String TAG = "CallLogTask";
	private CallLogTaskListener listener;
	private Context context;
	private PhoneNumberManager manager;

	public CallLogTask(CallLogTaskListener listener, final Context context) {
		this.listener = listener;
		this.context = context;
		// Each task opens its own manager, and doInBackground closes its database at the end, so
		// one instance serves a single run.
		manager = new PhoneNumberManager(context);
	}

	@Override
	protected CallLogContainer doInBackground(String... dateFromMillis) {
		long start = System.currentTimeMillis();
		CallLogContainer listContainer = new CallLogContainer();
		listContainer.incomingList = new ArrayList<CallLogInfo>();
		listContainer.outgoingList = new ArrayList<CallLogInfo>();
		String[] projection = { BaseColumns._ID, CallLog.Calls.CACHED_NAME, CallLog.Calls.DATE, CallLog.Calls.NUMBER, CallLog.Calls.TYPE, };
		// dateFromMillis[0] is the start time in milliseconds as a decimal string, bound to the ?
		// placeholder; DATE DESC puts the newest call first.
		Cursor cur = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, projection, CallLog.Calls.DATE + ">=?",
		    new String[] { dateFromMillis[0] }, CallLog.Calls.DATE + " DESC");
		
		// Set formatter
		SimpleDateFormat simpleDateFormat = (SimpleDateFormat) DateFormat.getDateFormat(context);

		if (cur.moveToFirst()) {
			int nameColumn = cur.getColumnIndex(CallLog.Calls.CACHED_NAME);
			int dateColumn = cur.getColumnIndex(CallLog.Calls.DATE);
			int numbercolumn = cur.getColumnIndex(CallLog.Calls.NUMBER);
			int typecolumn = cur.getColumnIndex(CallLog.Calls.TYPE);
			do {
				String incomingNumber = cur.getString(numbercolumn);
				// Event with hidden number will be ignored
				if (!incomingNumber.equals("-1")) {
					PhoneNumberInfo info = manager.queryPhoneNumber(incomingNumber);
					CallLogInfo callLogInfo = new CallLogInfo();
					callLogInfo.name = cur.getString(nameColumn);
					callLogInfo.number = incomingNumber;
					callLogInfo.date = simpleDateFormat.format(new Date(cur.getLong(dateColumn)));
					// The stored date is the DateUtils text: abbreviated weekday, date and time.
					callLogInfo.date = DateUtils.formatDateTime(context, cur.getLong(dateColumn),
							  DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_WEEKDAY
							| DateUtils.FORMAT_ABBREV_ALL);
					// The area stays null when the lookup finds no match for the number.
					callLogInfo.area = info == null ? null : info.area;

					// Only OUTGOING_TYPE goes to outgoingList; incoming, missed and any other type
					// go to incomingList.
					if (cur.getInt(typecolumn) == CallLog.Calls.OUTGOING_TYPE) {
						listContainer.outgoingList.add(callLogInfo);
					} else {
						listContainer.incomingList.add(callLogInfo);
					}
				}
			} while (cur.moveToNext());
		}
		// The cursor and the manager's database are closed after the loop, and also when the query
		// returned no rows.
		cur.close();
		manager.closeDatabase();

		long end = System.currentTimeMillis();
		long duration = end - start;
	
		Log.d(TAG, "doInBackground " + String.format("%d millis", duration));
		return listContainer;
	}

	@Override
	protected void onPostExecute(CallLogContainer result) {
		// Without a listener the result is dropped.
		if (listener != null) {
			listener.onCallLogTaskComplete(result);
		}
		super.onPostExecute(result);
	}
}
