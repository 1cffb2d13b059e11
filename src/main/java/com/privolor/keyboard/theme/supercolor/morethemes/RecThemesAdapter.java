/*
 * Shows a list of theme cards in a RecyclerView, where each entry is a ThemeAttrib that is either
 * an ad slot or a theme preview. Binding an ad entry moves the single ad view supplied from
 * outside into that card's container. Binding a theme loads its cover image with Picasso and wires
 * a click that opens the theme and logs an analytics event. The ad view can arrive after the list
 * is shown; setAdView then stores it and asks for position 1 to be rebound.
 */
package com.privolor.keyboard.theme.supercolor.morethemes;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;
import com.privolor.keyboard.data.ThemeAttrib;
import com.privolor.keyboard.theme.supercolor.Main;
import com.privolor.keyboard.theme.supercolor.R;
import com.privolor.keyboard.theme.supercolor.helper.ThemeUtils;
import com.privolor.keyboard.theme.utils.Constants;

import java.util.List;

public class RecThemesAdapter extends RecyclerView.Adapter<RecThemesAdapter.RecThemeViewHolder> {

    /**
     * Raw list whose items are cast to ThemeAttrib when bound; a null list shows no items.
     */
    List themes;
    /**
     * One view shared by every ad entry; a view can have only one parent, so binding moves it from
     * card to card.
     */
    private View adView;
    private Activity activity;
    private FirebaseAnalytics analytics;

    RecThemesAdapter(List themes, Activity activity) {
        this.themes = themes;
        this.activity = activity;
        analytics = FirebaseAnalytics.getInstance(activity);
    }

    /**
     * Paired themes open inside the app, and the activity must be a FragmentActivity because it is
     * cast. Other themes open their store page. In both cases the click is logged under
     * You_Might_Like with the prefixed shortname.
     */
    private void onPreviewClick(ThemeAttrib theme, String packageName, View view) {
        if (theme.isPaired)
            Main.openPairedTheme((FragmentActivity) activity,
                    theme.shortname, theme.previewVideo, true);
        else {
            // The referrer value is URL-encoded (%3D is '=', %26 is '&'), so utm_source and
            // utm_medium travel together inside the single referrer parameter; decoded, it reads
            // utm_source=<ThemeUtils.getPackageName()>&utm_medium=more_themes.
            Main.openUrl(activity, Constants.MARKET_DETAILS_URL + packageName + "&referrer=utm_source%3D" + ThemeUtils.getPackageName() + "%26utm_medium%3Dmore_themes");
        }
        Bundle bundle = new Bundle();
        String param = "com.privolor.keyboard.theme." + theme.shortname;
        bundle.putString("Preview_Click", param);
        analytics.logEvent("You_Might_Like", bundle);
    }

    private void bindClickListener(ImageView imageView, ThemeAttrib theme) {
        // A shortname with a dot is taken as a full package name; otherwise the theme prefix is
        // added, e.g. "blue" becomes "com.privolor.keyboard.theme.blue".
        String packageName = theme.shortname.contains(".") ? theme.shortname : "com.privolor.keyboard.theme." + theme.shortname;
        imageView.setOnClickListener((v) -> onPreviewClick(theme, packageName, v));
    }

    /**
     * Only index 1 is rebound after the view is stored, so an ad entry at any other index picks up
     * the view only when it is next bound.
     */
    public void setAdView(View adView) {
        this.adView = adView;
        notifyItemChanged(1);
    }

    @Override
    public void onBindViewHolder(RecThemeViewHolder holder, int position) {
        ThemeAttrib theme = (ThemeAttrib) themes.get(position);
        // With no ad view set yet, only the image is hidden; a later setAdView call triggers the
        // rebind that fills the container.
        if (theme.isAd) {
            if (adView != null) {
                ViewParent parent = adView.getParent();
                // Detaches the ad view from whichever card held it before, because addView throws
                // if the child already has a parent.
                if (parent != null) {
                    ViewGroup vp = (ViewGroup) parent;
                    vp.removeView(adView);
                }
                holder.adContainer.setVisibility(View.VISIBLE);
                // Clearing first keeps the container at exactly one child, the shared ad view.
                holder.adContainer.removeAllViews();
                holder.adContainer.addView(adView);
            }
            holder.imageView.setVisibility(View.GONE);
        } else {
            String url = theme.coverImage;
            // Falls back to the preview image when the cover image is null or empty.
            if (url == null || url.isEmpty()) {
                url = theme.previewImage;
            }
            // Every visibility is set here because a recycled holder may last have shown an ad.
            holder.imageView.setVisibility(View.VISIBLE);
            holder.adIcon.setVisibility(View.VISIBLE);
            holder.adContainer.setVisibility(View.GONE);

            Picasso.Priority priority;
            // Earlier cards load first: position 0 gets HIGH, positions 1 and 2 get NORMAL, and
            // position 3 onward gets LOW. So position 2 loads at NORMAL and position 5 at LOW.
            if (position == 0) {
                priority = Picasso.Priority.HIGH;
            } else
                priority = position < 3 ? Picasso.Priority.NORMAL : Picasso.Priority.LOW;
            // The MoreThemes tag groups these requests, so Picasso can pause, resume or cancel
            // them together by tag.
            Picasso.get().load(url)
                    .placeholder(R.drawable.image_loading_placeholder)
                    .priority(priority)
                    .tag("MoreThemes")
                    .into(holder.imageView);
            // The listener is replaced on every bind, so a recycled card never keeps the previous
            // theme's click target.
            bindClickListener(holder.imageView, theme);
        }
    }

    @Override
    public RecThemeViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Create a new view.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.cardview_resource, viewGroup, false);
        return new RecThemeViewHolder(view);
    }


    @Override
    public int getItemCount() {
        if (themes == null)
            return 0;
        return themes.size();
    }

    /**
     * Holds the card's preview image, the ad marker icon and the container that receives the
     * shared ad view.
     */
    static class RecThemeViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        View adIcon;
        ViewGroup adContainer;

        RecThemeViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageViewCard);
            adIcon = itemView.findViewById(R.id.ad_icon_for_themes);
            adContainer = itemView.findViewById(R.id.native_ad_container);
        }

    }
}
