/*
 * Broadcast receiver that answers a prefs request by broadcasting this package's selected font and
 * sound. The reply always carries override=false.
 */
package com.privolor.keyboard.theme.supercolor.customization;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class PrefReceiver extends BroadcastReceiver {

    /**
     * Sends the selected font and sound, with "" as the fallback for each, along with the package
     * name so receivers can tell which theme replied.
     */
    public static void sendPrefsBroadcast(Context context, boolean override) {
        Intent intent = new Intent("com.privolor.keyboard.prefs");
        intent.putExtra("font",
                FragmentCustomization.getSelectedFont(
                        context, ""));
        intent.putExtra("sound", FragmentCustomization.getSelectedSound(
                context, ""));
        intent.putExtra("packageName", context.getPackageName());
        intent.putExtra("override",override);
        context.sendBroadcast(intent);
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {

        Log.d("PrefReceiver","onReceive requested our prefs " + context.getPackageName() );
        // Requests are answered without an override. Other callers of sendPrefsBroadcast can pass
        // true.
        sendPrefsBroadcast(context,false);

    }
}
