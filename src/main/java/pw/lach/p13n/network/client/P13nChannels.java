/*
 * Holds the plugin channel names of the p13n packets, all sharing the p13n| prefix; ALL_CHANNELS
 * gathers six of the seven into one fixed-size list and leaves out SERVER_BIN, so a new channel
 * must be added there by hand.
 */
package pw.lach.p13n.network.client;

import java.util.Arrays;
import java.util.List;

public class P13nChannels {

    public static final String AVAILABLE = "p13n|available";

    public static final String BUY = "p13n|buy";
    public static final String ENABLE_DISABLE_MODELS = "p13n|enable_disable";

    public static final String RESEND_ALL_ENABLED_MODELS_PLZ = "p13n|resend";
    public static final String SERVER_BIN = "p13n|server_bin";

    public static final String FETCH_NEW = "p13n|fetch_new";

    public static final String EMOTION_ACTION = "p13n|emotion_action";

    public static final List<String> ALL_CHANNELS =
            Arrays.asList(AVAILABLE, BUY, ENABLE_DISABLE_MODELS, RESEND_ALL_ENABLED_MODELS_PLZ, FETCH_NEW, EMOTION_ACTION);

}
