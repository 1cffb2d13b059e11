/*
 * Shows a bottom sheet that reminds the user to apply a paired live wallpaper, with its preview
 * video playing in a child ExoPlayerFragment. Arguments written by newInstance are read in
 * onCreateView before bindViews, which picks the button label and message from nextScreen. Tapping
 * apply does one of three things: it just closes the sheet (detail case or no usable short name),
 * applies the package when its resources are already on disk, or starts a download whose state
 * callbacks drive the progress views and, on success, apply the package. Back and the close
 * controls either post an app-exit event or dismiss, depending on exitOnDismiss. Each dismissal
 * posts a DialogDissmisedEvent carrying downloadComplete and shortName.
 */
package com.privolor.keyboard.theme.supercolor.wallpaper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.privolor.keyboard.data.ConfigResponse;
import com.privolor.keyboard.theme.GlobalEventBus;
import com.privolor.keyboard.theme.supercolor.Main;
import com.privolor.keyboard.theme.supercolor.MainViewModel;
import com.privolor.keyboard.theme.supercolor.R;
import com.privolor.keyboard.theme.supercolor.callscreen.ExoPlayerFragment;
import com.privolor.keyboard.theme.supercolor.callscreen.PermissionHelper;
import com.privolor.keyboard.theme.supercolor.settings.AppSettings;
import com.privolor.keyboard.theme.supercolor.settings.ThemeSettings;
import com.privolor.keyboard.theme.utils.FirebaseHelper;
import com.privolor.keyboard.theme.utils.StringUtils;
import com.privolor.livewallpaper.data.AppDiskManagerBase;
import com.privolor.livewallpaper.data.AppManager;
import com.privolor.livewallpaper.data.InstalledAppRepository;
import com.privolor.livewallpaper.data.LiveWallpaper;
import com.privolor.livewallpaper.events.DialogDissmisedEvent;
import com.privolor.livewallpaper.events.OnApplyPackage;
import com.privolor.livewallpaper.inappcontent.DownloadPackageService;

public class ForgotApplyWallpaperBSD extends BottomSheetDialogFragment {

    /**
     * Taken from the host activity in onCreate, so the forgot-apply visibility flag that
     * dismissSheet clears is shared with anything else using that activity's MainViewModel.
     */
    private MainViewModel mainViewModel;

    public enum NextScreen {
        WALLPAPER_APPLY,
        WALLPAPER_DETAIL
    }
    /**
     * Stays WALLPAPER_APPLY when the arguments lack the key. WALLPAPER_DETAIL turns the apply
     * button into a "next" button that only closes the sheet.
     */
    private NextScreen nextScreen = NextScreen.WALLPAPER_APPLY;
    /**
     * When true, back press and both close controls post Main.ExitAppEvent instead of just
     * dismissing.
     */
    private boolean exitOnDismiss = true;
    private String shortName;
    private TextView applyButton;
    private View closeButton;
    private View closeIcon;
    private View downloadParent;
    private ProgressBar progressBar;
    private TextView downloadingText;
    private TextView percentageText;
    private FirebaseAnalytics firebaseAnalytics;
    /**
     * Created on the first download and reused by later calls. It is unregistered on success, on
     * failure and in onDestroyView.
     */
    private DownloadPackageService.DownloadStateHandler downloadStateHandler;
    /**
     * Set only after a download unzips successfully, and reported in the DialogDissmisedEvent
     * posted from onDismiss.
     */
    private boolean downloadComplete = false;
    private String eventParamCase = ""; // for firebase
    /**
     * Cached main-feature value. It stays empty until getThemeType reads a non-empty value from
     * ThemeSettings.
     */
    private String themeType = "";

    /**
     * The bundle keys written here must match the ones onCreateView reads. A null nextScreen
     * passed here is stored under the key, so it replaces the default with null, and every check
     * then treats it like the apply case.
     */
    public static ForgotApplyWallpaperBSD newInstance(String shortName, NextScreen nextScreen, boolean exitOnDismiss, String eventParamCase) {
        Bundle args = new Bundle();
        args.putString("shortname", shortName);
        args.putSerializable("next_screen", nextScreen);
        args.putBoolean("exit_on_dismiss", exitOnDismiss);
        args.putString("event_param_case", eventParamCase);
        ForgotApplyWallpaperBSD fragment = new ForgotApplyWallpaperBSD();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Create popup window dialog instance
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = new BottomSheetDialog(getContext(),
                R.style.BottomSheetDialogTheme) {

            // With exitOnDismiss set, back asks the app to exit and leaves the sheet open rather
            // than dismissing it.
            @Override
            public void onBackPressed() {
                if (exitOnDismiss) {
                    GlobalEventBus.getBus().post(new Main.ExitAppEvent());
                } else {
                    super.onBackPressed();
                }
            }
        };
        // Size and expand the bottom sheet once it is shown
        dialog.setOnShowListener(shownDialog -> {
            // In order to get the dialog of the container View
            BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) shownDialog;
            // The sheet container exists once the dialog is shown, which is why its behavior is
            // adjusted in this listener.
            FrameLayout bottomSheet = bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
            BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(bottomSheet);
            // Peek height is 85% of the full screen height, e.g. 2000 px gives 1700 px.
            // skipCollapsed and STATE_EXPANDED make the sheet open fully instead of at peek
            // height.
            int peekHeight = (int) (Resources.getSystem().getDisplayMetrics().heightPixels * 0.85f);
            behavior.setSkipCollapsed(true);
            // Being hideable lets the user swipe the sheet away. That dismisses it without going
            // through onBackPressed or the close listener, so no exit event is posted.
            behavior.setHideable(true);
            behavior.setPeekHeight(peekHeight);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        });

        return dialog;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Set here because the dialog window exists by this point.
            getDialog().getWindow().setWindowAnimations(R.style.BottomSheetDialogAnimation);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogTheme);
        mainViewModel = ViewModelProviders.of(getActivity()).get(MainViewModel.class);
    }

    /**
     * Setup the UI for the dialog
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.bsd_wallpaper_forgot_apply, container);

        if (getDialog() != null) {
            if (getDialog().getWindow() != null) {
                // Transparent window background without a title
                getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            }
        }

        Bundle args = getArguments();
        if (args != null) {
            shortName = args.getString("shortname");
            // The containsKey guard keeps the WALLPAPER_APPLY default when the key is absent.
            if (args.containsKey("next_screen")) {
                nextScreen = (NextScreen) args.getSerializable("next_screen");
            }

            // Missing keys fall back to exit-on-dismiss and an empty case parameter.
            exitOnDismiss = args.getBoolean("exit_on_dismiss", true);
            eventParamCase = args.getString("event_param_case", "");
        }

        // The preview URL comes from the stored config. replace keeps a single player in the
        // container if the view is recreated.
        ExoPlayerFragment exoPlayerFragment = ExoPlayerFragment.newInstance(getPreviewVideo(), getEventType());
        getChildFragmentManager().beginTransaction()
                .replace(R.id.wallpaper_forgot_video, exoPlayerFragment, "ExoPlayerFragment")
                .commit();

        // Runs after the arguments are read because bindViews depends on nextScreen. onViewCreated
        // then relies on the views bound here.
        bindViews(v);
        return v;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal path, including dismissSheet, applyPackage and swipe-away, so
        // listeners learn whether the package finished downloading.
        GlobalEventBus.getBus().post(new DialogDissmisedEvent(downloadComplete, shortName));
    }

    @Override
    public void onDestroyView() {
        // A download still running reports to this sheet's views only.
        if (downloadStateHandler != null) {
            downloadStateHandler.unregister(getContext());
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Resets the sheet to its idle state: buttons visible and the download area hidden.
        showButtons();
        hideDownloadParent();
        sendFirebaseEvent("Popup_Exit", "show");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only results for request code 9799 with at least one entry are handled. An empty result
        // array is ignored.
        if (requestCode == 9799 && grantResults.length > 0) {
            // A single denied permission shows a toast and stops. applyPackage runs again only
            // when every permission is granted, and it then finds them present.
            for (int result: grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getContext(), "Camera permission is required for this wallpaper", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            applyPackage();
        }
    }

    private FirebaseAnalytics getFirebaseAnalytics(Context context) {
        if (firebaseAnalytics == null) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        }
        return firebaseAnalytics;
    }

    /**
     * Event type passed to the preview player
     */
    private String getEventType() {
        return "wallpaper";
    }

    private String getThemeType() {
        // Re-reads ThemeSettings on each call while the cache is empty, so an empty main feature
        // is never cached.
        if (StringUtils.isEmpty(themeType)) {
            themeType = ThemeSettings.getMainFeature(getContext());
        }

        return themeType;
    }

    private void sendFirebaseEvent(String eventName, String action) {
        // Any failure while building or logging the event is logged and reported but never thrown,
        // so analytics cannot interrupt the sheet.
        try {
            Bundle bundle = new Bundle();
            bundle.putString("type", getThemeType());
            bundle.putString("action", action);
            bundle.putString("case", eventParamCase);
            getFirebaseAnalytics(getContext()).logEvent(eventName, bundle);
        } catch (Exception exception) {
            Log.e("ForgotApplyWallpaperBSD", "sendFirebaseEvent", exception);
            FirebaseHelper.logException(exception);
        }
    }

    private final View.OnClickListener applyClickListener = v -> {
        // Logged before any branch, so every tap counts as click_apply.
        sendFirebaseEvent("Popup_Exit","click_apply");

        // The checks run in order. The detail case and a missing short name only close the sheet.
        // Otherwise resources already on disk are applied at once, and anything else is downloaded
        // first.
        if (NextScreen.WALLPAPER_DETAIL.equals(nextScreen)) {
            dismissSheet();
            return;
        }

        if (isShortNameEmpty()) {
            dismissSheet();
            return;
        }

        if (WallpaperHelper.hasAppResources(getContext(), shortName)) {
            applyPackage();
        } else {
            startDownload();
        }
    };

    private final View.OnClickListener closeClickListener = v -> {
        // With exitOnDismiss set the close controls exit the app; otherwise they close the sheet.
        if (isAdded() && exitOnDismiss) {
            GlobalEventBus.getBus().post(new Main.ExitAppEvent());
        } else {
            dismissSheet();
        }
    };

    private void dismissSheet() {
        // The view-model flag is cleared even when the fragment is no longer added, so the host
        // sees the sheet as gone either way.
        mainViewModel.setForgotApplyVisible(false);
        if (isAdded()) {
            dismiss();
        }
    }

    /**
     * Find and bind all ViewVariables
     */
    private void bindViews(View v) {
        // This one flag selects both the button label and the message string.
        boolean isDetailCase = NextScreen.WALLPAPER_DETAIL.equals(nextScreen);

        applyButton = v.findViewById(R.id.wallpaper_forgot_btn_apply);
        applyButton.setText(isDetailCase ? R.string.next : R.string.remind_lw_btn_apply);
        applyButton.setOnClickListener(applyClickListener);

        closeButton = v.findViewById(R.id.wallpaper_forgot_btn_close);
        closeButton.setOnClickListener(closeClickListener);

        closeIcon = v.findViewById(R.id.close);
        closeIcon.setOnClickListener(closeClickListener);

        downloadParent = v.findViewById(R.id.wallpaper_forgot_download_parent);
        progressBar = v.findViewById(R.id.progress_bar);
        downloadingText = v.findViewById(R.id.downloadingTheme);
        percentageText = v.findViewById(R.id.percentage);

        TextView applyMessageText = v.findViewById(R.id.wallpaper_forgot_text);
        String message = getString(isDetailCase ? R.string.remind_lw_message_detail : R.string.remind_lw_message_apply);
        applyMessageText.setText("       " + message);
    }


    private void showButtons() {
        applyButton.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE keeps the buttons' space in the layout during a download, whereas
     * hideDownloadParent uses GONE.
     */
    private void hideButtons() {
        applyButton.setVisibility(View.INVISIBLE);
        closeButton.setVisibility(View.INVISIBLE);
    }

    private void showDownloadParent() {
        downloadParent.setVisibility(View.VISIBLE);
    }

    private void hideDownloadParent() {
        downloadParent.setVisibility(View.GONE);
    }

    private boolean isShortNameEmpty() {
        // Null, empty and the literal value "none" all count as no wallpaper.
        return StringUtils.isEmpty(shortName) || "none".equals(shortName);
    }

    private void startDownload() {
        hideButtons();
        showDownloadParent();

        // For example, shortName "ocean" gives com.privolor.livewallpaper.ocean, the same name
        // that applyPackage and WallpaperHelper.hasAppResources build.
        String appPackageName = "com.privolor.livewallpaper." + shortName;
        // Only one handler is kept for the sheet's lifetime; a retry after a failure reuses it.
        if (downloadStateHandler == null) {
            downloadStateHandler = new DownloadPackageService.DownloadStateHandler(getContext(),
                    appPackageName, this::handleDownloadState);
        }

        // try to get CDN link from config
        ConfigResponse configResponse = ConfigResponse.load(getContext());
        // With a paired wallpaper in the config, the full URL is the resource CDN base plus
        // pairedLW.resource. Otherwise only the API base ending in res/ is passed to
        // doStartDownload. Both write into the downloadedThemes/ apps directory.
        if (configResponse != null && configResponse.pairedLW != null) {
            String resCdnUrl = AppSettings.getResCdnUrl(getContext());
            String cdnURL = resCdnUrl + configResponse.pairedLW.resource;
            DownloadPackageService.doStartDownloadWithFullUrl(getContext(), appPackageName, cdnURL,
                    AppDiskManagerBase.getAppsDir(getContext(), "downloadedThemes/").getAbsolutePath(), null);
        } else {
            // fallback to static link
            String fallbackURL = AppSettings.getApiLiveWallpaperUrl() + "res/";
            DownloadPackageService.doStartDownload(getContext(), appPackageName, fallbackURL,
                    AppDiskManagerBase.getAppsDir(getContext(), "downloadedThemes/").getAbsolutePath(), null);
        }
    }

    private void handleDownloadState(Bundle data) {
        String downloadStatus = data.getString("package_status");
        // Status values not listed here are ignored.
        switch (downloadStatus) {
            case "download_started":
                Log.d("ForgotApplyWallpaperBSD", "mDownloadStateHandler - STARTED");
                break;
            case "download_progress":
                int progress = data.getInt("package_progress");
                setProgress(progress);
                break;
            case "zip_success":
                // The bar is set to 100 before showPreview, which may apply the package and
                // dismiss. downloadComplete is set afterwards, and the handler is unregistered so
                // no later callback reaches these views.
                setProgress(100);
                showPreview();
                downloadComplete = true;
                downloadStateHandler.unregister(getContext());
                break;
            case "download_error":
            case "no_download":
                downloadStateHandler.unregister(getContext());
                // The buttons come back so the user can try again or close the sheet.
                showButtons();
                hideDownloadParent();
                break;
        }
    }

    private void showPreview() {
        downloadingText.setText(R.string.download_complete);
        // The buttons come back before the lifecycle checks. If the sheet is hidden or its
        // activity is gone, the user can still tap apply later, and that tap then finds the
        // resources on disk.
        showButtons();
        hideDownloadParent();
        sendFirebaseEvent("Popup_Exit","show_preview");
        Activity activity = getActivity();
        if (activity == null || activity.isDestroyed()) return;

        // The package is applied automatically only while the sheet is on screen and not being
        // removed.
        if (isVisible() && !isRemoving()) {
            applyPackage();
        }
    }

    /**
     * For example, 42 sets the bar to 42 and the label to "42%".
     */
    private void setProgress(int progress) {
        String percent = progress + "%";
        progressBar.setProgress(progress);
        percentageText.setText(percent);
    }

    /**
     * Apply the downloaded wallpaper package, asking for camera permission first when needed
     */
    private void applyPackage() {
        // requireContext throws IllegalStateException when the fragment is not attached.
        final Context context = requireContext();
        String appPackageName = "com.privolor.livewallpaper." + shortName;
        LiveWallpaper liveWallpaper = AppManager.getInstance(context).getAppByPackageName(appPackageName);
        // A missing entry triggers one refresh of the installed-app repository and a second
        // lookup, which may still return null.
        if (liveWallpaper == null) {
            InstalledAppRepository.get().setContext(context);
            InstalledAppRepository.get().fetchInstalledApps("on apply package");
            liveWallpaper = AppManager.getInstance(context).getAppByPackageName(appPackageName);
        }
        // If camera wallpaper and permissions are missing, ask for permissions and return
        if (liveWallpaper != null && liveWallpaper.isTypeCamera() && !PermissionHelper.hasCameraAndStoragePermission(getContext())) {
            // The result returns through onRequestPermissionsResult, which calls this method again
            // once everything is granted.
            PermissionHelper.requestCameraAndStorageFromFragment(this);
            return;
        }

        // The handler runs on the main looper and does not depend on the fragment, so the delayed
        // post still runs after the sheet is gone.
        Handler handler = new Handler(Looper.getMainLooper());
        ThemeSettings.setClickPopupExitApplyLw(context);

        if (isAdded()) {
            // dismissAllowingStateLoss does not throw when state is already saved. dismissSheet
            // follows to clear the view-model flag.
            dismissAllowingStateLoss();
        }
        dismissSheet();

        // Without a found wallpaper the sheet still closes, but no apply event is sent.
        if (liveWallpaper == null) {
            return;
        }

        // Post the apply event after a short delay
        handler.postDelayed(() -> postApplyEvent(appPackageName), 200);
    }

    /**
     * Static, so the delayed runnable holds only the package name and not the fragment.
     */
    private static void postApplyEvent(String appPackageName) {
        GlobalEventBus.getBus().post(OnApplyPackage.newBuilder().packageName(appPackageName)
                .showPreviewScreen(true).build());
    }

    /**
     * Preview video of the paired live wallpaper from the config, or an empty string
     */
    private String getPreviewVideo() {
        // Returns an empty string when the config or its paired wallpaper is missing; otherwise
        // pairedLW.preview_video is returned as stored.
        String resUrl = "";
        ConfigResponse response = ConfigResponse.load(getContext());
        if (response != null && response.pairedLW != null) {
            resUrl = response.pairedLW.preview_video;
        }
        return resUrl;
    }
}
