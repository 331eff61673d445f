/*
 * Drives CallerCityActivity under Robolectric and checks the dialog on first start, the four-row
 * settings list and what each setting stores. Each test starts the activity fresh and taps a
 * setting by list position: 0 toast position, 1 font size, 2 font colour, 3 area code display. It
 * then reads the app's shared preferences directly, so it asserts what was persisted, not what the
 * screen shows.
 */
package de.jaltanix.callerCity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import de.jaltanix.callerCity.settings.ColorPickerDialog;
import de.jaltanix.callerCity.settings.ToastPosition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Main screen and the four settings.
 */
@RunWith(RobolectricTestRunner.class)
public class CallerCityActivityTest {

	private CallerCityActivity start() {
		// setup runs create, start, resume and visible, so any dialog shown during start-up is
		// already recorded by the shadows.
		return Robolectric.buildActivity(CallerCityActivity.class).setup().get();
	}

	/**
	 * performItemClick with a null view calls the list's item click listener directly, so rows
	 * need not be laid out.
	 */
	private void clickSetting(CallerCityActivity activity, int position) {
		((ListView) activity.findViewById(R.id.listViewSettings)).performItemClick(null, position, position);
	}

	private SharedPreferences settings() {
		// Same file name and mode as the app uses, read from the application so no activity needs
		// to exist.
		return RuntimeEnvironment.getApplication().getSharedPreferences(CallerCityActivity.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
	}

	@Test
	public void mainScreenShowsWhatsNewOnFirstStartOnly() {
		CallerCityActivity activity = start();
		AlertDialog whatsNew = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(whatsNew.isShowing());
		assertEquals("Neu in dieser Version", shadowOf(whatsNew).getTitle());

		ListView list = (ListView) activity.findViewById(R.id.listViewSettings);
		assertEquals(4, list.getAdapter().getCount());
		// A null convertView makes the adapter inflate a new row, which exercises its inflate
		// path.
		ViewGroup row = (ViewGroup) list.getAdapter().getView(3, null, list);
		assertEquals("Vorwahl anzeigen", ((TextView) row.findViewById(R.id.textView1)).getText().toString());
		assertNotNull(((ImageView) row.findViewById(R.id.imageView1)).getDrawable());

		// A second start must not show another dialog: the latest alert dialog is still the
		// instance from the first start.
		start();
		assertSame(whatsNew, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void toastPositionStoresOffsetOnOkOnly() {
		// Setting 0 starts ToastPosition through an intent, which the shadow application records
		// and this test builds itself.
		clickSetting(start(), 0);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ToastPosition.class.getName(), intent.getComponent().getClassName());

		ViewGroup buttons = moveToast(Robolectric.buildActivity(ToastPosition.class, intent).setup().get(), 250);
		// Child 1 of the bar is Cancel; after the preview was moved to 250, nothing may be stored.
		buttons.getChildAt(1).performClick();
		assertFalse(settings().contains(CallerCityActivity.toastPosY));

		// A new activity from the same intent, since the first one finished on Cancel.
		ToastPosition activity = Robolectric.buildActivity(ToastPosition.class, intent).setup().get();
		moveToast(activity, 250).getChildAt(0).performClick();
		// OK stores the offset exactly as touched, 250, and finishes.
		assertEquals(250, settings().getInt(CallerCityActivity.toastPosY, 0));
		assertTrue(activity.isFinishing());
	}

	// touches the screen at height y and returns the row with OK and Cancel
	private ViewGroup moveToast(ToastPosition activity, int y) {
		// android.R.id.content holds the view passed to setContentView, so its first child is the
		// FrameLayout built in ToastPosition.onCreate.
		ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		// A single ACTION_DOWN at x 10 is enough, since the root's touch listener moves the
		// preview on any action.
		root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
		// Child 0 is the preview and child 1 the button bar, in the order onCreate adds them.
		return (ViewGroup) root.getChildAt(1);
	}

	@Test
	public void fontSizeStoresChosenValue() {
		clickSetting(start(), 1);
		// Item 2 of the size list is expected to store 24f under FONT_SIZE; the default 0 makes a
		// missing key fail.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals(24f, settings().getFloat(CallerCityActivity.FONT_SIZE, 0), 0);
	}

	@Test
	public void fontColorStoresTappedColorAndCloses() {
		clickSetting(start(), 2);
		Dialog picker = ShadowDialog.getLatestDialog();
		assertTrue(picker instanceof ColorPickerDialog);
		((GridView) picker.findViewById(R.id.gridView1)).performItemClick(null, 4, 4);
		// Position 4 is the fifth entry of COLORS, and the stored int is its resolved colour
		// value, not the resource id.
		assertEquals(0xFFD00000, settings().getInt(CallerCityActivity.FOREGROUND_COLOR, 0));
		assertFalse(picker.isShowing());
	}

	@Test
	public void showAreaCodeOnlyForFirstEntry() {
		CallerCityActivity activity = start();
		clickSetting(activity, 3);
		// Item 0 turns the prefix display on and item 1 turns it off. Each getBoolean default is
		// the opposite of the expected value, so a missing key fails.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertTrue(settings().getBoolean(CallerCityActivity.SHOW_PREFIX_NUM, false));
		clickSetting(activity, 3);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertFalse(settings().getBoolean(CallerCityActivity.SHOW_PREFIX_NUM, true));
	}
}
