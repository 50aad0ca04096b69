/*
 * Adapts a list of Station objects for a ListView, one row per station showing its title in the
 * list_station layout. The list is kept as given, not copied, so later changes show once the
 * adapter is notified.
 */
package com.cynonix.playlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.firstapp.R;

import java.util.List;

public class StationsAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final List<Station> stations;

	public StationsAdapter(Context context, List<Station> stations) {
		this.inflater = LayoutInflater.from(context);
		this.stations = stations;
	}

	@Override
	public int getCount() {
		return stations.size();
	}

	@Override
	public Object getItem(int position) {
		return stations.get(position);
	}

	// The play list plays channel position + 1
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when no recycled view is offered; a reused view just gets its
		// title replaced.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_station, parent, false);
		}
		TextView title = (TextView) convertView.findViewById(R.id.userVideoTitleTextView);
		title.setText(stations.get(position).getTitle());
		return convertView;
	}
}
