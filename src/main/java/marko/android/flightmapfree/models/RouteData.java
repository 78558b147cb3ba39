/*
 * One route record: an id, data and extra strings, and an end date.
 */
package marko.android.flightmapfree.models;

import java.util.Date;

public class RouteData {
	public long id;
	public String data;
	
	public String extra;
	public Date endate;
	
	public void calculateEndate(){
		
	}
}
