// Stand-in for the Bukkit API type org.bukkit.util.io.BukkitObjectInputStream, written from the plug-in's calls.
package org.bukkit.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

/**
 * Reads what BukkitObjectOutputStream wrote.
 */
public class BukkitObjectInputStream extends ObjectInputStream {

    public BukkitObjectInputStream(InputStream in) throws IOException {
        super(in);
    }
}
