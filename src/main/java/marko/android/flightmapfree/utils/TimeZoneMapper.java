/*
 * Answers which time zone a latitude and longitude fall in, using one lazily built TimeZoneEngine
 * shared by all callers.
 */
package marko.android.flightmapfree.utils;

import net.iakovlev.timeshape.TimeZoneEngine;

import java.time.ZoneId;
import java.util.Optional;

/**
 * Maps a position to the id of the time zone it lies in.
 */
public class TimeZoneMapper {

	/**
	 * Loading the zone shapes takes seconds and much memory, so one engine serves the whole app
	 * and is built on the first query.
	 */
	private static TimeZoneEngine s_engine;

	/**
	 * A point that lies in no known zone gives "GMT", which TimeZone.getTimeZone also falls back
	 * to.
	 */
	public static synchronized String latLngToTimezoneString(double lat, double lng) {
		// The method is synchronized, so two first callers cannot both build an engine.
		if (s_engine == null) {
			s_engine = TimeZoneEngine.initialize();
		}

		Optional<ZoneId> zone = s_engine.query(lat, lng);
		return zone.isPresent() ? zone.get().getId() : "GMT";
	}
}
