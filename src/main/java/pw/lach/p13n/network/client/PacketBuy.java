package pw.lach.p13n.network.client;

import com.google.gson.annotations.SerializedName;

import java.util.UUID;

import pw.lach.p13n.network.ModelKind;

/**
 * Purchase of one model or emotion. The client sends id and kind; the server answers with the
 * same two and whether the purchase went through. Keys a to c are the wire names.
 */
public class PacketBuy {

    @SerializedName("a")
    public UUID id;

    @SerializedName("b")
    public ModelKind kind;

    @SerializedName("c")
    public boolean success;

    public PacketBuy(UUID id, ModelKind kind, boolean success) {
        this.id = id;
        this.kind = kind;
        this.success = success;
    }
}
