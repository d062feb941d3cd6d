/*
 * Gson payload for one player with model UUIDs to enable and to disable under keys a, b and c;
 * both sets are stored as passed, and nothing here checks that they are disjoint.
 */
package pw.lach.p13n.network.client;

import com.google.gson.annotations.SerializedName;

import java.util.Set;
import java.util.UUID;

public class PacketEnableDisableModels {
    @SerializedName("a")
    public UUID player;
    @SerializedName("b")
    public Set<UUID> enable;
    @SerializedName("c")
    public Set<UUID> disable;

    public PacketEnableDisableModels(UUID player, Set<UUID> enable, Set<UUID> disable) {
        this.player = player;
        this.enable = enable;
        this.disable = disable;
    }
}
