/*
 * Shows a bottom-sheet dialog for the premium app, with a preview video, a download button, a
 * close button and a native ad slot. The video plays in a child ExoPlayerFragment, and its state
 * stream, captured in onViewCreated, gates the ad. subscribeAd pairs the first loaded ad from the
 * activity-scoped PremiumAppViewModel with the first moment the video is ready, and only then
 * inflates the ad into its container. That subscription lives in a CompositeDisposable that
 * onPause disposes and onResume rebuilds, unless an ad is already on screen. The sheet opens fully
 * expanded with a peek height of 85% of the display height.
 */
package com.privolor.keyboard.theme.supercolor.premiumapp;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.privolor.keyboard.theme.GlobalEventBus;
import com.privolor.keyboard.theme.supercolor.Main;
import com.privolor.keyboard.theme.supercolor.R;
import com.privolor.keyboard.theme.supercolor.ads.AdmobNativePresenter;
import com.privolor.keyboard.theme.supercolor.ads.AdsHelper;
import com.privolor.keyboard.theme.supercolor.ads.NativeAdResult;
import com.privolor.keyboard.theme.supercolor.ads.NativeAdResultAdmobUnified;
import com.privolor.keyboard.theme.supercolor.callscreen.ExoPlayerFragment;
import com.privolor.keyboard.theme.supercolor.helper.ThemeUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class PremiumAppDetailBSD extends BottomSheetDialogFragment {
    private FirebaseAnalytics analytics;
    private PremiumAppViewModel viewModel;
    /**
     * Set in onViewCreated, which the lifecycle runs before onResume calls subscribeAd.
     */
    private Observable<ExoPlayerFragment.State> videoStateObservable;
    /**
     * Created lazily by getDisposables and replaced once disposed, because a disposed
     * CompositeDisposable immediately disposes anything added to it later.
     */
    private CompositeDisposable disposables;
    private ViewGroup nativeAdContainer;
    private TextView downloadButton;
    private View closeButton;

    /**
     * Kept in a field so onAdResult can remove this same instance from the results LiveData.
     */
    private final Observer<NativeAdResult> adResultObserver = result -> onAdResult(result);
    private final View.OnClickListener downloadClickListener = this::onDownloadClick;

    /**
     * Looks for the call-to-action view under three ids in order: the app-install id, then the
     * content-ad id, then the generic one. The first one found gets the bounce animation; if none
     * exists, nothing animates.
     */
    private void bindCallToAction(View adView) {
        View callToAction = adView.findViewById(R.id.appinstall_call_to_action);
        View contentCallToAction = adView.findViewById(R.id.contentad_call_to_action);
        if (callToAction == null) {
            if (contentCallToAction != null) {
                callToAction = contentCallToAction;
            } else {
                callToAction = adView.findViewById(R.id.call_to_action);
            }
        }
        if (callToAction != null) {
            AdsHelper.animateBounce(callToAction);
        }
    }

    private void displayNative(NativeAdResult result) {
        Log.d("PremiumAppDetailBSD", "displayNative");
        // Error results are dropped, and among the rest only unified AdMob results are displayed;
        // any other kind is ignored.
        if (result.isError()) {
            Log.d("PremiumAppDetailBSD", "displayNative - error. Skipping.");
            return;
        }
        if (result.isAdmobUnified()) {
            NativeAdResultAdmobUnified admobUnified = (NativeAdResultAdmobUnified) result;
            displayAdmobNative(admobUnified.nativeAd);
        }
    }

    private void subscribeAd() {
        // Skips resubscribing on resume when an ad already fills the container, so returning to
        // the sheet does not replace it.
        if (isNativeAdShown()) {
            return;
        }

        // zip pairs the first non-error ad with the first ready video state, so the ad appears
        // only after the video renders its first frame or shows its preview image. Because the ad
        // side emits once, zip ends after that pair. Errors from either stream go to logAdError.
        Disposable disposable = Observable.zip(
                viewModel.getNativeAds().filter(PremiumAppDetailBSD::isAdLoaded).firstElement().toObservable(),
                videoStateObservable.filter(PremiumAppDetailBSD::isVideoReady),
                PremiumAppDetailBSD::selectAdResult)
                .subscribe(this::displayNative, PremiumAppDetailBSD::logAdError);
        // Added to the set that onPause disposes, which stops the wait for the video if the sheet
        // is paused before it is ready.
        getDisposables().add(disposable);
    }


    /**
     * Replaces any earlier contents so the container holds one ad view, then shows the container
     * that onViewCreated hid.
     */
    private void displayAdmobNative(NativeAd adResult) {
        AdmobNativePresenter admobNativePresenter = new AdmobNativePresenter(getContext());
        View adView = admobNativePresenter.createView(adResult, R.layout.admob_native_big_premiumapp);
        nativeAdContainer.removeAllViews();
        nativeAdContainer.addView(adView);
        nativeAdContainer.setVisibility(View.VISIBLE);
        bindCallToAction(adView);
    }

    private CompositeDisposable getDisposables() {
        if (disposables == null || disposables.isDisposed()) {
            disposables = new CompositeDisposable();
        }
        return disposables;
    }

    private String getThemeUrl() {
        return ThemeUtils.getPremiumUrl(getContext());
    }

    private String getThemeKey() {
        return ThemeUtils.getPremiumPreviewVideo(getContext());
    }

    /**
     * False before the view exists; after that, an ad counts as shown once the container has any
     * child.
     */
    private boolean isNativeAdShown() {
        if (nativeAdContainer == null) {
            return false;
        }
        return nativeAdContainer.getChildCount() > 0;
    }

    private static boolean isAdLoaded(NativeAdResult result) {
        return !result.isError();
    }

    private static boolean isVideoReady(ExoPlayerFragment.State state) {
        return ExoPlayerFragment.State.RENDERED_FIRST_FRAME.equals(state)
                || ExoPlayerFragment.State.PREVIEW_IMAGE.equals(state);
    }

    /**
     * The video state only gates timing; its value is dropped and the ad result passes through
     * unchanged.
     */
    private static NativeAdResult selectAdResult(NativeAdResult result, ExoPlayerFragment.State state) {
        return result;
    }

    private static void logAdError(Throwable e) {
        Log.e("PremiumAppDetailBSD", "displayAdAfterFirstVideoFrame", e);
    }

    /**
     * Detaches the observer on its first result, so the results LiveData is watched for one value
     * at most per view.
     */
    private void onAdResult(NativeAdResult result) {
        viewModel.getResults().removeObserver(adResultObserver);
    }

    private void onDownloadClick(View v) {
        Main.openPremiumApp(getContext());
    }

    /**
     * Sizes the sheet from the full display height: at 2000 px the peek height is (int)(2000 *
     * 0.85) = 1700 px. The collapsed state is skipped, the sheet opens expanded, and it can be
     * swiped away.
     */
    private static void configureBottomSheet(DialogInterface dialogInterface) {
        BottomSheetDialog dialog = (BottomSheetDialog) dialogInterface;
        // Runs from the show listener, after the dialog has created the Material sheet container
        // this id refers to.
        FrameLayout bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
        float sheetHeightPercentage = 0.85f;
        int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
        int sheetHeight = (int) (screenHeight * sheetHeightPercentage);
        behavior.setSkipCollapsed(true);
        behavior.setHideable(true);
        behavior.setPeekHeight(sheetHeight);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    private void onCloseClick(View v) {
        dismiss();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both the dialog and its window are checked because the fragment may not be shown as a
        // dialog.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setWindowAnimations(R.style.BottomSheetDialogAnimation);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogTheme);
        setHasOptionsMenu(true);

        // Scoped to the host activity, so the view model and its ad stream are shared with that
        // activity's other fragments and outlive this sheet.
        viewModel = ViewModelProviders.of(getActivity()).get(PremiumAppViewModel.class);
        analytics = FirebaseAnalytics.getInstance(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bsd_premiumapp, container, false);
        // Window changes apply only when shown as a dialog; requestFeature is allowed only before
        // the window's content is set. The transparent background lets the layout's own background
        // show at the edges.
        if (getShowsDialog()) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
        }
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the register in onResume. Disposing here cancels a pending ad wait, and
        // onResume builds a new set through getDisposables.
        GlobalEventBus.unregister(this);
        if (disposables != null) {
            disposables.dispose();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        GlobalEventBus.register(this);
        subscribeAd();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Stays hidden until displayAdmobNative shows an ad.
        nativeAdContainer = view.findViewById(R.id.wallpaper_detail_native_small);
        nativeAdContainer.setVisibility(View.GONE);

        downloadButton = view.findViewById(R.id.wallpaper_detail_download);
        downloadButton.setOnClickListener(downloadClickListener);

        closeButton = view.findViewById(R.id.close);
        closeButton.setOnClickListener((v) -> onCloseClick(v));

        // The state stream is taken before the transaction commits, so subscribeAd in onResume can
        // already wait on it.
        ExoPlayerFragment fragment = ExoPlayerFragment.newInstance(getThemeKey(), getThemeUrl());
        videoStateObservable = fragment.observeState();

        getChildFragmentManager().beginTransaction().replace(R.id.wallpaper_detail_video, fragment, "ExoPlayerFragment").commit();

        // Tied to the view lifecycle, so the observer is dropped when the view is destroyed even
        // if no result arrived.
        viewModel.getResults().observe(getViewLifecycleOwner(), adResultObserver);

        Bundle bundle = new Bundle();
        bundle.putString("Screen", "set_wallpaper");
        // Logs Show_Screen with the screen name set_wallpaper each time the view is created.
        analytics.logEvent("Show_Screen", bundle);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(getContext(), R.style.BottomSheetDialogTheme);

        // The sheet is configured on show, once its container view exists.
        bottomSheetDialog.setOnShowListener((dialogInterface) -> configureBottomSheet(dialogInterface));

        return bottomSheetDialog;
    }
}
