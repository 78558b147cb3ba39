/*
 * Shows the Map, Info and Settings pages in a ViewPager below a TabHost whose own tab content is
 * empty. Two listeners keep the two in step: a tab change moves the pager and repaints the icons,
 * and a page change selects the matching tab, which then runs the tab path. The adapter stores
 * each page it hands out in pages, which updateLanguage and onBackPressed walk.
 */
package marko.android.flightmapfree.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import marko.android.flightmapfree.R;
import marko.android.flightmapfree.utils.SettingsUtils;
import marko.android.flightmapfree.views.NonSwipeableViewPager;

/**
 * Main window: the Map, Info and Settings pages in a pager, with a tab strip above that follows
 * the pager both ways.
 */
public class TabHostActivity extends FragmentActivity implements TabHost.OnTabChangeListener, TabHost.TabContentFactory, ViewPager.OnPageChangeListener {

	// Page order, titles and icons of the three tabs; the index is the pager position.
	static final int[] TITLES = { R.string.main, R.string.info, R.string.settings };
	static final int[] ICONS = { R.drawable.main_tab, R.drawable.info, R.drawable.setting };
	static final int[] SELECTED_ICONS = { R.drawable.main_tab_selected, R.drawable.info_selected, R.drawable.setting_selected };

	TabHost tabHost;
	NonSwipeableViewPager pager;
	// The pages the pager shows, kept so that language changes and Back can reach them.
	BaseFragment[] pages = new BaseFragment[TITLES.length];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The setting is read once here, so a change takes effect the next time the activity is
		// created; the flag holds only while this window is shown.
		if (SettingsUtils.getScreen(this) == R.string.always_on) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		setContentView(R.layout.tabhost);

		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		// setup() must run before addTab when the TabHost is found by id rather than through a
		// TabActivity.
		tabHost.setup();
		LayoutInflater inflater = LayoutInflater.from(this);
		for (int i = 0; i < TITLES.length; i++) {
			View indicator = inflater.inflate(R.layout.tab_indicator, tabHost.getTabWidget(), false);
			((TextView) indicator.findViewById(R.id.title)).setText(TITLES[i]);
			// Each tab's tag is its index as text, so tag "1" is the Info tab; setContent(this)
			// sends content creation to createTabContent.
			tabHost.addTab(tabHost.newTabSpec(String.valueOf(i)).setIndicator(indicator).setContent(this));
		}
		// Registered only after the tabs exist: adding the first tab makes it current, and a
		// listener present then would run onTabChanged while pager is still null.
		tabHost.setOnTabChangedListener(this);

		pager = (NonSwipeableViewPager) findViewById(R.id.pager);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public Fragment getItem(int position) {
				switch (position) {
				case 0:
					return new MainScreenActivity();
				case 1:
					return new InfoScreenActivity();
				default:
					return new SettingsScreenActivity();
				}
			}

			// The fragment manager hands back the retained pages after a re-creation, so they are
			// picked up here rather than in getItem.
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				Object page = super.instantiateItem(container, position);
				// The cast requires every page to extend BaseFragment; the slot is overwritten
				// whenever the pager instantiates that position again.
				pages[position] = (BaseFragment) page;
				return page;
			}

			@Override
			public int getCount() {
				return TITLES.length;
			}
		});
		// The round trip between the listeners stops after one pass: onPageSelected sets the tab,
		// onTabChanged sets the pager to the item it already shows, and neither TabHost nor
		// ViewPager reports a change to an index that is already current.
		pager.setOnPageChangeListener(this);

		// The listener was added after the first tab became current, so the starting icons are set
		// here rather than by onTabChanged.
		updateTabIcons();
	}

	/**
	 * Called by the map's settings icon: shows the Settings page.
	 */
	public void bublina() {
		// Index 2 is Settings in TITLES order; onPageSelected then selects the third tab, which
		// repaints the icons.
		pager.setCurrentItem(2);
	}

	/**
	 * The new locale is already set; re-reads the tab titles and the texts of each page that has
	 * its view.
	 */
	public static void updateLanguage(TabHostActivity ctx, String lang) {
		for (int i = 0; i < TITLES.length; i++) {
			View indicator = ctx.tabHost.getTabWidget().getChildTabViewAt(i);
			((TextView) indicator.findViewById(R.id.title)).setText(TITLES[i]);
		}
		for (BaseFragment page : ctx.pages) {
			// A page that was never instantiated, or whose view is gone, has no text views to
			// update and is skipped.
			if (page != null && page.getView() != null) {
				page.updateTextString();
			}
		}
	}

	@Override
	public void onBackPressed() {
		for (BaseFragment page : pages) {
			if (page != null) {
				page.stopShow();
			}
		}
		super.onBackPressed();
	}

	@Override
	public void onTabChanged(String tabId) {
		pager.setCurrentItem(tabHost.getCurrentTab());
		updateTabIcons();
	}

	@Override
	public void onPageSelected(int position) {
		tabHost.setCurrentTab(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	private void updateTabIcons() {
		for (int i = 0; i < TITLES.length; i++) {
			View indicator = tabHost.getTabWidget().getChildTabViewAt(i);
			// With tab 1 current, the icons become main_tab, info_selected and setting.
			int icon = i == tabHost.getCurrentTab() ? SELECTED_ICONS[i] : ICONS[i];
			((ImageView) indicator.findViewById(R.id.icon)).setImageResource(icon);
		}
	}

	/**
	 * The pager shows the pages, so each tab's own content is an empty view.
	 */
	@Override
	public View createTabContent(String tag) {
		return new View(this);
	}
}
