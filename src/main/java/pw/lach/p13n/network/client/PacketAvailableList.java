/*
 * Gson payload of two UUID sets, models under JSON key a and emotions under b; the constructor
 * stores the given sets without copying them.
 */
package pw.lach.p13n.network.client;

import com.google.gson.annotations.SerializedName;

import java.util.Set;
import java.util.UUID;

public class PacketAvailableList {
    @SerializedName("a")
    public Set<UUID> models;

    @SerializedName("b")
    public Set<UUID> emotions;

    public PacketAvailableList(Set<UUID> models, Set<UUID> emotions) {
        this.models = models;
        this.emotions = emotions;
    }
}
