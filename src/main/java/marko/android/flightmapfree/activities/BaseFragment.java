/*
 * Base for the app's fragments. On creation it applies the stored language before the superclass
 * runs, and keeps the instance across configuration changes. The setting is a string resource id
 * mapped to a locale code, which updateLanguage installs in the host's resources and then hands to
 * TabHostActivity. Subclasses may override the empty hooks.
 */
package marko.android.flightmapfree.activities;

import android.app.AlertDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.Locale;

import marko.android.flightmapfree.R;
import marko.android.flightmapfree.utils.SettingsUtils;

public abstract class BaseFragment extends Fragment{
	void alert(String string) {
		AlertDialog.Builder bld = new AlertDialog.Builder(getActivity());
		bld.setMessage(string);
		bld.setNeutralButton("OK", null);
		bld.create().show();
	}
	
	public void updateTextString() {
		
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Applied before super.onCreate so the locale is already set when the superclass does its
		// creation work.
		updateLanguageFromSetting();
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}
	public void updateLanguageFromSetting() {
		// The setting holds a string resource id, not a list position; an id matching no case
		// leaves the current locale unchanged.
		int index = SettingsUtils.getLang(getActivity());
		switch (index) { 
			case R.string.English: 
				// The cast requires the host activity to be a TabHostActivity; any other host
				// throws ClassCastException.
				updateLanguage((TabHostActivity)getActivity(), "en");
				break; 
			case R.string.French:
				updateLanguage((TabHostActivity)getActivity(), "fr");
				break; 
			case R.string.Spanish: 
				updateLanguage((TabHostActivity)getActivity(), "es");
				break; 
			case R.string.Portugese: 
				updateLanguage((TabHostActivity)getActivity(), "pt");
				break; 
			case R.string.Russian:
				updateLanguage((TabHostActivity)getActivity(), "ru");
				break; 
			case R.string.ChineseSimplified: 
				updateLanguage((TabHostActivity)getActivity(), "zh");
				break; 
			case R.string.Vietnamese: 
				updateLanguage((TabHostActivity)getActivity(), "vi");
				break;
			case R.string.Czech: 
				updateLanguage((TabHostActivity)getActivity(), "cs");
				break; 
			case R.string.Korean: 
				updateLanguage((TabHostActivity)getActivity(), "ko");
				break; 
			case R.string.Japanese: 
				updateLanguage((TabHostActivity)getActivity(), "ja");
				break; 
			case R.string.Polish: 
				updateLanguage((TabHostActivity)getActivity(), "pl");
				break; 
			case R.string.Hungarian: 
				updateLanguage((TabHostActivity)getActivity(), "hu");
				break;
		}
	}
	public static void updateLanguage(TabHostActivity ctx, String lang) {
		Configuration cfg = new Configuration();
		// A null, empty or blank code falls back to the device default, e.g. "  " trims to "" and
		// takes Locale.getDefault().
		if(!(lang==null || lang.trim().equals("")))
			cfg.locale = new Locale(lang);
		else 
			cfg.locale = Locale.getDefault();
		ctx.getResources().updateConfiguration(cfg, null);
		TabHostActivity.updateLanguage(ctx, lang);
	}
	public void stopShow() {
		
	}
}
