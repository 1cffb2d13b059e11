/*
 * Shows a full-screen dialog listing open-source libraries with their addresses. onCreateView
 * inflates the layout and makes the dialog window full-size, untitled and transparent. It then
 * fills a vertical RecyclerView through CreditsAdapter with the name and address pairs built by
 * createCredits. Tapping the root, the close view or the positive button dismisses the dialog the
 * same way.
 */
package com.privolor.keyboard.theme.supercolor.about;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.privolor.keyboard.theme.supercolor.R;

import java.util.ArrayList;
import java.util.List;

public class CreditsDialog extends DialogFragment {

    /**
     * Builds a new list on each call, and the order here is the display order. CreditsAdapter
     * shows each pair's first element as the title and its second as the URL text.
     */
    private List createCredits() {
        List<Pair> credits = new ArrayList<>();
        credits.add(new Pair("Android Jetpack", "https://github.com/androidx/androidx"));
        credits.add(new Pair("Material Components", "https://github.com/material-components/material-components-android"));
        credits.add(new Pair("GSON", "https://github.com/google/gson"));
        credits.add(new Pair("Volley", "https://github.com/google/volley"));
        credits.add(new Pair("Retrofit", "https://github.com/square/retrofit"));
        credits.add(new Pair("OkHttp", "https://github.com/square/okhttp"));
        credits.add(new Pair("Cydarel", "https://github.com/eneim/cydarel"));
        credits.add(new Pair("ExoPlayer", "https://github.com/google/ExoPlayer"));
        credits.add(new Pair("LibGDX", "https://github.com/libgdx/libgdx"));
        credits.add(new Pair("Joda Time", "https://github.com/JodaOrg/joda-time"));
        credits.add(new Pair("Otto Event Bus", "https://github.com/square/otto"));
        credits.add(new Pair("Picasso", "https://github.com/square/picasso"));
        credits.add(new Pair("Lottie", "https://github.com/airbnb/lottie-android"));
        credits.add(new Pair("RxBinding", "https://github.com/JakeWharton/RxBinding"));
        credits.add(new Pair("Discrete Scroll View", "https://github.com/yarolegovich/DiscreteScrollView"));
        credits.add(new Pair("Google AutoValue", "https://github.com/google/auto/tree/master/value"));
        credits.add(new Pair("EasingInterpolator", "https://github.com/MasayukiSuda/EasingInterpolator"));
        credits.add(new Pair("RxJava", "https://github.com/ReactiveX/RxJava"));
        credits.add(new Pair("RxAndroid", "https://github.com/ReactiveX/RxAndroid"));
        credits.add(new Pair("Uber AutoDispose", "https://github.com/uber/AutoDispose"));
        return credits;
    }

    /**
     * Dismissal allows state loss, so a tap after the activity has saved its state closes the
     * dialog instead of throwing; the close and positive handlers behave the same.
     */
    private void onRootClick(View view) {
        dismissAllowingStateLoss();
    }

    private void onCloseClick(View view) {
        dismissAllowingStateLoss();
    }

    private void onPositiveClick(View view) {
        dismissAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A full-screen device theme with no action bar makes the dialog cover the screen instead
        // of floating as a small window.
        setStyle(STYLE_NORMAL, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment adds the view to its container itself, so it is not attached here.
        View view = inflater.inflate(R.layout.dialog_credits, container, false);

        // getDialog is null when the fragment is not shown as a dialog, and the window may be null
        // too, so these calls are skipped then.
        if (getShowsDialog()
                && getDialog() != null
                && getDialog().getWindow() != null) {
            // Match-parent in both directions keeps the window from shrinking to wrap its content.
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // requestFeature works only before the content view is set. onCreateView runs before
            // the dialog receives its content, so the call is still allowed here.
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        View root = view.findViewById(R.id.root);
        View close = view.findViewById(R.id.close);
        RecyclerView credits = view.findViewById(R.id.libraries);
        View okButton = view.findViewById(R.id.pos_btn);

        // Initialize items
        List items = createCredits();
        // Create adapter with the credit items
        CreditsAdapter adapter = new CreditsAdapter(requireContext(), items);
        // Attach the adapter to the recyclerview to populate items
        credits.setAdapter(adapter);
        // The default LinearLayoutManager lays items out vertically; without a layout manager the
        // RecyclerView would show no items.
        credits.setLayoutManager(new LinearLayoutManager(getContext()));

        root.setOnClickListener(this::onRootClick);
        close.setOnClickListener(this::onCloseClick);
        okButton.setOnClickListener(this::onPositiveClick);

        return view;
    }
}
