/*
 * Turns each CallLogInfo of the list into one row showing name, date and area, reusing rows the
 * list hands back through a ViewHolder stored in the view's tag. A row without a cached name shows
 * the number instead.
 */
package de.jaltanix.callerCity.callLog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import de.jaltanix.callerCity.R;

import java.util.List;

/**
 * The list is kept here and also handed to ArrayAdapter, so getView reads the same entries that
 * getItem and getCount see.
 */
public class CallLogArrayAdapter extends ArrayAdapter<CallLogInfo> {
	private Activity context;
	private List<CallLogInfo> callLogInfoList;

	public CallLogArrayAdapter(Activity context, List<CallLogInfo> objects) {
		super(context, R.layout.call_log_tab_list_row, objects);
		this.context = context;
		this.callLogInfoList = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		ViewHolder holder;
		// A null convertView means there is no row to recycle, so one is inflated and its three
		// TextViews are cached in the tag; later reuse then skips findViewById.
		if (rowView == null) {
			final LayoutInflater layoutInflater = context.getLayoutInflater();
			rowView = layoutInflater.inflate(R.layout.call_log_tab_list_row, null, true);
			holder = new ViewHolder();
			holder.textName = (TextView) rowView.findViewById(R.id.textName);
			holder.textDate = (TextView) rowView.findViewById(R.id.textDate);
			holder.textArea = (TextView) rowView.findViewById(R.id.textArea);
			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}
		final String name = callLogInfoList.get(position).name;
		holder.textName.setText(callLogInfoList.get(position).name);
		holder.textDate.setText(callLogInfoList.get(position).date);
		holder.textArea.setText(callLogInfoList.get(position).area);
		// A null or empty cached name falls back to the number, so an unsaved caller shows digits
		// in the name slot.
		if (name == null || name.length() == 0) {
			holder.textName.setText(callLogInfoList.get(position).number);
		}
		return rowView;
	}

	/**
	 * Holds the looked-up TextViews of one row; stored with setTag and read back with getTag.
	 */
	static private class ViewHolder {
		public TextView textName;
		public TextView textDate;
		public TextView textArea;
	}
}
