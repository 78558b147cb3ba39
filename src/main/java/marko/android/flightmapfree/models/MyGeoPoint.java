/*
 * A map point built on osmdroid's GeoPoint that also carries the RouteData passed to its
 * constructor, so the point leads back to its route.
 */
package marko.android.flightmapfree.models;

import org.osmdroid.util.GeoPoint;

public class MyGeoPoint extends GeoPoint{
	private static final long serialVersionUID = 1L;
	
	public RouteData data;
	
	public MyGeoPoint(double aLatitude, double aLongitude, RouteData data)
	{
		super(aLatitude, aLongitude);
		
		this.data = data;
	}
}
