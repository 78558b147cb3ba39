/*
 * Shows the splash layout while a background task copies a bundled map tile archive from the app's
 * assets to external storage, unzips it there and records that extraction happened. A progress
 * dialog appears only while extraction is still pending. When the task ends, the dialog is
 * dismissed and TabHostActivity starts in place of this activity.
 */
package marko.android.flightmapfree.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import marko.android.flightmapfree.R;
import marko.android.flightmapfree.utils.Decompress;
import marko.android.flightmapfree.utils.SettingsUtils;

public class SplashActivity extends Activity {

	ProgressDialog dialog;
	/**
	 * Asset name and also the file name written under osmdroid/tiles; the unzip reads that same
	 * path.
	 */
	private static final String ZIP_FILE = "MapquestOSM.zip";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.screen_splash);

		new Prefetch().execute();
	}

	void alert(String mess) {
		AlertDialog.Builder bld = new AlertDialog.Builder(this);
		bld.setMessage(mess);
		bld.setNeutralButton("OK", null);
		bld.create().show();
	}

	private class Prefetch extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			if (!SettingsUtils.isMapExtracted(getApplicationContext())){
				dialog = new ProgressDialog(SplashActivity.this);
				dialog.setMessage(getString(R.string.wait_for_extracting));
				dialog.setCancelable(false);
				dialog.show();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			File fileToWrite = null;
			try {
				// Checked again here, off the UI thread; once the flag is set, later launches skip
				// this block and go straight to onPostExecute.
				if (!SettingsUtils.isMapExtracted(getApplicationContext())) {
					File root = Environment.getExternalStorageDirectory();
					
					File dir = new File(root.getAbsolutePath()+"/osmdroid/tiles");
					if(!dir.exists()) dir.mkdirs();
					
					fileToWrite = new File(dir.getAbsolutePath() + "/"
							+ ZIP_FILE);

					// Copy the bundled tile archive out of the assets first
					if (!fileToWrite.exists()) {
						InputStream myInput = getAssets().open(ZIP_FILE,
								AssetManager.ACCESS_STREAMING);
						OutputStream myOutput = new FileOutputStream(
								fileToWrite);
						try {
							int size = 0;
							// Copies in 1 KB chunks until read returns no bytes; the finally
							// closes both streams even if a write fails.
							byte[] buffer = new byte[1024];
							while ((size = myInput.read(buffer)) > 0) {
								myOutput.write(buffer, 0, size);
							}
							myOutput.flush();
						} finally {
							myOutput.close();
							myInput.close();
						}
					}

					Decompress decompressor = new Decompress();
					decompressor.unzip(dir.getAbsolutePath() + "/" + ZIP_FILE,
							dir.getAbsolutePath());

					// The flag is set before the archive is deleted, so a failed delete does not
					// trigger another extraction.
					SettingsUtils.setMapExtracted(getApplicationContext());
					fileToWrite.delete();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A copy cut off partway would fail every later unzip: drop it, so that the next
				// launch copies the archive afresh.
				if (fileToWrite != null) fileToWrite.delete();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// dialog is null on runs that needed no extraction, and dismiss is guarded in case the
			// dialog's window is already gone.
			if (dialog != null && dialog.isShowing()){
				try {
					dialog.dismiss();
				} catch (Exception e){}
			}
			
			Intent main = new Intent(SplashActivity.this, TabHostActivity.class);
			startActivity(main);
			// finish removes the splash so Back from the main screen does not return to it.
			finish();
		}
	}
}
