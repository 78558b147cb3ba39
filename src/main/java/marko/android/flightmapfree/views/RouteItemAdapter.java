/*
 * Lists saved routes, filling each row with a date, a duration and a destination split from the
 * route's extra text. Rows come from this adapter's own data field, which updateData swaps. A tap
 * goes to the ItemListener's goToItem and a long press to longClickItem, and colors follow the
 * skin read from SettingsUtils on every bind.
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
import marko.android.flightmapfree.models.RouteData;
import marko.android.flightmapfree.utils.SettingsUtils;
import marko.android.flightmapfree.utils.ThemeUtils;

public class RouteItemAdapter extends ArrayAdapter<RouteData> {

	ArrayList<RouteData> data;
	ItemListener handler;
	Context context;

	public RouteItemAdapter(ItemListener handler, Context context, ArrayList<RouteData> data) {
		// Only the layout goes to the base class, whose own list stays empty; getItem and getCount
		// read data, so they decide what is shown.
		super(context, R.layout.route_list_item);

		this.data = data;
		this.handler = handler;
		this.context = context;
	}

	public void updateData(ArrayList<RouteData> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewWrapper wrapper = null;

		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.route_list_item, parent, false);
			wrapper = new ViewWrapper();
			// The holder is stored in the tag, so a recycled row skips the six findViewById
			// lookups.
			view.setTag(wrapper);

			wrapper.informationPanel = view.findViewById(R.id.informationPanel);
			wrapper.dateLabelTextView = (TextView) view.findViewById(R.id.dateLabelTextView);
			wrapper.dateTextView = (TextView) view.findViewById(R.id.dateTextView);
			wrapper.durationLabelTextView = (TextView) view.findViewById(R.id.durationLabelTextView);
			wrapper.durationTextView = (TextView) view.findViewById(R.id.durationTextView);
			wrapper.destinationTextView = (TextView) view.findViewById(R.id.destinationTextView);
		} else
			wrapper = (ViewWrapper) view.getTag();

		final RouteData item = getItem(position);

		// extra holds date, duration and destination separated by "</>"
		String[] infos = item.extra.split("</>");

		wrapper.dateLabelTextView.setText(R.string.Date);
		wrapper.durationLabelTextView.setText(R.string.Duration);

		// Needs at least three parts: "a</>b</>c" gives a, b and c. split drops trailing empty
		// strings, so "a</>b</>" yields only two parts and infos[2] throws
		// ArrayIndexOutOfBoundsException.
		wrapper.dateTextView.setText(infos[0]);
		wrapper.durationTextView.setText(infos[1]);
		wrapper.destinationTextView.setText(infos[2]);

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				handler.goToItem(item, position);
			}
		});

		view.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				
				handler.longClickItem(item, position);
				
				// Returning false marks the long press as not handled, so under Android's standard
				// view handling the click listener can also run when the finger lifts.
				return false;
			}
		});

		// Dims the row while it is pressed
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				try {

					if (event.getAction() == MotionEvent.ACTION_DOWN) {

						// setAlpha exists only from API 11 onward, hence the check; the false
						// returned below keeps the click and long-click listeners working.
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

				return false;

			}
		});

		ThemeUtils.Theme theme = ThemeUtils.Theme.Light;

		// getSkin only returns Dark or Light and may rewrite an invalid stored skin; reading it on
		// every bind lets a skin change reach each row as it is rebound.
		int id = SettingsUtils.getSkin(getContext());
		if (id == R.string.Dark)
			theme = ThemeUtils.Theme.Dark;

		view.setBackgroundColor(ThemeUtils.getScreenBackGroundColor(theme));

		// All five text views are recolored on each bind because a recycled row keeps the colors
		// from its previous bind.
		wrapper.dateLabelTextView.setTextColor(ThemeUtils.getTextColor(theme));
		wrapper.dateTextView.setTextColor(ThemeUtils.getTextColor(theme));
		wrapper.durationLabelTextView.setTextColor(ThemeUtils.getTextColor(theme));
		wrapper.durationTextView.setTextColor(ThemeUtils.getTextColor(theme));
		wrapper.destinationTextView.setTextColor(ThemeUtils.getTextColor(theme));

		return view;
	}

	@Override
	public RouteData getItem(int position) {
		return data == null ? null : data.get(position);
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	public interface ItemListener {

		public void goToItem(RouteData route, int index);

		public void longClickItem(RouteData route, int index);

	}

	static class ViewWrapper {
		View informationPanel;
		TextView dateTextView, destinationTextView, dateLabelTextView, durationTextView, durationLabelTextView;

	}

}
