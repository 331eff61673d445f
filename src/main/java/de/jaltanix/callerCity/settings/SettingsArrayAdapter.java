/*
 * Adapts a list of Item entries, each a text and a drawable id, into rows of the layout resource
 * given to the constructor. That layout must contain an ImageView imageView1 and a TextView
 * textView1. New rows are inflated and their two views cached in a ViewHolder tag, reused rows
 * take the cached views, and every row then gets its item's text and icon.
 */
package de.jaltanix.callerCity.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.jaltanix.callerCity.R;

import java.util.List;

/**
 * Shows each setting as one row with its icon and text.
 */
public class SettingsArrayAdapter extends ArrayAdapter<SettingsArrayAdapter.Item> {
	private int resource;

	public SettingsArrayAdapter(Context context, int resource, List<Item> objects) {
		super(context, resource, objects);
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		ViewHolder holder;
		if (rowView == null) {
			// Inflated against parent without attaching, so the row's layout params come from the
			// layout root while the ListView adds the row itself.
			rowView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
			holder = new ViewHolder();
			holder.imageView = (ImageView) rowView.findViewById(R.id.imageView1);
			holder.textView = (TextView) rowView.findViewById(R.id.textView1);
			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}
		// getItem reads the adapter's own list, so entries added or removed through the adapter
		// show up here.
		Item item = getItem(position);
		holder.textView.setText(item.text);
		// 0 (no drawable of that name) leaves the row without an icon
		holder.imageView.setImageResource(item.imageResource);
		return rowView;
	}

	/**
	 * One setting: its text and the id of its icon.
	 */
	public static class Item {
		private String text;
		private int imageResource;

		public Item(String text, int imageResource) {
			this.text = text;
			this.imageResource = imageResource;
		}
	}

	static private class ViewHolder {
		public ImageView imageView;
		public TextView textView;
	}
}
