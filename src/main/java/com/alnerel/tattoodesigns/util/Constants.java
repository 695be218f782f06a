/*
 * Shared integer request codes and preference key strings, kept in one place so every caller uses
 * the same values.
 */
package com.alnerel.tattoodesigns.util;

public class Constants {
    /** Request codes; each screen result and permission request has its own. */
    public static final int CODE_FIRST = 101;
    /**
     * Codes run consecutively from 101 to 109, so no two results or permission answers share a
     * code.
     */
    public static final int CODE_SECOND = 102;
    public static final int CODE_THIRD = 103;
    public static final int CODE_FOURTH = 104;
    public static final int CODE_FIFTH = 105;
    public static final int CODE_SIXTH = 106;
    public static final int CODE_SEVENTH = 107;
    public static final int CODE_EIGHTH = 108;
    public static final int CODE_NINTH = 109;

    /** Preference keys. */
    public static final String FCM_TOKEN_KEY = "fcm_token";
    /**
     * A prefix, not a whole key: callers append to it to form their own key.
     */
    public static final String UPDATE_VERSION_PREFIX = "update_version_";
    public static final String LANG_SWITCH_POSITION_KEY = "lang_switch_position";
}
