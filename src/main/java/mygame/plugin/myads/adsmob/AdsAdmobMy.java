/*
 * Writes debug messages to Android's log under the AdsAdmobMy tag.
 */
package mygame.plugin.myads.adsmob;

import android.util.Log;

public class AdsAdmobMy {
    public static void log(String msg) {
        Log.d("AdsAdmobMy", msg);
    }
}
