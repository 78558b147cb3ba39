/*
 * Persists app settings in the private "appprefs" preferences file through paired save and get
 * methods, each pair sharing one key. Every saver writes a single value and commits it
 * synchronously. Most getters read an R.string id and check it against a fixed set of allowed ids,
 * returning a default when it does not match. Airport coordinates are kept as raw long bits
 * because the preferences have no double type. The download date is kept as day-precision text
 * through one shared formatter.
 */
package marko.android.flightmapfree.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import marko.android.flightmapfree.R;
import marko.android.flightmapfree.models.Airport;

/**
 * Reads and writes the user settings kept in the "appprefs" shared preferences.
 * Most settings are stored as the resource id of the chosen option.
 */
public class SettingsUtils {

	/**
	 * Both the download-date saver and reader use this formatter, so what one writes the other can
	 * parse. The pattern keeps only the day, so a parsed date falls at midnight of that day in the
	 * default time zone. Locale.US fixes the formatting rules whatever the device locale is.
	 */
	static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

	public static Date getLastDownloadedMenuFileDate(Context context) {

		// Returns null if nothing was saved, if the text is empty or "null", or if it fails to
		// parse.
		SharedPreferences preferences = context.getSharedPreferences("appprefs", Context.MODE_PRIVATE);
		// The key reads like a getter name, but it is the same string the saver writes; renaming
		// only one side would lose the stored date.
		String dateStr = preferences.getString("getLastDownloadedMenuFileDate", null);

		Date date = null;
		if (!StringUltis.isNullOrEmpty(dateStr))
			try {
				date = sdf.parse(dateStr);
			} catch (ParseException e) {

				e.printStackTrace();
			}
		return date;
	}

	public static void saveLastDownloadedMenuFileDate(Context context) {

		SharedPreferences preferences = context.getSharedPreferences("appprefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// Stores today's date in the default time zone; the pattern drops the time of day.
		editor.putString("getLastDownloadedMenuFileDate", sdf.format(new Date()));
		// commit writes on the calling thread before returning, and every saver in this class does
		// the same.
		editor.commit();

	}

	public static void saveSkin(Context context, int skin) {
		SharedPreferences preferences = context.getSharedPreferences("appprefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("skin", skin);
		editor.commit();
	}

	public static int getSkin(Context context) {

		SharedPreferences preferences = context.getSharedPreferences("appprefs", Context.MODE_PRIVATE);
		// A missing key yields Dark directly; the switch below catches values that are present but
		// are not one of the two skin ids.
		int skinId = preferences.getInt("skin", R.string.Dark);
		switch (skinId) {

		case R.string.Dark:
		case R.string.Light:
			break;

		default:
			// Unlike the other getters, this one also writes an invalid skin back, so the
			// preferences hold Dark from then on and later reads skip this branch.
			saveSkin(context, R.string.Dark);
			skinId = R.string.Dark;
		}

		return skinId;
	}

	public static void saveSpeed(Context context, int speed) {

		SharedPreferences preferences = context.getSharedPreferences("appprefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("speed", speed);
		editor.commit();

	}

	public static int getSpeed(Context context) {

		SharedPreferences preferences = context.getSharedPreferences("appprefs", Context.MODE_PRIVATE);
		// Any stored value other than km_h, mph or knots, for example a plain number saved by
		// mistake, reads as km_h; the bad value itself stays stored.
		int speedID = preferences.getInt("speed", R.string.km_h);
		switch (speedID) {
		case R.string.km_h:
		case R.string.mph:
		case R.string.knots:
			break;

		default:
			speedID = R.string.km_h;

		}

		return speedID;
	}

	// saveAlt //getAlt
	public static void saveAlt(Context context, int alt) {
		SharedPreferences preferences = context.getSharedPreferences("appprefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("alt", alt);
		editor.commit();
	}

	public static int getAlt(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("appprefs", Context.MODE_PRIVATE);
		// A missing or unrecognised id falls back to R.string.mete without rewriting the stored
		// value.
		int altID = preferences.getInt("alt", R.string.mete);
		switch (altID) {
		case R.string.mete:
		case R.string.feet:
			break;
		default:
			altID = R.string.mete;

		}

		return altID;
	}

	// saveAltRef //getAltRef
	public static void saveAltRef(Context context, int altRef) {
		SharedPreferences preferences = context.getSharedPreferences("appprefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("altRef", altRef);
		editor.commit();
	}

	public static int getAltRef(Context context) {

		SharedPreferences preferences = context.getSharedPreferences("appprefs", Context.MODE_PRIVATE);
		// Only sea_level and destination_altitude are accepted; anything else reads as sea_level.
		int altRefID = preferences.getInt("altRef", R.string.sea_level);
		switch (altRefID) {
		case R.string.sea_level:
		case R.string.destination_altitude:
			break;
		default:
			altRefID = R.string.sea_level;

		}
		return altRefID;
	}

	// saveTime //getTime

	public static void saveTime(Context context, int time) {
		SharedPreferences preferences = context.getSharedPreferences("appprefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("time", time);
		editor.commit();
	}

	public static int getTime(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("appprefs", Context.MODE_PRIVATE);
		// Returns the stored number as is, or 12 when nothing was saved; unlike the id-based
		// getters, nothing checks the range.
		return preferences.getInt("time", 12);
	}
	
	public static void saveScreen(Context context, int screen){
		
		SharedPreferences preferences = context.getSharedPreferences("appprefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("screen", screen);
		editor.commit();
		
	}
	
	public static int getScreen(Context context){
		
		SharedPreferences preferences = context.getSharedPreferences("appprefs", Context.MODE_PRIVATE);
		// Unknown ids fall back to always_on and leave the stored value untouched.
		int screenID = preferences.getInt("screen", R.string.always_on);
		switch (screenID) {
		case R.string.always_on:
		case R.string.system_setting:
			break;

		default:
			screenID = R.string.always_on;
		}
		return screenID;
	}
	
	public static void saveLonLat(Context context, int lonlat) {
		
			SharedPreferences preferences = context.getSharedPreferences("appprefs", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("lonlat", lonlat);
			editor.commit();
	}
	
	public static int getLonLat(Context context) {
		
		SharedPreferences preferences = context.getSharedPreferences("appprefs", Context.MODE_PRIVATE);
		// Only Degrees and decimals pass; any other id reads as Degrees.
		int lonlatID = preferences.getInt("lonlat", R.string.Degrees);
		switch (lonlatID) {
		case R.string.Degrees:
		case R.string.decimals:
			break;
		default:
			lonlatID = R.string.Degrees;
		}
		
		
		return lonlatID;
	}
	
	public static void saveLang(Context context, int lang) {
		
		SharedPreferences preferences = context.getSharedPreferences("appprefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("lang", lang);
		editor.commit();
	}
	
	public static int getLang(Context context) {
		
			SharedPreferences preferences = context.getSharedPreferences("appprefs", Context.MODE_PRIVATE);
			// The default is the not_set_value marker rather than a language, so a missing choice
			// can be told apart from an explicit one; the switch maps any unlisted id to the same
			// marker.
			int langID = preferences.getInt("lang", R.string.not_set_value);
			switch(langID){
			case R.string.English:
			case R.string.French:
			case R.string.Spanish:
			case R.string.Portugese:
			case R.string.Russian:
				case R.string.ChineseSimplified:
				case R.string.Vietnamese:
					case R.string.Czech:
						case R.string.Korean:
							case R.string.Japanese:
						case R.string.Polish:
						case R.string.Hungarian:
				break;
			default:
				langID =R.string.not_set_value;
			}
		
		
			return langID;
	}
	
	public static void savePlaneType(Context context, int planeType){
		
		SharedPreferences preferences = context.getSharedPreferences("appprefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("planeType", planeType);
		editor.commit();
	}
	
	public static int getPlaneType(Context context){
		
		SharedPreferences preferences = context.getSharedPreferences("appprefs", Context.MODE_PRIVATE);
		// Returns -1 when nothing was saved; other values pass through unchecked.
		int planeType = preferences.getInt("planeType", -1);
		
		return planeType;
	}
	
	public static void saveAirPort(Context context, Airport AirPort){
		
		SharedPreferences preferences = context.getSharedPreferences("appprefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();		
		// The id goes on its own key. The four fields after it are written for every airport, but
		// getAirport reads them back only when the id is 999999999.
		editor.putLong("AirPort", AirPort.id);
		// Each double is stored as its exact 64-bit pattern through doubleToRawLongBits, and
		// getAirport restores it bit for bit with longBitsToDouble.
		editor.putLong("lat", Double.doubleToRawLongBits(AirPort.latitude));
		editor.putLong("lon", Double.doubleToRawLongBits(AirPort.longitude));
		editor.putLong("alti", Double.doubleToRawLongBits(AirPort.altitude));
		// Passing a null name to putString removes the key, so getAirport then returns the
		// single-space default.
		editor.putString("name", AirPort.name);
		editor.commit();		
	}
	
	public static Airport getAirport(Context context){
		
		SharedPreferences preferences = context.getSharedPreferences("appprefs", Context.MODE_PRIVATE);
		Airport airPort = new Airport();
		
		// Returns -1 when no airport was ever saved. For any id except 999999999, only the id is
		// filled in, and the other fields keep whatever the Airport constructor gives them.
		airPort.id = preferences.getLong("AirPort", -1);		
		// Id 999999999 marks a custom location whose details are stored here
		if(airPort.id == 999999999) {
		// A missing key yields 0L, which longBitsToDouble turns into 0.0, so absent coordinates
		// read as 0.
		airPort.latitude = Double.longBitsToDouble(preferences.getLong("lat", 0));
		airPort.longitude = Double.longBitsToDouble(preferences.getLong("lon", 0));
		airPort.iata = "";
		airPort.icao = "";
		// The one stored name fills both location and name, with a single space as the fallback.
		airPort.location = preferences.getString("name", " ");		
		airPort.name = preferences.getString("name", " ");
		airPort.altitude = Double.longBitsToDouble(preferences.getLong("alti", 0));		
		}
		return airPort;
	}
	
	public static void saveDrawLine(Context context, long DrawLine){
		
		SharedPreferences preferences = context.getSharedPreferences("appprefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong("DrawLine", DrawLine);
		editor.commit();
	}
	
	public static long getDrawLine(Context context){
		SharedPreferences preferences = context.getSharedPreferences("appprefs", Context.MODE_PRIVATE);
		// The value is stored as a long while Show and Hide are int resource ids; the int
		// constants widen to long for the default and for the comparisons below.
		long drawID = preferences.getLong("DrawLine", R.string.Show);
		// Any long other than the two ids reads as Show, and the stored value is left as it was.
		if (drawID != R.string.Show && drawID != R.string.Hide) {
			drawID = R.string.Show;
		}
		return drawID;
	}
	
	public static void saveDtoDest(Context context, int DtoDest){
		SharedPreferences preferences = context.getSharedPreferences("appprefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("DtoDest", DtoDest);
		editor.commit();
		
	}
	
	public static int getDtoDest(Context context){
		SharedPreferences preferences = context.getSharedPreferences("appprefs", Context.MODE_PRIVATE);
		// Only km and miles are accepted; anything else reads as km.
		int dtoDestID = preferences.getInt("DtoDest", R.string.km);
		switch(dtoDestID){
		case R.string.km:
		case R.string.miles: break;
		default:
			dtoDestID = R.string.km;
		}
		
		return dtoDestID;
	}
	
	public static void setMapExtracted(Context context){
		
			SharedPreferences preferences = context.getSharedPreferences("appprefs", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			// Only ever sets true; no method here clears the flag, so once it is set,
			// isMapExtracted returns true for as long as the preferences last.
			editor.putBoolean("mapdata", true);
			editor.commit();
	}
	
	public static boolean isMapExtracted(Context context){
		
		SharedPreferences preferences = context.getSharedPreferences("appprefs", Context.MODE_PRIVATE);
		
		return preferences.getBoolean("mapdata", false);
	}
	
}
