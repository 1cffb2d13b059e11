/*
 * Collects app-wide constants: backend endpoint strings, the legal page addresses and a tree of
 * nested classes that groups constants by area, such as analytics, banners, clicks, dialogs,
 * update pop-ups, first-run hints, sounds, notifications and downloaded packages.
 */
package com.privolor.livewallpaper.def;

import android.os.Bundle;

public class Constants {

    /**
     * These fields are public, static and not final, so any caller can reassign them. The three
     * endpoints below are built from apiBaseUrl once, when the class initialises, so a later
     * change to apiBaseUrl does not reach them.
     */
    public static String apiBaseUrl="https://api.backend.example/";

    /**
     * Each backend endpoint ends in a query separator, so callers append their parameters
     * directly.
     */
    public static String signatureUrl=apiBaseUrl+"sig.php?";
    public static String logUrl=apiBaseUrl+"log_v2.php?";
    public static String eventUrl=apiBaseUrl+"ev_v2.php?";
    public static String geoIpUrl="http://freegeoip.net/json/";

    public static String termsUrl="https://www.apps-site.example/terms-and-conditions.html";
    public static String privacyUrl="https://www.apps-site.example/privacy-policy.html";

    public static class ScreenAnalytics {

        public static class View {
        }
    }

    public static class Banners {
        public static class Place {
        }

        public static class Action {
        }

        public static class Label {

        }
    }

    public static class FacebookShareThemeSelectionAnalytics {
    }

    public static class SendToFriendsAnalytics {
    }

    public static class Keyboard {
    }

    public static class KeyboardTap {
    }

    public static class ClickAnalytics {
        public static class AddNewTheme {

        }

        public static class RateUs {

        }

        public static class QuickMenu {
        }
    }


    public static class Dialog {

    }

    public static class UpdatePopUp {

        public static class InApp {
        }

        public static class InKeyboard {
        }
    }

    public static class FTUE {

        public static class QuickMenu {

        }
    }

    public static class Sounds {
    }

    public static class Notification {

    }

    /**
     * SplitTest and UserGroup are inner classes rather than static ones, so any instance would
     * need an enclosing Constants instance.
     */
    public class SplitTest {
    }

    public class UserGroup {
    }

    public static class GiphyAppEvents {

    }

    public static class DownloadedPackage {
        public static class Action {
        }

        public static void buildActionBundle(String packageName, String action, String theme) {
            Bundle bundle = new Bundle();
            bundle.putString("action", action);
            if (theme != null) {
                bundle.putString("theme", theme);
            }
        }
    }

}
