package com.privolor.keyboard.theme.supercolor.about;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privolor.keyboard.theme.supercolor.BaseFragment;
import com.privolor.keyboard.theme.supercolor.R;

import java.util.Calendar;

public class AboutFragment extends BaseFragment {

    private void onWebsiteClick(View view) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.studio-home.example")));
    }

    private void onCreditsClick(View view) {
        // The dialog is shown through the activity's fragment manager under the CreditsDialog tag,
        // so it belongs to the activity rather than to this fragment.
        new CreditsDialog()
                .show(getActivity().getSupportFragmentManager(), "CreditsDialog");
    }

    private void onTermsClick(View view) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.app-publisher.example/terms-and-conditions.html")));
    }

    private void onPrivacyClick(View view) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.app-publisher.example/privacy-policy.html")));
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_about;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        TextView websiteLinkView = view.findViewById(R.id.WaveLink);
        // The WaveLink string is a format resource, and its argument is filled here with the fixed
        // literal.
        websiteLinkView.setText(getResources().getString(R.string.WaveLink, "5.15.2"));
        websiteLinkView.setOnClickListener(this::onWebsiteClick);

        view.findViewById(R.id.Credits).setOnClickListener(this::onCreditsClick);

        view.findViewById(R.id.TermsOfService).setOnClickListener(this::onTermsClick);

        view.findViewById(R.id.PrivacyPolicy).setOnClickListener(this::onPrivacyClick);

        TextView copyrightTextView = view.findViewById(R.id.copyright);
        // The year comes from the device clock in the default time zone each time the view is
        // built, so the text stays current without edits.
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        String year = getString(R.string.copyright_template, currentYear);
        copyrightTextView.setText(year);
    }
}
