/*
 * Tests SplashActivity's handling of the bundled map tiles under osmdroid/tiles on external
 * storage. The first start extracts the archive behind a progress dialog and records that in
 * SettingsUtils. A later start skips the extraction. A broken archive leaves the flag unset and is
 * replaced on the next start. Each case ends by checking that Device.follow leads to
 * TabHostActivity.
 */
package marko.android.flightmapfree.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

import marko.android.flightmapfree.R;
import marko.android.flightmapfree.utils.SettingsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	private static File tiles() {
		// Every tile path and the archive path in these tests are relative to this directory.
		return new File(Environment.getExternalStorageDirectory(), "osmdroid/tiles");
	}

	@Test
	public void firstStartUnpacksTheTilesAndOpensTheMainWindow() throws Exception {
		Activity splash = Device.launch();

		// The latest dialog is the extraction progress dialog; by the time launch returns, it has
		// been dismissed.
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals(splash.getString(R.string.wait_for_extracting), shadowOf(dialog).getMessage());
		assertFalse(dialog.isShowing());
		// Tiles at zoom 0 and zoom 6 exist as files, and the archive itself is removed after
		// extraction.
		assertTrue(new File(tiles(), "MapquestOSM/0/0/0.png.tile").isFile());
		assertTrue(new File(tiles(), "MapquestOSM/6/63/63.png.tile").isFile());
		assertFalse(new File(tiles(), "MapquestOSM.zip").exists());
		assertTrue(SettingsUtils.isMapExtracted(splash));
		assertTrue(Device.follow(splash) instanceof TabHostActivity);
	}

	@Test
	public void secondStartSkipsTheUnpacking() throws Exception {
		Device.launch();
		// Deleting one tile and resetting the dialog record makes a second extraction show up,
		// either as a new dialog or as the tile coming back.
		File tile = new File(tiles(), "MapquestOSM/3/1/2.png.tile");
		tile.delete();
		ShadowDialog.reset();

		Activity splash = Device.launch();

		assertNull(ShadowDialog.getLatestDialog());
		assertFalse(tile.exists());
		assertTrue(Device.follow(splash) instanceof TabHostActivity);
	}

	@Test
	public void brokenArchiveLeavesTheFlagUnsetAndIsCopiedAfreshAtTheNextStart() throws Exception {
		// The archive is put in place before the first launch, so the activity finds this file
		// rather than copying its own.
		tiles().mkdirs();
		// what a copy cut off partway leaves on disk
		FileOutputStream broken = new FileOutputStream(new File(tiles(), "MapquestOSM.zip"));
		broken.write("no archive".getBytes("UTF-8"));
		broken.close();

		Activity splash = Device.launch();

		// Extraction fails, but the splash still opens the main window.
		assertFalse(SettingsUtils.isMapExtracted(splash));
		assertTrue(Device.follow(splash) instanceof TabHostActivity);

		// The next launch copies the archive again and extracts it, after which the flag is set
		// and the zoom 6 tile exists.
		splash = Device.launch();

		assertTrue(SettingsUtils.isMapExtracted(splash));
		assertTrue(new File(tiles(), "MapquestOSM/6/63/63.png.tile").isFile());
	}
}
