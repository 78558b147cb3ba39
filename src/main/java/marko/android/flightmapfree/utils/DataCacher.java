/*
 * Keeps one shared object holding the airport list from the bundled CSV, the chosen airport and
 * route, and the current plane profile. The first getDefaultInstance call builds it: it maps the
 * stored plane-type setting to a PlanTypeHelper profile, then parses every airport row. Later
 * calls return the same object and ignore their Context.
 */
package marko.android.flightmapfree.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import marko.android.flightmapfree.models.Airport;
import marko.android.flightmapfree.models.PlaneType;
import marko.android.flightmapfree.models.RouteData;
import marko.android.flightmapfree.services.PlanTypeHelper;

public class DataCacher {

	public ArrayList<Airport> AirportsList = new ArrayList<Airport>();
	
	public Airport CurrentAirport;
	
	public RouteData SelectedRoute;
	
	public PlaneType CurrentPlanType;
	
	private static DataCacher s_cacher;

	public static DataCacher getDefaultInstance(Context c){
		if (s_cacher==null){
			s_cacher = new DataCacher();
			
			int sType = SettingsUtils.getPlaneType(c);
			
			// Settings 0 to 3 map to large jet, small jet, turboprop and small plane; any other
			// value falls back to the large jet.
			if (sType == 0){
				s_cacher.CurrentPlanType = PlanTypeHelper.getPlanTypeHelper().LargeJet;
			}else if (sType == 1) {
				s_cacher.CurrentPlanType = PlanTypeHelper.getPlanTypeHelper().SmallJet;
			}else if (sType == 2) {
				s_cacher.CurrentPlanType = PlanTypeHelper.getPlanTypeHelper().Turboprop;
			}else if (sType == 3) {
				s_cacher.CurrentPlanType = PlanTypeHelper.getPlanTypeHelper().SmallPlane;
			}else{
				s_cacher.CurrentPlanType = PlanTypeHelper.getPlanTypeHelper().LargeJet;
			}
			
			// s_cacher is already set at this point, so if parsing throws, later calls return it
			// with however many airports were read.
			s_cacher.loadAirports(c);
		}
		
		return s_cacher;
	}
	
	/**
	 * Fills AirportsList from the bundled airports.csv: a header line, then one airport a line as
	 * id,iata,icao,name,city,country,latitude,longitude,altitude (metres). A file that cannot be
	 * read leaves the list as far as it got.
	 */
	private void loadAirports(Context c){
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(c.getAssets().open("airports.csv"), "UTF-8"));
			try {
				// Reads and drops the header line.
				String line = reader.readLine();
				while ((line = reader.readLine()) != null) {
					// Plain comma split with no quoting. Bad numbers and short rows raise
					// unchecked exceptions, which the IOException handler does not catch.
					String[] fields = line.split(",");
					Airport airport = new Airport();
					airport.id = Long.parseLong(fields[0]);
					airport.iata = fields[1];
					airport.icao = fields[2];
					airport.name = fields[3];
					airport.location = fields[4];
					airport.country = fields[5];
					airport.latitude = Double.parseDouble(fields[6]);
					airport.longitude = Double.parseDouble(fields[7]);
					airport.altitude = Double.parseDouble(fields[8]);
					AirportsList.add(airport);
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
