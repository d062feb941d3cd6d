/*
 * Gson payload naming a player, an emotion and an action under the one-letter keys a to d;
 * actionKind is a bare int and actionData free text, and neither is interpreted here.
 */
package pw.lach.p13n.network.client;

import com.google.gson.annotations.SerializedName;

import java.util.UUID;

public class PacketEmotionAction {

    @SerializedName("a")
    public UUID player;

    @SerializedName("b")
    public UUID emotion;

    @SerializedName("c")
    public int actionKind;

    @SerializedName("d")
    public String actionData;

    public PacketEmotionAction(UUID player, UUID emotion, int actionKind, String actionData) {
        this.player = player;
        this.emotion = emotion;
        this.actionKind = actionKind;
        this.actionData = actionData;
    }
}
