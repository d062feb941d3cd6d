/*
 * Holds the plugin message channel names used for display data as string constants; the class only
 * groups them and cannot be instantiated.
 */
package ru.oblavan.core.display;

/**
 * Plugin message channels used to send display data to clients.
 */
public final class DisplayChannels {

    /**
     * All constants are declared in a single statement. The names fall under the nova, orbit and
     * pixel namespaces, and the violation channel names two namespaces joined by &.
     */
    public static final String
            RPC_CHANNEL = "nova:rpc",
            WORLD_CHANNEL = "nova:world",
            BUILD_WORLD_STATE_CHANNEL = "nova:bws",
            PROGRESS_CHANNEL = "nova:progress",
            SERVERNAME_CHANNEL = "nova:servername",
            MONEY_CHANNEL = "nova:money",
            TOAST_CHANNEL = "nova:toast",

            PVP_CHANNEL = "orbit:pvp",
            XRAY_CHANNEL = "orbit:xraymode",
            TICKS_CHANNEL = "orbit:ticks",
            JS_CHANNEL = "orbit:js",

            HIDETAGS_CHANNEL = "pixel:hidetags",

            KEYS_CHANNEL = "pixel:registerkeys",
            KEYS_HANDLE_CHANNEL = "pixel:handlekey",

            RADIO_CHANNEL = "pixel:radio",

            VIOLATION_CHANNEL = "orbit&nova:iwantviolation",
            DIMENSION_DATA_CHANNEL = "orbit:dimdata",
            NETWORK_LAG_CHANNEL = "orbit:netlag",
            REALISTIC_ITEMS_CHANNEL = "orbit:realisticitems",
            WAYPOINTS_CHANNEL = "orbit:wayppoints",
            MOVEMENT_INPUT_CHANNEL = "orbit:movementinput",
            OPEN_URL_CHANNEL = "orbit:openurl",
            JS_INIT_CHANNEL = "orbit:jsinit",
            JS_UNLOAD_CHANNEL = "orbit:jsunload",
    CHAT_SEND_CHANNEL = "orbit:chatsend";

    /**
     * Throwing here also stops construction through reflection, which the private modifier alone
     * would not.
     */
    private DisplayChannels() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
