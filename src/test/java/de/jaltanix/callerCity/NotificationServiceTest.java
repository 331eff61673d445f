/*
 * Checks the toast that NotificationService shows, both for the preview button and for a ringing
 * phone. A call is simulated by broadcasting PHONE_STATE with a state and a number, then running
 * whatever service the app started. Toasts are read back through ShadowToast, and the main
 * looper's clock is advanced to see repeats. The SIM country is set to de before each test, which
 * decides how national numbers are read.
 */
package de.jaltanix.callerCity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The preview and the incoming-call toast.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {

	private Application app;
	private TelephonyManager telephonyManager;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		telephonyManager = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephonyManager).setSimCountryIso("de");
	}

	private void ring(String state, String number) {
		Intent phoneState = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		phoneState.putExtra(TelephonyManager.EXTRA_STATE, state);
		phoneState.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
		// Idling the main looper delivers the broadcast to its receivers before the caller checks
		// for a started service.
		app.sendBroadcast(phoneState);
		shadowOf(Looper.getMainLooper()).idle();
	}

	// runs the service that the app started, as Android would
	private void runStartedService() {
		// getNextStartedService removes the recorded intent, so each call here runs one recorded
		// start.
		Intent service = shadowOf(app).getNextStartedService();
		// handleIntent runs the service's work on the test thread; idling afterwards runs anything
		// it queued on the main looper.
		Robolectric.buildIntentService(NotificationService.class, service).create().handleIntent();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private TextView toastText() {
		// The text sits in textView1 of the toast's custom view.
		return (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textView1);
	}

	private void waitSeconds(int seconds) {
		// idleFor advances the looper's clock and runs the tasks due within that span, so delayed
		// repeats fire without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Test
	public void previewShowsAppNameOnceInStoredStyle() {
		// installed before the start, whose own install thread then finds it current
		new DatabaseHelper(app);
		// Stored style is size 24, red text and offset 120; each value is expected to reach the
		// toast below.
		app.getSharedPreferences(CallerCityActivity.SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putFloat(CallerCityActivity.FONT_SIZE, 24f)
				.putInt(CallerCityActivity.FOREGROUND_COLOR, Color.RED)
				.putInt(CallerCityActivity.toastPosY, 120).commit();
		CallerCityActivity activity = Robolectric.buildActivity(CallerCityActivity.class).setup().get();
		activity.findViewById(R.id.buttonPreview).performClick();
		runStartedService();

		Toast toast = ShadowToast.getLatestToast();
		assertEquals("CallerCity", toastText().getText().toString());
		// The stored size is expected as sp, converted to pixels with the display metrics, as
		// TextView.setTextSize does by default.
		float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24f, app.getResources().getDisplayMetrics());
		assertEquals(size, toastText().getTextSize(), 0.01);
		assertEquals(Color.RED, toastText().getCurrentTextColor());
		assertEquals(Gravity.TOP, toast.getGravity());
		assertEquals(120, toast.getYOffset());
		// Still one toast after 8 seconds: the preview is shown once and not repeated.
		waitSeconds(8);
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void incomingCallShowsAreaWhileRinging() {
		// The shadow call state is set along with the broadcast's state; the second half shows the
		// repeats stop once it turns idle.
		shadowOf(telephonyManager).setCallState(TelephonyManager.CALL_STATE_RINGING);
		ring(TelephonyManager.EXTRA_STATE_RINGING, "+4930123456");
		runStartedService();
		assertEquals("Berlin", toastText().getText().toString());
		// No colour is stored, so the text is white.
		assertEquals(Color.WHITE, toastText().getCurrentTextColor());
		waitSeconds(4);
		// Four seconds later a second toast has been shown, because the area repeats while the
		// phone rings.
		assertEquals(2, ShadowToast.shownToastCount());

		shadowOf(telephonyManager).setCallState(TelephonyManager.CALL_STATE_IDLE);
		waitSeconds(8);
		// With the call state idle, 8 more seconds add no toast.
		assertEquals(2, ShadowToast.shownToastCount());
	}

	@Test
	public void areaCodeShownWhenChosen() {
		app.getSharedPreferences(CallerCityActivity.SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putBoolean(CallerCityActivity.SHOW_PREFIX_NUM, true).commit();
		shadowOf(telephonyManager).setCallState(TelephonyManager.CALL_STATE_RINGING);
		ring(TelephonyManager.EXTRA_STATE_RINGING, "06321 123456");
		runStartedService();
		// With SHOW_PREFIX_NUM set, the code without its leading 0 comes first, joined to the area
		// by " - ".
		assertEquals("6321 - Neustadt an der Weinstraße", toastText().getText().toString());
	}

	@Test
	public void nothingShownForOtherStatesMissingOrUnknownNumbers() {
		shadowOf(telephonyManager).setCallState(TelephonyManager.CALL_STATE_RINGING);
		ring(TelephonyManager.EXTRA_STATE_OFFHOOK, "+4930123456");
		// An OFFHOOK state starts no service.
		assertNull(shadowOf(app).getNextStartedService());
		ring(TelephonyManager.EXTRA_STATE_RINGING, null);
		// Nor does a RINGING broadcast without a number.
		assertNull(shadowOf(app).getNextStartedService());

		// An unknown country prefix still starts the service, which then shows no toast.
		ring(TelephonyManager.EXTRA_STATE_RINGING, "+999123456");
		runStartedService();
		assertEquals(0, ShadowToast.shownToastCount());
	}
}
