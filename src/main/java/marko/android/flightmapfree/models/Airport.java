/*
 * Holds one airport's codes, names and position, and builds the text shown for it.
 */
package marko.android.flightmapfree.models;

public class Airport {
	public long id;
	public String iata;
	public String icao;
	public String name;
	public String location;
	public String country;
	public double latitude;
	public double longitude;
	public double altitude;
	public String value1;
	public String value2;
	
	/**
	 * Gives "IATA ICAO, location"; a null field prints as the word null.
	 */
	public String getDisplayString(){
		return this.iata + " " + this.icao + ", " + this.location;
	}

	public String getDisplayStringsans(){
		return this.name;
	}
}
