package marko.android.flightmapfree.utils;

import android.content.Context;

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

	/**
	 * The first call fixes CurrentPlanType from the saved setting; later calls ignore c and any
	 * changed setting.
	 */
	public static DataCacher getDefaultInstance(Context c){
		if (s_cacher==null){
			s_cacher = new DataCacher();
			
			int sType = SettingsUtils.getPlaneType(c);
			
			// 0-3 pick LargeJet, SmallJet, Turboprop or SmallPlane; any other value falls back to
			// LargeJet. CurrSpeed is never chosen here.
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
		}
		
		return s_cacher;
	}
}
