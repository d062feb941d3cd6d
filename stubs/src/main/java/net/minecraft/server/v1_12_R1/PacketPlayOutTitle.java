// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.PacketPlayOutTitle, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

import net.md_5.bungee.api.chat.BaseComponent;

/**
 * Sets the title or subtitle text, or the fade-in, stay and fade-out times (ticks).
 */
public class PacketPlayOutTitle implements Packet<PacketListenerPlayOut> {

    private EnumTitleAction a;
    public BaseComponent[] components;
    private int c;
    private int d;
    private int e;

    public PacketPlayOutTitle() {
    }

    public PacketPlayOutTitle(EnumTitleAction action, BaseComponent[] components) {
        this.a = action;
        this.components = components;
    }

    public PacketPlayOutTitle(int fadeIn, int stay, int fadeOut) {
        this.a = EnumTitleAction.TIMES;
        this.c = fadeIn;
        this.d = stay;
        this.e = fadeOut;
    }

    public EnumTitleAction getAction() {
        return a;
    }

    public int getFadeIn() {
        return c;
    }

    public int getStay() {
        return d;
    }

    public int getFadeOut() {
        return e;
    }

    @Override
    public void a(PacketListenerPlayOut listener) {
        listener.a(this);
    }

    public enum EnumTitleAction {
        TITLE,
        SUBTITLE,
        ACTIONBAR,
        TIMES,
        CLEAR,
        RESET
    }
}
