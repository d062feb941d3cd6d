// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.ChatComponentText, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

/**
 * A plain text component; the text may hold legacy colour codes.
 */
public class ChatComponentText implements IChatBaseComponent {

    private final String b;

    public ChatComponentText(String text) {
        this.b = text;
    }

    @Override
    public String getText() {
        return b;
    }

    @Override
    public String toPlainText() {
        return b;
    }

    @Override
    public String toString() {
        return "TextComponent{text='" + b + "'}";
    }
}
