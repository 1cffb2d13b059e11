/*
 * Bottom sheet that downloads a caller theme package while showing its preview and progress, then
 * offers an apply action and a native ad. onCreateView reads the arguments from newInstance and
 * calls initViews, which loads the preview, registers a download state handler and starts the
 * download service. Status bundles from that handler drive the progress bar, and "zip_success"
 * marks completion, releases the handler, requests an ad and posts NewThemeDownloaded. Showing an
 * ad starts a countdown that may show an interstitial. onDestroyView stops the handler, timer and
 * ad subscription, and every dismissal posts DialogDissmisedEvent.
 */
package com.privolor.keyboard.theme.supercolor.wallpaper.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jakewharton.rxbinding2.view.RxView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.privolor.keyboard.IOnResult;
import com.privolor.keyboard.theme.GlobalEventBus;
import com.privolor.keyboard.theme.supercolor.R;
import com.privolor.keyboard.theme.supercolor.ads.AdConfigHelper;
import com.privolor.keyboard.theme.supercolor.ads.AdmobNativePresenter;
import com.privolor.keyboard.theme.supercolor.ads.MainAdsLoader;
import com.privolor.keyboard.theme.supercolor.ads.NativeAdResult;
import com.privolor.keyboard.theme.supercolor.ads.NativeAdResultAdmobUnified;
import com.privolor.keyboard.theme.supercolor.settings.AppSettings;
import com.privolor.keyboard.theme.supercolor.settings.ThemeSettings;
import com.privolor.keyboard.theme.utils.FirebaseHelper;
import com.privolor.livewallpaper.data.AppDiskManagerBase;
import com.privolor.livewallpaper.events.DialogDissmisedEvent;
import com.privolor.livewallpaper.events.NewThemeDownloaded;
import com.privolor.livewallpaper.events.OnApplyCallscreen;
import com.privolor.livewallpaper.inappcontent.DownloadPackageService;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class DownloadCallerThemeBSD extends BottomSheetDialogFragment {
    private static final String TAG = "DownloadCallerThemeBSD";
    /**
     * Read from arguments in onCreateView and used as the download key, in analytics and in the
     * dismiss event; apply does nothing while it is null.
     */
    private String shortName;
    private String resource;
    private String previewUrl;

    private CountDownTimer mAutoCloseTimer;
    private View applyView;
    private ProgressBar progressBar;
    private ImageView closeButton;
    private TextView downloadingText, percentageText;
    /**
     * Set only on the zip_success path, so a sheet closed mid-download reports false in the
     * dismiss event.
     */
    private boolean downloadCompleted;
    private ImageView previewImage;
    private View progressView;
    private ViewGroup nativeAdContainer;
    private View bottomMarginView;
    private FirebaseAnalytics firebaseAnalytics;

    /**
     * Created lazily in startDownload and reused afterwards; unregistered on no_download,
     * download_error, zip_success and view destruction.
     */
    private DownloadPackageService.DownloadStateHandler mDownloadStateHandler;
    /**
     * Holds the native ad request so onDestroyView can dispose it before a late result reaches
     * detached views.
     */
    private Disposable adDisposable;

    //region Admob Native ad

    private void displayAd(NativeAdResult ad) {
        // Null or failed results are skipped, and a successful result that is not an Admob unified
        // ad is dropped without being shown.
        Log.d(TAG, "displayAd");
        if (ad == null || ad.isError()) {
            Log.d(TAG, "displayNative - error. Skipping.");
            return;
        }
        // Only a successful result reaches the Admob branch.
        if (ad.isSuccess()) {
            if (ad.isAdmobUnified())
                displayAdmobNative(((NativeAdResultAdmobUnified) ad).nativeAd);
        }
    }

    private void displayAdmobNative(NativeAd adUnifiedNativeAd) {
        Log.d(TAG, "displayAdmobNative");
        AdmobNativePresenter presenter = new AdmobNativePresenter(getContext());
        View adView = presenter.createViewWithOptions(adUnifiedNativeAd, R.layout.admob_native_home_plus_icon, true);
        // Any earlier ad view is removed first so the container never holds two ads.
        nativeAdContainer.removeAllViews();
        nativeAdContainer.addView(adView);
        nativeAdContainer.setVisibility(View.VISIBLE);

        // The count returned after consuming this ad goes to startAdTimer; for example, a count of
        // 3 against a configured minimum of 2 leads to an interstitial when the timer ends.
        int availableAds = MainAdsLoader.getInstance(getContext()).getBufferedNativeLoader().incrementConsumeCount();
        startAdTimer(availableAds);
    }

    private FirebaseAnalytics getAnalytics(Context context) {
        // The analytics instance is created on first use and reused for later events.
        if (firebaseAnalytics == null)
            firebaseAnalytics = FirebaseAnalytics.getInstance(context);

        return firebaseAnalytics;
    }

    //endregion

    private void onNativeAdResult(NativeAdResultAdmobUnified nativeAd) {
        displayAd(nativeAd);
    }

    private static void logAdError(Throwable throwable) {
        // Ad errors are only logged; the container is left as it was.
        Log.e(TAG, "getNativeAdResult", throwable);
    }

    private static void configureBottomSheet(DialogInterface dialog) {
        // Runs from the show listener, because the design_bottom_sheet frame exists only once the
        // dialog is shown.
        BottomSheetDialog d = (BottomSheetDialog) dialog;
        FrameLayout bottomSheet = d.findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        // Peek height is 85% of the screen height, so 2000 px gives 1700 px; with collapse
        // skipped, hiding disabled and the expanded state set, the sheet opens fully and cannot be
        // swiped away.
        int maxHeight = (int) (Resources.getSystem().getDisplayMetrics().heightPixels * 0.85f);
        bottomSheetBehavior.setSkipCollapsed(true);
        bottomSheetBehavior.setHideable(false);
        bottomSheetBehavior.setPeekHeight(maxHeight);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    private void onCloseClicked(View view) {
        dismiss();
    }

    private void onApplyClicked(Object o) {
        if (shortName != null) {
            GlobalEventBus.getBus().post(new OnApplyCallscreen());
            // dismissAllowingStateLoss lets the sheet close even if the host's state has already
            // been saved.
            dismissAllowingStateLoss();
        }
    }

    /**
     * Returns early when native ads are disabled, there is no context, or the dialog is missing or
     * not showing. When both the click limit and the loader's ad limit are reached, the container
     * is emptied and hidden. Otherwise a native ad is requested and passed to onNativeAdResult.
     */
    private void showAdIfNeeded() {
        if (!AdConfigHelper.isNativeAdEnabled())
            return;

        if (getContext() == null || getDialog() == null || !getDialog().isShowing())
            return;

        if (ThemeSettings.isAdsClickLimitReached(getContext()) && shouldSkipAds()) {
            if (nativeAdContainer != null) {
                nativeAdContainer.removeAllViews();
                nativeAdContainer.setVisibility(View.GONE);
            }
        } else {
            adDisposable = getNativeAdObservable().subscribe(result -> onNativeAdResult(result), error -> logAdError(error));

        }
    }

    /**
     * Stores the three values under the keys that onCreateView reads back, so they survive
     * fragment recreation.
     */
    public static DownloadCallerThemeBSD newInstance(@NonNull String shortName, @NonNull String resource, @NonNull String previewUrl) {
        Bundle args = new Bundle();
        args.putString("shortname", shortName);
        args.putString("resource", resource);
        args.putString("preview_url", previewUrl);

        DownloadCallerThemeBSD fragment = new DownloadCallerThemeBSD();
        fragment.setArguments(args);
        return fragment;
    }

    private void sendFirebaseEvent(String event, String action, String shortname) {
        // Any exception while building or logging the event is caught, logged and reported through
        // FirebaseHelper, so analytics failures do not break the download flow.
        try {
            Bundle bundle = new Bundle();
            bundle.putString("action", action);
            bundle.putString("shortname", shortname);
            getAnalytics(getContext()).logEvent(event, bundle);
        } catch (Exception ex) {
            Log.e(TAG, "sendFirebaseEvent", ex);
            FirebaseHelper.logException(ex);
        }
    }

    private void onDownloadComplete() {
        downloadingText.setText(R.string.download_complete);
        downloadCompleted = true;
        // The apply button appears only when the config flag allows it, but the completed flag is
        // set either way.
        if (AdConfigHelper.isApplyCallscreenEnabled()) {
            applyView.setVisibility(View.VISIBLE);
        }
        sendFirebaseEvent("Caller_Animations_Gallery", "callscreen_download_completed", shortName);
    }

    private void setProgressValue(int value) {
        // value is a whole percentage: 42 sets the bar progress to 42 and the label to "42%".
        progressBar.setProgress(value);
        percentageText.setText(value + "%");
    }


    /**
     * Must run after the arguments are read, because it loads previewUrl and starts the download
     * for shortName.
     */
    private void initViews(View view) {
        progressBar = view.findViewById(R.id.progress_bar);
        closeButton = view.findViewById(R.id.close);
        closeButton.setOnClickListener(v -> onCloseClicked(v));

        downloadingText = view.findViewById(R.id.downloadingTheme);
        percentageText = view.findViewById(R.id.percentage);
        previewImage = view.findViewById(R.id.preview);
        progressView = view.findViewById(R.id.progressBar);
        nativeAdContainer = view.findViewById(R.id.native_ad_container);

        applyView = view.findViewById(R.id.applyTv);
        bottomMarginView = view.findViewById(R.id.bottomMarginView);

        Picasso.get().load(previewUrl).into(previewImage, new Callback() {
            @Override
            public void onSuccess() {
                // The loading indicator is hidden only on success; if the preview fails it stays
                // visible and the error is printed.
                progressView.setVisibility(View.GONE);
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });

        startDownload();

        // throttleFirst ignores further clicks for one second after a handled one, so a double tap
        // posts a single apply event.
        RxView.clicks(applyView).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(o -> onApplyClicked(o));

    }

    private void startAdTimer(int availableAds) {

        // Any running timer is cancelled first so only one is active. Ticks every 100 ms do
        // nothing. When the timer finishes, an interstitial is shown only if availableAds reaches
        // the configured minimum; for example, 1 against a minimum of 2 shows nothing.
        long autoCloseDuration = AdConfigHelper.getAutoCloseDuration();
        if (mAutoCloseTimer != null)
            mAutoCloseTimer.cancel();

        mAutoCloseTimer = new CountDownTimer(autoCloseDuration, 100) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                if (availableAds >= AdConfigHelper.getMinAdsForInterstitial()) {
                    MainAdsLoader.getInstance(getContext()).showApplyKeyboardInterstitial();
                }
            }
        };
        mAutoCloseTimer.start();
    }

    private void startDownload() {

        Context context = getContext();

        // The handler is built once per fragment; a repeated call reuses it and only re-sends the
        // start request to the service.
        if (mDownloadStateHandler == null) {
            mDownloadStateHandler = new DownloadPackageService.DownloadStateHandler(context, shortName, new IOnResult<Bundle>() {
                @Override
                public void finish(Bundle result) {
                    // no_download and download_error only unregister, download_started logs to
                    // Crashlytics, download_progress moves the bar, and download_success is
                    // ignored because completion is handled on zip_success.
                    String status = result.getString("package_status");

                    switch (status) {
                        case "no_download": {
                            unregisterDownloadHandler();


                            break;
                        }
                        case "download_started":
                            Log.d(TAG, "mDownloadStateHandler - STARTED");
                            FirebaseCrashlytics.getInstance().log("Download started. shortname: " + shortName);
                            break;
                        case "download_progress": {
                            int total = result.getInt("package_progress");
                            setProgressValue(total);
                            break;
                        }
                        case "download_success":
                            break;
                        case "zip_success":
                            // Unzipping is done: progress is set to full, the sheet is marked
                            // complete, the handler is released, an ad is requested while the
                            // dialog still shows, and other screens learn of the new theme through
                            // the bus.
                            setProgressValue(100);
                            onDownloadComplete();
                            unregisterDownloadHandler();
                            showAdIfNeeded();
                            GlobalEventBus.getBus().post(new NewThemeDownloaded(shortName));
                            break;
                        case "download_error": {
                            unregisterDownloadHandler();
                            break;
                        }
                    }
                }
            });

        }

        // The URL is the CDN base from AppSettings with resource appended directly and no
        // separator added; the package is stored under the app's callerThemes/ directory.
        DownloadPackageService.doStartDownloadWithFullUrl(context, shortName, AppSettings.getResCdnUrl(getContext()) + resource, AppDiskManagerBase.getAppsDir(context, "callerThemes/").getAbsolutePath(), null);
    }

    private void unregisterDownloadHandler() {
        if (mDownloadStateHandler != null)
            mDownloadStateHandler.unregister(getContext());
    }

    public boolean shouldSkipAds() {
        // Combined with the click limit in showAdIfNeeded: the ad is hidden only when both limits
        // are reached.
        return MainAdsLoader.getInstance(getContext()).getBufferedNativeLoader().isAdLimitReached();
    }

    public Observable<NativeAdResultAdmobUnified> getNativeAdObservable() {
        // Asks the shared buffered loader for a native ad; the subscription lives in
        // showAdIfNeeded.
        return MainAdsLoader.getInstance(getContext()).getBufferedNativeLoader().getNativeAd(true);
    }

    //region overridden methods
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getDialog() != null && getDialog().getWindow() != null) {
            // The animation style is applied only once the dialog window exists.
            getDialog().getWindow().setWindowAnimations(R.style.BottomSheetDialogAnimation);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set in onCreate, before onCreateDialog builds the dialog.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogTheme);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bsd_downloading_caller_theme, container);

        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            // Touching outside the sheet does not close it.
            getDialog().setCanceledOnTouchOutside(false);
        }

        Bundle arguments = getArguments();

        if (arguments != null) {
            shortName = arguments.getString("shortname");
            resource = arguments.getString("resource");
            previewUrl = arguments.getString("preview_url");
        }

        initViews(view);

        return view;
    }

    @Override
    public void onDestroyView() {
        // The download, the interstitial timer and a pending ad belong to this sheet's views.
        unregisterDownloadHandler();
        if (mAutoCloseTimer != null)
            mAutoCloseTimer.cancel();
        if (adDisposable != null)
            adDisposable.dispose();
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Posted on every dismissal, including after apply, so listeners learn whether the
        // download finished and for which theme.
        GlobalEventBus.getBus().post(new DialogDissmisedEvent(downloadCompleted, shortName));
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog d = new BottomSheetDialog(getContext(), R.style.BottomSheetDialogTheme);
        // Configuration waits for the show event, when the sheet frame can be found.
        d.setOnShowListener(dialog -> {
            configureBottomSheet(dialog);
        });
        return d;
    }
    //endregion

}
