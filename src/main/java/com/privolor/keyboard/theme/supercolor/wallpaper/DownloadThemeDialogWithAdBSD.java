/*
 * Shows a bottom sheet that downloads a theme package, reports its progress next to a preview
 * image and, once the package is unpacked, offers to apply it. newInstance stores the short name
 * and URLs as arguments, and onCreateView reads them before bindViews wires the views, loads the
 * preview and starts the download. The download service reports status Bundles through a
 * DownloadStateHandler to onDownloadStateChanged, which drives the progress views. On success it
 * may also request a native ad, whose display starts a refresh countdown. Closing the sheet posts
 * a dismissal event carrying whether the download finished, and onDestroyView releases the
 * handler, timer and ad subscription.
 */
package com.privolor.keyboard.theme.supercolor.wallpaper;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jakewharton.rxbinding2.view.RxView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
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
import com.privolor.keyboard.theme.utils.StringUtils;
import com.privolor.livewallpaper.data.AppDiskManagerBase;
import com.privolor.livewallpaper.events.DialogDissmisedEvent;
import com.privolor.livewallpaper.events.NewThemeDownloaded;
import com.privolor.livewallpaper.events.OnApplyPackage;
import com.privolor.livewallpaper.inappcontent.DownloadPackageService;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class DownloadThemeDialogWithAdBSD extends BottomSheetDialogFragment {
  private static final String TAG = "DownloadThemeDialogBSD";

  /**
   * Argument keys for the two URLs; the short name uses the literal key "shortname" in both
   * newInstance and onCreateView.
   */
  static final String KEY_DOWNLOAD_URL = "arg_dowload_url";
  static final String KEY_PREVIEW_URL = "arg_preview_url";
  /**
   * Created once in startDownload and reused; unregistered on a terminal download state and again
   * in onDestroyView.
   */
  private DownloadPackageService.DownloadStateHandler downloadStateHandler;
  private ProgressBar progressBar;
  private TextView percentageText;
  private TextView downloadingText;
  private ViewGroup adContainer;
  private View applyButton;
  private View bottomMarginView;
  private View progressView;
  private ImageView closeButton;
  private ImageView previewImage;
  private String shortName;
  /**
   * Set only on "zip_success", then reported in the event posted from onDismiss.
   */
  private boolean downloadFinished = false;
  private FirebaseAnalytics analytics;
  private String downloadUrl;
  private String previewUrl;
  private CompositeDisposable disposables = new CompositeDisposable();
  /**
   * At most one countdown is pending, because startAdCountdown cancels the previous one before
   * replacing it.
   */
  private CountDownTimer adTimer;
  /**
   * Subscription for the ad requested after a finished download, disposed in onDestroyView.
   */
  private Disposable adDisposable;


  /**
   * Null or error results are dropped, so the container keeps whatever it showed before.
   */
  private void displayNativeAd(NativeAdResult nativeAdResult) {
    Log.d(TAG, "displayAd");
    if (nativeAdResult == null || nativeAdResult.isError()) {
      Log.d(TAG, "displayNative - error. Skipping.");
      return;
    }

    // The Admob path is taken only for a successful result that holds a unified native ad.
    final boolean isAdmob = nativeAdResult.isSuccess() && nativeAdResult.isAdmobUnified();

    if (isAdmob) {
      displayAdmobNative(((NativeAdResultAdmobUnified) nativeAdResult).nativeAd);
    }
  }

  /**
   * Replaces the container's content with the new ad view, then starts the refresh countdown with
   * the consume count returned by the buffered loader.
   */
  private void displayAdmobNative(NativeAd result) {
    Log.d(TAG, "displayAdmobNative");
    AdmobNativePresenter presenter = new AdmobNativePresenter(getContext());
    View rootAdView = presenter.createViewWithOptions(result, R.layout.admob_native_home_plus_icon, true);
    adContainer.removeAllViews();
    adContainer.addView(rootAdView);
    adContainer.setVisibility(View.VISIBLE);
    startAdCountdown(MainAdsLoader.getInstance(getContext()).getBufferedNativeLoader().incrementConsumeCount());
  }

  /**
   * Lazily fetched and cached, so every event in the sheet's life reuses one instance.
   */
  private FirebaseAnalytics getAnalytics(Context context) {
    if (analytics == null) {
      analytics = FirebaseAnalytics.getInstance(context);
    }

    return analytics;
  }

  private void onNativeAdLoaded(NativeAdResultAdmobUnified nativeAdResult){
    displayNativeAd(nativeAdResult);
  }

  private static void logNativeAdError(Throwable t) {
    Log.e(TAG, "getNativeAdResult",t);

  }

  /**
   * Runs from the show listener, once the sheet view exists. With collapse skipped and hiding
   * disabled, dragging cannot leave it half open or remove it; a 2000 px tall screen gives a peek
   * height of 1700 px.
   */
  private static void setupBottomSheet(DialogInterface dialog) {
    BottomSheetDialog d = (BottomSheetDialog) dialog;
    // open the sheet expanded at 85% of the screen height
    FrameLayout bottomSheet = d.findViewById(R.id.design_bottom_sheet);
    DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
    int peekHeight = (int) (metrics.heightPixels * 0.85f);
    BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
    bottomSheetBehavior.setSkipCollapsed(true);
    bottomSheetBehavior.setHideable(false);
    bottomSheetBehavior.setPeekHeight(peekHeight);

    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
  }

  private void onCloseClick( View view) {
    dismiss();
  }


  /**
   * Does nothing while shortName is null. On Android P and later the activity window is switched
   * to short-edge cutout mode before the apply event is posted, and dismissAllowingStateLoss
   * avoids failing if the activity state was already saved.
   */
  private void onApplyClick(Object applyClick) {
    if(shortName != null) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        getActivity().getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
      }
      GlobalEventBus.getBus()
              .post(OnApplyPackage.newBuilder().
                      packageName(shortName).showPreviewScreen(true).build());
      dismissAllowingStateLoss();
    }
  }

  /**
   * Statuses not listed in the switch are ignored.
   */
  private void onDownloadStateChanged(Bundle resultData) {
    String status = resultData.getString("package_status");
    switch (status) {
      case "download_started":
        Log.d(TAG, "mDownloadStateHandler - STARTED");
        break;
      case "no_download":
      case "download_error":
        // The handler stays registered through progress updates and is released on a terminal
        // state or when the sheet closes, so late broadcasts after an error are ignored.
        downloadStateHandler.unregister(getContext());
        break;
      case "download_progress":
        updateProgress(resultData.getInt("package_progress"));
        break;
      // The order matters: the bar is forced to 100 before the completion text, the flag is set
      // before later events can read it, and the handler is released so no further updates arrive.
      case "zip_success":
        updateProgress(100);
        showDownloadComplete();
        downloadFinished = true;
        downloadStateHandler.unregister(getContext());
        refreshNativeAd();

        GlobalEventBus.getBus()
                .post(new NewThemeDownloaded(shortName));
        break;
    }
  }

  /**
   * An ad is requested only when ads after downloads are enabled, the fragment is attached and its
   * dialog is still showing; once the click limit is reached the existing ad is removed instead.
   */
  private void refreshNativeAd() {
    if(!AdConfigHelper.isNativeAdAfterDownloadEnabled()){
      return;
    }
    if (getContext() != null && getDialog() != null) {
      if (getDialog().isShowing()) {
        // When ads must be hidden, the container is cleared. Otherwise a new ad is requested.
        if (ThemeSettings.isAdsClickLimitReached(getContext())) {
          if (adContainer != null) {
            adContainer.removeAllViews();
            adContainer.setVisibility(View.GONE);
          }
        } else {
          // Disposed in onDestroyView, so an ad arriving after the sheet closes touches no views.
          adDisposable = nativeAdObservable().subscribe(
                  result -> onNativeAdLoaded(result),
                  error -> logNativeAdError(error));

        }
      }
    }
  }

  /**
   * Only packs the three values into arguments; they are read back in onCreateView, so they
   * survive the fragment being recreated.
   */
  public static DownloadThemeDialogWithAdBSD newInstance(String shortName, String downloadUrl, String previewUrl) {

    Bundle args = new Bundle();
    args.putString("shortname", shortName);
    args.putString(KEY_DOWNLOAD_URL,downloadUrl);
    args.putString(KEY_PREVIEW_URL,previewUrl);
    DownloadThemeDialogWithAdBSD fragment = new DownloadThemeDialogWithAdBSD();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Any exception from building or logging the event is caught, logged and reported, so analytics
   * never interrupts the download flow.
   */
  private void sendFirebaseEvent(String eventName, String action, String name) {
    try {
      Bundle b = new Bundle();
      b.putString("action", action);
      b.putString("shortname",name);
      getAnalytics(getContext()).logEvent(eventName, b);
    } catch (Exception e) {
      Log.e(TAG, "sendFirebaseEvent",e);
      FirebaseHelper.logException(e);
    }
  }

  private void showDownloadComplete() {
    downloadingText.setText(R.string.download_complete);
    // The apply button is shown only when remote config allows it; otherwise the sheet just
    // reports completion.
    if (AdConfigHelper.isApplyButtonEnabled()) {
      applyButton.setVisibility(View.VISIBLE);
    }

    sendFirebaseEvent("Caller_Animations_Gallery", "theme_download_completed", shortName);
  }

  /**
   * A progress of 42 sets the bar to 42 and the label to "42%".
   */
  private void updateProgress(int progress) {
    progressBar.setProgress(progress);
    percentageText.setText(progress + "%");
  }


  /**
   * Relies on onCreateView having read the arguments first, because both the preview load and
   * startDownload use those fields.
   */
  private void bindViews(View view) {
    progressBar = view.findViewById(R.id.progress_bar);
    closeButton = view.findViewById(R.id.close);
    closeButton.setOnClickListener(this::onCloseClick);
    downloadingText = view.findViewById(R.id.downloadingTheme);
    percentageText = view.findViewById(R.id.percentage);
    previewImage = view.findViewById(R.id.preview);
    progressView = view.findViewById(R.id.progressBar);
    adContainer = view.findViewById(R.id.native_ad_container);
    applyButton = view.findViewById(R.id.applyTv);
    bottomMarginView = view.findViewById(R.id.bottomMarginView);

    Picasso.get().load(previewUrl).into(previewImage, new Callback() {
      @Override
      public void onSuccess() {
        // The loading indicator is hidden only on success; after an error it stays visible.
        progressView.setVisibility(View.GONE);
      }

      @Override
      public void onError(Exception e) {
        e.printStackTrace();
      }
    });



    // The download starts as soon as the views are bound, so progress updates always find their
    // views.
    startDownload();

    // throttleFirst passes only the first click in each second, so a double tap posts a single
    // apply event.
    RxView.clicks(applyButton)
            .throttleFirst(1000, TimeUnit.MILLISECONDS)
            .subscribe(this::onApplyClick);

  }

  /**
   * The timer ticks every 100 ms but only onFinish acts. For example, with a reload threshold of
   * 3, an ad shown with consume count 3 makes the loader consume a fresh ad once the refresh time
   * elapses, while count 2 does nothing.
   */
  private void startAdCountdown(int nativeAdCount) {
    long millisInFuture = AdConfigHelper.getNativeAdRefreshTime();
    if (adTimer != null) {
      adTimer.cancel();
    }

    adTimer = new CountDownTimer(millisInFuture, 100) {
      @Override
      public void onTick(long millisUntilFinished) {
      }

      @Override
      public void onFinish() {
        if (nativeAdCount >= AdConfigHelper.getNativeAdReloadThreshold()) {
          MainAdsLoader.getInstance(getContext())
                  .getBufferedNativeLoader()
                  .consumeFreshAd();
        }
      }
    };
    adTimer.start();
  }


  /**
   * Copies shortName into a local for the calls below. A full download URL is used as given;
   * without one, the API base URL plus "res/" is passed instead, and both cases write into the
   * "downloadedThemes/" apps directory.
   */
  private void startDownload()   {

    final String shortName = this.shortName;
    if (downloadStateHandler == null) {
      downloadStateHandler = new DownloadPackageService.DownloadStateHandler(getContext(), shortName, this::onDownloadStateChanged);
    }
    if(StringUtils.isNotEmpty(downloadUrl)) {
      DownloadPackageService.doStartDownloadWithFullUrl(getContext(), shortName,
              downloadUrl,
              AppDiskManagerBase.getAppsDir(getContext(), "downloadedThemes/").getAbsolutePath(), null);
    }else {
      DownloadPackageService.doStartDownload(getContext(), shortName,
              AppSettings.getApiLiveWallpaperUrl() + "res/",
              AppDiskManagerBase.getAppsDir(getContext(), "downloadedThemes/").getAbsolutePath(), null);
    }



  }


  /**
   * Committing with state loss lets the sheet open even after the activity saved its state; if
   * that still throws IllegalStateException, the normal show is tried.
   */
  @Override
  public void show(FragmentManager manager, String tag) {
    try {
      FragmentTransaction ft = manager.beginTransaction();
      ft.add(this, tag);
      ft.commitAllowingStateLoss();
    } catch (IllegalStateException e) {
      Log.d("ABSDIALOGFRAG", "Exception", e);
      super.show(manager, tag);
    }
  }

  /**
   * Asks the buffered loader for a native ad, passing true to its getNativeAd call.
   */
  public Observable<NativeAdResultAdmobUnified> nativeAdObservable() {
    return MainAdsLoader.getInstance(getContext())
            .getBufferedNativeLoader()
            .getNativeAd(true);
  }

  /**
   * True while the buffered loader still holds at least one fresh ad.
   */
  public boolean hasNativeAd() {
    return !MainAdsLoader.getInstance(getContext())
            .getBufferedNativeLoader()
            .isFreshEmpty();
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The window exists only once the dialog is created, hence the null checks before applying the
    // animation style.
    if (getDialog() != null && getDialog().getWindow() != null) {
      getDialog().getWindow().setWindowAnimations(R.style.BottomSheetDialogAnimation);
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Setting the style in onCreate means it is in place before onCreateDialog builds the dialog.
    setStyle(DialogFragment.STYLE_NORMAL, R.style.BottomSheetDialogTheme);

  }

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.bsd_downloading_theme, container);
    // Makes the window background transparent, removes the title and keeps touches outside the
    // sheet from closing it.
    if (getDialog() != null && getDialog().getWindow() != null) {
      getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
      getDialog().setCanceledOnTouchOutside(false);
    }
    Bundle args = getArguments();

    // Without arguments all three fields stay null; startDownload then falls back to the API base
    // URL.
    if(args != null) {

      shortName = args.getString("shortname");
      downloadUrl =  args.getString(KEY_DOWNLOAD_URL);
      previewUrl = args.getString(KEY_PREVIEW_URL);
    }

    bindViews(root);
    return root;
  }

  /**
   * Posts the event on every dismissal, finished or not, so listeners can tell a completed
   * download from an abandoned one.
   */
  @Override
  public void onDismiss(@NonNull DialogInterface dialog) {
    super.onDismiss(dialog);
    GlobalEventBus.getBus()
            .post(new DialogDissmisedEvent(downloadFinished, shortName));
  }

  @Override
  public void onStop() {
    // Clears the composite without disposing it, so it can still take subscriptions after a
    // restart.
    disposables.clear();
    super.onStop();
  }

  @Override
  public void onDestroyView() {
    // The download, the ad refresh timer and a pending ad belong to this sheet's views.
    if (downloadStateHandler != null) {
      downloadStateHandler.unregister(getContext());
    }
    if (adTimer != null) {
      adTimer.cancel();
    }
    if (adDisposable != null) {
      adDisposable.dispose();
    }
    super.onDestroyView();
  }

  /**
   * Uses the bottom sheet theme and hooks setupBottomSheet to run each time the dialog is shown.
   */
  @NonNull
  @Override
  public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
    BottomSheetDialog dialog = new BottomSheetDialog(getContext(), R.style.BottomSheetDialogTheme);
    dialog.setOnShowListener(DownloadThemeDialogWithAdBSD::setupBottomSheet);
    return dialog;
  }


}
