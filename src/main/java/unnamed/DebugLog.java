/*
 * Sends debug messages to Logcat under a tag prefixed "SmartLog:", only while a shared static
 * flag, on by default, allows it.
 */
package unnamed;

import android.util.Log;

public class DebugLog {
    static boolean enabled = true;
    public static void logDebug(String tag, String text){
        if (enabled){
            Log.d("SmartLog:"+tag, text);
        }
    }

    public static void setEnabled(boolean enabled){
        DebugLog.enabled = enabled;
    }

}
