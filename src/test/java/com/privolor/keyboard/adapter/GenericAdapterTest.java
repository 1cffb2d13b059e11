/*
 * Checks under Robolectric that a ListView accepts a GenericAdapter whose item list is empty.
 */
package com.privolor.keyboard.adapter;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class GenericAdapterTest {

    @Test
    public void aListViewTakesTheAdapterWhileItHasNoItems() {
        GenericAdapter adapter = new GenericAdapter();
        // setAdapter asks the adapter for its count, so the list is set before the adapter is
        // attached.
        adapter.items = new ArrayList<>();
        ListView list = new ListView(ApplicationProvider.getApplicationContext());
        list.setAdapter(adapter);
        assertEquals(adapter, list.getAdapter());
    }
}
