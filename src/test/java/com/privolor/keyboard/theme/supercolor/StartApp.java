/*
 * Launches Main from the launcher intent against ThemeServer and waits for the card pager to get
 * its adapter. It then walks the decor view tree, printing each visible view with its resource
 * name and text. Finally it lays the tree out at a fixed 1080 by 1920 size and draws it into a
 * bitmap written as a PNG. The NATIVE graphics mode is what lets the draw call produce real pixels
 * instead of a blank bitmap.
 */
package com.privolor.keyboard.theme.supercolor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The README's start command (not part of the test run): starts the app through its launcher
 * intent, prints the visible screen's views and saves the window as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws IOException {
        Context context = ApplicationProvider.getApplicationContext();
        FreshApp.useThemeServer();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = Robolectric.buildActivity(Main.class, launch).setup().get();
        // Waiting for the adapter means the printout and the picture show the loaded cards, not
        // the loading state.
        Downloads.runUntil(() -> ((androidx.viewpager.widget.ViewPager) activity.findViewById(R.id.mainCards)).getAdapter() != null);
        View root = activity.getWindow().getDecorView();
        // Printed before the explicit measure and layout below, so the tree is the one setup()
        // left behind.
        print(root, "");
        // Exact specs force the window to 1080 by 1920 whatever the emulated display is, matching
        // the bitmap size so nothing is clipped or left empty.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, so the target folder must
        // already exist or opening the stream throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // The quality argument has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved as target/screen.png");
    }

    /**
     * Depth-first walk in which each level adds two spaces of indent; a view that is not VISIBLE
     * returns before recursing, so its whole subtree is left out.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                // The lookup throws for ids with no resource entry, such as ones generated at
                // runtime; the raw integer id is printed instead.
                id = " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException ignored) {
                id = " #" + view.getId();
            }
        }
        // Only TextView and its subclasses, such as buttons, get their text quoted.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
