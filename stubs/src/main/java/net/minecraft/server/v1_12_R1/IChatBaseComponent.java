// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.IChatBaseComponent, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

public interface IChatBaseComponent {

    String getText();

    String toPlainText();
}
