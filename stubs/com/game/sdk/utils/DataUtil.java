// Stand-in for the 9917 SDK (com.game.sdk), a store sign-in and billing SDK that can't be had
// here: plain classes with the members M9917Api uses, plus getters a test reads.
package com.game.sdk.utils;

import android.content.Context;

/**
 * The store's stored login data; here clearData only counts the calls.
 */
public class DataUtil {
    private static int clearCount;

    public static void clearData(Context context) {
        clearCount++;
    }

    public static int getClearCount() {
        return clearCount;
    }
}
