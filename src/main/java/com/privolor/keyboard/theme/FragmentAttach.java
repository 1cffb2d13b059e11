/*
 * Wraps one Fragment given at construction and returns it unchanged from getFragment.
 */
package com.privolor.keyboard.theme;

import androidx.fragment.app.Fragment;

public class FragmentAttach {
    Fragment fragment;

    public FragmentAttach(Fragment fragment) {
        this.fragment = fragment;
    }

    public Fragment getFragment() {
        return fragment;
    }
}
