/*
 * Shows the live flight screen: a map centred on the aircraft with a rotated plane marker, plus
 * speed, altitude and local time at the aircraft's position. onCreateView binds the views and
 * configures the map, and the views must be bound before onStart or onResume use them. onStart
 * registers for GPS updates and onStop or stopShow removes them; each fix triggers
 * updateInformation, which reads the last known GPS location, formats speed and altitude in the
 * units chosen in settings and recentres the map through configMap. A Handler loop refreshes the
 * clock every two seconds. The map's enlarged state lives only in the buttons container's
 * visibility, and each toggle reapplies the indicator image and zoom control position.
 */
package marko.android.flightmapfree.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomButtonsController;
import android.widget.ZoomControls;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import marko.android.flightmapfree.R;
import marko.android.flightmapfree.services.SpeedCalculator;
import marko.android.flightmapfree.utils.DataCacher;
import marko.android.flightmapfree.utils.DateUtils;
import marko.android.flightmapfree.utils.LenghtCalculator;
import marko.android.flightmapfree.utils.NumberFormatter;
import marko.android.flightmapfree.utils.SettingsUtils;
import marko.android.flightmapfree.utils.ThemeUtils;
import marko.android.flightmapfree.utils.ThemeUtils.Theme;
import marko.android.flightmapfree.utils.TimeZoneMapper;
import marko.android.flightmapfree.utils.ViewUtils;
import marko.android.flightmapfree.views.MapTilerCustomDataSource;
import marko.android.flightmapfree.views.MyItemizedOverlay;
import marko.android.flightmapfree.views.OnSwipeTouchListener;

import org.osmdroid.DefaultResourceProxyImpl;
import org.osmdroid.ResourceProxy;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.OverlayItem;
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay;

@SuppressLint("SetJavaScriptEnabled")
public class MainScreenActivity extends BaseFragment {

	/**
	 * Overlay holding the plane marker; configMap replaces it with a new instance on each call.
	 */
	MyItemizedOverlay myItemizedOverlay = null;

	TextView speedLabelTextView;
	TextView speedTextView;
	TextView altLabelTextView;
	TextView altTextView;
	TextView taposLabelTextView;
	TextView taposTextView;

	View rootPanel;
	View speedPanel;
	View altPanel;
	View taposPanel;
	MapView mapView;
	RelativeLayout mapContainer;

	ImageView currentPositionImageView;
	ImageView expandImageView;
	ImageView settingImageView;
	/**
	 * Bitmap rendered from the airport_logo layout in onCreateView; it is the source that
	 * RotateBitmap turns to match the bearing.
	 */
	Bitmap planeImage;
	/**
	 * Starts as the flying drawable and is replaced by a rotated copy of planeImage once the
	 * bearing moves at least one degree from lastBearing.
	 */
	Drawable currentMarker;
	private LocationManager locationManager;

	/**
	 * Only onLocationChanged acts, and it ignores the passed Location because updateInformation
	 * reads the last known GPS fix itself.
	 */
	private LocationListener mLocationListener = new LocationListener() {

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onLocationChanged(Location location) {
			updateInformation();
		}
	};
	/**
	 * Both screen metrics are filled in setZoomControlPosition and used to compute the zoom
	 * controls' bottom margin.
	 */
	private int screenHeight;
	private float screenScale;

	/**
	 * Adds removal of the GPS listener to the base behaviour; a failure is printed and does not
	 * stop the call.
	 */
	@Override
	public void stopShow() {
		super.stopShow();

		if (locationManager != null)
			try {
				locationManager.removeUpdates(mLocationListener);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
	}

	/**
	 * Unregisters before super.onStop so no fix is delivered to a stopping fragment; this pairs
	 * with the registration in onStart.
	 */
	@Override
	public void onStop() {
		if (locationManager != null)
			try {
				locationManager.removeUpdates(mLocationListener);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		super.onStop();
	}

	/**
	 * Ends the clock loop started in onCreateView; without this the runnable would keep reposting
	 * itself after the view is gone.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		try {
			timeHandler.removeCallbacks(updateTime);
		} catch (Exception e) {
		}
	}

	/**
	 * Its visibility doubles as the full-screen flag read by isMapFullScreen.
	 */
	LinearLayout buttonsContainer;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.screen_main, container, false);

		findAndAssignViews(rootView);

		// Max zoom equals the starting zoom, so the map stays at level 6, and with the data
		// connection off osmdroid fetches no tiles over the network.
		mapView.setBuiltInZoomControls(true);
		mapView.setMultiTouchControls(true);
		mapView.getController().setZoom(6);
		mapView.setUseDataConnection(false);
		mapView.setMaxZoomLevel(6);
		mapView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		mapView.setTileSource(new MapTilerCustomDataSource());
		// Needs mapView to be bound already, since it reads the zoom controller from that
		// instance.
		setZoomControlPosition();

		// Inflated without a parent only so it can be drawn into a bitmap for the plane marker.
		View customView = inflater.inflate(R.layout.airport_logo, null);
		planeImage = ViewUtils.getBitmapFromView((RelativeLayout) customView);

		currentMarker = getResources().getDrawable(R.drawable.flying);

		locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

		// Starts the clock loop after one second; the runnable then reschedules itself.
		timeHandler.postDelayed(updateTime, 1000);

		return rootView;
	}

	/**
	 * Moves the map's built-in zoom buttons to the top-left and sets a bottom margin from the
	 * screen height, so the controls stay in the visible part of the map for the current
	 * orientation and layout. Only the three reflection exceptions are caught; any other failure,
	 * such as a failed cast, reaches the caller.
	 */
	private void setZoomControlPosition() {
		try {
			DisplayMetrics displaymetrics = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			// These two values are reread on every call, so a rotation is picked up the next time
			// the indicator is updated.
			screenScale = displaymetrics.scaledDensity;
			screenHeight = displaymetrics.heightPixels;

			// The map's zoom controller is private, so it is reached by reflection to move it to the top-left corner
			Field field = MapView.class.getDeclaredField("mZoomController");
			field.setAccessible(true);
			ZoomButtonsController mZoomController = (ZoomButtonsController) field.get(mapView);
			FrameLayout container = (FrameLayout) mZoomController.getContainer();

			WindowManager.LayoutParams containerLayout = (WindowManager.LayoutParams) container.getLayoutParams();
			containerLayout.gravity = Gravity.TOP | Gravity.LEFT;
			container.setTop(0);

			container.setLayoutParams(containerLayout);
			container.requestLayout();

			ZoomControls zc = (ZoomControls) mZoomController.getZoomControls();
			zc.setGravity(Gravity.TOP | Gravity.LEFT);

			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) zc.getLayoutParams();

			lp.leftMargin = 0;
			lp.topMargin = 0;
			// Worked example with screenHeight 1920 and screenScale 3: landscape or full-screen
			// gives 1920 - 414 = 1506, while the shared portrait layout gives 960 - 318 = 642,
			// because the map there holds only part of the height.
			if (isLandscape()) {
				lp.bottomMargin = (int) (screenHeight - (screenScale * 138));
			} else {
				if (isMapFullScreen()) {
					lp.bottomMargin = (int) (screenHeight - (screenScale * 138));
				} else {
					lp.bottomMargin = (int) ((screenHeight / 2) - (106 * screenScale));
				}
			}

			lp.gravity = Gravity.TOP | Gravity.LEFT;
			zc.setLayoutParams(lp);
			zc.requestLayout();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Estimates speed and altitude from the flight plan type and the time since
	 * lastDateTimeFromGPS, with the last GPS fix and CurrentAirport as the reference points.
	 * Nothing is shown unless both exist, and any exception is swallowed, leaving the previous
	 * text in place.
	 */
	private void updateInformationInOfflineMode() {
		try {
			Location lastKnownLocationFromGPS = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (lastKnownLocationFromGPS != null && DataCacher.getDefaultInstance(getActivity()).CurrentAirport != null) {
				Location dest = new Location("");
				dest.setLatitude(DataCacher.getDefaultInstance(getActivity()).CurrentAirport.latitude);
				dest.setLongitude(DataCacher.getDefaultInstance(getActivity()).CurrentAirport.longitude);

				// Straight-line distance in metres from the last fix to the destination airport,
				// converted to km on the next line.
				double remainFromLastKnownPositionToDest = lastKnownLocationFromGPS.distanceTo(dest);
				double remainToDestFromLastKnownPositionKm = LenghtCalculator.getKmFromMeter(remainFromLastKnownPositionToDest);
				double timeRemainMinutes = 0;
				double timeRemainMinutesFromLastKnownPosition = SpeedCalculator.getTime_remaining_when_descending_min(remainToDestFromLastKnownPositionKm,
						DataCacher.getDefaultInstance(getActivity()).CurrentPlanType);
				double remainToDestKm = 0;
				double speedKMS = 0;
				double altitude = 0;
				// Descent case: the aircraft is within the plan's descent range, so speed and
				// altitude are scaled down in proportion to the remaining distance. Example: 50 km
				// left with DescentDistance 100 and CruiseSpeed 800 caps speed at 400 km/h, so a
				// GPS speed of 500 km/h shows 400.
				if (remainToDestFromLastKnownPositionKm <= DataCacher.getDefaultInstance(getActivity()).CurrentPlanType.Descent_up_to_distance_from_destination) {
					// Elapsed time since lastDateTimeFromGPS is divided by 60000.0, giving
					// fractional minutes.
					timeRemainMinutes = timeRemainMinutesFromLastKnownPosition - ((new Date().getTime() - lastDateTimeFromGPS.getTime()) / 60000.0);
					remainToDestKm = Math.min(remainToDestFromLastKnownPositionKm, (timeRemainMinutes / DataCacher.getDefaultInstance(getActivity()).CurrentPlanType.DescentDuration)
							* timeRemainMinutes / DataCacher.getDefaultInstance(getActivity()).CurrentPlanType.DescentDistance);
					speedKMS = Math.min(LenghtCalculator.getKMHFromMS(lastKnownLocationFromGPS.getSpeed()), (remainToDestKm / DataCacher.getDefaultInstance(getActivity()).CurrentPlanType.DescentDistance)
							* DataCacher.getDefaultInstance(getActivity()).CurrentPlanType.CruiseSpeed);
					altitude = Math.min(lastKnownLocationFromGPS.getAltitude(), (remainToDestKm / DataCacher.getDefaultInstance(getActivity()).CurrentPlanType.DescentDistance)
							* DataCacher.getDefaultInstance(getActivity()).CurrentPlanType.CruiseAltitude);
				} else {
					// Climb case: still beyond the descent distance but below CruiseClimb.
					if (remainToDestFromLastKnownPositionKm >= DataCacher.getDefaultInstance(getActivity()).CurrentPlanType.DescentDistance
							&& lastKnownLocationFromGPS.getAltitude() < DataCacher.getDefaultInstance(getActivity()).CurrentPlanType.CruiseClimb) {
						long curtime = (new Date()).getTime();
						// Integer division keeps whole minutes only, so 90 seconds counts as 1.
						long currtime = (curtime - lastDateTimeFromGPS.getTime()) / (60 * 1000);
						double dcurrtime = currtime;
						// Linear climb extrapolation, for example 2000 m + (10 / 20) * 10000 =
						// 7000 m with ClimbDuration 20 and CruiseClimb 10000.
						altitude = lastKnownLocationFromGPS.getAltitude()
								+ (dcurrtime / DataCacher.getDefaultInstance(getActivity()).CurrentPlanType.ClimbDuration)
								* DataCacher.getDefaultInstance(getActivity()).CurrentPlanType.CruiseClimb;

						if (altitude > DataCacher.getDefaultInstance(getActivity()).CurrentPlanType.CruiseClimb) {
							remainToDestKm = Math.min(remainToDestFromLastKnownPositionKm, ((timeRemainMinutes - DataCacher.getDefaultInstance(getActivity()).CurrentPlanType.DescentDuration)
									/ 60 * DataCacher.getDefaultInstance(getActivity()).CurrentPlanType.CruiseSpeed)
									+ DataCacher.getDefaultInstance(getActivity()).CurrentPlanType.DescentDistance);
							if (remainToDestKm < DataCacher.getDefaultInstance(getActivity()).CurrentPlanType.DescentDistance) {
								timeRemainMinutes = timeRemainMinutesFromLastKnownPosition - (new Date().getTime() - lastDateTimeFromGPS.getTime()) / 60000.0;
							}
							speedKMS = Math.min(LenghtCalculator.getKMHFromMS(lastKnownLocationFromGPS.getSpeed()), DataCacher.getDefaultInstance(getActivity()).CurrentPlanType.CruiseSpeed);
						} else {
							double remainToDestKmNow = remainToDestFromLastKnownPositionKm - (new Date().getTime() - lastDateTimeFromGPS.getTime()) / 60000.0
									/ DataCacher.getDefaultInstance(getActivity()).CurrentPlanType.ClimbDuration
									* DataCacher.getDefaultInstance(getActivity()).CurrentPlanType.CruiseClimb;
							speedKMS = Math.min(LenghtCalculator.getKMHFromMS(lastKnownLocationFromGPS.getSpeed()), (new Date().getTime() - lastDateTimeFromGPS.getTime()) / 60000.0
									/ DataCacher.getDefaultInstance(getActivity()).CurrentPlanType.ClimbDuration * DataCacher.getDefaultInstance(getActivity()).CurrentPlanType.CruiseSpeed);
						}
						timeRemainMinutes = timeRemainMinutesFromLastKnownPosition - (new Date().getTime() - lastDateTimeFromGPS.getTime()) / 60000.0;
					} else {
						timeRemainMinutes = timeRemainMinutesFromLastKnownPosition - (new Date().getTime() - lastDateTimeFromGPS.getTime()) / 60000.0;
						double remainToDestKm2 = Math.min(remainToDestFromLastKnownPositionKm, ((timeRemainMinutes - DataCacher.getDefaultInstance(getActivity()).CurrentPlanType.DescentDuration)
								/ 60 * DataCacher.getDefaultInstance(getActivity()).CurrentPlanType.CruiseSpeed)
								+ DataCacher.getDefaultInstance(getActivity()).CurrentPlanType.DescentDistance);
						if (remainToDestKm2 < DataCacher.getDefaultInstance(getActivity()).CurrentPlanType.DescentDistance) {
							timeRemainMinutes = timeRemainMinutesFromLastKnownPosition - (new Date().getTime() - lastDateTimeFromGPS.getTime()) / 60000.0;
						}
						speedKMS = Math.min(LenghtCalculator.getKMHFromMS(lastKnownLocationFromGPS.getSpeed()), DataCacher.getDefaultInstance(getActivity()).CurrentPlanType.CruiseSpeed);
						altitude = DataCacher.getDefaultInstance(getActivity()).CurrentPlanType.CruiseAltitude;
					}
				}

				int timeFormat = Calendar.AM_PM;
				int timeType = SettingsUtils.getTime(this.getActivity());
				if (timeType == 24)
					timeFormat = Calendar.HOUR_OF_DAY;

				String speedInString = "";
				int speedToDisplay = SettingsUtils.getSpeed(this.getActivity());
				// The unit settings are compared with string resource ids; if none match, speed
				// stays empty and altitude stays at the dash.
				if (speedToDisplay == R.string.km_h) {
					speedInString = NumberFormatter.getInstance().formatIntegerNumber(speedKMS);
				} else if (speedToDisplay == R.string.mph) {
					speedInString = NumberFormatter.getInstance().formatIntegerNumber(LenghtCalculator.getMPHFromKMH((float) speedKMS));
				} else if (speedToDisplay == R.string.knots) {
					speedInString = NumberFormatter.getInstance().formatIntegerNumber(LenghtCalculator.getKNOTSFromKMH((float) speedKMS));
				}
				speedTextView.setText(speedInString);

				String altInString = "-";
				int alt = SettingsUtils.getAlt(this.getActivity());
				if (alt == R.string.mete) {
					altInString = NumberFormatter.getInstance().formatIntegerNumber(altitude);
				} else if (alt == R.string.feet) {
					altInString = NumberFormatter.getInstance().formatIntegerNumber(LenghtCalculator.getFeetFromMeter(altitude));
				}
				altTextView.setText(altInString);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Takes the last known GPS fix, not the listener's argument, so calls from onStart and
	 * onResume use the same source as live updates. With no fix nothing changes, and any exception
	 * is swallowed.
	 */
	private void updateInformation() {
		try {
			Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location != null) {
				GeoPoint point = new GeoPoint(location);

				int timeFormat = Calendar.AM_PM;
				int timeType = SettingsUtils.getTime(this.getActivity());
				if (timeType == 24)
					timeFormat = Calendar.HOUR_OF_DAY;

				String speedInString = "";
				int speed = SettingsUtils.getSpeed(this.getActivity());
				if (speed == R.string.km_h) {
					// Location speed is in metres per second and is converted to the chosen unit
					// before formatting.
					speedInString = NumberFormatter.getInstance().formatIntegerNumber(LenghtCalculator.getKMHFromMS(location.getSpeed()));
				} else if (speed == R.string.mph) {
					speedInString = NumberFormatter.getInstance().formatIntegerNumber(LenghtCalculator.getMPHFromMS(location.getSpeed()));
				} else if (speed == R.string.knots) {
					speedInString = NumberFormatter.getInstance().formatIntegerNumber(LenghtCalculator.getKNOTSFromMS(location.getSpeed()));
				}
				speedTextView.setText(speedInString);

				String altInString = "-";
				double alt1 = location.getAltitude();
				int alt = SettingsUtils.getAlt(this.getActivity());
				if (alt == R.string.mete) {
					altInString = NumberFormatter.getInstance().formatIntegerNumber(alt1);
				} else if (alt == R.string.feet) {
					altInString = NumberFormatter.getInstance().formatIntegerNumber(LenghtCalculator.getFeetFromMeter(alt1));
				}
				altTextView.setText(altInString);

				float bearing = location.getBearing();

				// Recentring and re-marking the map happens only when a fix exists.
				configMap(bearing, point);

			}
		} catch (Exception e) {
		}
	}

	/**
	 * Refreshes values, language, labels and theme in that order; updateTheme also repositions the
	 * zoom controls through setMapExpandIndicator.
	 */
	@Override
	public void onResume() {
		super.onResume();
		this.updateInformation();
		updateLanguageFromSetting();
		updateTextString();
		updateTheme();

		updateMap();
	}

	private void updateMap() {
		mapView.invalidate();
	}

	/**
	 * Dark is used only when the skin setting equals R.string.Dark; any other value gives the
	 * light theme.
	 */
	private void updateTheme() {
		Theme theme = Theme.Light;
		if (SettingsUtils.getSkin(this.getActivity()) == R.string.Dark) {
			theme = Theme.Dark;
		}

		rootPanel.setBackgroundColor(ThemeUtils.getScreenBackGroundColor(theme));
		speedPanel.setBackgroundResource(ThemeUtils.getTextBoxBorderColor(theme));
		altPanel.setBackgroundResource(ThemeUtils.getTextBoxBorderColor(theme));
		taposPanel.setBackgroundResource(ThemeUtils.getTextBoxBorderColor(theme));

		speedLabelTextView.setTextColor(ThemeUtils.getTextColor(theme));
		speedTextView.setTextColor(ThemeUtils.getTextColor(theme));
		altLabelTextView.setTextColor(ThemeUtils.getTextColor(theme));
		altTextView.setTextColor(ThemeUtils.getTextColor(theme));
		taposLabelTextView.setTextColor(ThemeUtils.getTextColor(theme));
		taposTextView.setTextColor(ThemeUtils.getTextColor(theme));
		setMapExpandIndicator(theme);

	}

	/**
	 * Picks one of eight indicator images from theme, orientation and full-screen state, then
	 * repositions the zoom controls. Every layout toggle calls this, so the controls' margin
	 * follows the new map size.
	 */
	private void setMapExpandIndicator(Theme theme) {
		if (theme == Theme.Light) {
			if (isLandscape()) {
				if (isMapFullScreen()) {
					expandImageView.setImageResource(R.drawable.expand_indicator_l_2);
				} else {
					expandImageView.setImageResource(R.drawable.expand_indicator_l);
				}
			} else {
				if (isMapFullScreen()) {
					expandImageView.setImageResource(R.drawable.expand_indicator_2);
				} else {
					expandImageView.setImageResource(R.drawable.expand_indicator);
				}
			}
		} else {
			if (isLandscape()) {
				if (isMapFullScreen()) {
					expandImageView.setImageResource(R.drawable.d_expand_indicator_l_2);
				} else {
					expandImageView.setImageResource(R.drawable.d_expand_indicator_l);
				}
			} else {
				if (isMapFullScreen()) {
					expandImageView.setImageResource(R.drawable.d_expand_indicator_2);
				} else {
					expandImageView.setImageResource(R.drawable.d_expand_indicator);
				}
			}
		}
		setZoomControlPosition();
	}

	/**
	 * Both GONE and INVISIBLE on the buttons container count as full screen.
	 */
	boolean isMapFullScreen() {
		return !(buttonsContainer.getVisibility() == View.VISIBLE);
	}

	float lastBearing = 0;

	/**
	 * Rotates the plane only when the bearing differs from lastBearing by at least one degree,
	 * reusing the cached drawable otherwise. Because lastBearing starts at 0, a first bearing of
	 * 0.5 returns the initial flying drawable unrotated. A failed rotation is printed and the
	 * previous marker is kept, yet lastBearing still moves.
	 */
	public Drawable getAdjustPlane(float bearing) {

		if (Math.abs(lastBearing - bearing) < 1) {

		} else {
			try {
				currentMarker = new BitmapDrawable(getResources(), RotateBitmap(planeImage, bearing));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			lastBearing = bearing;
		}
		return currentMarker;

	}

	/**
	 * Rotates by angle degrees with filtering; the result is sized to the rotated bounds, so it is
	 * larger than the source for angles that are not multiples of 90.
	 */
	public static Bitmap RotateBitmap(Bitmap source, float angle) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
	}

	/**
	 * Created with no looper argument, so it posts to the looper of the thread that builds the
	 * fragment.
	 */
	private Handler timeHandler = new Handler();
	/**
	 * Refreshes the time at the aircraft's position. With a GPS fix it maps the coordinates to a
	 * timezone id; otherwise it shows device-local time.
	 */
	private Runnable updateTime = new Runnable() {
		public void run() {
			try {
				// Dropping any queued copy first keeps a single pending refresh even if the
				// runnable runs from more than one post.
				timeHandler.removeCallbacks(this);
				boolean is24 = SettingsUtils.getTime(getActivity()) == 24;
				Location currentTimeZonePosition = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				if (currentTimeZonePosition != null) {
					String tz = TimeZoneMapper.latLngToTimezoneString(currentTimeZonePosition.getLatitude(), currentTimeZonePosition.getLongitude());
					TimeZone timezone = TimeZone.getTimeZone(tz);

					Calendar currentDate = Calendar.getInstance(timezone);
					taposTextView.setText(DateUtils.getTimeToDisplayWithTimeZone(currentDate, is24, timezone));
				} else {
					taposTextView.setText(DateUtils.getTimeToDisplay(new Date(), is24));
				}

				// Reposting is the last step in the try, so an exception stops the loop until
				// something posts it again.
				timeHandler.postDelayed(this, 2000);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};

	/**
	 * Reference time for the elapsed-minute estimates in updateInformationInOfflineMode, set when
	 * this object is created.
	 */
	Date lastDateTimeFromGPS = new Date();

	@Override
	public void onStart() {
		super.onStart();
		this.updateTextString();

		// Asks for GPS fixes at most every 5 seconds with no minimum distance; onStop removes this
		// listener.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5 * 1000, 0, mLocationListener);
		this.updateInformation();
		// Sets up the map at once from the cached fix instead of waiting for the first update.
		Location currentLoc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (currentLoc != null)
			configMap(currentLoc.getBearing(), new GeoPoint(currentLoc));
	}

	@Override
	public void updateTextString() {
		// Skips the update while the views are not yet bound, as before onCreateView.
		if (speedLabelTextView != null)
			try {
				int speed = SettingsUtils.getSpeed(this.getActivity());
				// Builds labels such as "SPEED [km/h]" from the unit resource id stored in
				// settings.
				speedLabelTextView.setText(getString(R.string.SPEED) + " [" + getString(speed) + "]");

				int alt = SettingsUtils.getAlt(this.getActivity());
				altLabelTextView.setText(getString(R.string.ALT) + " [" + getString(alt) + "]");

				taposLabelTextView.setText(R.string.TIME_AT_POSITION);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
	}

	/**
	 * Binds views and wires the listeners. In portrait the map's height and in landscape its width
	 * is set to 0 so the layout weight decides it: weight 1 shares space with the buttons, weight
	 * 2 is used when the buttons are hidden.
	 */
	private void findAndAssignViews(View result) {
		rootPanel = result;

		speedPanel = result.findViewById(R.id.speedPanel);
		altPanel = result.findViewById(R.id.altPanel);
		taposPanel = result.findViewById(R.id.taposPanel);

		mapContainer = (RelativeLayout) result.findViewById(R.id.mapContainer);
		buttonsContainer = (LinearLayout) result.findViewById(R.id.buttonsContainer);

		speedLabelTextView = (TextView) result.findViewById(R.id.speedLabelTextView);
		speedTextView = (TextView) result.findViewById(R.id.speedTextView);

		altLabelTextView = (TextView) result.findViewById(R.id.altLabelTextView);
		altTextView = (TextView) result.findViewById(R.id.altTextView);

		taposLabelTextView = (TextView) result.findViewById(R.id.taposLabelTextView);
		taposTextView = (TextView) result.findViewById(R.id.taposTextView);

		mapView = (MapView) result.findViewById(R.id.mapview);
		currentPositionImageView = (ImageView) result.findViewById(R.id.currentPositionImageView);
		expandImageView = (ImageView) result.findViewById(R.id.expandImageView);
		settingImageView = (ImageView) result.findViewById(R.id.settingImageView);

		// Swipes work only in the matching orientation: in portrait, bottom enlarges the map and
		// top restores it; in landscape, right enlarges and left restores.
		OnSwipeTouchListener onSwipeTouchListener = new OnSwipeTouchListener() {
			@Override
			public void onSwipeTop() {
				if (!isLandscape()) {
					buttonsContainer.setVisibility(View.VISIBLE);
					LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
					mapContainer.setLayoutParams(param);
					Theme theme = Theme.Light;
					if (SettingsUtils.getSkin(getActivity()) == R.string.Dark) {
						theme = Theme.Dark;
					}
					setMapExpandIndicator(theme);
				}
			}

			@Override
			public void onSwipeRight() {
				if (isLandscape()) {
					LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 2);
					mapContainer.setLayoutParams(param);
					buttonsContainer.setVisibility(View.GONE);
					Theme theme = Theme.Light;
					if (SettingsUtils.getSkin(getActivity()) == R.string.Dark) {
						theme = Theme.Dark;
					}
					setMapExpandIndicator(theme);
				}
			}

			@Override
			public void onSwipeLeft() {
				if (isLandscape()) {
					buttonsContainer.setVisibility(View.VISIBLE);
					LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
					mapContainer.setLayoutParams(param);
					Theme theme = Theme.Light;
					if (SettingsUtils.getSkin(getActivity()) == R.string.Dark) {
						theme = Theme.Dark;
					}
					setMapExpandIndicator(theme);
				}
			}

			@Override
			public void onSwipeBottom() {
				if (!isLandscape()) {
					LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 2);
					mapContainer.setLayoutParams(param);
					buttonsContainer.setVisibility(View.GONE);
					Theme theme = Theme.Light;
					if (SettingsUtils.getSkin(getActivity()) == R.string.Dark) {
						theme = Theme.Dark;
					}
					setMapExpandIndicator(theme);
				}
			}
		};

		// Toggles the same two layouts as the swipes, choosing the axis from the orientation.
		expandImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isLandscape()) {
					if (isMapFullScreen()) {
						buttonsContainer.setVisibility(View.VISIBLE);
						LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
						mapContainer.setLayoutParams(param);
					} else {
						LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 2);
						mapContainer.setLayoutParams(param);
						buttonsContainer.setVisibility(View.GONE);

					}
				} else {
					if (isMapFullScreen()) {
						buttonsContainer.setVisibility(View.VISIBLE);
						LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
						mapContainer.setLayoutParams(param);
					} else {
						LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 2);
						mapContainer.setLayoutParams(param);
						buttonsContainer.setVisibility(View.GONE);

					}
				}
				Theme theme = Theme.Light;
				if (SettingsUtils.getSkin(getActivity()) == R.string.Dark) {
					theme = Theme.Dark;
				}
				setMapExpandIndicator(theme);
			}
		});

		buttonsContainer.setOnTouchListener(onSwipeTouchListener);
		expandImageView.setOnTouchListener(onSwipeTouchListener);

		// Acts only when the host activity is a TabHostActivity; otherwise the tap does nothing.
		settingImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Activity activity = getActivity();
				if (activity instanceof TabHostActivity)
					((TabHostActivity) activity).bublina();
			}
		});

		currentPositionImageView.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				gotoCurrentPosition();
			};
		});

		// Dashes show until the first fix or clock tick fills these fields.
		speedTextView.setText("-");
		altTextView.setText("-");
		taposTextView.setText("-");

	}

	/**
	 * Does nothing without a cached GPS fix or bound map.
	 */
	protected void gotoCurrentPosition() {
		Location mylocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (mylocation != null && mapView != null) {
			mapView.getController().animateTo(new GeoPoint(mylocation));
		}

	}

	protected boolean isLandscape() {
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * Centres the map on the point, then rebuilds the overlays from scratch: clearing first keeps
	 * each call from stacking another plane and location overlay on top of the previous ones.
	 * Overlay failures are printed; the centring has already been applied.
	 */
	private void configMap(float bearing, GeoPoint currentPoint) {

		mapView.getController().setCenter(currentPoint);

		Drawable marker = getAdjustPlane(bearing);
		int markerWidth = marker.getIntrinsicWidth();
		int markerHeight = marker.getIntrinsicHeight();
		marker.setBounds(0, markerHeight, markerWidth, 0);
		try {

			ResourceProxy resourceProxy = new DefaultResourceProxyImpl(getActivity());
			myItemizedOverlay = new MyItemizedOverlay(marker, resourceProxy);

			mapView.getOverlays().clear();

			mapView.getOverlays().add(myItemizedOverlay);

			MyLocationNewOverlay mylocation = new MyLocationNewOverlay(getActivity(), mapView);

			mapView.getOverlays().add(mylocation);

			myItemizedOverlay.addItem(currentPoint, "plane", "plane", OverlayItem.HotspotPlace.CENTER);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Animates the view from height 0 to its measured height and then sets MATCH_PARENT on the
	 * last frame. Duration is height divided by density, so 300 px at density 2 takes 150 ms.
	 */
	public static void expand(final View v) {
		v.measure(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		final int targtetHeight = v.getMeasuredHeight();

		v.getLayoutParams().height = 0;
		v.setVisibility(View.VISIBLE);
		Animation animation = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				v.getLayoutParams().height = interpolatedTime == 1 ? LayoutParams.MATCH_PARENT : (int) (targtetHeight * interpolatedTime);
				v.requestLayout();
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};

		animation.setDuration((int) (targtetHeight / v.getContext().getResources().getDisplayMetrics().density));
		v.startAnimation(animation);
	}

	/**
	 * Shrinks the view from its current measured height to zero and marks it GONE on the final
	 * frame; duration follows the same pixels-per-density rule as expand.
	 */
	public static void collapse(final View v) {
		final int initialHeight = v.getMeasuredHeight();

		Animation animation = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				if (interpolatedTime == 1) {
					v.setVisibility(View.GONE);
				} else {
					v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
					v.requestLayout();
				}
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};

		animation.setDuration((int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density));
		v.startAnimation(animation);
	}
}
