/*
 * Collects string constants for channel identifiers, each a namespace and a name separated by a
 * colon. The class holds only constants and cannot be instantiated.
 */
package ru.oblavan.core.display;

public final class DisplayChannels {

    /**
     * Code that matches a channel by this string needs the exact text, so editing a value changes
     * which channel it names.
     */
    public static final String RPC_CHANNEL = "devone:rpc";
    public static final String WORLD_CHANNEL = "devone:world";
    public static final String BUILD_WORLD_STATE_CHANNEL = "devone:bws";
    public static final String PROGRESS_CHANNEL = "devone:progress";
    public static final String SERVERNAME_CHANNEL = "devone:servername";
    public static final String MONEY_CHANNEL = "devone:money";
    public static final String TOAST_CHANNEL = "devone:toast";
    public static final String PVP_CHANNEL = "devtwo:pvp";
    public static final String XRAY_CHANNEL = "devtwo:xraymode";
    public static final String TICKS_CHANNEL = "devtwo:ticks";
    public static final String JS_CHANNEL = "devtwo:js";
    public static final String HIDETAGS_CHANNEL = "devthree:hidetags";
    public static final String KEYS_CHANNEL = "devthree:registerkeys";
    public static final String KEYS_HANDLE_CHANNEL = "devthree:handlekey";
    public static final String RADIO_CHANNEL = "devthree:radio";
    public static final String VIOLATION_CHANNEL = "devtwo&devone:iwantviolation";
    public static final String DIMENSION_DATA_CHANNEL = "devtwo:dimdata";
    public static final String NETWORK_LAG_CHANNEL = "devtwo:netlag";
    public static final String REALISTIC_ITEMS_CHANNEL = "devtwo:realisticitems";
    public static final String WAYPOINTS_CHANNEL = "devtwo:wayppoints";
    public static final String MOVEMENT_INPUT_CHANNEL = "devtwo:movementinput";
    public static final String OPEN_URL_CHANNEL = "devtwo:openurl";
    public static final String JS_INIT_CHANNEL = "devtwo:jsinit";
    public static final String JS_UNLOAD_CHANNEL = "devtwo:jsunload";

    /**
     * Throws even when called through reflection, so no instance can exist.
     */
    private DisplayChannels() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

}
