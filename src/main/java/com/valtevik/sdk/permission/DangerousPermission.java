/*
 * Classifies a permission string by scanning a fixed table of groups, where each row holds the
 * group key first and its member permissions after it. permissionKind returns the key of the first
 * row containing the permission, and reports the phone group under a separate key on older API
 * levels.
 */
package com.valtevik.sdk.permission;

import android.Manifest;
import android.os.Build;

import java.util.Arrays;

/**
 * Android's dangerous permissions by group, keyed as STSSConstants' permission maps are.
 */
public class DangerousPermission {
    /**
     * Column 0 is the key, not a permission, which is why lookups start at index 1. The keys must
     * match the keys of STSSConstants' maps, or no name, text or icon is found.
     */
    private static final String[][] GROUPS = {
            {"CALENDAR", Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR},
            {"CAMERA", Manifest.permission.CAMERA},
            {"CONTACTS", Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.GET_ACCOUNTS},
            {"LOCATION", Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
            {"MICROPHONE", Manifest.permission.RECORD_AUDIO},
            {"SENSORS", Manifest.permission.BODY_SENSORS},
            {"SMS", Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS,
                    Manifest.permission.RECEIVE_WAP_PUSH, Manifest.permission.RECEIVE_MMS},
            {"STORAGE", Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
            {"PHONE", Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE, Manifest.permission.READ_CALL_LOG,
                    Manifest.permission.WRITE_CALL_LOG, Manifest.permission.ADD_VOICEMAIL, Manifest.permission.USE_SIP,
                    Manifest.permission.PROCESS_OUTGOING_CALLS, Manifest.permission.ANSWER_PHONE_CALLS,
                    Manifest.permission.READ_PHONE_NUMBERS}
    };

    /**
     * The group of a dangerous permission ("PHONE_BELOW_O" for the phone group before Android O),
     * or "UNKONEW" for any other permission.
     */
    public static String permissionKind(String permission) {
        for (String[] group : GROUPS) {
            // subList(1, length) skips the key column. Example: the CAMERA permission matches the
            // CAMERA row, and READ_PHONE_NUMBERS matches the PHONE row.
            if (Arrays.asList(group).subList(1, group.length).contains(permission)) {
                // Below API 26 the phone group reports PHONE_BELOW_O, e.g. READ_PHONE_STATE on API
                // 25; from API 26 on it reports PHONE.
                if (group[0].equals("PHONE") && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    return "PHONE_BELOW_O";
                }
                return group[0];
            }
        }
        // Any permission not in the table, including normal ones such as INTERNET, gets this
        // sentinel, which callers compare against.
        return "UNKONEW";
    }
}
