/*
 * Flight profile of one aircraft class: speeds, distances, durations and altitudes that
 * SpeedCalculator combines into remaining-time estimates.
 */
package marko.android.flightmapfree.models;

public class PlaneType {
	
	/**
	 * An Android string resource id for the label, not text.
	 */
	public int Name;
	public double TakingOffLandingSpeed;
	public double ClimbDuration;
	public double Acceleration;
	public double ClimbDistance;
	public double CruiseAltitude;
	public double CruiseSpeed;
	public double DescentDuration;
	public double DescentDistance;
	public double Decceleration;
	public double Descent_up_to_distance_from_destination;
	public double CruiseClimb;
}
