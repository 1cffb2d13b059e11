/*
 * Inflates whichever layout SplitOfferDialog's active offer names. OK opens RewardsActivity and
 * dismisses the dialog, and Close only dismisses it.
 */
package com.privolor.keyboard.theme.supercolor.wavenotifications;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.privolor.keyboard.theme.supercolor.R;
import com.privolor.keyboard.theme.supercolor.reward.RewardsActivity;

/**
 * Offers the daily rewards, in the layout of the offer split.
 */
public class OfferDialog extends DialogFragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Every active offer layout must contain views with ids btnOK and btnClose; otherwise the
        // lookups below return null.
        View view = inflater.inflate(SplitOfferDialog.getActiveOffer().layoutRes, container, false);
        view.findViewById(R.id.btnOK).setOnClickListener(v -> {
            startActivity(new Intent(requireContext(), RewardsActivity.class));
            dismiss();
        });
        view.findViewById(R.id.btnClose).setOnClickListener(v -> dismiss());
        return view;
    }
}
