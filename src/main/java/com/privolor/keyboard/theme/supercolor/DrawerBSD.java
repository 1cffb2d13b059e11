/*
 * Shows a full-height bottom-sheet drawer of navigation entries for the hosting activity. onCreate
 * sets the dialog theme and gets the activity-scoped MainViewModel and analytics. onCreateDialog
 * arranges for the sheet to be stretched and expanded once shown, and onViewCreated wires each
 * entry to a handler. Every entry handler dismisses the drawer before it acts, whether that means
 * opening another activity, asking the Main host for its wallpaper gallery or calling the shared
 * view model. Wallpapers, callscreens, help and about clicks are logged as analytics events, and
 * so is each opening.
 */
package com.privolor.keyboard.theme.supercolor;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.privolor.keyboard.theme.supercolor.about.AboutActivity;
import com.privolor.keyboard.theme.supercolor.callscreen.CallscreensCarouselActivity;
import com.privolor.keyboard.theme.supercolor.settings.SettingsActivity;
import com.privolor.keyboard.theme.utils.GDPRHelper;

public class DrawerBSD extends BottomSheetDialogFragment {

    private MainViewModel viewModel;
    private FirebaseAnalytics analytics;

    private static void setupBottomSheet(DialogInterface dialogInterface) {
        // stretch the sheet to the full display height and expand it
        BottomSheetDialog bsd = (BottomSheetDialog) dialogInterface;
        FrameLayout sheet = bsd.findViewById(R.id.design_bottom_sheet);

        BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(sheet);
        // System resources give the height of the whole display in pixels, not of this window, so
        // the sheet is sized to the screen.
        int displayHeight = Resources.getSystem().getDisplayMetrics().heightPixels;

        // Skipping the collapsed state and allowing hiding means a downward drag closes the sheet
        // instead of leaving it at a peek height.
        behavior.setSkipCollapsed(true);
        behavior.setHideable(true);
        // Peek and max height both equal the display height, so even a collapsed sheet would show
        // in full.
        behavior.setPeekHeight(displayHeight);
        behavior.setMaxHeight(displayHeight);

        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        ViewGroup.LayoutParams layoutParams = sheet.getLayoutParams();
        // Layout params can be absent before the sheet is laid out, so only existing params get
        // the new height.
        if (layoutParams != null)
            layoutParams.height = displayHeight;
        sheet.setLayoutParams(layoutParams);
    }

    private static void onRootClick(View view) {
        // just absorb the click and keep drawer open
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    /**
     * The gallery opens only when the host is Main; any other host just sees the drawer close.
     */
    private void onWallpapersClick(View view) {
        analytics.logEvent("Drawer_Click_Wallpapers", new Bundle());
        dismiss();
        if (getActivity() != null
                && getActivity() instanceof Main) {
            ((Main) getActivity()).showWallpaperGallery(true);
        }
    }

    private void onCallscreensClick(View view) {
        analytics.logEvent("Drawer_Click_Callscreens", new Bundle());
        dismiss();
        Intent intent = new Intent(getActivity(), CallscreensCarouselActivity.class);
        startActivity(intent);
    }

    private void onSettingsClick(View view) {
        dismiss();
        startActivity(new Intent(getActivity(), SettingsActivity.class));
    }

    private void onHelpClick(View view) {
        analytics.logEvent("Drawer_Click_Help", new Bundle());
        dismiss();
        // The view model is shared with the activity, so this request reaches whatever observes it
        // there.
        viewModel.requestHelp();
    }

    private void onAboutClick(View view) {
        analytics.logEvent("Drawer_Click_About", new Bundle());
        dismiss();
        startActivity(new Intent(getActivity(), AboutActivity.class));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Window animations are applied here, once the dialog and its window exist.
        super.onActivityCreated(savedInstanceState);
        if (getDialog() != null
                && getDialog().getWindow() != null)
            getDialog().getWindow().setWindowAnimations(R.style.BottomSheetDialogAnimation);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set before onCreateDialog runs, which is why it is set in onCreate.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.BottomSheetDialogTheme);

        // Scoping to requireActivity returns the same MainViewModel instance as any other owner
        // scoped to this activity.
        viewModel = new ViewModelProvider(requireActivity()).get(MainViewModel.class);
        analytics = FirebaseAnalytics.getInstance(requireActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bsd_drawer, container, false);

        // Only a fragment shown as a dialog has a dialog window. requestFeature must come before
        // any content is set, and the transparent background means no window background is drawn
        // behind the layout.
        if (getShowsDialog()) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.root).setOnClickListener(DrawerBSD::onRootClick);
        view.findViewById(R.id.close).setOnClickListener(this::onCloseClick);
        view.findViewById(R.id.drawer_my_wallpapers).setOnClickListener(this::onWallpapersClick);
        view.findViewById(R.id.drawer_callscreens).setOnClickListener(this::onCallscreensClick);
        View settings = view.findViewById(R.id.drawer_settings);
        settings.setOnClickListener(this::onSettingsClick);
        view.findViewById(R.id.drawer_help).setOnClickListener(this::onHelpClick);
        view.findViewById(R.id.drawer_about).setOnClickListener(this::onAboutClick);

        // Settings stays visible when the user is in Europe or the location is unknown; only a
        // known non-European location hides it.
        if (!GDPRHelper.isFromEurope(getContext()) && !GDPRHelper.isLocationUnknown(getContext()))
            settings.setVisibility(View.GONE);

        // Logged on every view creation, so a recreated drawer logs another open.
        analytics.logEvent("Drawer_Open", new Bundle());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dlg = new BottomSheetDialog(getContext(), R.style.BottomSheetDialogTheme);
        // Setup waits for the show event, because the design_bottom_sheet view and its behavior
        // are looked up only then.
        dlg.setOnShowListener(DrawerBSD::setupBottomSheet);
        return dlg;
    }
}
