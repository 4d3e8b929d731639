/*
 * Null-tolerant lookups in a dd-plist NSDictionary, where a null dictionary reads as having no
 * keys.
 */
package com.ixvirio.hotspot.service;

import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;
import com.dd.plist.NSString;

/**
 * Helpers for dd-plist dictionaries.
 */
public class NSDictUtils {

    public static boolean keyExists(NSDictionary dict, String key) {
        return dict != null && dict.containsKey(key);
    }

    public static NSObject objectValueForKey(NSDictionary dict, String key) {
        return dict == null ? null : dict.objectForKey(key);
    }

    /** 0 when the key is missing or not a number. */
    public static int intValueForKey(NSDictionary dict, String key) {
        NSObject o = objectValueForKey(dict, key);
        if (o instanceof NSNumber) {
            return ((NSNumber) o).intValue();
        }
        // Numeric text is accepted too after trimming: " 42 " gives 42, while "4.2" or an
        // unparsable string falls back to 0.
        if (o instanceof NSString) {
            try {
                return Integer.parseInt(((NSString) o).getContent().trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }
}
