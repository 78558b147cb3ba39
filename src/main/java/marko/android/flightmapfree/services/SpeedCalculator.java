/*
 * Estimates the flight minutes remaining for a PlaneType from the distance still to go, with one
 * formula per flight phase.
 */
package marko.android.flightmapfree.services;

import marko.android.flightmapfree.models.PlaneType;

public class SpeedCalculator {
	/**
	 * Scales DescentDuration by the share of the descent stretch still left: LargeJet at 135 out
	 * gives 135/270*31 = 15.5.
	 */
	public static double getTime_remaining_when_descending_min(double DIST, final PlaneType Choosen){
		double Time;
		
		Time = (DIST / Choosen.Descent_up_to_distance_from_destination) * Choosen.DescentDuration;
	
		return Time;
	}

	public static double getTime_remaining_when_cruising_min(double DIST, final PlaneType Choosen){
		final double Time = ((DIST-Choosen.Descent_up_to_distance_from_destination)/Choosen.CruiseSpeed)*60 + Choosen.DescentDuration;

		return Time;
	}

	/**
	 * Remaining climb share plus cruise plus descent: LargeJet at altitude 4500 and 1170 out gives
	 * 10 + (1170-60-270)/840*60 + 31 = 101.
	 */
	public static double getTime_remaining_when_ascending_min(double DIST, double ALT, final PlaneType Choosen){
		final double Time = ((Choosen.CruiseAltitude-ALT)/(Choosen.CruiseAltitude)) * Choosen.ClimbDuration 
					+ (DIST - ((Choosen.CruiseAltitude - ALT)/Choosen.CruiseAltitude)*Choosen.ClimbDistance - Choosen.Descent_up_to_distance_from_destination)/(Choosen.CruiseSpeed)*60
					+Choosen.DescentDuration;

		return (Time);
	}


}
