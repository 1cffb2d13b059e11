/*
 * Bottom-sheet dialog fragment that reminds the user to apply the keyboard, with a preview video,
 * an apply or download button and close buttons. The factory methods put the options in the
 * arguments Bundle, which onCreate reads back with defaults. onViewCreated starts the video and
 * wires the buttons through bindViews. The apply button either clears the activity's exit-popup
 * flag or opens a store link, depending on the next screen. Close, the top close button and back
 * either post an exit-app event or simply dismiss, depending on exitOnDismiss. Every show and
 * apply click is logged as a Popup_Exit analytics event.
 */
package com.privolor.keyboard.theme.supercolor.customization;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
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
import com.privolor.keyboard.theme.supercolor.helper.ThemeUtils;
import com.privolor.keyboard.theme.supercolor.settings.ThemeSettings;
import com.privolor.keyboard.theme.utils.Constants;
import com.privolor.keyboard.theme.utils.FirebaseHelper;
import com.privolor.keyboard.theme.utils.StringUtils;
import com.privolor.keyboard.theme.utils.Utility;

public class ForgotApplyKeyboardBSD extends BottomSheetDialogFragment {

    public enum NextScreen {
        KEYBOARD_DETAIL,
        KEYBOARD_DOWNLOAD
    }

    /**
     * Default used when the arguments have no next_screen key.
     */
    private NextScreen nextScreen = NextScreen.KEYBOARD_DETAIL;

    private FirebaseAnalytics firebaseAnalytics;

    /**
     * When true, closing the sheet asks the app to exit instead of dismissing the sheet.
     */
    private boolean exitOnDismiss = true;

    private String eventParamCase = "";
    private String themeType = "";
    private boolean showAdLabel;
    private MainViewModel mainViewModel;
    private boolean showFullscreen;
    private String shortName;
    private String previewVideoUrl;

    private TextView applyButton;
    private View topCloseButton;
    private View closeButton;

    /**
     * Held as fields so that both close views share one listener instance.
     */
    private final View.OnClickListener applyClickListener = view -> onApplyClicked(view);
    private final View.OnClickListener closeClickListener = view -> onCloseClicked(view);

    public ForgotApplyKeyboardBSD() {
    }

    /**
     * Creates the analytics instance on first use and reuses it afterwards.
     */
    private FirebaseAnalytics getFirebaseAnalytics(Context context) {
        if (firebaseAnalytics == null) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        }
        return firebaseAnalytics;
    }

    private String getPreviewImageTag() {
        return "preview_img";
    }

    /**
     * An empty themeType is filled from ThemeSettings once and cached for later events.
     */
    private String getThemeType() {

        if (StringUtils.isEmpty(this.themeType))
            themeType = ThemeSettings.getMainFeature(getContext());

        return themeType;
    }

    /**
     * Fallback preview video built from the encoded package name.
     */
    private String getDefaultPreviewUrl() {
        String shortName = ThemeUtils.getEncodedPackageName();
        return Utility.getPreviewVideoUrl(getContext(), shortName);
    }

    /**
     * Logs the click and then either disables the exit popup or opens the store. The sheet is
     * dismissed only while it is added.
     */
    private void onApplyClicked(View view) {
        sendFirebaseEvent("Popup_Exit", "click_apply");

        if (NextScreen.KEYBOARD_DETAIL.equals(nextScreen)) {


            // The MainViewModel is shared with the activity, so the activity sees that the exit
            // popup is turned off.
            mainViewModel.setExitPopupEnabled(false);
            if (isAdded())
                dismiss();
        } else {


            ThemeSettings.setClickGetKeyboard(getContext());
            // The referrer value is URL-encoded inside the store URL, and utm_term is encoded
            // twice (%252B). A null or empty shortName falls back to the encoded package name.
            Main.openStoreUrl(getContext(),
                    Constants.KEYBOARD_DOWNLOAD_URL + "&referrer=utm_source%3D" +
                            ThemeUtils.getPackageName() +
                            "%26utm_medium%3Dkbt_dialog_exit%26utm_term%3Ddownload%252Bwave%252Bkeyboard%26shortName%3D"+
                            (shortName!=null && !shortName.isEmpty() ? shortName : ThemeUtils.getEncodedPackageName()));

            if (isAdded())
                dismiss();
        }
    }

    /**
     * Does nothing unless the sheet is added.
     */
    private void onCloseClicked(View view) {
        if (isAdded()) {
            // With exitOnDismiss set, the sheet is not dismissed here, and whatever handles
            // ExitAppEvent on the bus finishes the app.
            if (exitOnDismiss)
                GlobalEventBus.getBus().post(new Main.ExitAppEvent());
            else
                dismiss();
        }
    }


    private void setupBottomSheet(DialogInterface dialogInterface) {


        BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialogInterface;
        FrameLayout bottomSheet = bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
        // Resources.getSystem() gives the full display metrics, so on a 2000 px tall screen the
        // default peek height is 1700 px (85%).
        int sheetHeight = (int) (Resources.getSystem().getDisplayMetrics().heightPixels * 0.85f);

        if (showFullscreen) {
            // Fullscreen uses the whole height, which is 2000 px in the same example, and also
            // forces the sheet's layout height to match it.
            sheetHeight = Resources.getSystem().getDisplayMetrics().heightPixels;

            behavior.setMaxHeight(sheetHeight);

            ViewGroup.LayoutParams params = bottomSheet.getLayoutParams();
            if (params != null) {
                params.height = sheetHeight;
            }
            bottomSheet.setLayoutParams(params);

        }

        // Skipping the collapsed state and using the sheet height as the peek height opens the
        // sheet fully expanded at once.
        behavior.setSkipCollapsed(true);
        behavior.setHideable(true);
        behavior.setPeekHeight(sheetHeight);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * Arguments go in a Bundle so that they survive fragment recreation. Keys left out here get
     * their defaults in onCreate.
     */
    public static ForgotApplyKeyboardBSD newInstance(NextScreen nextScreen, String eventParamCase, boolean exitOnDismiss) {
        Bundle args = new Bundle();
        args.putSerializable("next_screen", nextScreen);
        args.putString("event_param_case", eventParamCase);
        args.putBoolean("exit_on_dismiss", exitOnDismiss);

        ForgotApplyKeyboardBSD fragment = new ForgotApplyKeyboardBSD();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Also sets the ad label and the shortName used in the store referrer.
     */
    public static ForgotApplyKeyboardBSD newInstanceWithLabel(NextScreen nextScreen, String eventParamCase, boolean exitOnDismiss, boolean showAdLabel, String shortName) {
        Bundle args = new Bundle();
        args.putSerializable("next_screen", nextScreen);
        args.putString("event_param_case", eventParamCase);
        args.putBoolean("exit_on_dismiss", exitOnDismiss);
        args.putBoolean("show_ad_label", showAdLabel);
        args.putString("arg_shortname", shortName);

        ForgotApplyKeyboardBSD fragment = new ForgotApplyKeyboardBSD();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Also sets an explicit preview video URL and full-screen mode, which picks a different layout
     * and sheet height.
     */
    public static ForgotApplyKeyboardBSD newInstanceFullscreen(NextScreen nextScreen, String eventParamCase, boolean exitOnDismiss, boolean showAdLabel, String shortName, String previewVideoUrl, boolean showFullscreen) {
        Bundle args = new Bundle();
        args.putSerializable("next_screen", nextScreen);
        args.putString("event_param_case", eventParamCase);
        args.putBoolean("exit_on_dismiss", exitOnDismiss);
        args.putBoolean("show_ad_label", showAdLabel);
        args.putString("arg_shortname", shortName);
        args.putString("arg_preview_video_url", previewVideoUrl);
        args.putBoolean("arg_show_fullscreen", showFullscreen);

        ForgotApplyKeyboardBSD fragment = new ForgotApplyKeyboardBSD();
        fragment.setArguments(args);
        return fragment;
    }




    private void sendFirebaseEvent(String eventName, String action) {
        // Any failure is caught, logged and reported, so analytics can never break showing or
        // clicking the sheet.
        try {
            Bundle params = new Bundle();
            params.putString("type", getThemeType());
            params.putString("action", action);
            params.putString("case", eventParamCase);
            getFirebaseAnalytics(getContext()).logEvent(eventName, params);
        } catch (Exception e) {
            Log.e("ForgotApplyKeyboardBSD", "sendFirebaseEvent", e);
            FirebaseHelper.logException(e);
        }
    }

    private void bindViews(View view) {
        boolean kbDetail = NextScreen.KEYBOARD_DETAIL.equals(nextScreen);

        applyButton = view.findViewById(R.id.keyboard_forgot_btn_apply);
        // The detail flow shows Next and the download flow shows a download label, matching the
        // two branches in onApplyClicked.
        applyButton.setText(kbDetail ? R.string.next : R.string.remind_kb_btn_download);
        applyButton.setOnClickListener(applyClickListener);

        closeButton = view.findViewById(R.id.keyboard_forgot_btn_close);
        closeButton.setOnClickListener(closeClickListener);

        topCloseButton = view.findViewById(R.id.close);
        topCloseButton.setOnClickListener(closeClickListener);

        View adLabel = view.findViewById(R.id.ad_label);
        // When shown, the label overlaps the start of the message text.
        adLabel.setVisibility(showAdLabel ? View.VISIBLE : View.GONE);

        TextView message = view.findViewById(R.id.keyboard_forgot_text);
        CharSequence label = kbDetail ? getString(R.string.remind_kb_message_detail) : getString(R.string.remind_kb_message_download);

        // The leading spaces leave room at the start of the text, where the ad label view sits.
        if (showAdLabel) {
            label = "       " + label;
        }
            message.setText(label);

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The window animation is set here, after the dialog and its window exist.
        super.onActivityCreated(savedInstanceState);
        if (getDialog() != null && getDialog().getWindow() != null)
            getDialog().getWindow().setWindowAnimations(R.style.BottomSheetDialogAnimation);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate, before onCreateDialog builds the dialog with the same
        // theme.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogTheme);
        // Scoped to the activity, so this is the same MainViewModel instance the activity uses.
        mainViewModel = ViewModelProviders.of(getActivity()).get(MainViewModel.class);
        Bundle args = getArguments();
        // Without arguments every field keeps its initial value: detail screen, exit on dismiss,
        // no ad label, not fullscreen.
        if (args != null) {
            if (args.containsKey("next_screen")) {
                nextScreen = (NextScreen) args.getSerializable("next_screen");
            }
            eventParamCase = args.getString("event_param_case", "");

            exitOnDismiss = args.getBoolean("exit_on_dismiss", true);

            showAdLabel = args.getBoolean("show_ad_label", false);

            shortName = args.getString("arg_shortname", null);

            previewVideoUrl = args.getString("arg_preview_video_url", null);

            showFullscreen = args.getBoolean("arg_show_fullscreen", false);
        }


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The fullscreen layout and the standard layout both need the ids that bindViews and the
        // video container look up.
        View rootView = inflater.inflate(showFullscreen ? R.layout.bsd_more_themes_apply_keyboard : R.layout.bsd_keyboard_forgot_apply, container);

        // Removes the title and clears the window background, so only the inflated layout's own
        // background shows.
        if (getShowsDialog()) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final ConfigResponse hotTheme = ConfigResponse.load(getContext());
        // Video source precedence is the explicit previewVideoUrl first, then the hot theme's
        // preview if it has a paired keyboard, then the package-based default.
        ExoPlayerFragment playerFragment = ExoPlayerFragment.newInstance(StringUtils.isNotEmpty(previewVideoUrl) ? previewVideoUrl
                : hotTheme != null && hotTheme.hasPairedKeyboard() ? hotTheme.getPreviewVideo() : getDefaultPreviewUrl(), getPreviewImageTag());
        // Replacing the tagged child fragment means a recreated view swaps in a new player instead
        // of stacking a second one.
        getChildFragmentManager().beginTransaction().replace(R.id.keyboard_forgot_video, playerFragment, "ExoPlayerFragment").commit();

        bindViews(view);

        // Logged each time the view is created, not once per fragment.
        sendFirebaseEvent("Popup_Exit", "show");

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Back follows the same rule as the close buttons: with exitOnDismiss it posts the exit
        // event and leaves the dialog open.
        Dialog dialog = new BottomSheetDialog(getContext(), R.style.BottomSheetDialogTheme) {
            @Override
            public void onBackPressed() {
                if (exitOnDismiss)
                    GlobalEventBus.getBus().post(new Main.ExitAppEvent());
                else
                    super.onBackPressed();
            }
        };

        // The bottom sheet container only exists once the dialog is shown, so sizing is done in
        // the show listener.
        dialog.setOnShowListener(dialogInterface -> setupBottomSheet(dialogInterface));
        return dialog;
    }


}
