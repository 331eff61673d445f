/*
 * Builds the whole screen in code: a FrameLayout root that holds the toast preview and a bar with
 * OK and Cancel along its bottom edge. The preview first moves to the saved offset. moveToast is
 * the only place that changes the offset. It clamps the value, keeps it in toastPosY and applies
 * it as the preview's top margin, so OK saves exactly the position on screen.
 */
package de.jaltanix.callerCity.settings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.jaltanix.callerCity.CallerCityActivity;
import de.jaltanix.callerCity.R;

/**
 * The user drags a preview of the toast up or down; OK stores its Y offset under
 * CallerCityActivity.toastPosY, Cancel leaves the stored value as it is.
 */
public class ToastPosition extends Activity {

	private View toastView;
	/**
	 * Offset last applied to the preview, in pixels from the top of the root; it is never negative
	 * once moveToast has run.
	 */
	private int toastPosY;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final SharedPreferences settings = getSharedPreferences(CallerCityActivity.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		LayoutInflater inflater = getLayoutInflater();
		FrameLayout root = new FrameLayout(this);

		// toast preview
		toastView = inflater.inflate(R.layout.toast, root, false);
		((TextView) toastView.findViewById(R.id.textView1)).setText(R.string.app_name);
		// Inflating against root without attaching gave the preview the FrameLayout.LayoutParams
		// that moveToast casts to, and addView keeps them.
		root.addView(toastView);
		// Starts from the saved offset, or 0 (the top) when none is stored.
		moveToast(settings.getInt(CallerCityActivity.toastPosY, 0));

		// a touch anywhere moves the preview to that height
		root.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Touch Y is relative to root, the same space as the top margin; the cast
				// truncates, so a touch at y 250.7 gives 250.
				moveToast((int) event.getY());
				// Returning true consumes the down event, so the root goes on receiving the move
				// events of the same drag.
				return true;
			}
		});

		// OK and Cancel at the bottom
		LinearLayout buttons = new LinearLayout(this);
		// Inflated against the bar without attaching, so each button gets LinearLayout params from
		// its own layout file.
		Button buttonOk = (Button) inflater.inflate(R.layout.toast_position_ok_button, buttons, false);
		buttonOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SharedPreferences.Editor editor = settings.edit();
				editor.putInt(CallerCityActivity.toastPosY, toastPosY);
				editor.commit();
				finish();
			}
		});
		Button buttonCancel = (Button) inflater.inflate(R.layout.toast_position_cancel_button, buttons, false);
		buttonCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		buttons.addView(buttonOk);
		buttons.addView(buttonCancel);
		// The bar is added after the preview, so it is child 1 of root and draws above a preview
		// dragged down to the bottom.
		root.addView(buttons, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

		setContentView(root);
	}

	private void moveToast(int posY) {
		// Negative positions, such as -30 from a drag above the top edge, clamp to 0; there is no
		// clamp at the bottom.
		toastPosY = Math.max(posY, 0);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) toastView.getLayoutParams();
		// With TOP gravity, topMargin is the distance from the root's top edge, and the preview
		// stays centred across.
		params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		params.topMargin = toastPosY;
		// Setting the params again requests a new layout, which moves the preview on screen.
		toastView.setLayoutParams(params);
	}
}
