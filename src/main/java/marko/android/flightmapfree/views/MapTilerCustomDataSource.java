/*
 * Names an offline osmdroid tile source with zoom levels 0 to 6, 256-pixel tiles and the .png
 * extension.
 */
package marko.android.flightmapfree.views;

import org.osmdroid.ResourceProxy;
import org.osmdroid.tileprovider.tilesource.XYTileSource;

/**
 * The offline tiles that SplashActivity unpacks from MapquestOSM.zip. osmdroid reads them from
 * osmdroid/tiles/MapquestOSM/z/x/y.png.tile; there is no server, so no base url is given.
 */
public class MapTilerCustomDataSource extends XYTileSource {

	public MapTilerCustomDataSource() {
		super("MapquestOSM", ResourceProxy.string.mapquest_osm, 0, 6, 256, ".png", new String[] {});
	}
}
