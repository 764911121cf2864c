package com.e.a;

/**
 * Last known location as text; empty until set.
 */
public class LocationHelper {
    /**
     * Shared static state. Readers see whatever was assigned last.
     */
    public static String accuracy = "";
    public static String latitude = "";
    public static String longitude = "";
}
