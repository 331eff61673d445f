package phone;

/*
 * Stands in for the phone: Robolectric is the Android host here. It installs the call log and
 * contacts stand-ins with a few entries, starts CallerCityActivity as the launcher does and prints
 * what the screen shows, then taps "Vorschau" and "Anrufliste" and prints the toast and the three
 * tabs. With -Dring=NUMBER (SIM country -Dsim=DE unless given) the phone rings instead: it sends
 * PHONE_STATE to the receiver that the manifest registers, runs the service that the receiver
 * started, prints each toast and ends the ringing after the first repeat.
 *
 *   mvn -q test -Dtest=Phone
 *   mvn -q test -Dtest=Phone -Dring=+4930123456
 */

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import de.jaltanix.callerCity.CallerCityActivity;
import de.jaltanix.callerCity.NotificationService;
import de.jaltanix.callerCity.R;
import de.jaltanix.callerCity.callLog.CallLogTabActivity;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class Phone {

	private static final long DAY = 24L * 60 * 60 * 1000;
	private int printedToasts = 0;

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String ring = System.getProperty("ring");
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
				.setSimCountryIso(System.getProperty("sim", "DE").toLowerCase());
		if (ring != null) {
			ring(app, ring);
			return;
		}

		installPhoneData(app.getContentResolver());

		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(app, CallerCityActivity.class.getName());
		Activity main = Robolectric.buildActivity(CallerCityActivity.class, launcher).setup().get();
		ShadowAlertDialog welcome = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		System.out.println("Dialog: " + welcome.getTitle());
		System.out.println("  " + welcome.getMessage());
		ListView settings = (ListView) main.findViewById(R.id.listViewSettings);
		System.out.println("Einstellungen:");
		for (int i = 0; i < settings.getAdapter().getCount(); i++) {
			View row = settings.getAdapter().getView(i, null, settings);
			boolean icon = ((ImageView) row.findViewById(R.id.imageView1)).getDrawable() != null;
			System.out.println("  " + (icon ? "[Symbol] " : "") + ((TextView) row.findViewById(R.id.textView1)).getText());
		}
		Button preview = (Button) main.findViewById(R.id.buttonPreview);
		Button callLog = (Button) main.findViewById(R.id.buttonCallLog);
		System.out.println("Knöpfe: [" + preview.getText() + "] [" + callLog.getText() + "]");

		// the user takes a moment before the first tap
		Thread.sleep(1000);

		preview.performClick();
		runStartedService(app);

		callLog.performClick();
		Intent started = shadowOf(app).getNextStartedActivity();
		CallLogTabActivity tabs = Robolectric.buildActivity(CallLogTabActivity.class, started).setup().get();
		Dialog progress = ShadowDialog.getLatestDialog();
		waitUntilDismissed(progress);
		TabHost tabHost = tabs.getTabHost();
		int[] lists = { R.id.listViewIncoming, R.id.listViewOutgoing, R.id.listViewContacts };
		for (int i = 0; i < lists.length; i++) {
			tabHost.setCurrentTab(i);
			View indicator = shadowOf(shadowOf(tabHost).getSpecByTag(tabHost.getCurrentTabTag())).getIndicatorAsView();
			System.out.println("Tab " + ((TextView) indicator.findViewById(R.id.tab_header_text)).getText() + ":");
			ListView list = (ListView) tabs.findViewById(lists[i]);
			ListAdapter adapter = list.getAdapter();
			for (int j = 0; j < adapter.getCount() - list.getFooterViewsCount(); j++) {
				View row = adapter.getView(j, null, list);
				System.out.println("  " + texts(row));
			}
		}
	}

	private void ring(Application app, String number) {
		TelephonyManager telephonyManager = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephonyManager).setCallState(TelephonyManager.CALL_STATE_RINGING);
		Intent phoneState = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		phoneState.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING);
		phoneState.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
		System.out.println("Es klingelt: " + number);
		app.sendBroadcast(phoneState);
		shadowOf(Looper.getMainLooper()).idle();
		runStartedService(app);
		// one repeat, then the caller hangs up
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		printToasts(app);
		// The call ends only by setting the shadow call state to idle, with no further PHONE_STATE
		// broadcast, whereas a real phone also broadcasts the IDLE state when the call ends.
		shadowOf(telephonyManager).setCallState(TelephonyManager.CALL_STATE_IDLE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		printToasts(app);
		System.out.println("aufgelegt");
	}

	// runs the NotificationService that the app started, printing each toast it shows
	private void runStartedService(Application app) {
		Intent service = shadowOf(app).getNextStartedService();
		if (service == null) {
			System.out.println("kein Dienst gestartet");
			return;
		}
		int before = printedToasts;
		// The service's intent is handled at once on the calling thread, whereas Android runs an
		// IntentService's work on its own worker thread.
		Robolectric.buildIntentService(NotificationService.class, service).create().handleIntent();
		shadowOf(Looper.getMainLooper()).idle();
		printToasts(app);
		if (printedToasts == before) {
			System.out.println("keine Einblendung");
		}
	}

	// prints the toasts shown since the last call
	private void printToasts(Application app) {
		List<Toast> toasts = shadowOf(app).getShownToasts();
		for (; printedToasts < toasts.size(); printedToasts++) {
			TextView text = (TextView) toasts.get(printedToasts).getView().findViewById(R.id.textView1);
			System.out.println("Einblendung: " + text.getText());
		}
	}

	private static String texts(View row) {
		StringBuilder line = new StringBuilder();
		int[] ids = { R.id.textName, R.id.textView1, R.id.textDate, R.id.textArea };
		for (int id : ids) {
			TextView text = (TextView) row.findViewById(id);
			if (text != null) {
				line.append(line.length() > 0 ? " | " : "").append(text.getText());
			}
		}
		return line.toString();
	}

	/**
	 * Runs the main looper until the dialog is dismissed, so that the app's AsyncTasks can deliver.
	 */
	public static void waitUntilDismissed(Dialog dialog) throws InterruptedException {
		for (int i = 0; i < 1000 && dialog.isShowing(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static void installPhoneData(ContentResolver resolver) {
		Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
		long now = System.currentTimeMillis();
		addCall(resolver, "Anna Schmidt", "+4930123456", now - DAY, CallLog.Calls.INCOMING_TYPE);
		addCall(resolver, "Max Müller", "0891234567", now - 2 * DAY, CallLog.Calls.OUTGOING_TYPE);
		addCall(resolver, null, "+43316123456", now - 3 * DAY, CallLog.Calls.MISSED_TYPE);
		addCall(resolver, "Anna Schmidt", "01701234567", now - 5 * DAY, CallLog.Calls.OUTGOING_TYPE);
		addCall(resolver, "Eva Bauer", "06321987654", now - 40 * DAY, CallLog.Calls.INCOMING_TYPE);
		addContact(resolver, "Anna Schmidt", "+4930123456", "01701234567");
		addContact(resolver, "Max Müller", "0891234567");
	}

	public static void addCall(ContentResolver resolver, String name, String number, long date, int type) {
		ContentValues call = new ContentValues();
		call.put(CallLog.Calls.CACHED_NAME, name);
		call.put(CallLog.Calls.NUMBER, number);
		call.put(CallLog.Calls.DATE, date);
		call.put(CallLog.Calls.TYPE, type);
		resolver.insert(CallLog.Calls.CONTENT_URI, call);
	}

	public static void addContact(ContentResolver resolver, String name, String... numbers) {
		ContentValues contact = new ContentValues();
		contact.put(ContactsContract.Contacts.DISPLAY_NAME, name);
		contact.put(ContactsContract.Contacts.HAS_PHONE_NUMBER, numbers.length > 0 ? 1 : 0);
		// The contact goes straight into Contacts.CONTENT_URI, with has_phone_number given by the
		// caller. That works only with the ContactsProvider stub; the platform's contacts provider
		// refuses inserts there and derives has_phone_number itself.
		long id = Long.parseLong(resolver.insert(ContactsContract.Contacts.CONTENT_URI, contact).getLastPathSegment());
		for (String number : numbers) {
			ContentValues phone = new ContentValues();
			phone.put(ContactsContract.CommonDataKinds.Phone.CONTACT_ID, id);
			phone.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
			resolver.insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, phone);
		}
	}
}
