/*
 * Hosts the settings screens in one content container under a toolbar. The settings fragment is
 * placed on first creation, and showFragment swaps in further screens, such as my-data, on the
 * back stack. A back-stack listener retitles the toolbar from whichever fragment is current. Both
 * system back and the toolbar's up button pop the stack, or finish the activity when the stack is
 * empty.
 */
package com.privolor.keyboard.theme.supercolor.settings;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.play.core.splitcompat.SplitCompat;
import com.privolor.keyboard.theme.supercolor.R;
import com.privolor.keyboard.theme.supercolor.my_data.MyDataFragment;

public class SettingsActivity extends AppCompatActivity {

	private ActionBar actionBar;

	private void setupToolbar() {
		//actionbar toolbar
		Toolbar toolbar = (Toolbar) findViewById(R.id.activity_simple_toolbar);
		setSupportActionBar(toolbar);
		//actionbar
		actionBar = getSupportActionBar();
		if (actionBar == null)
			return;
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setTitle(getString(R.string.nav_settings));
	}

	private Fragment createSettingsFragment() {
		return new SettingsFragment();
	}

	private void updateTitle() {
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.activity_simple_content);
		if (fragment instanceof SettingsFragment) {
			actionBar.setTitle(getString(R.string.nav_settings));
		} else if (fragment instanceof MyDataFragment) {
			actionBar.setTitle(getString(R.string.my_data));
		}
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(newBase);
		// Enables on-demand feature module code and resources for this activity; it needs the base
		// context to be attached first.
		SplitCompat.installActivity(this);
	}

	@Override
	public void onBackPressed() {
		if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
			finish();
		} else
			getSupportFragmentManager().popBackStack();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_simple_toolbar);
		setupToolbar();

		// add the settings fragment on first creation
		if (savedInstanceState == null) {
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.activity_simple_content, createSettingsFragment(), "SettingsFragment")
					.commit();
		}
		// The title is only refreshed on back-stack changes. The initial replace is not on the
		// stack, so the first screen relies on the title from setupToolbar.
		getSupportFragmentManager().addOnBackStackChangedListener(() -> updateTitle());
	}

	@Override
	public boolean onSupportNavigateUp() {
		onBackPressed();
		return true;
	}

	public void showFragment(Fragment fragment, String tag) {
		getSupportFragmentManager().beginTransaction().replace(R.id.activity_simple_content, fragment, tag).addToBackStack(null).commit();
	}
}
