package com.privolor.keyboard.theme.supercolor;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.privolor.keyboard.theme.supercolor.splittest.SplitHome;

/**
 * The launcher screen: its layout comes from the home split.
 */
public class Main extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(SplitHome.resolve().layoutRes);
    }
}
