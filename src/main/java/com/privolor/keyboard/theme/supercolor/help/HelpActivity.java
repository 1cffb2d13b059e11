/*
 * Shows a toolbar titled with the help string and an up arrow. It adds one padded TextView with
 * the help text to the content area of the shared simple-toolbar layout.
 */
package com.privolor.keyboard.theme.supercolor.help;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.privolor.keyboard.theme.supercolor.R;

/**
 * How to apply the theme, the wallpaper and the call screen, and what to do when the call screen
 * stops showing.
 */
public class HelpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_toolbar);
        Toolbar toolbar = findViewById(R.id.activity_simple_toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar() returns the toolbar set on the line above, so it is not null here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.nav_help);
        TextView text = new TextView(this);
        text.setId(R.id.helpText);
        text.setText(R.string.help_text);
        // These padding values are raw pixels, not dp.
        text.setPadding(48, 48, 48, 48);
        ((android.view.ViewGroup) findViewById(R.id.activity_simple_content)).addView(text);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes this activity instead of navigating to a parent. Every other item goes to the
        // default handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
