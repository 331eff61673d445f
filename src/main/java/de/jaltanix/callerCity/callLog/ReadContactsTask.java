/*
 * Reads every contact that has a phone number, sorted by display name. Each of a contact's numbers
 * becomes one ContactsInfo with the name, the number and the area found by PhoneNumberManager, so
 * a contact with two numbers gives two entries. The list goes to the listener on the UI thread
 * once the background work ends.
 */
package de.jaltanix.callerCity.callLog;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Contacts;

import de.jaltanix.callerCity.PhoneNumberInfo;
import de.jaltanix.callerCity.PhoneNumberManager;

import java.util.ArrayList;
import java.util.List;

public class ReadContactsTask extends AsyncTask<Void, Void, List<ContactsInfo>> {
	private static final String TAG = "ReadContactsTask";
	private ReadContactsTaskListener listener;
	private Context context;
	private PhoneNumberManager manager;

	public ReadContactsTask(ReadContactsTaskListener listener, final Context context) {
		this.listener = listener;
		this.context = context;
		manager = new PhoneNumberManager(context);
	}

	@Override
	protected List<ContactsInfo> doInBackground(Void... params) {
		String[] projection = { Contacts._ID, Contacts.DISPLAY_NAME, };
		// Filters out contacts without numbers before the per-contact phone queries run.
		String selection = Contacts.HAS_PHONE_NUMBER + "='1'";
		String SortOrder = Contacts.DISPLAY_NAME + " ASC";
		Cursor cur = context.getContentResolver().query(Contacts.CONTENT_URI, projection, selection, null, SortOrder);

		int idColumn = cur.getColumnIndex(Contacts._ID);
		int nameColumn = cur.getColumnIndex(Contacts.DISPLAY_NAME);
		final List<ContactsInfo> list = new ArrayList<ContactsInfo>();
		if (cur.moveToFirst()) {
			do {
				String id = cur.getString(idColumn);
				String displayName = cur.getString(nameColumn);
				StringBuffer buffer = new StringBuffer();
				buffer.append(displayName);
				buffer.append("|");
					// Runs a second query for each contact, selecting its rows in the phone data
					// table by contact id, so the number of queries grows with the number of
					// contacts.
					Cursor phones = context.getContentResolver().query(CommonDataKinds.Phone.CONTENT_URI, null,
							CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);
					while (phones.moveToNext()) {
						String number = phones.getString(phones.getColumnIndex(CommonDataKinds.Phone.NUMBER));
						PhoneNumberInfo areaInfo = manager.queryPhoneNumber(number);
						ContactsInfo info = new ContactsInfo();
						info.name = displayName;
						info.number = number;
						// The area stays null when the lookup finds no match.
						info.area = areaInfo == null ? null : areaInfo.area;
						list.add(info);
						if (info != null && info.area != null) {
							buffer.append(info.area);
							buffer.append("|");
						}
					}
					// Each inner cursor is closed before moving to the next contact.
					phones.close();
			} while (cur.moveToNext());
		}
		cur.close();
		// The manager's database is closed once, after all lookups.
		manager.closeDatabase();
		
		return list;
	}

	@Override
	protected void onPostExecute(List<ContactsInfo> result) {
		if (listener != null) {
			listener.onReadContactsTaskComplete(result);
		}
		super.onPostExecute(result);
	}
}
