package ly.count.android.api;

/**
 * Stand-in for Countly's logger switch, which no published Countly version holds: the SDK's debug
 * mode sets it.
 */
public class CountlyLoger {
    public static boolean DEBUG = false;
}
