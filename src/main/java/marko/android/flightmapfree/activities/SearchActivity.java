/*
 * Lists airports for the user to filter and pick from, filtering the adapter again after every
 * text edit and on the keyboard search action. Picking an item stores it as the current airport in
 * DataCacher and in settings, sets the success code and closes. The back key closes with the
 * cancel code instead.
 */
package marko.android.flightmapfree.activities;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import marko.android.flightmapfree.R;
import marko.android.flightmapfree.models.Airport;
import marko.android.flightmapfree.utils.DataCacher;
import marko.android.flightmapfree.utils.SettingsUtils;
import marko.android.flightmapfree.utils.ThemeUtils;
import marko.android.flightmapfree.views.AirportItemAdapter;

/**
 * Airport picker. Its result is InfoScreenActivity's SEARCH_RESULT_OK when an airport was chosen
 * and SEARCH_RESULT_CANCEL when cancelled.
 */
public class SearchActivity extends Activity {
	
	/**
	 * Kept only so updateTheme can set its background.
	 */
	View rootPanel;
	EditText searchEditText;
	ListView listView;
	
	AirportItemAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_search);
        
        rootPanel = findViewById(R.id.rootPanel);
        searchEditText = (EditText) findViewById(R.id.searchEditText);
        listView = (ListView) findViewById(R.id.listView);
        
        // The adapter starts from the airport list held by DataCacher.
        adapter = new AirportItemAdapter(new AirportItemAdapter.ItemListener(){

			@Override
			public void goToItem(Airport item, int position) {
				// The airport is stored before setResult and finish, so the caller can read it
				// from DataCacher when the result arrives.
				DataCacher.getDefaultInstance(SearchActivity.this).CurrentAirport=item;
				SettingsUtils.saveAirPort(SearchActivity.this, item);
				setResult(InfoScreenActivity.SEARCH_RESULT_OK);
				finish();
			}
        		
        	}, this, DataCacher.getDefaultInstance(this).AirportsList);
        listView.setAdapter(adapter);
        
        searchEditText.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the search action is consumed; other editor actions return false and keep
                // their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                	adapter.filter(v.getText().toString());
                    handled = true;
                }
                return handled;
            }
        });
        
        searchEditText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			public void afterTextChanged(Editable s) {
				// Filtering runs after every edit, so the search action above applies the same
				// text a second time.
				adapter.filter(searchEditText.getText().toString());
			}
		});

        // Runs after the views are bound because it writes to rootPanel and searchEditText.
        updateTheme();
	}
	
	private void updateTheme(){
		ThemeUtils.Theme theme = ThemeUtils.Theme.Light;
		if (SettingsUtils.getSkin(this) == R.string.Dark ){
			theme = ThemeUtils.Theme.Dark;
		}
		
		rootPanel.setBackgroundColor(ThemeUtils.getScreenBackGroundColor(theme));
		
		searchEditText.setBackgroundResource(ThemeUtils.getTextBoxBorderColor(theme));
		searchEditText.setTextColor(ThemeUtils.getTextColor(theme));
	}

	@Override
	public void onBackPressed() {
		// Overrides the default back handling so the caller receives SEARCH_RESULT_CANCEL instead
		// of the activity's default result.
		setResult(InfoScreenActivity.SEARCH_RESULT_CANCEL);
		finish();
	}
}
