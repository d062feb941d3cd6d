// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.Items, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

public class Items {

    /**
     * Air.
     */
    public static final Item a = Item.getById(0);
    public static final Item COMPASS = Item.getById(345);
}
