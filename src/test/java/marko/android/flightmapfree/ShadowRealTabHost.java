/*
 * Empty shadows for TabHost and its nested TabSpec, which keep Robolectric's fuller shadows from
 * being used.
 */
package marko.android.flightmapfree;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host part, not the app's: Robolectric's own shadows of TabHost and its TabSpec keep the tabs
 * to themselves and put their indicators outside the TabWidget. These add nothing, so the
 * framework's classes run as on a device.
 */
@Implements(TabHost.class)
public class ShadowRealTabHost extends ShadowViewGroup {

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}
}
