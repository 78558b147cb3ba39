/*
 * Keeps its own list of OverlayItems; addItem appends one and calls populate, after which osmdroid
 * reads the items back through size and createItem.
 */
package marko.android.flightmapfree.views;

import android.graphics.Point;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

import org.osmdroid.ResourceProxy;
import org.osmdroid.api.IMapView;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.ItemizedOverlay;
import org.osmdroid.views.overlay.OverlayItem;

/**
 * Map overlay whose items are all drawn with the marker given to the constructor.
 */
public class MyItemizedOverlay extends ItemizedOverlay<OverlayItem> {

	private ArrayList<OverlayItem> overlayItemList = new ArrayList<OverlayItem>();

	public MyItemizedOverlay(Drawable pDefaultMarker, ResourceProxy pResourceProxy) {
		super(pDefaultMarker, pResourceProxy);
	}

	public void addItem(GeoPoint point, String title, String snippet, OverlayItem.HotspotPlace hotspot) {
		OverlayItem item = new OverlayItem(title, snippet, point);
		item.setMarkerHotspot(hotspot);
		overlayItemList.add(item);
		// populate must follow every change to the list, since ItemizedOverlay only draws the
		// items it fetched on the last populate.
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return overlayItemList.get(i);
	}

	@Override
	public int size() {
		return overlayItemList.size();
	}

	@Override
	public boolean onSnapToItem(int x, int y, Point snapPoint, IMapView mapView) {
		// Returning false means a tap is never snapped to an item's position.
		return false;
	}
}
