package b.a;

import android.util.Log;

/** Stand-in for the analytics SDK's logger. */
public class ak {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
