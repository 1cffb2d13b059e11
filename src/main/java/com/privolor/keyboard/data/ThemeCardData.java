/*
 * Wraps one server keyboard theme as a GenericAdapter item. A single stateless ViewHelper, shared
 * by all cards, inflates the card layout and binds title, preview image and tap for whichever item
 * it is given. A tap opens the paired-theme sheet in non-fullscreen mode with that theme's
 * shortname and preview video.
 */
package com.privolor.keyboard.data;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.privolor.keyboard.adapter.GenericAdapter;
import com.privolor.keyboard.theme.supercolor.Main;
import com.privolor.keyboard.theme.supercolor.R;
import com.squareup.picasso.Picasso;

/**
 * A keyboard theme's card on the home screen; a tap opens the theme.
 */
public class ThemeCardData implements GenericAdapter.GenericData {

    /**
     * One helper serves every card because it keeps no per-item state. All binding data comes from
     * the item passed to mapView.
     */
    private static final ViewHelper HELPER = new ViewHelper();

    final ThemeAttrib theme;

    public ThemeCardData(ThemeAttrib theme) {
        this.theme = theme;
    }

    public String getThemeName() {
        return theme.shortname;
    }

    @Override
    public GenericAdapter.GenericViewHelper getViewHelper() {
        return HELPER;
    }

    public static class ViewHelper implements GenericAdapter.GenericViewHelper {

        @Override
        public ViewType getViewHolderType() {
            return ViewType.ThemeCard;
        }

        @Override
        public View initView(ViewGroup listParent, GenericAdapter.GenericData itemData) {
            // attachToRoot is false: the parent only supplies layout params, and the adapter adds
            // the view itself.
            return LayoutInflater.from(listParent.getContext()).inflate(R.layout.theme_card, listParent, false);
        }

        @Override
        public void mapView(View convertView, GenericAdapter.GenericData itemData) {
            // The cast relies on this helper being reached only through ThemeCardData items, whose
            // getViewHelper returns it.
            ThemeAttrib theme = ((ThemeCardData) itemData).theme;
            ((TextView) convertView.findViewById(R.id.title)).setText(theme.shortname);
            ImageView preview = convertView.findViewById(R.id.preview);
            // Picasso shows the placeholder until the image arrives. Loading into the same
            // ImageView again on rebind replaces the earlier request.
            Picasso.get().load(theme.previewImage).placeholder(R.drawable.image_loading_placeholder).into(preview);
            // The listener is set on each bind, so a reused view opens the theme it currently
            // shows. The view's context must be a FragmentActivity or the cast fails at tap time.
            convertView.setOnClickListener(v -> Main.openPairedTheme((FragmentActivity) v.getContext(),
                    theme.shortname, theme.previewVideo, false));
        }
    }
}
