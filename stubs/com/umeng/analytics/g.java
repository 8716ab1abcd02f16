package com.umeng.analytics;

/**
 * Stand-in for the Umeng SDK's settings: i switches its extra log lines on.
 */
public class g {
    public static boolean i;
}
