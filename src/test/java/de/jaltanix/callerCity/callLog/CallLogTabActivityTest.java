/*
 * Tests the call log screen against call log and contacts providers registered in Robolectric,
 * filled with five calls and two contacts. Setup goes as a user would: start CallerCityActivity,
 * tap the call log button, build the started CallLogTabActivity and wait for its progress dialog
 * to close. Rows are compared as text built from their views, with each date replaced by a fixed
 * word because it depends on the clock. A reload taps a footer button and polls the looper until a
 * list gets a new adapter.
 */
package de.jaltanix.callerCity.callLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import de.jaltanix.callerCity.CallerCityActivity;
import de.jaltanix.callerCity.DatabaseHelper;
import de.jaltanix.callerCity.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import phone.CallLogProvider;
import phone.ContactsProvider;
import phone.Phone;

/**
 * The call log screen on the stand-in phone data.
 */
@RunWith(RobolectricTestRunner.class)
public class CallLogTabActivityTest {

	/**
	 * Milliseconds in a day; each call's date is set a number of days before now.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;
	private Application app;
	private CallLogTabActivity activity;
	private Dialog progress;

	@Before
	public void openCallLog() throws InterruptedException {
		app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("de");
		Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
		ContentResolver resolver = app.getContentResolver();
		long now = System.currentTimeMillis();
		// Max at 3 days back, Anna at 1 and an unnamed missed call at 2 lie within 30 days; Eva at
		// 40 and Otto at 70 lie beyond the first load.
		Phone.addCall(resolver, "Max", "089123456", now - 3 * DAY, CallLog.Calls.OUTGOING_TYPE);
		Phone.addCall(resolver, "Anna", "030123456", now - DAY, CallLog.Calls.INCOMING_TYPE);
		Phone.addCall(resolver, null, "+43316123456", now - 2 * DAY, CallLog.Calls.MISSED_TYPE);
		Phone.addCall(resolver, "Eva", "06321987654", now - 40 * DAY, CallLog.Calls.INCOMING_TYPE);
		Phone.addCall(resolver, "Otto", "0170123456", now - 70 * DAY, CallLog.Calls.OUTGOING_TYPE);
		// Anna has two numbers and so gives two rows in the contacts tab.
		Phone.addContact(resolver, "Anna", "030123456", "0170123456");
		Phone.addContact(resolver, "Max", "089123456");

		// installed before the start, whose own install thread then finds it current
		new DatabaseHelper(app);
		CallerCityActivity main = Robolectric.buildActivity(CallerCityActivity.class).setup().get();
		main.findViewById(R.id.buttonCallLog).performClick();
		// The tap only records the intent; building the activity from it passes on whatever extras
		// the main screen set.
		Intent intent = shadowOf(app).getNextStartedActivity();
		activity = Robolectric.buildActivity(CallLogTabActivity.class, intent).setup().get();
		// Right after setup the progress dialog is the latest dialog, and waiting on it lets the
		// background loads deliver.
		progress = ShadowDialog.getLatestDialog();
		Phone.waitUntilDismissed(progress);
	}

	// the rows of a list without its footer, each as "name | date | area"
	private String rows(int listId) {
		// Views are read in the order name, number, date, area, and any missing from a row layout
		// are skipped. Call rows give name, date and area; contact rows give name, number and
		// area.
		ListView list = (ListView) activity.findViewById(listId);
		StringBuilder rows = new StringBuilder();
		// With a footer, the adapter's count includes the footer row at the end, so subtracting
		// getFooterViewsCount leaves only the entries.
		for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			int[] ids = { R.id.textName, R.id.textView1, R.id.textDate, R.id.textArea };
			for (int id : ids) {
				TextView text = (TextView) row.findViewById(id);
				if (text != null) {
					// Fields are joined by " | " and a row ends after its area, for example "Anna
					// | date | Berlin\n".
					rows.append(id == R.id.textDate ? "date" : text.getText()).append(id == R.id.textArea ? "\n" : " | ");
				}
			}
		}
		return rows.toString();
	}

	// presses a list's reload button and waits until the watched list gets its new adapter
	private void reload(int listId, int watchedId) throws InterruptedException {
		ListView watched = (ListView) activity.findViewById(watchedId);
		// The adapter before the press; a different adapter object shows that the reload has
		// delivered.
		Object adapter = watched.getAdapter();
		// The reload button is searched for inside the given list, that is, in its footer.
		activity.findViewById(listId).findViewById(R.id.buttonCallLogReload).performClick();
		// Polls up to 1000 times at 10 ms, about ten seconds, running queued main-thread work each
		// round so the background result can be posted. If the adapter never changes, the loop
		// simply ends and the assertions decide.
		for (int i = 0; i < 1000 && watched.getAdapter() == adapter; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void callsOfLast30DaysNewestFirstInTheirTabs() {
		// closed once both lists have arrived
		assertTrue(progress instanceof ProgressDialog);
		assertFalse(progress.isShowing());
		assertTrue(((ListView) activity.findViewById(R.id.listViewContacts)).getAdapter() != null);
		// Missed calls show in the incoming tab, and the unnamed call shows its number in place of
		// a name. Anna at 1 day comes before the Austrian number at 2, and Eva at 40 days is not
		// loaded yet.
		assertEquals("Anna | date | Berlin\n+43316123456 | date | Graz (Österreich)\n", rows(R.id.listViewIncoming));
		// Only Max, at 3 days; Otto at 70 days is not loaded yet.
		assertEquals("Max | date | München\n", rows(R.id.listViewOutgoing));
		ListView list = (ListView) activity.findViewById(R.id.listViewIncoming);
		View row = list.getAdapter().getView(0, null, list);
		assertFalse(((TextView) row.findViewById(R.id.textDate)).getText().toString().isEmpty());
	}

	@Test
	public void footerButtonsLoadThirtyDaysMore() throws InterruptedException {
		reload(R.id.listViewIncoming, R.id.listViewIncoming);
		// After one reload, Eva at 40 days is the last incoming row.
		assertTrue(rows(R.id.listViewIncoming).endsWith("Eva | date | Neustadt an der Weinstraße\n"));
		reload(R.id.listViewOutgoing, R.id.listViewOutgoing);
		// After the outgoing reload, Otto at 70 days follows Max.
		assertEquals("Max | date | München\nOtto | date | Mobilfunk (Telekom)\n", rows(R.id.listViewOutgoing));
	}

	@Test
	public void reloadKeepsTheShownTabVisible() throws InterruptedException {
		// Tabs are addressed by their tags.
		activity.getTabHost().setCurrentTabByTag("TAB_OUTGOING");
		reload(R.id.listViewOutgoing, R.id.listViewOutgoing);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.listViewOutgoing).getVisibility());

		// the contacts tab, opened while a reload runs, stays shown when the contacts arrive
		activity.getTabHost().setCurrentTabByTag("TAB_CONTACTS");
		// Reloading the outgoing list is expected to give the contacts list a new adapter as well,
		// and the wait watches for that.
		reload(R.id.listViewOutgoing, R.id.listViewContacts);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.listViewContacts).getVisibility());
	}

	@Test
	public void contactsTabShowsEachNumberWithArea() {
		// Each number of a contact is its own row with its own area, in name order.
		assertEquals("Anna | 030123456 | Berlin\nAnna | 0170123456 | Mobilfunk (Telekom)\nMax | 089123456 | München\n",
				rows(R.id.listViewContacts));
	}

	@Test
	public void contextMenuShowsAreaOnMap() {
		ListView list = (ListView) activity.findViewById(R.id.listViewIncoming);
		// A long press on the first row, Anna's Berlin call, opens the context menu, which is read
		// as the latest alert dialog.
		list.getChildAt(0).performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent map = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		// Item 0 asks for a map search on the row's area through a geo: URI.
		assertEquals("geo:0,0?q=Berlin", map.getData().toString());

		// the footer row has no call, so it gets no menu
		int shown = ShadowDialog.getShownDialogs().size();
		// Dialogs shown so far are counted first; a long press on the footer, the list's last
		// child, must not add one.
		list.getChildAt(list.getChildCount() - 1).performLongClick();
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}
}
