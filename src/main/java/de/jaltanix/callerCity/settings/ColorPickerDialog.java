/*
 * Shows a grid of seven colour swatches in a dialog and saves the tapped one as the font colour.
 * The grid's adapter turns each colour resource into its ARGB int on every getItem call and paints
 * plain views with it. The click listener reads that same int back through getItemAtPosition,
 * writes it to the app's shared preferences and closes the dialog.
 */
package de.jaltanix.callerCity.settings;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import de.jaltanix.callerCity.CallerCityActivity;
import de.jaltanix.callerCity.R;

/**
 * Grid of font colours; a tap stores the colour under FOREGROUND_COLOR and closes the dialog.
 */
public class ColorPickerDialog extends Dialog {

	/**
	 * The order of this array fixes the grid position of each swatch, so a tap at position 4
	 * stores the resolved value of R.color.red.
	 */
	private static final int[] COLORS = { R.color.white, R.color.light, R.color.dark, R.color.hell_rot,
			R.color.red, R.color.green, R.color.blue };

	public ColorPickerDialog(Context context) {
		super(context);
		setContentView(R.layout.color_picker);

		GridView gridView = (GridView) findViewById(R.id.gridView1);
		gridView.setAdapter(new BaseAdapter() {
			public int getCount() {
				return COLORS.length;
			}

			public Object getItem(int position) {
				// Gives the resolved colour int boxed as an Integer, not the resource id; getView
				// and the click listener both cast it back to Integer.
				return getContext().getResources().getColor(COLORS[position]);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				View colorView = convertView;
				if (colorView == null) {
					colorView = new View(getContext());
					// Each swatch is a bare View 96 pixels tall that fills its column's width;
					// AbsListView.LayoutParams is the params type that a GridView's children take.
					colorView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 96));
				}
				colorView.setBackgroundColor((Integer) getItem(position));
				return colorView;
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SharedPreferences settings = getContext().getSharedPreferences(CallerCityActivity.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putInt(CallerCityActivity.FOREGROUND_COLOR, (Integer) parent.getItemAtPosition(position));
				// commit writes synchronously, so FOREGROUND_COLOR is already stored when the
				// dialog is dismissed.
				editor.commit();
				dismiss();
			}
		});
	}
}
