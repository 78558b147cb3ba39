/*
 * Shows each airport as one text row and narrows the rows with filter. filter rebuilds the list
 * from DataCacher's AirportsList and passes it to updateData, which refreshes the view. Rows come
 * from this adapter's own data field rather than the ArrayAdapter base list. A tap passes the
 * airport and its position to the ItemListener, and row colors follow the skin read on every bind.
 */
package marko.android.flightmapfree.views;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import marko.android.flightmapfree.R;
import marko.android.flightmapfree.models.Airport;
import marko.android.flightmapfree.utils.DataCacher;
import marko.android.flightmapfree.utils.SettingsUtils;
import marko.android.flightmapfree.utils.StringUltis;
import marko.android.flightmapfree.utils.ThemeUtils;

public class AirportItemAdapter extends ArrayAdapter<Airport> {

	ArrayList<Airport> data;
	ItemListener handler;
	Context context;

	public AirportItemAdapter(ItemListener handler, Context context, ArrayList<Airport> data) {
		// Only the layout goes to the base class, whose own list stays empty; getItem and getCount
		// read data instead, so ArrayAdapter's add or clear would not change what is shown.
		super(context, R.layout.airport_list_item);

		this.data = data;
		this.handler = handler;
		this.context = context;
	}

	public void updateData(ArrayList<Airport> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewWrapper wrapper = null;

		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.airport_list_item, parent, false);
			wrapper = new ViewWrapper();
			// The holder is stored in the view's tag, so a recycled convertView reuses its
			// TextView without another findViewById.
			view.setTag(wrapper);

			wrapper.nameTextView = (TextView) view.findViewById(R.id.nameTextView);
		} else
			wrapper = (ViewWrapper) view.getTag();

		final Airport item = getItem(position);

		String tilte = item.iata + " " + item.icao + ", " + item.location;
		wrapper.nameTextView.setText(tilte);
		
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				handler.goToItem(item, position);
			}
		});

		// Dims the row while it is pressed
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				try {

					if (event.getAction() == MotionEvent.ACTION_DOWN) {

						// setAlpha exists only from API 11 onward, hence the version check.
						if (Build.VERSION.SDK_INT > 10)
							v.setAlpha(0.8f);

					} else {

						if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_OUTSIDE || event.getAction() == MotionEvent.ACTION_UP) {

							if (Build.VERSION.SDK_INT > 10)
								v.setAlpha(1);

						}
					}

				} catch (Exception e) {

				}

				// Returning false leaves the event unconsumed, so the click listener still fires.
				return false;

			}
		});

		ThemeUtils.Theme theme = ThemeUtils.Theme.Light;

		// getSkin only returns Dark or Light, and reading it on every bind lets a skin change
		// appear as rows are rebound.
		int id = SettingsUtils.getSkin(getContext());
		if (id == R.string.Dark)
			theme = ThemeUtils.Theme.Dark;

		view.setBackgroundColor(ThemeUtils.getScreenBackGroundColor(theme));

		wrapper.nameTextView.setTextColor(ThemeUtils.getTextColor(theme));

		return view;
	}

	public void filter(String criteria) {

		// case-insensitive match against the row title
		if (!StringUltis.isNullOrEmpty(criteria)) {

			ArrayList<Airport> newList = new ArrayList<Airport>();

			for (Airport item : DataCacher.getDefaultInstance(getContext()).AirportsList) {

				// Built like the row title but in lower case, so the criteria "abc" match a
				// location containing "ABC".
				String title = item.iata.toLowerCase() + " " + item.icao.toLowerCase() + ", " + item.location.toLowerCase();

				if (title.contains(criteria.toLowerCase())) {

					newList.add(item);

				}

			}

			updateData(newList);
		} else {
			
			// Empty, null or "null" criteria restore the cached list itself rather than a copy, so
			// this adapter and DataCacher then share one list.
			updateData(DataCacher.getDefaultInstance(getContext()).AirportsList);
		}

	}

	@Override
	public Airport getItem(int position) {
		return data == null ? null : data.get(position);
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	public interface ItemListener {

		public void goToItem(Airport airport, int index);

	}

	static class ViewWrapper {
		TextView nameTextView;

	}

}
