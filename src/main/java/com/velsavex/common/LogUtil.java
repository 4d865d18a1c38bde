package com.velsavex.common;

import android.util.Log;

public class LogUtil {
    /**
     * Logs the parts joined by spaces under the given tag.
     */
    public static void debug(String tag, Object... parts) {
        StringBuilder msg = new StringBuilder();
        for (Object part : parts) {
            // A space goes in only once the message is non-empty, so empty leading parts add none.
            msg.append(msg.length() > 0 ? " " : "").append(part);
        }
        Log.d(tag, msg.toString());
    }
}
