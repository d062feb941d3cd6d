// Stand-in for the Bukkit API type org.bukkit.plugin.messaging.StandardMessenger, written from the plug-in's calls.
package org.bukkit.plugin.messaging;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * The plugin channels the plugins listen on and send to.
 */
public class StandardMessenger implements Messenger {

    public static final int MAX_CHANNEL_SIZE = 20;

    private final Map<String, List<Registration>> incoming = new HashMap<>();
    private final Map<Plugin, Set<String>> outgoing = new HashMap<>();

    @Override
    public synchronized void registerOutgoingPluginChannel(Plugin plugin, String channel) {
        // Unlike Bukkit, there is no ReservedChannelException for REGISTER or UNREGISTER, and a
        // null plugin is accepted.
        validateChannel(channel);
        outgoing.computeIfAbsent(plugin, p -> new HashSet<>()).add(channel);
    }

    @Override
    public synchronized void unregisterOutgoingPluginChannel(Plugin plugin, String channel) {
        Set<String> channels = outgoing.get(plugin);
        if (channels != null) {
            channels.remove(channel);
        }
    }

    @Override
    public synchronized void unregisterOutgoingPluginChannel(Plugin plugin) {
        outgoing.remove(plugin);
    }

    @Override
    public synchronized boolean isOutgoingChannelRegistered(Plugin plugin, String channel) {
        Set<String> channels = outgoing.get(plugin);
        return channels != null && channels.contains(channel);
    }

    @Override
    public synchronized void registerIncomingPluginChannel(Plugin plugin, String channel, PluginMessageListener listener) {
        // Returns nothing here, where Bukkit returns the registration, and reserved channels are
        // not refused.
        validateChannel(channel);
        if (listener == null) {
            throw new IllegalArgumentException("Listener cannot be null");
        }
        List<Registration> registrations = incoming.computeIfAbsent(channel, c -> new ArrayList<>());
        for (Registration registration : registrations) {
            if (registration.plugin == plugin && registration.listener == listener) {
                throw new IllegalArgumentException("This registration already exists");
            }
        }
        registrations.add(new Registration(plugin, listener));
    }

    @Override
    public synchronized void unregisterIncomingPluginChannel(Plugin plugin, String channel) {
        List<Registration> registrations = incoming.get(channel);
        if (registrations != null) {
            registrations.removeIf(r -> r.plugin == plugin);
        }
    }

    @Override
    public synchronized void unregisterIncomingPluginChannel(Plugin plugin) {
        for (List<Registration> registrations : incoming.values()) {
            registrations.removeIf(r -> r.plugin == plugin);
        }
    }

    /**
     * Passes a message a client sent to every listener of its channel; a listener's exception is
     * logged.
     */
    @Override
    public void dispatchIncomingMessage(Player source, String channel, byte[] message) {
        // Unlike Bukkit, a null source, channel or message is not refused before dispatch.
        List<Registration> registrations;
        synchronized (this) {
            registrations = new ArrayList<>(incoming.getOrDefault(channel, new ArrayList<>()));
        }
        for (Registration registration : registrations) {
            try {
                registration.listener.onPluginMessageReceived(channel, source, message);
            } catch (Throwable t) {
                registration.plugin.getLogger().log(Level.WARNING, "Could not pass incoming plugin message to " + registration.plugin, t);
            }
        }
    }

    public static void validateChannel(String channel) {
        if (channel == null) {
            throw new IllegalArgumentException("Channel cannot be null");
        }
        if (channel.length() > MAX_CHANNEL_SIZE) {
            throw new ChannelNameTooLongException(channel);
        }
    }

    private static final class Registration {
        private final Plugin plugin;
        private final PluginMessageListener listener;

        private Registration(Plugin plugin, PluginMessageListener listener) {
            this.plugin = plugin;
            this.listener = listener;
        }
    }
}
