/*
 * Tests the settings page. Each panel opens a dialog whose choices are checked in order, and the
 * picked choice then shows in the panel's text view. The test also checks that picks survive a new
 * start, that the skin and screen picks recolour the page and toggle the keep-on window flag, and
 * that French relabels every tab. The helpers settings, text and pick are shared by all three
 * tests; pick always reads the most recent dialog, so it must tap its panel first.
 */
package marko.android.flightmapfree.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.time.Duration;

import marko.android.flightmapfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenActivityTest {

	/**
	 * Returns the settings page's view by reading pages[2] after bublina and an idle with zero
	 * duration. Reading it before those two calls is not what these tests rely on.
	 */
	private static View settings(TabHostActivity activity) {
		activity.bublina();
		Device.idle(Duration.ZERO);
		return activity.pages[2].getView();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Taps the panel, checks the choices its dialog offers and picks one.
	 */
	private static void pick(View root, int panel, String[] choices, int index) {
		root.findViewById(panel).performClick();
		// getLatestAlertDialog returns the dialog just opened by the click above, so items are the
		// choices of this panel only.
		CharSequence[] items = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems();
		String[] offered = new String[items.length];
		for (int i = 0; i < items.length; i++) {
			offered[i] = items[i].toString();
		}
		// Order matters here, because index in the next step counts into this same list; for
		// example, index 2 on the speed panel is "knots".
		assertArrayEquals(choices, offered);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
	}

	@Test
	public void eachDialogOffersItsChoicesAndThePickIsShownAndKept() throws Exception {
		// These are the values a fresh start shows before any pick. The language starts as "Not
		// set", which is not among its dialog's choices.
		View root = settings(Device.start());
		assertEquals("Dark", text(root, R.id.skinTextView));
		assertEquals("12", text(root, R.id.timeTextView));
		assertEquals("Not set", text(root, R.id.langTextView));

		// Every pick below except the language one moves away from the default, so a display that
		// never updated would fail the check further down.
		pick(root, R.id.skinPanel, new String[] { "Dark", "Light" }, 1);
		pick(root, R.id.speedPanel, new String[] { "km/h", "mph", "knots" }, 2);
		pick(root, R.id.altPanel, new String[] { "m", "ft" }, 1);
		pick(root, R.id.timePanel, new String[] { "12", "24" }, 1);
		pick(root, R.id.screenPanel, new String[] { "Always on", "System setting" }, 1);
		pick(root, R.id.lonlatPanel, new String[] { "Degrees", "Decimals" }, 1);
		pick(root, R.id.langPanel, new String[] { "English", "French", "Spanish", "Portuguese", "Russian", "Chinese (Simplified)",
				"Vietnamese", "Czech", "Japanese", "Korean", "Polish", "Hungarian" }, 0);
		// shown and values are parallel arrays: shown[i] is the text expected in the view with id
		// values[i].
		String[] shown = { "Light", "knots", "ft", "24", "System setting", "Decimals", "English" };
		int[] values = { R.id.skinTextView, R.id.speedTextView, R.id.altTextView, R.id.timeTextView, R.id.screenTextView, R.id.lonlatTextView, R.id.langTextView };
		for (int i = 0; i < values.length; i++) {
			assertEquals(shown[i], text(root, values[i]));
		}

		// A second Device.start gives a new activity with new views, so matching text there shows
		// the picks were stored and are not only on screen.
		View next = settings(Device.start());
		for (int i = 0; i < values.length; i++) {
			assertEquals(shown[i], text(next, values[i]));
		}
	}

	@Test
	public void skinRecoloursTheTabAndScreenSetsTheKeepOnFlag() throws Exception {
		TabHostActivity activity = Device.start();
		// The colour checks below apply to the rootSettingsPanel inside the settings view, not to
		// the outer page view.
		View root = settings(activity).findViewById(R.id.rootSettingsPanel);
		String[] skins = { "Dark", "Light" };
		String[] screens = { "Always on", "System setting" };

		pick(root, R.id.skinPanel, skins, 1);
		// Light gives a white panel, black label text and the white four_conners background on the
		// language panel.
		assertEquals(Color.WHITE, ((ColorDrawable) root.getBackground()).getColor());
		assertEquals(Color.BLACK, ((TextView) root.findViewById(R.id.speedLabelTextView)).getCurrentTextColor());
		assertEquals(R.drawable.four_conners_white, shadowOf(root.findViewById(R.id.langPanel).getBackground()).getCreatedFromResId());
		// Picking Dark again must undo the recolouring, so the skin is applied both ways and is
		// not just set once.
		pick(root, R.id.skinPanel, skins, 0);
		assertEquals(Color.BLACK, ((ColorDrawable) root.getBackground()).getColor());
		assertEquals(Color.WHITE, ((TextView) root.findViewById(R.id.speedLabelTextView)).getCurrentTextColor());

		pick(root, R.id.screenPanel, screens, 1);
		// The mask isolates FLAG_KEEP_SCREEN_ON from the other window flags; "System setting"
		// clears it and "Always on" sets it again.
		assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		pick(root, R.id.screenPanel, screens, 0);
		assertEquals(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Test
	public void frenchRelabelsTheAppAndIsThereAtTheNextStart() throws Exception {
		TabHostActivity activity = Device.start();
		View root = settings(activity);

		// Unlike pick, this path does not check the list; item 1 is "French" in the order shown in
		// the first test.
		root.findViewById(R.id.langPanel).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

		// The French labels appear on this same settings view, on the tab titles and on pages 0
		// and 1 without a restart.
		assertEquals("Thème", text(root, R.id.skinLabelTextView));
		assertEquals("Sombre", text(root, R.id.skinTextView));
		assertEquals("Réglages", text(activity.tabHost.getTabWidget().getChildTabViewAt(2), R.id.title));
		assertEquals("VITESSE [km/h]", text(activity.pages[0].getView(), R.id.speedLabelTextView));
		assertEquals("HEURE LOCALE", text(activity.pages[0].getView(), R.id.taposLabelTextView));
		assertEquals("LEVER DU SOLEIL", text(activity.pages[1].getView(), R.id.sunriseLabelTextView));

		// A new start still shows French on the map and info pages, and on the settings page once
		// it is reached.
		TabHostActivity next = Device.start();
		assertEquals("Carte", text(next.tabHost.getTabWidget().getChildTabViewAt(0), R.id.title));
		assertEquals("ALTITUDE [m]", text(next.pages[0].getView(), R.id.altLabelTextView));
		assertEquals("COUCHER DU SOLEIL", text(next.pages[1].getView(), R.id.sunsetLabelTextView));
		assertEquals("Thème", text(settings(next), R.id.skinLabelTextView));
	}
}
