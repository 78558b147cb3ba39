/*
 * Converts distances and speeds between metric, imperial and nautical units. It also splits
 * decimal coordinates into degrees, minutes, seconds and a hemisphere letter for display.
 */
package marko.android.flightmapfree.utils;

public class LenghtCalculator {
	
	public static double getKmFromMeter(double value){
		return value/1000;
	}
	
	public static double getKMHFromMS(double value){
		return value * 3.6;
	}
	
	public static double getMileFromKm(double value){
		return value * 0.62137;
	}

	/**
	 * Nautical miles per kilometre, so km/h values multiplied by it come out in knots.
	 */
	public static double getKnotFromKm(double km){
		return km * 0.5399568;
	}

	/**
	 * Goes through km/h: 10 m/s is 36 km/h, times 0.62137 is about 22.37 mph.
	 */
	public static double getMPHFromMS(float speed){
		return getKMHFromMS(speed) * getMileFromKm(1);
	}
	
	public static double getMPHFromKMH(float speed){
		return speed * getMileFromKm(1);
	}

	public static double getKNOTSFromKMH(float speed){
		return speed * getKnotFromKm(1);
	}

	public static double getKNOTSFromMS(float speed){
		return getKMHFromMS(speed) * getKnotFromKm(1);
	}
	
	public static double getFeetFromMeter(double meter){
		return meter * 3.2808399;
	}
	
	public static double getMeterFromFeet(double feet){
		return feet/3.2808399;
	}

	/**
	 * The sign is dropped, so the hemisphere comes from getdec; multiplying and then dividing by
	 * dec1 cancels out.
	 */
	public static Integer getdeg(double input1){
		double dec1 = 1000000.0;
		double input = Math.abs(input1)*dec1;
		
		double degrees = Math.floor(input/dec1)*1;
		
		return (int)Math.round(degrees);
		
	}
	

	/**
	 * Whole minutes of the fractional degree: 45.5125 gives 0.5125*60 = 30.75, floored to 30.
	 */
	public static Integer getmin(double input1){
		double dec1 = 1000000.0;
		double input = Math.abs(input1)*dec1;
		
		double minutes = Math.floor((input/dec1 - Math.floor(input/dec1))*60);
		
		return (int)Math.round(minutes);
		
	}
		
	/**
	 * Takes the leftover minute fraction to five digits, floored, then converts it to seconds:
	 * 45.5125 leaves 0.75, and 75000*60/100000 = 45.
	 */
	public static Integer getsec(double input1){
		double dec1 = 1000000.0;
		double input = Math.abs(input1)*dec1;
		double remaining_seconds =
				((input/dec1 - Math.floor(input/dec1))*60 
				- Math.floor((input/dec1 - Math.floor(input/dec1))*60))*100000;
		double seconds = Math.floor(remaining_seconds)*60/100000;
		
		return (int)Math.round(seconds);
		
	}
	
	/**
	 * Zero is not positive, so it gives W or S.
	 */
	public static String getdec(double decl,boolean is_lon){
		String concat;
		
		
		if (is_lon)
				 concat = (decl > 0) ? " E" : " W";
		 else 
			 concat = (decl > 0) ? " N" : " S";
		
		return concat;
	}
	
	/**
	 * Splits the value the same way as getdeg, getmin and getsec, then joins degrees, minutes and
	 * seconds with their marks plus a hemisphere letter. For example, -73.5 as a longitude gives
	 * 73° 30' 0" W.
	 */
	public static String convertLonLatToDegree(double input1, boolean isLon){
		double dec1 = 1000000.0;
		double input = Math.abs(input1)*dec1;
		
		double degrees = Math.floor(input/dec1)*1;
		double minutes =
		Math.floor((input/dec1 - Math.floor(input/dec1))*60);
		double remaining_seconds =
		((input/dec1 - Math.floor(input/dec1))*60 
		- Math.floor((input/dec1 - Math.floor(input/dec1))*60))*100000;
		double seconds = Math.floor(remaining_seconds)*60/100000;
		// formatIntegerNumber rounds, so seconds from 59.5 on would print as 60: they carry into
		// the minutes, and 60 minutes into the degrees.
		if (seconds >= 59.5) {
			seconds = 0;
			minutes++;
			if (minutes == 60) {
				minutes = 0;
				degrees++;
			}
		}
		String concat;
		if (isLon)
				 concat = (input1 > 0) ? " E" : " W";
		 else 
			 concat = (input1 > 0) ? " N" : " S";
		 return  NumberFormatter.getInstance().formatIntegerNumber(degrees)+ '\u00B0' + 	" " + 
					NumberFormatter.getInstance().formatIntegerNumber(minutes) + "'" + " " + 
					NumberFormatter.getInstance().formatIntegerNumber(seconds) + "\"" +
					concat;
	}
}
