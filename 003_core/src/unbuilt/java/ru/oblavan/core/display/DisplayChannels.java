/*
 * String identifiers of the plugin-message channels on which the display service sends payloads.
 * They are grouped by the namespace before the colon. A message type is tied to its channel only
 * in DisplayService, so each payload class there pairs with exactly one constant here.
 */
package ru.oblavan.core.display;

public final class DisplayChannels {

    /**
     * Holds constants only; the constructor throws, so even reflective instantiation fails.
     */
    private DisplayChannels() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    public static final String RPC_CHANNEL = "nova:rpc";
    public static final String WORLD_CHANNEL = "nova:world";
    public static final String BUILD_WORLD_STATE_CHANNEL = "nova:bws";
    public static final String PROGRESS_CHANNEL = "nova:progress";
    public static final String SERVERNAME_CHANNEL = "nova:servername";
    public static final String MONEY_CHANNEL = "nova:money";
    public static final String TOAST_CHANNEL = "nova:toast";

    public static final String PVP_CHANNEL = "zephyr:pvp";
    public static final String XRAY_CHANNEL = "zephyr:xraymode";
    public static final String TICKS_CHANNEL = "zephyr:ticks";
    public static final String JS_CHANNEL = "zephyr:js";

    public static final String HIDETAGS_CHANNEL = "quill:hidetags";

    public static final String KEYS_CHANNEL = "quill:registerkeys";
    public static final String KEYS_HANDLE_CHANNEL = "quill:handlekey";
    public static final String RADIO_CHANNEL = "quill:radio";

    /**
     * The string is used exactly as written, with the ampersand inside the namespace; the
     * receiving side must register this identical string.
     */
    public static final String VIOLATION_CHANNEL = "zephyr&nova:iwantviolation";

    public static final String DIMENSION_DATA_CHANNEL = "zephyr:dimdata";

    public static final String NETWORK_LAG_CHANNEL = "zephyr:netlag";

    public static final String REALISTIC_ITEMS_CHANNEL = "zephyr:realisticitems";

    /**
     * Receivers must match this spelling character for character, because channels are compared as
     * whole strings.
     */
    public static final String WAYPOINTS_CHANNEL = "zephyr:wayppoints";

    public static final String MOVEMENT_INPUT_CHANNEL = "zephyr:movementinput";
}
