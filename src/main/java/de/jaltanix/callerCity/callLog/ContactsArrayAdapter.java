/*
 * Turns a list of ContactsInfo entries into list rows, one row per entry, each filling a name, a
 * number and an area text view from the entry at that position. A newly inflated row looks up its
 * three views once and keeps them in a ViewHolder set as the row's tag. When the list hands a row
 * back for reuse, getView takes the views from that tag and only replaces their texts.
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
 * Shows each phone number of a contact as one row with name, number and area.
 */
public class ContactsArrayAdapter extends ArrayAdapter<ContactsInfo> {
	private Activity context;
	private List<ContactsInfo> contactsInfoList;

	public ContactsArrayAdapter(Activity context, List<ContactsInfo> objects) {
		super(context, R.layout.contacts_tab_list_row, objects);
		this.context = context;
		this.contactsInfoList = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		ViewHolder holder;
		if (rowView == null) {
			final LayoutInflater layoutInflater = context.getLayoutInflater();
			// Inflated without a parent, so the attach flag true has no effect and the row gets no
			// layout params from a parent.
			rowView = layoutInflater.inflate(R.layout.contacts_tab_list_row, null, true);
			holder = new ViewHolder();
			holder.textName = (TextView) rowView.findViewById(R.id.textName);
			holder.textNumber = (TextView) rowView.findViewById(R.id.textView1);
			holder.textArea = (TextView) rowView.findViewById(R.id.textArea);
			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}
		// position indexes contactsInfoList directly, so that list must hold the same entries, in
		// the same order, as the adapter counts, or rows show the wrong contact or the call
		// throws.
		holder.textName.setText(contactsInfoList.get(position).name);
		holder.textNumber.setText(contactsInfoList.get(position).number);
		holder.textArea.setText(contactsInfoList.get(position).area);
		return rowView;
	}

	static private class ViewHolder {
		public TextView textName;
		public TextView textNumber;
		public TextView textArea;
	}
}
