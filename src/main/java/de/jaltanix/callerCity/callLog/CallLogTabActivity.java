/*
 * Shows the call log in three tabs (incoming, outgoing and contacts), each a ListView from the
 * layout. onCreate builds the tabs, shows a progress dialog and starts CallLogTask with a start
 * date thirty days back. That task's completion fills both call lists and then starts
 * ReadContactsTask, whose completion fills the contacts list, and the dialog closes once both
 * completion flags are set. A footer button under each call list moves the shared start date back
 * another thirty days and reloads both lists and then the contacts. A long press on a call row
 * offers to show its area on a map.
 */
package de.jaltanix.callerCity.callLog;

import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import de.jaltanix.callerCity.PhoneNumberManager;
import de.jaltanix.callerCity.R;

import java.util.List;

public class CallLogTabActivity extends TabActivity implements CallLogTaskListener, ReadContactsTaskListener {
	private static final String TAG = "CallLogTabActivity";
	/**
	 * 24 * 60 * 60 * 1000 = 86,400,000 fits in int; because the constant is long, multiplying it
	 * by 30 gives 2,592,000,000 without overflow.
	 */
	private static final long DAY_IN_MILLIS = 24 * 60 * 60 * 1000;
	private static final String TAB_INCOMING = "TAB_INCOMING";
	private static final String TAB_OUTGOING = "TAB_OUTGOING";
	private static final String TAB_CONTACTS = "TAB_CONTACTS";
	private ListView listViewIncoming;
	private ListView listViewOutgoing;
	private ListView listViewContacts;
	View footerViewIncoming;
	View footerViewOutgoing;

	private PhoneNumberManager manager = null;
	private ProgressDialog dialog;
	/**
	 * Number of call rows before a reload, used to put the selection back at the end of the old
	 * rows.
	 */
	int lastSelectionIncoming = 0;
	int lastSelectionOutgoing = 0;
	/**
	 * Lower bound of the call log query, shared by both reload buttons, so pressing either one
	 * widens both lists.
	 */
	long dateFromMillis;
	/**
	 * Each flag is set by its completion callback and never cleared, so the dialog is dismissed
	 * only after the first load of both.
	 */
	boolean isCallLogTaskComplete = false;
	boolean isReadContactsTaskComplete = false;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.call_log);

		final TabHost tabHost = getTabHost();
		final LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		// Create Incoming Call Log Tab
		listViewIncoming = (ListView) findViewById(R.id.listViewIncoming);

		footerViewIncoming = inflater.inflate(R.layout.call_log_list_footer, null);
		Button buttonReloadIncoming = (Button) footerViewIncoming.findViewById(R.id.buttonCallLogReload);
		buttonReloadIncoming.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 24h x 30 Tage = 30 Tage
				dateFromMillis -= DAY_IN_MILLIS * 30;
				// getCount includes the footer, so count - 1 is the number of call rows: 20 rows
				// plus the footer gives 20.
				lastSelectionIncoming = listViewIncoming.getCount() - 1;
				// Reloads from the earlier start date; onCallLogTaskComplete then replaces the
				// adapters of both call lists with the full result.
				new CallLogTask(CallLogTabActivity.this, CallLogTabActivity.this).execute(String.valueOf(dateFromMillis), null, null);
			}
		});
		TextView textFrom = (TextView) footerViewIncoming.findViewById(R.id.textCallLogFrom);
		TextView textTo = (TextView) footerViewIncoming.findViewById(R.id.textCallLogTo);

		// The footer is attached before onCallLogTaskComplete sets any adapter; the list then
		// wraps each adapter so the footer stays below the rows.
		listViewIncoming.addFooterView(footerViewIncoming);
		tabHost.addTab(createTab(listViewIncoming, TAB_INCOMING, R.string.callLogIncoming, R.drawable.tab_header_image_selector_in));
		// Long presses on rows of this list open the menu built in onCreateContextMenu.
		registerForContextMenu(listViewIncoming);

		// Create Outgoing Call Log Tab
		listViewOutgoing = (ListView) findViewById(R.id.listViewOutgoing);

		footerViewOutgoing = inflater.inflate(R.layout.call_log_list_footer, null);
		Button buttonReloadOutgoing = (Button) footerViewOutgoing.findViewById(R.id.buttonCallLogReload);
		buttonReloadOutgoing.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 24h x 30 Tage = 30 Tage
				dateFromMillis -= DAY_IN_MILLIS * 30;
				lastSelectionOutgoing = listViewOutgoing.getCount() - 1;
				new CallLogTask(CallLogTabActivity.this, CallLogTabActivity.this).execute(String.valueOf(dateFromMillis), null, null);
			}
		});

		listViewOutgoing.addFooterView(footerViewOutgoing);
		tabHost.addTab(createTab(listViewOutgoing, TAB_OUTGOING, R.string.callLogOutgoing, R.drawable.tab_header_image_selector_out));
		registerForContextMenu(listViewOutgoing);
		
		// Kontakte
		listViewContacts = (ListView) findViewById(R.id.listViewContacts);
		// The contacts tab gets no footer and no context menu.
		tabHost.addTab(createTab(listViewContacts, TAB_CONTACTS, R.string.callLogContacts, R.drawable.tab_header_image_selector_contacts));

		// Get date from one month ago
		dateFromMillis = System.currentTimeMillis() - DAY_IN_MILLIS * 30;

		manager = new PhoneNumberManager(this);

		// Progress dialog
		dialog = new ProgressDialog(this);
		dialog.setMessage(getResources().getString(R.string.callLogTaskWaiting));
		dialog.show();

		// Start asynchronous work
		new CallLogTask(this, this).execute(String.valueOf(dateFromMillis), null, null);
	}

	/**
	 * Builds a tab whose indicator is the tab_header layout with the given text and image. Its
	 * content factory hands back the existing listView instead of creating a new view.
	 */
	private TabHost.TabSpec createTab(final ListView listView, String tabName, int idString, int idImage) {
		TabHost.TabSpec tabHostSpec = getTabHost().newTabSpec(tabName);
		Resources res = getResources();

		// Setup tab image and text
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View tabview = inflater.inflate(R.layout.tab_header, null);
		TextView tv = (TextView) tabview.findViewById(R.id.tab_header_text);
		tv.setText(res.getString(idString));
		ImageView iv = (ImageView) tabview.findViewById(R.id.tab_header_image);
		iv.setImageResource(idImage);
		tabHostSpec.setIndicator(tabview);

		tabHostSpec.setContent(new TabHost.TabContentFactory() {
			@Override
			public View createTabContent(String tag) {
				return listView;
			}
		});
		return tabHostSpec;
	}

	/**
	 * Context menu to all call log list rows.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		Log.d(TAG, "onCreateContextMenu");
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		ListView lv = (ListView) v;
		ListAdapter adapter = lv.getAdapter();
		// With a footer, getAdapter returns the wrapping adapter; data rows come before the
		// footer, so their positions match the list entries. The footer row has no item and no menu.
		CallLogInfo callLogInfo = (CallLogInfo) adapter.getItem(info.position);
		if (callLogInfo == null) {
			return;
		}
		menu.setHeaderTitle(callLogInfo.area);
		menu.add(0, 0, 0, "Zeige auf Karte");
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	/**
	 * Action for show area button.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		Log.d(TAG, "onContextItemSelected");
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// The row's parent is the ListView, whose adapter includes the footer; call rows come
		// first, so info.position maps straight to the call entry.
		ListView lv = (ListView) info.targetView.getParent();
		ListAdapter adapter = lv.getAdapter();
		CallLogInfo callLogInfo = (CallLogInfo) adapter.getItem(info.position);

		// "geo:0,0?q=" asks a map app to search for the query text instead of a coordinate; an
		// area Hamburg gives geo:0,0?q=Hamburg.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + callLogInfo.area));
		// If no app handles the intent, startActivity throws; the catch lets the selection return
		// normally.
		try {
			startActivity(intent);
		} catch (Exception e) {
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public void onCallLogTaskComplete(final CallLogContainer result) {

		// Set adapter for incomings
		ArrayAdapter<CallLogInfo> adapter = new CallLogArrayAdapter(this, result.incomingList);
		listViewIncoming.setAdapter(adapter);

		// Set adapter for outgoings
		ArrayAdapter<CallLogInfo> adapterOutgoing = new CallLogArrayAdapter(this, result.outgoingList);
		listViewOutgoing.setAdapter(adapterOutgoing);
		// Keeps the outgoing list visible only while its own tab is current.
		listViewOutgoing.setVisibility(TAB_OUTGOING.equals(getTabHost().getCurrentTabTag()) ? View.VISIBLE : View.INVISIBLE);

		TextView textFrom = (TextView) footerViewIncoming.findViewById(R.id.textCallLogFrom);
		TextView textTo = (TextView) footerViewIncoming.findViewById(R.id.textCallLogTo);

		// Restores the position after a reload. With 20 old rows the selection goes to index 19,
		// the last old row, and the older calls now loaded follow below it because results are
		// newest first. On the first load the value is 0 and nothing is selected.
		if (lastSelectionIncoming > 1) {
			listViewIncoming.setSelection(lastSelectionIncoming - 1);
		}
		
		isCallLogTaskComplete = true;
		if (isCallLogTaskComplete && isReadContactsTaskComplete) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}

		
		// Start asynchronous work
		new ReadContactsTask(this, this).execute(null, null, null);
	}

	@Override
	public void onReadContactsTaskComplete(final List<ContactsInfo> result) {
		// Set adapter for contacts
		ArrayAdapter<ContactsInfo> adapter = new ContactsArrayAdapter(this, result);
		listViewContacts.setAdapter(adapter);
		listViewContacts.setVisibility(TAB_CONTACTS.equals(getTabHost().getCurrentTabTag()) ? View.VISIBLE : View.INVISIBLE);
		
		isReadContactsTaskComplete = true;
		// Whichever callback finishes second dismisses the dialog; isShowing keeps later reloads
		// from dismissing it again.
		if (isCallLogTaskComplete && isReadContactsTaskComplete) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	class hallo extends ListView {

		public hallo(Context context) {
			super(context);
		}
		
		
	}

}
