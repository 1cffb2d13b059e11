/*
 * SoftCache fixed to View, so subclasses must supply a createView that returns a View.
 */
package com.privolor.keyboard.adapter;

import android.view.View;
import android.view.ViewGroup;

public abstract class ViewCache extends SoftCache<View> {
    public ViewCache(Class theClass) {
        super(theClass);
    }

    @Override
    public abstract View createView(ViewGroup parent);
}
