// Stand-in for the Bukkit API type org.bukkit.util.io.BukkitObjectOutputStream, written from the plug-in's calls.
package org.bukkit.util.io;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * Java serialisation of Bukkit objects, such as item stacks.
 */
public class BukkitObjectOutputStream extends ObjectOutputStream {

    public BukkitObjectOutputStream(OutputStream out) throws IOException {
        super(out);
    }
}
