/*
 * Builds four fixed aircraft profiles and a label-only current-speed entry, held in one lazily
 * created shared instance. DataCacher picks a profile from the stored setting, and SpeedCalculator
 * turns a profile's numbers into flight times. Those formulas add the durations to minute counts
 * and multiply distance divided by CruiseSpeed by 60. The durations are therefore minutes, and the
 * speeds are per hour of whatever distance unit callers pass.
 */
package marko.android.flightmapfree.services;

import marko.android.flightmapfree.R;
import marko.android.flightmapfree.models.PlaneType;

public class PlanTypeHelper {
	
	public PlaneType LargeJet;
	public PlaneType SmallJet;
	public PlaneType Turboprop;
	public PlaneType SmallPlane;
	
	public PlaneType CurrSpeed;
	
	/**
	 * This field has the class's own name, so PlanTypeHelper used as an expression inside this
	 * class resolves to this field rather than the type.
	 */
	public static PlanTypeHelper PlanTypeHelper;
	
	/**
	 * Creates and fills the instance on the first call and returns that same object afterwards, so
	 * all callers share, and can alter, the same PlaneType objects.
	 */
	public static PlanTypeHelper getPlanTypeHelper(){
		if (PlanTypeHelper == null){
			PlanTypeHelper = new PlanTypeHelper();
			PlanTypeHelper.initPlaneTypes();
		}
		
		return PlanTypeHelper;
	}

	private void initPlaneTypes() {
		LargeJet = new PlaneType();
		LargeJet.Name = R.string.large_jet;
		LargeJet.TakingOffLandingSpeed = 270;
		LargeJet.ClimbDuration = 20;
		LargeJet.Acceleration = 0.15;
		LargeJet.ClimbDistance = 120;
		LargeJet.CruiseAltitude = 9000;
		LargeJet.CruiseSpeed = 840;
		LargeJet.DescentDuration = 31;
		LargeJet.DescentDistance = 260;
		LargeJet.Decceleration = 0.09;
		LargeJet.Descent_up_to_distance_from_destination = 270;
		LargeJet.CruiseClimb = 7000;

		SmallJet = new PlaneType();
		SmallJet.Name = R.string.small_jet;
		SmallJet.TakingOffLandingSpeed = 240;
		SmallJet.ClimbDuration = 17;
		SmallJet.Acceleration = 0.33;
		SmallJet.ClimbDistance = 92;
		SmallJet.CruiseAltitude = 9000;
		SmallJet.CruiseSpeed = 950;
		SmallJet.DescentDuration = 29;
		SmallJet.DescentDistance = 305;
		SmallJet.Decceleration = 0.16;
		SmallJet.Descent_up_to_distance_from_destination = 294;
		SmallJet.CruiseClimb = 7000;

		Turboprop = new PlaneType();
		Turboprop.Name = R.string.turboprop;
		Turboprop.TakingOffLandingSpeed = 160;
		Turboprop.ClimbDuration = 17;
		Turboprop.Acceleration = 0.16;
		Turboprop.ClimbDistance = 51;
		Turboprop.CruiseAltitude = 3600;
		Turboprop.CruiseSpeed = 500;
		Turboprop.DescentDuration = 26;
		Turboprop.DescentDistance = 135;
		Turboprop.Decceleration = 0.99;
		Turboprop.Descent_up_to_distance_from_destination = 130;
		Turboprop.CruiseClimb = 2500;

		SmallPlane = new PlaneType();
		SmallPlane.Name = R.string.small_plane;
		SmallPlane.TakingOffLandingSpeed = 120;
		SmallPlane.ClimbDuration = 14;
		SmallPlane.Acceleration = 0.14;
		SmallPlane.ClimbDistance = 30;
		SmallPlane.CruiseAltitude = 2000;
		SmallPlane.CruiseSpeed = 360;
		SmallPlane.DescentDuration = 21;
		SmallPlane.DescentDistance = 83;
		SmallPlane.Decceleration = 0.07;
		SmallPlane.Descent_up_to_distance_from_destination = 80;
		SmallPlane.CruiseClimb = 1000;

		// CurrSpeed gets only its label; every numeric field keeps Java's default of 0.
		CurrSpeed = new PlaneType();
		CurrSpeed.Name = R.string.curr_speed;
	}
}
