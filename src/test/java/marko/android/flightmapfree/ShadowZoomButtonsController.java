package marko.android.flightmapfree;

import android.widget.ZoomButtonsController;

import org.robolectric.annotation.Implements;

/**
 * Host part, not the app's: Robolectric's own shadow of ZoomButtonsController builds no
 * controls, which osmdroid's MapView and the map's zoom placement need. This empty shadow lets
 * the framework class run as it is.
 */
@Implements(ZoomButtonsController.class)
public class ShadowZoomButtonsController {
}
