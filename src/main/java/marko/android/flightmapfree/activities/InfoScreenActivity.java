/*
 * Shows a GPS status screen: a bar chart of satellite signal-to-noise ratios plus the current
 * longitude, latitude and local sunrise and sunset times. onStart registers a GpsStatus listener
 * and forces one refresh, and onStop removes it. Each satellite-status event rebuilds the chart,
 * updates the in-view and used counts, then reads the last GPS fix for the coordinate and sun-time
 * fields. Once bars exist, these rebuilds happen at most once every 10 seconds. Views are bound in
 * onCreateView, before the theme and text methods called from onStart and onResume touch them.
 */
package marko.android.flightmapfree.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.androidplot.Plot;
import com.androidplot.xy.BarFormatter;
import com.androidplot.xy.BarRenderer;
import com.androidplot.xy.BoundaryMode;
import com.androidplot.xy.SimpleXYSeries;
import com.androidplot.xy.XYPlot;
import com.androidplot.xy.XYStepMode;
import com.luckycatlabs.sunrisesunset.SunriseSunsetCalculator;

import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.TimeZone;

import marko.android.flightmapfree.R;
import marko.android.flightmapfree.utils.DateUtils;
import marko.android.flightmapfree.utils.LenghtCalculator;
import marko.android.flightmapfree.utils.NumberFormatter;
import marko.android.flightmapfree.utils.SettingsUtils;
import marko.android.flightmapfree.utils.ThemeUtils;
import marko.android.flightmapfree.utils.TimeZoneMapper;

@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
public class InfoScreenActivity extends BaseFragment {

	// Request code for SearchActivity and the result codes it returns; SearchActivity reads these
	// constants directly, so both sides change together.
	public static final int SEARCH_REQUEST =187;
	public static final int SEARCH_RESULT_OK=188;
	public static final int SEARCH_RESULT_CANCEL=189;
	
	public static final int LATLON_REQUEST =190;
	public static final int LATLON_RESULT_OK=191;
	public static final int LATLON_RESULT_CANCEL=192;
	
	// Used and in-view counts kept between refreshes so updateTextString can redraw them, for
	// example after a language change, without waiting for a GPS event.
	int currentInUsedSources = 0;
	int currentCount=0;
	
	View rootView;
	
	View chartContainer;
	View buttonsContainer;
	
	View lonPanel;
	View latPanel;
	View sunrisePanel;
	View sunsetPanel;
	
	TextView lonLabelTextView;
	TextView lonTextView;
	TextView latLabelTextView;
	TextView latTextView;
	TextView sunriseLabelTextView;
	TextView sunriseTextView;
	TextView sunsetLabelTextView;
	TextView sunsetTextView;
	TextView usedTextView;
	TextView inViewTextView;
	
	private XYPlot plot;
    // Bar styles chosen per satellite: the fill marks the SNR band (red, yellow, green), and the
    // g-prefixed set gives satellites flagged as GLONASS different border colours.
    private MyBarFormatter lowBarformatter;
    private MyBarFormatter medBarformatter;
    private MyBarFormatter goodBarFormatter;
    private MyBarFormatter gLowBarformatter;
    private MyBarFormatter gMedBarformatter;
    private MyBarFormatter gGoodBarFormatter;
    private LocationManager locationManager;
    // Bar width in pixels, derived from the screen width in configChart.
    private int widthFormatter;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View result = inflater.inflate(R.layout.screen_info, container, false);
		findAndAssignViews(result);
		
		// Placeholders stay until a fix arrives; updateLonLatValue leaves them as they are when
		// there is no last known location.
		lonTextView.setText("-");
		latTextView.setText("-");
		sunriseTextView.setText("-");
		sunsetTextView.setText("-");
		
		configChart();
		
		// The destination row opens the airport search.
		setTouchListener(buttonsContainer, false);
		buttonsContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(getActivity(), SearchActivity.class), SEARCH_REQUEST);
			}
		});
		
		// Assigned here, before onStart runs, because gpsStatusProcessing and the listener both
		// read it.
		locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
		
		
		return result;
	}

	@Override
	public void onResume() {
		super.onResume();
		updateLanguageFromSetting();
		updateTextString();
		updateTheme();
	}

	@Override
	public void onStart() {
		super.onStart();
		updateTheme();
		gpsStatusProcessing();
	}
	
	private void updateTheme(){
		ThemeUtils.Theme theme = ThemeUtils.Theme.Light;
		// Only the Dark skin setting selects the dark palette; any other value keeps the light
		// one.
		if (SettingsUtils.getSkin(getActivity()) == R.string.Dark ){
			theme = ThemeUtils.Theme.Dark;
		}
		
		Paint bg= new Paint();
		bg.setColor(ThemeUtils.getChartBackgroundColor(theme));
		
		
		Paint bgi = new Paint();
		bgi.setColor(ThemeUtils.getChartGridBackgroundColor(theme));
		// On the chart only the grid background is themed; the panels and texts get their colours
		// below.
		plot.getGraphWidget().setGridBackgroundPaint(bgi);
		
		rootView.setBackgroundColor(ThemeUtils.getScreenBackGroundColor(theme));
		
		lonPanel.setBackgroundResource(ThemeUtils.getTextBoxBorderColor(theme));
		latPanel.setBackgroundResource(ThemeUtils.getTextBoxBorderColor(theme));
		sunrisePanel.setBackgroundResource(ThemeUtils.getTextBoxBorderColor(theme));
		sunsetPanel.setBackgroundResource(ThemeUtils.getTextBoxBorderColor(theme));
		
		lonLabelTextView.setTextColor(ThemeUtils.getTextColor(theme));
		lonTextView.setTextColor(ThemeUtils.getTextColor(theme));
		latLabelTextView.setTextColor(ThemeUtils.getTextColor(theme));
		latTextView.setTextColor(ThemeUtils.getTextColor(theme));
		sunriseLabelTextView.setTextColor(ThemeUtils.getTextColor(theme));
		sunriseTextView.setTextColor(ThemeUtils.getTextColor(theme));
		sunsetLabelTextView.setTextColor(ThemeUtils.getTextColor(theme));
		sunsetTextView.setTextColor(ThemeUtils.getTextColor(theme));
	}
	
	public void updateTextString(){
		updateTheme();
		lonLabelTextView.setText(R.string.LONGITUDE);
		latLabelTextView.setText(R.string.LATITUDE);
		sunriseLabelTextView.setText(R.string.SUNRISE);
		sunsetLabelTextView.setText(R.string.SUNSET);
		plot.getTitleWidget().setText(getString(R.string.gps_satellites));
		plot.getRangeLabelWidget().setText(getString(R.string.signal_to_noise_ratio));
		// The counts come from the last GPS refresh, so they show 0 before the first one.
		usedTextView.setText(getString(R.string.Used) + "\n" + String.valueOf(currentInUsedSources));
		inViewTextView.setText(getString(R.string.InView) + "\n" + String.valueOf(currentCount));
	}
	
	private void configChart() {
		lowBarformatter = new MyBarFormatter(Color.RED, Color.rgb(0, 80, 0));
        medBarformatter = new MyBarFormatter(Color.YELLOW, Color.rgb(0, 80, 0));
        goodBarFormatter = new MyBarFormatter(Color.GREEN, Color.rgb(0, 80, 0));
        
        gLowBarformatter = new MyBarFormatter(Color.RED, Color.CYAN);
        gMedBarformatter = new MyBarFormatter(Color.YELLOW, Color.RED);
        gGoodBarFormatter = new MyBarFormatter(Color.GREEN, Color.YELLOW);
                

        // One domain step per integer, so every bar index gets its own PRN label.
        plot.setDomainStep(XYStepMode.INCREMENT_BY_VAL, 1);
        plot.setGridPadding(15, 0, 15, 0);
        plot.setRangeBottomMax(10);
        plot.setRangeBottomMin(0);
        plot.setRangeTopMax(50);
        plot.setRangeTopMin(0);
        // The SNR axis is fixed to 0–50 regardless of the data.
        plot.setRangeBoundaries(0, 50, BoundaryMode.FIXED);
        // A domain of -1..14 leaves half a slot of margin on each side and fits bars at indices 0
        // through 14, i.e. 15 satellites.
        plot.setDomainBoundaries(-1, 14, BoundaryMode.FIXED);
        plot.setPlotMargins(0, 0, 0, 0);
        plot.setPlotPadding(0, 0, 0, 0);
        plot.getGraphWidget().setMarginTop(10);
        plot.getGraphWidget().setMarginRight(10);
        plot.setBorderStyle(Plot.BorderStyle.SQUARE, null, null);
        
        plot.getLegendWidget().setVisible(false);
        plot.getDomainLabelWidget().setVisible(true);
        plot.getTitleWidget().setText(getString(R.string.gps_satellites));
        plot.getTitleWidget().setVisible(true);
        plot.getRangeLabelWidget().setText(getString(R.string.signal_to_noise_ratio));
        plot.getRangeLabelWidget().setVisible(true);
        
        
        
        
        // Vertical grid lines are hidden, so only the bars separate the satellites.
        plot.getGraphWidget().getDomainGridLinePaint().setColor(Color.TRANSPARENT);
        plot.setRangeValueFormat(new DecimalFormat("#"));
		
        
     // setting bar width based on screen width.
    	WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
    	DisplayMetrics metrics = new DisplayMetrics();
    	windowManager.getDefaultDisplay().getMetrics(metrics);
    	int width = metrics.widthPixels;
    	int height = metrics.heightPixels;
    	// Landscape uses a larger divisor: a 1920 px wide landscape screen gives 1920/60 = 32 px
    	// bars, and a 1080 px portrait screen gives 1080/30 = 36 px.
    	if(width>height){
    		widthFormatter=width/60;
    	}else{
    		widthFormatter=width/30;
    	}
    	
	}

	private void findAndAssignViews(View result) {
		rootView = result;
		
		chartContainer = result.findViewById(R.id.chartContainer);
		buttonsContainer= result.findViewById(R.id.buttonsContainer);
		
		lonPanel = result.findViewById(R.id.lonPanel);
		latPanel = result.findViewById(R.id.latPanel);
		sunrisePanel = result.findViewById(R.id.sunrisePanel);
		sunsetPanel = result.findViewById(R.id.sunsetPanel);
		
		lonLabelTextView = (TextView) result.findViewById(R.id.lonLabelTextView);
		lonTextView = (TextView) result.findViewById(R.id.lonTextView);
		latLabelTextView = (TextView) result.findViewById(R.id.latLabelTextView);
		latTextView = (TextView) result.findViewById(R.id.latTextView);
		sunriseLabelTextView = (TextView) result.findViewById(R.id.sunriseLabelTextView);
		sunriseTextView = (TextView) result.findViewById(R.id.sunriseTextView);
		sunsetLabelTextView = (TextView) result.findViewById(R.id.sunsetLabelTextView);
		sunsetTextView = (TextView) result.findViewById(R.id.sunsetTextView);
		usedTextView = (TextView) result.findViewById(R.id.usedTextView);
		inViewTextView = (TextView) result.findViewById(R.id.inViewTextView);
		
		// The plot is looked up inside chartContainer, so chartContainer must be assigned first.
		plot = (XYPlot) chartContainer.findViewById(R.id.dynamicPlot);
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
	}

	private void updateLonLatValue() {
		try{
		// Reads the cached GPS fix rather than requesting a new one; a null result leaves all four
		// fields unchanged.
		Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location != null){
			// The Degrees setting selects degree text (true for longitude, false for latitude);
			// otherwise decimal formatting is used.
			if (SettingsUtils.getLonLat(getActivity()) == R.string.Degrees){
				lonTextView.setText(LenghtCalculator.convertLonLatToDegree(location.getLongitude(), true));
				latTextView.setText(LenghtCalculator.convertLonLatToDegree(location.getLatitude(), false));
			}else{
				lonTextView.setText(NumberFormatter.getInstance().formatLonLat(location.getLongitude()));
				latTextView.setText(NumberFormatter.getInstance().formatLonLat(location.getLatitude()));
			}
			
			// The time zone comes from the coordinates, not the device, so the sun times are shown
			// in the location's local time.
			String timezoneString = TimeZoneMapper.latLngToTimezoneString(location.getLatitude(), location.getLongitude());
			TimeZone timezone = TimeZone.getTimeZone(timezoneString);
			Calendar currentDate = Calendar.getInstance(timezone);
			
			
			// The sun calculator takes the coordinates as strings.
			com.luckycatlabs.sunrisesunset.dto.Location tlocation = new com.luckycatlabs.sunrisesunset.dto.Location(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
			SunriseSunsetCalculator calculator = new SunriseSunsetCalculator(tlocation, timezone);
			//Official sunrise/sunset (in Calendar form) for a given date
			Calendar sunRise = calculator.getOfficialSunriseCalendarForDate(currentDate);
			Calendar sunSet = calculator.getOfficialSunsetCalendarForDate(currentDate);
			
			
	
			// A time setting of 24 selects 24-hour display; any other value uses 12-hour.
			boolean use24Hour = SettingsUtils.getTime(getActivity()) == 24;
			sunriseTextView.setText(DateUtils.getTimeToDisplayWithTimeZone(sunRise,use24Hour, timezone));
			sunsetTextView.setText(DateUtils.getTimeToDisplayWithTimeZone(sunSet,use24Hour, timezone));
		}
		}catch(Exception ex){
			// Failures are only logged; any field already set earlier in this call keeps its new
			// value.
			ex.printStackTrace();
		}
	}
	@Override
	public void stopShow() {
		super.stopShow();
		
		if (locationManager != null){
			try{
				// Same removal as in onStop, so the listener also stops when stopShow is called.
				locationManager.removeGpsStatusListener(onGpsStatusChange);
			}catch(Exception ex){ex.printStackTrace();}
		}
	}
	

	@Override
	public void onStop() {
		super.onStop();
		
		if (locationManager != null){
			try{
				locationManager.removeGpsStatusListener(onGpsStatusChange);
			}catch(Exception ex){ex.printStackTrace();}
		}
	}
	
	/**
	 * GPS Status processing
	 */
	
	long lastUpdatedTimeStamp=0;
	private void gpsStatusProcessing() {
		locationManager.addGpsStatusListener(onGpsStatusChange);
		// Calling the listener once with a satellite-status event fills the chart at once instead
		// of waiting for the first callback.
		onGpsStatusChange.onGpsStatusChanged(GpsStatus.GPS_EVENT_SATELLITE_STATUS);
	}
	
	
	GpsStatus.Listener onGpsStatusChange = new GpsStatus.Listener() {
		
		@Override
		public void onGpsStatusChanged(int event) {
			switch (event) {
			case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
				try{
					isVisible();
					
					// refresh at most every 10 seconds once the chart has data
					if (plot.getSeriesSet().size()>0 && currentCount > 0 && (lastUpdatedTimeStamp + 10000) > System.currentTimeMillis()){
						// lastUpdatedTimeStamp is the last rebuild time: after a rebuild at t=1000
						// ms, an event at 8000 returns here and one at 11001 rebuilds. An empty
						// chart or a zero count always rebuilds.
						return;
					}
					// The stamp is taken before the rebuild, so a rebuild that throws still starts
					// a new 10-second wait.
					lastUpdatedTimeStamp = System.currentTimeMillis();
					plot.clear();
					// Passing null makes getGpsStatus allocate a new status object.
					final GpsStatus xGpsStatus = locationManager.getGpsStatus(null);
					Iterable<GpsSatellite> iSatellites = xGpsStatus.getSatellites();
					Iterator<GpsSatellite> it = iSatellites.iterator();
										
					ArrayList<String> labelList = new ArrayList<>();
					ArrayList<GpsSatellite> orderedGpsSatelliteList = new ArrayList<>();
					
					// satellites used in the fix go first
					while (it.hasNext()) {
						GpsSatellite oSat = it.next();
						
						// Used satellites are inserted at index 0, so they end up in reverse
						// iteration order; labels go in at the same index, so label i always names
						// bar i.
						if (oSat.usedInFix()){
							orderedGpsSatelliteList.add(0, oSat);
							labelList.add(0,String.valueOf(oSat.getPrn()));
						}else if (oSat.getSnr() > 0.1){
							orderedGpsSatelliteList.add(oSat);
							labelList.add(String.valueOf(oSat.getPrn()));
						}						
						
					}
									
					
					plot.getGraphWidget().getDomainLabelPaint().setColor(Color.WHITE);
					// The index-to-PRN label format is set on both the plot and its graph widget.
					plot.setDomainValueFormat(new GraphXLabelFormat(labelList));
					plot.getGraphWidget().setDomainValueFormat(new GraphXLabelFormat(labelList));
					
					int i = 0;
					int usedCount=0;
					for (GpsSatellite oSat : orderedGpsSatelliteList) {
						boolean isGlonass = false;
						// Only satellites used in the fix can be flagged GLONASS; those with PRNs
						// 65–88 get the g-prefixed styles.
						if (oSat.usedInFix()){
							usedCount++;
							int prn = oSat.getPrn();
							if (prn>=65 && prn<=88){
								isGlonass=true;
							}
						}

						// Each satellite gets its own series so that it can take its own
						// formatter.
						Number [] seriesNumbers = new Number[]{ };
						
						SimpleXYSeries nseries = new SimpleXYSeries(
								Arrays.asList(seriesNumbers),
								SimpleXYSeries.ArrayFormat.Y_VALS_ONLY,
								String.valueOf(oSat.getPrn())); // Y_VALS_ONLY means use the element index as the x value  
						nseries.useImplicitXVals();
						
						// SNR below 10 is low, below 20 is medium, and anything else is good; for
						// example, SNR 15 picks the medium style.
						if (isGlonass){
							if (oSat.getSnr()<10){
								plot.addSeries(nseries, gLowBarformatter);
							}else if (oSat.getSnr()<20){
								plot.addSeries(nseries, gMedBarformatter);
							}else{
								plot.addSeries(nseries, gGoodBarFormatter);
							}
						}else{
							if (oSat.getSnr()<10){
								plot.addSeries(nseries, lowBarformatter);
							}else if (oSat.getSnr()<20){
								plot.addSeries(nseries, medBarformatter);
							}else{
								plot.addSeries(nseries, goodBarFormatter);
							}
						}
						
						// Zeros pad indices 0..i-1 so this satellite's bar lands at x = i; for the
						// third satellite (i = 2) the series is [0, 0, snr].
						for (int j = 0; j < i; j++) {
							nseries.addLast(j, 0);	
						}
						
						nseries.addLast(i, oSat.getSnr());
						nseries.useImplicitXVals();
						
						@SuppressWarnings("unchecked") 
						MyBarRenderer barRenderer = (MyBarRenderer) plot.getRenderer(MyBarRenderer.class);
						if(barRenderer != null) {
							barRenderer.setBarWidth(widthFormatter);
						}
						
						i++;
					}
					// The in-view count is the number of bars drawn, not every satellite the
					// status reported.
					currentCount=i;
					
					plot.redraw();
					inViewTextView.setText(getString(R.string.InView) + "\n" + String.valueOf(currentCount));
					
					
					// The used count only rises or is clamped down. From 0 it takes usedCount; if
					// it exceeds the in-view count it is clamped to that count; if it is below
					// usedCount it rises. For example, 5 with 3 used and 8 in view stays 5, while
					// 5 with 4 in view becomes 4.
					if (currentInUsedSources==0){
						currentInUsedSources=usedCount;
					}else if(currentInUsedSources>currentCount){
						currentInUsedSources=currentCount;
					}else if(currentInUsedSources<usedCount){
						currentInUsedSources=usedCount;
					}
					usedTextView.setText(getString(R.string.Used) + "\n" + String.valueOf(currentInUsedSources));
					
					// Coordinates and sun times refresh on the same throttled cadence as the
					// chart.
					updateLonLatValue();
										
				}catch(Exception ex){
					ex.printStackTrace();
				}
				break;
			default:
				break;
			}
			
			
		}
	};

	// Maps a bar's domain index to the PRN label at that position in the list built for the
	// current refresh.
	private class GraphXLabelFormat extends Format {

		private static final long serialVersionUID = -6289925908000512911L;
		ArrayList<String> labelList = new ArrayList<>();
		
		public GraphXLabelFormat(ArrayList<String> labelList) {
			this.labelList=labelList;
		}
		
		@Override
		public StringBuffer format(Object object, StringBuffer buffer, FieldPosition field) {
			// Rounding the parsed value gives the bar index, so 2.0 prints label 2; indices
			// outside the list, such as the -1 boundary, print two spaces.
			int parsedInt = Math.round(Float.parseFloat(object.toString()));
			if (parsedInt >= 0 && parsedInt < labelList.size()) {
	            String labelString = labelList.get(parsedInt);
	            buffer.append(labelString);

	        } else {
	            buffer.append("  ");
	        }
			return buffer;			
		}

		@Override
		public Object parseObject(String string, ParsePosition position) {
			// Turns a label back into its index, or -1 if the label is not in the list.
			return labelList.indexOf(string);
		}
		
	}

	// Gives press feedback by dimming the view; it returns handleEvent, so the caller decides
	// whether the touch is consumed.
	private void setTouchListener(final View panel , final boolean handleEvent){
		panel.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				try{
					
					if (event.getAction()== MotionEvent.ACTION_DOWN){
						// setAlpha exists only from API 11, hence the version check.
						if (Build.VERSION.SDK_INT > 10){
							v.setAlpha(0.3f);
						}
						
					}else if(event.getAction()== MotionEvent.ACTION_CANCEL || event.getAction()== MotionEvent.ACTION_OUTSIDE || event.getAction()== MotionEvent.ACTION_UP ){
						if (Build.VERSION.SDK_INT > 10){
							v.setAlpha(1);
						}
					}
				}catch(Exception ex){}
				
				return handleEvent;
			}
		});
	}
	
	// A formatter whose renderer class is MyBarRenderer, so every series styled with it is drawn
	// by that renderer.
	class MyBarFormatter extends BarFormatter {

		public MyBarFormatter(int fillColor, int borderColor) {
			super(fillColor, borderColor);
		}
		
		@Override
		public Class<? extends MyBarRenderer> getRendererClass() {
            return MyBarRenderer.class;
        }

		@Override
		public MyBarRenderer getRendererInstance(XYPlot plot) {
            return new MyBarRenderer(plot);
        }
		
	}

	class MyBarRenderer extends BarRenderer<BarFormatter> {

		public MyBarRenderer(XYPlot plot) {
			super(plot);
			
		}

		/**
		 * Picks a style from the Y value: below 10 is low, below 30 is medium, and anything else
		 * is good; for example, 25 gives the medium style.
		 */
		protected BarFormatter getFormatter(int index, SimpleXYSeries series){
			return series.getY(index).doubleValue() < 10 ? lowBarformatter :
				(series.getY(index).doubleValue() < 30 ? medBarformatter : goodBarFormatter);
		}
	}

}
