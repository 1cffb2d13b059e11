/*
 * Hosts the about screen. Its toolbar becomes the action bar with an up arrow and the about title,
 * and an AboutFragment is placed into the content container.
 */
package com.privolor.keyboard.theme.supercolor.about;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.privolor.keyboard.theme.supercolor.R;

public class AboutActivity extends AppCompatActivity {

    private ActionBar actionBar;

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.activity_simple_toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        // Without an action bar there is nothing to configure, so the up arrow and title are
        // skipped.
        if (actionBar == null) {
            return;
        }
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle(getString(R.string.about));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_toolbar);
        setupToolbar();
        // On recreation, the fragment manager restores the existing fragment, so a fresh one is
        // added only on first creation and a restored one keeps its state.
        if (savedInstanceState == null) {
            AboutFragment aboutFragment = new AboutFragment();
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.activity_simple_content, aboutFragment, "AboutFragment")
                    .commit();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up behaves like back and returns to the previous screen instead of a declared parent.
        super.onBackPressed();
        return true;
    }
}
