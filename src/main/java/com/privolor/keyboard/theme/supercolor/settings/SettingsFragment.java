/*
 * Shows the settings layout and opens the my-data screen through the hosting SettingsActivity when
 * that entry is tapped. It logs a screen_settings analytics event each time its view is created.
 */
package com.privolor.keyboard.theme.supercolor.settings;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.privolor.keyboard.theme.supercolor.R;
import com.privolor.keyboard.theme.supercolor.my_data.MyDataFragment;
import com.privolor.keyboard.theme.utils.FirebaseHelper;

public class SettingsFragment extends Fragment {

	private void openMyData(View v) {
		// Requires the host to be a SettingsActivity, since any other host fails this cast.
		SettingsActivity stngs = (SettingsActivity) getActivity();
		stngs.showFragment(new MyDataFragment(), "MyDataFragment");
	}

	private void sendFirebaseEvent(String eventName, String action) {
		// Analytics errors are caught, logged and reported, so they do not stop the screen from
		// showing.
		try {
			Bundle bundle = new Bundle();
			bundle.putString("action", action);
			FirebaseAnalytics.getInstance(getContext()).logEvent(eventName, bundle);
		} catch (Exception e) {
			Log.e("SettingsFragment", "sendFirebaseEvent", e);
			FirebaseHelper.logException(e);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args) {
		return inflater.inflate(R.layout.fragment_settings, container, false);
	}

	@Override
	public void onViewCreated(View v, Bundle args) {

		//my data
		v.findViewById(R.id.my_data).setOnClickListener(v1 -> openMyData(v1));

		sendFirebaseEvent("screen_settings", "show");
	}
}
