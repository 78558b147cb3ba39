/*
 * Builds the settings screen as a fragment with seven tappable panels. Each panel opens a
 * single-choice dialog, saves the choice through SettingsUtils and shows it in that panel's value
 * text. onCreateView looks the views up once and keeps them in fields. updateTheme and
 * updateTextOfScreen later recolor or refill those fields, so onCreateView must run before either
 * of them. onResume reapplies the stored language and theme, a skin choice recolors the screen at
 * once, and a language choice calls the inherited updateLanguage and then reloads every label.
 */
package marko.android.flightmapfree.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import marko.android.flightmapfree.R;
import marko.android.flightmapfree.utils.SettingsUtils;
import marko.android.flightmapfree.utils.ThemeUtils;

public class SettingsScreenActivity extends BaseFragment {

	/**
	 * Root of the inflated layout, kept so updateTheme can paint the screen background; it stays
	 * null until onCreateView has run.
	 */
	View rootView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the fragment framework attaches the returned view to the
		// container itself.
		View result = inflater.inflate(R.layout.screen_settings, container,
				false);

		skinPanel = result.findViewById(R.id.skinPanel);
		speedPanel = result.findViewById(R.id.speedPanel);
		altPanel = result.findViewById(R.id.altPanel);
		timePanel = result.findViewById(R.id.timePanel);
		screenPanel = result.findViewById(R.id.screenPanel);
		lonlatPanel = result.findViewById(R.id.lonlatPanel);
		langPanel = result.findViewById(R.id.langPanel);

		// Passing false makes each touch listener leave the event unconsumed, so the press still
		// reaches the click listener set below while the panel dims.
		setTouchListener(skinPanel, false);
		setTouchListener(speedPanel, false);
		setTouchListener(altPanel, false);
		setTouchListener(timePanel, false);
		setTouchListener(screenPanel, false);
		setTouchListener(lonlatPanel, false);
		setTouchListener(langPanel, false);

		skinPanel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Item order is the contract here: the dialog's which index, 0 or 1, selects both
				// the resource id saved in the switch and the label shown through names[which].
				final String[] names = {
						getString(R.string.Dark),
						getString(R.string.Light)
				};

				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());
				builder.setCancelable(true).setItems(names,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								// The dialog has exactly two items, so which is 0 or 1 and the
								// default branch is not reached from this list.
								switch (which) {
								case 0:
									SettingsUtils.saveSkin(
											getActivity()
													.getApplicationContext(),
											R.string.Dark);
									break;
								case 1:
									SettingsUtils.saveSkin(
											getActivity()
													.getApplicationContext(),
											R.string.Light);
									break;
								default:
									break;
								}
								// which always comes from the item list, so names[which] is in
								// range; updateTheme then reads the skin just saved and recolors
								// the screen immediately, unlike the other settings.
								skinTextView.setText(names[which]);
								updateTheme();
							}
						});
				AlertDialog dialog = builder.create();
				dialog.show();
			}
		});

		speedPanel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final String[] names = {
						getString(R.string.km_h),
						getString(R.string.mph),
						getString(R.string.knots)
				};

				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());
				builder.setCancelable(true).setItems(names,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								switch (which) {
								case 0:
									SettingsUtils.saveSpeed(
											getActivity()
													.getApplicationContext(),
											R.string.km_h);
									break;
								case 1:
									SettingsUtils.saveSpeed(
											getActivity()
													.getApplicationContext(),
											R.string.mph);
									break;
								case 2:
									SettingsUtils.saveSpeed(
											getActivity()
													.getApplicationContext(),
											R.string.knots);
									break;
								default:
									break;
								}
								speedTextView.setText(names[which]);
							}
						});
				AlertDialog dialog = builder.create();
				dialog.show();
			}
		});

		altPanel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String[] names = {
						getString(R.string.mete),
						getString(R.string.feet)
				};

				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());
				builder.setCancelable(true).setItems(names,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								switch (which) {
								case 0:
									SettingsUtils.saveAlt(
											getActivity()
													.getApplicationContext(),
											R.string.mete);
									break;
								case 1:
									SettingsUtils.saveAlt(
											getActivity()
													.getApplicationContext(),
											R.string.feet);
									break;
								default:
									break;
								}
								altTextView.setText(names[which]);
							}
						});
				AlertDialog dialog = builder.create();
				dialog.show();
			}
		});
		
		timePanel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Plain "12" and "24" labels are used instead of string resources because the
				// value saved is the number itself, not a string id.
				final String[] names = {
						"12",
						"24"	
				};

				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());
				builder.setCancelable(true).setItems(names,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								switch (which) {
								case 0:
									SettingsUtils.saveTime(
											getActivity()
													.getApplicationContext(),
													12);
									break;
								case 1:
									SettingsUtils.saveTime(
											getActivity()
													.getApplicationContext(),
													24);
									break;
								default:
									break;
								}
								timeTextView.setText(names[which]);
							}
						});
				AlertDialog dialog = builder.create();
				dialog.show();
			}
		});
		
		screenPanel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final String[] names = {
						getString(R.string.always_on),
						getString(R.string.system_setting)
				};

				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());
				builder.setCancelable(true).setItems(names,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								switch (which) {
								case 0:
									SettingsUtils.saveScreen(
											getActivity()
													.getApplicationContext(),
											R.string.always_on);
									
									 // Sets the keep-screen-on flag on the hosting activity's
									 // window now, alongside saving the choice.
									 getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

									break;
								case 1:
									SettingsUtils.saveScreen(
											getActivity()
													.getApplicationContext(),
											R.string.system_setting);
									
									 // Clearing the flag returns screen timeout to the device's
									 // own setting for this window.
									 getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
									break;
								default:
									break;
								}
								screenTextView.setText(names[which]);
							}
						});
				AlertDialog dialog = builder.create();
				dialog.show();
				
			}
		});
		
		lonlatPanel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String[] names = {
						getString(R.string.Degrees),
						getString(R.string.decimals)
				};

				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());
				builder.setCancelable(true).setItems(names,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								switch (which) {
								case 0:
									SettingsUtils.saveLonLat(
											getActivity()
													.getApplicationContext(),
											R.string.Degrees);
									break;
								case 1:
									SettingsUtils.saveLonLat(
											getActivity()
													.getApplicationContext(),
											R.string.decimals);
									break;
								default:
									break;
								}
								lonlatTextView.setText(names[which]);
							}
						});
				AlertDialog dialog = builder.create();
				dialog.show();
			}
		});
		
		langPanel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Index order must match the switch below: case n saves the id of the nth name and
				// passes that language's two-letter code to updateLanguage, e.g. index 2 saves
				// R.string.Spanish and passes "es".
				final String[] names = {
						getString(R.string.English),
						getString(R.string.French),
						getString(R.string.Spanish),
						getString(R.string.Portugese),
						getString(R.string.Russian),
						getString(R.string.ChineseSimplified),
						getString(R.string.Vietnamese),
						getString(R.string.Czech),
						getString(R.string.Japanese),
						getString(R.string.Korean),
						getString(R.string.Polish),
						getString(R.string.Hungarian)
				};

				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());
				builder.setCancelable(true).setItems(names,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								switch (which) {
								case 0:
									SettingsUtils.saveLang(
											getActivity()
													.getApplicationContext(),
											R.string.English);
									// The cast requires the fragment to be hosted by
									// TabHostActivity; any other host throws ClassCastException
									// here.
									updateLanguage((TabHostActivity) getActivity(), "en");
									langTextView.setText(R.string.English);
									
									break;
								case 1:
									SettingsUtils.saveLang(
											getActivity()
													.getApplicationContext(),
											R.string.French);
									updateLanguage((TabHostActivity) getActivity(), "fr");
									langTextView.setText(R.string.French);
									break;
								case 2:
									SettingsUtils.saveLang(
											getActivity()
													.getApplicationContext(),
											R.string.Spanish);
									updateLanguage((TabHostActivity) getActivity(), "es");
									langTextView.setText(R.string.Spanish);
									break;
								case 3:
									SettingsUtils.saveLang(
											getActivity()
													.getApplicationContext(),
											R.string.Portugese);
									updateLanguage((TabHostActivity) getActivity(), "pt");
									langTextView.setText(R.string.Portugese);
									break;
								case 4:
									SettingsUtils.saveLang(
											getActivity()
													.getApplicationContext(),
											R.string.Russian);
									updateLanguage((TabHostActivity) getActivity(), "ru");
									langTextView.setText(R.string.Russian);
									break;
								case 5:
									SettingsUtils.saveLang(
											getActivity()
													.getApplicationContext(),
											R.string.ChineseSimplified);
									updateLanguage((TabHostActivity) getActivity(), "zh");
									langTextView.setText(R.string.ChineseSimplified);
									break;
								case 6:
									SettingsUtils.saveLang(
											getActivity()
													.getApplicationContext(),
											R.string.Vietnamese);
									updateLanguage((TabHostActivity) getActivity(), "vi");
									langTextView.setText(R.string.Vietnamese);
									break;
								case 7:
									SettingsUtils.saveLang(
											getActivity()
													.getApplicationContext(),
											R.string.Czech);
									updateLanguage((TabHostActivity) getActivity(), "cs");
									langTextView.setText(R.string.Czech);
									break;
								case 8:
									SettingsUtils.saveLang(
											getActivity()
													.getApplicationContext(),
											R.string.Japanese);
									updateLanguage((TabHostActivity) getActivity(), "ja");
									langTextView.setText(R.string.Japanese);
									break;
								case 9:
									SettingsUtils.saveLang(
											getActivity()
													.getApplicationContext(),
											R.string.Korean);
									updateLanguage((TabHostActivity) getActivity(), "ko");
									langTextView.setText(R.string.Korean);
									break;
								case 10:
									SettingsUtils.saveLang(
											getActivity()
													.getApplicationContext(),
											R.string.Polish);
									updateLanguage((TabHostActivity) getActivity(), "pl");
									langTextView.setText(R.string.Polish);
									break;
								case 11:
									SettingsUtils.saveLang(
											getActivity()
													.getApplicationContext(),
											R.string.Hungarian);
									updateLanguage((TabHostActivity) getActivity(), "hu");
									langTextView.setText(R.string.Hungarian);
									break;
									
								default:
									break;
								}
								// Runs after every choice, after updateLanguage, and reloads each
								// label and value from resources and SettingsUtils so that text
								// set earlier is replaced.
								updateTextOfScreen();
							}
						});
				AlertDialog dialog = builder.create();
				dialog.show();
			}
		});

		// Each value view starts from the stored setting; the skin is held as a string resource
		// id, as the comparison with R.string.Dark in updateTheme shows.
		skinLabelTextView = (TextView) result
				.findViewById(R.id.skinLabelTextView);
		skinTextView = (TextView) result.findViewById(R.id.skinTextView);
		skinTextView.setText(SettingsUtils.getSkin(getActivity()));
		
		speedLabelTextView = (TextView) result
				.findViewById(R.id.speedLabelTextView);
		speedTextView = (TextView) result.findViewById(R.id.speedTextView);
		speedTextView.setText(SettingsUtils.getSpeed(getActivity()));

		altLabelTextView = (TextView) result.findViewById(R.id.altLabelTextView);
		altTextView = (TextView) result.findViewById(R.id.altTextView);
		altTextView.setText(SettingsUtils.getAlt(getActivity()));
		
		timeLabelTextView = (TextView) result
				.findViewById(R.id.timeLabelTextView);
		timeTextView = (TextView) result.findViewById(R.id.timeTextView);
		// getTime yields a number such as 12 or 24; String.valueOf is needed because setText(int)
		// would treat that number as a resource id and fail to resolve it.
		timeTextView.setText(String.valueOf(SettingsUtils.getTime(getActivity())));
		
		screenLabelTextView = (TextView) result
				.findViewById(R.id.screenLabelTextView);
		screenTextView = (TextView) result.findViewById(R.id.screenTextView);
		screenTextView.setText(SettingsUtils.getScreen(getActivity()));
		
		lonlatLabelTextView = (TextView) result
				.findViewById(R.id.lonlatLabelTextView);
		lonlatTextView = (TextView) result.findViewById(R.id.lonlatTextView);
		lonlatTextView.setText(SettingsUtils.getLonLat(getActivity()));
		
		langLabelTextView = (TextView) result
				.findViewById(R.id.langLabelTextView);
		langTextView = (TextView) result.findViewById(R.id.langTextView);
		langTextView.setText(SettingsUtils.getLang(getActivity()));
		
		// Stored only after every view exists, for updateTheme to use.
		this.rootView = result;

		return result;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Language is applied before the theme, and both read the saved settings, so the screen
		// reflects them every time it comes back to the foreground.
		updateLanguageFromSetting();
		updateTheme();
	}

	private void updateTheme() {
		// Light is the fallback: any stored skin other than the Dark id gives the light theme.
		ThemeUtils.Theme theme = ThemeUtils.Theme.Light;
		if (SettingsUtils.getSkin(getActivity()) == R.string.Dark)
			theme = ThemeUtils.Theme.Dark;

		rootView.setBackgroundColor(ThemeUtils
				.getScreenBackGroundColor(theme));
		// All seven panels get the theme's border background and all fourteen label and value
		// views get its text color; a panel or text view added later must be added to these lists
		// or it keeps the old colors.
		setBackgroundResourceForPanel(theme, skinPanel, speedPanel, altPanel, lonlatPanel, langPanel, timePanel, screenPanel);
		setTextColor(theme, skinLabelTextView, skinTextView, 
				speedLabelTextView, speedTextView, altLabelTextView, altTextView, 
				timeLabelTextView, timeTextView, screenLabelTextView, screenTextView, 
				lonlatLabelTextView, lonlatTextView, langLabelTextView, langTextView);
	}
	
	/**
	 * Applies the one theme text color to each view given; an empty list does nothing.
	 */
	private void setTextColor(ThemeUtils.Theme theme, TextView ...textViews){
		for(TextView textView : textViews){
			textView.setTextColor(ThemeUtils
					.getTextColor(theme));
		}
	}
	
	/**
	 * Uses setBackgroundResource, so ThemeUtils.getTextBoxBorderColor has to return a resource id
	 * rather than a raw color value.
	 */
	private void setBackgroundResourceForPanel(ThemeUtils.Theme theme, View ...panels){
		for(View panel : panels){
			panel.setBackgroundResource(ThemeUtils.getTextBoxBorderColor(theme));
		}
	}

	/**
	 * Label view, value view and clickable container for each setting; all are assigned in
	 * onCreateView and are null before it runs.
	 */
	TextView skinLabelTextView;
	TextView skinTextView;
	View skinPanel;

	TextView speedLabelTextView;
	TextView speedTextView;
	View speedPanel;

	TextView altLabelTextView;
	TextView altTextView;
	View altPanel;
	
	TextView timeLabelTextView;
	TextView timeTextView;
	View timePanel;
	
	TextView screenLabelTextView;
	TextView screenTextView;
	View screenPanel;
	
	TextView lonlatLabelTextView;
	TextView lonlatTextView;
	View lonlatPanel;
	
	TextView langLabelTextView;
	TextView langTextView;
	View langPanel;

	/**
	 * Labels are set from resource ids each time instead of being kept as text, so after a
	 * language change they are looked up again; the values are re-read from SettingsUtils in the
	 * same pass.
	 */
	private void updateTextOfScreen() {
		skinLabelTextView.setText(R.string.Skin);
		skinTextView.setText(SettingsUtils.getSkin(getActivity()));
		
		speedLabelTextView.setText(R.string.Speed_units);
		speedTextView.setText(SettingsUtils.getSpeed(getActivity()));
		
		altLabelTextView.setText(R.string.Altitude);
		altTextView.setText(SettingsUtils.getAlt(getActivity()));
		
		timeLabelTextView.setText(R.string.Time);
		timeTextView.setText(String.valueOf(SettingsUtils.getTime(getActivity())));
		
		screenLabelTextView.setText(R.string.Screen);
		screenTextView.setText(SettingsUtils.getScreen(getActivity()));
		
		lonlatLabelTextView.setText(R.string.Lon_Lat);
		lonlatTextView.setText(SettingsUtils.getLonLat(getActivity()));
		
		langLabelTextView.setText(R.string.Language);
		langTextView.setText(SettingsUtils.getLang(getActivity()));
	}

	// Dims the panel while it is pressed
	private void setTouchListener(View v, final boolean defaultValue) {
		// Alpha goes to 0.3 on ACTION_DOWN and back to 1 on UP, CANCEL or OUTSIDE; handling CANCEL
		// matters because a gesture taken over by a parent would otherwise leave the panel dimmed.
		v.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				try {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						// View.setAlpha exists only from API level 11, hence the SDK_INT > 10
						// guard; older devices get no dimming.
						if (android.os.Build.VERSION.SDK_INT > 10)
							view.setAlpha(0.3f);
					} else if (event.getAction() == MotionEvent.ACTION_CANCEL
							|| event.getAction() == MotionEvent.ACTION_OUTSIDE
							|| event.getAction() == MotionEvent.ACTION_UP) {
						if (android.os.Build.VERSION.SDK_INT > 10)
							view.setAlpha(1f);
					}
				} catch (Exception e) {
				}
				// Returns defaultValue, which is false for every panel here, so the view's own
				// click handling still runs; any exception from the alpha change was swallowed
				// above so touch handling continues.
				return defaultValue;
			}
		});
	}
}
