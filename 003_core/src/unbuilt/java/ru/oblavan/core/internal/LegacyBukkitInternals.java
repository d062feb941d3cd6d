/*
 * Implements the server internals contract for older server builds, using method handles to
 * private fields, constructors and methods of server classes, all resolved once in the static
 * initializer. These handles read and write item meta, build and send packets, change the max
 * player count, and read the command map and tick counter. Packets reach a player through a chain:
 * player handle, then connection, then network manager, whose two-argument send method is called.
 * Scoreboard packets are made with no-argument constructors and then filled one field at a time.
 * Main-thread work is queued through the plugin's scheduler and reported through a
 * CompletableFuture.
 */
package ru.oblavan.core.internal;

import com.mojang.authlib.GameProfile;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;
import java.util.stream.Stream;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;

import ru.oblavan.core.JavaInternals;

public final class LegacyBukkitInternals extends SharedBukkitInternals {

    /**
     * All handles are final and set only in the static block, so one failed lookup makes the whole
     * class fail to load rather than leaving some handles unset.
     */
    private static final MethodHandle MH_GET_META, MH_SET_META, MH_GET_PLAYER_HANDLE, MH_GET_PLAYER_CONNECTION,
            MH_GET_PLAYER_NETWORK_MANAGER, MH_SEND_PACKET, MH_PACKET_DATA_SERIALIZER,
            MH_CUSTOM_PAYLOAD, MH_TAB_COMPLETE_RESPONSE, MH_PLAYERS_LIST, MH_MAX_PLAYERS, MH_KNOWN_COMMANDS,
            MH_DISPLAY_SLOT, MH_DISPLAY_SLOT_SCORE, MH_DISPLAY_SLOT_ID,
            MH_OBJECTIVE, MH_OBJECTIVE_ID, MH_OBJECTIVE_NAME, MH_OBJECTIVE_MODE, MH_OBJECTIVE_HEALTH_DISPLAY,
            MH_SCOREBOARD_SCORE, MH_SCOREBOARD_SCORE_NAME, MH_SCOREBOARD_SCORE_ID, MH_SCOREBOARD_SCORE_VALUE,
            MH_SCOREBOARD_SCORE_ACTION,
            MH_CURRENT_TICK;
    /**
     * Enum constants of the field types behind the health-display and score-action fields, indexed
     * by the int arguments of newObjectivePacket and newScorePacket; an index out of range throws,
     * and the exception is rethrown by the method's catch.
     */
    private static final Object[] OBJECTIVE_HEALTH_DISPLAY_VALUES, SCOREBOARD_SCORE_ACTION_VALUES;
    /**
     * The command map is read once, at class load, from whatever server instance exists at that
     * moment.
     */
    private static final SimpleCommandMap COMMAND_MAP;

    /**
     * Owner of the tasks queued by the postToMainThread methods.
     */
    private final Plugin plugin;

    static {
        try {
            // The getters and setters below reach private fields, so this lookup must have private
            // access to those classes or class setup fails.
            MethodHandles.Lookup lookup = JavaInternals.lookup();
            MH_GET_META = lookup.findGetter(ItemStack.class, "meta", ItemMeta.class);
            MH_SET_META = lookup.findSetter(ItemStack.class, "meta", ItemMeta.class);
            Method getEntityPlayerHandle = InternalsUtil.findCraftClass("entity.CraftPlayer").getDeclaredMethod("getHandle");
            MH_GET_PLAYER_HANDLE = JavaInternals.unreflectInvoke(getEntityPlayerHandle);
            Class<?> connectionClass = InternalsUtil.findNmsClass("PlayerConnection");
            // The connection field is found by its type, not its name, on the class returned by
            // getHandle.
            Field connectionField = JavaInternals.findFieldByType(getEntityPlayerHandle.getReturnType(), connectionClass);
            MH_GET_PLAYER_CONNECTION = JavaInternals.unreflectGetter(connectionField);
            Field networkManagerField = connectionClass.getDeclaredField("networkManager");
            MH_GET_PLAYER_NETWORK_MANAGER = JavaInternals.unreflectGetter(networkManagerField);
            Class<?> packetClass = InternalsUtil.findNmsClass("Packet");
            // The send method is any declared method of the network manager type that takes two
            // parameters, the first being the packet class; if none matches, get() throws
            // NoSuchElementException and class setup fails.
            MH_SEND_PACKET = JavaInternals.unreflectInvoke(Stream.of(networkManagerField.getType().getDeclaredMethods()).filter(m -> m.getParameterCount() == 2 && m.getParameterTypes()[0] == packetClass).findAny().get());
            // Takes element 0 of getConstructors, whose order reflection does not fix.
            MH_PACKET_DATA_SERIALIZER = JavaInternals.unreflectConstructor(InternalsUtil.findNmsClass("PacketDataSerializer").getConstructors()[0]);
            // The payload constructor is chosen as any one with two parameters; the tab-complete
            // constructor below is any one with a single parameter.
            MH_CUSTOM_PAYLOAD = JavaInternals.unreflectConstructor(Stream.of(InternalsUtil.findNmsClass("PacketPlayOutCustomPayload").getConstructors()).filter(c -> c.getParameterCount() == 2).findAny().get());
            MH_TAB_COMPLETE_RESPONSE = JavaInternals.unreflectConstructor(Stream.of(InternalsUtil.findNmsClass("PacketPlayOutTabComplete").getConstructors()).filter(c -> c.getParameterCount() == 1).findAny().get());
            // playerList is declared on the server's runtime class, while maxPlayers is looked up
            // on the superclass of that field's type.
            Field playersListField = Bukkit.getServer().getClass().getDeclaredField("playerList");
            MH_PLAYERS_LIST = JavaInternals.unreflectGetter(playersListField);
            MH_MAX_PLAYERS = JavaInternals.unreflectSetter(playersListField.getType().getSuperclass().getDeclaredField("maxPlayers"));
            Server server = Bukkit.getServer();
            // The getter is invoked at once on the current server, so COMMAND_MAP holds that
            // object rather than a handle.
            COMMAND_MAP = (SimpleCommandMap) lookup.findGetter(server.getClass(), "commandMap", SimpleCommandMap.class).invoke(server);
            MH_KNOWN_COMMANDS = lookup.findGetter(SimpleCommandMap.class, "knownCommands", Map.class);
            Class<?> displayObjective = InternalsUtil.findNmsClass("PacketPlayOutScoreboardDisplayObjective");
            // The display packet is created empty and its int field a and String field b are set
            // afterwards; the same pattern is used for the objective and score packets.
            MH_DISPLAY_SLOT = lookup.findConstructor(displayObjective, MethodType.methodType(void.class));
            MH_DISPLAY_SLOT_SCORE = lookup.findSetter(displayObjective, "a", int.class);
            MH_DISPLAY_SLOT_ID = lookup.findSetter(displayObjective, "b", String.class);
            Class<?> scoreboardObjective = InternalsUtil.findNmsClass("PacketPlayOutScoreboardObjective");
            MH_OBJECTIVE = lookup.findConstructor(scoreboardObjective, MethodType.methodType(void.class));
            MH_OBJECTIVE_ID = lookup.findSetter(scoreboardObjective, "a", String.class);
            MH_OBJECTIVE_NAME = lookup.findSetter(scoreboardObjective, "b", String.class);
            MH_OBJECTIVE_MODE = lookup.findSetter(scoreboardObjective, "d", int.class);
            Field healthDisplayField = scoreboardObjective.getDeclaredField("c");
            MH_OBJECTIVE_HEALTH_DISPLAY = lookup.unreflectSetter(healthDisplayField);
            OBJECTIVE_HEALTH_DISPLAY_VALUES = healthDisplayField.getType().getEnumConstants();
            Class<?> scoreboardScore = InternalsUtil.findNmsClass("PacketPlayOutScoreboardScore");
            MH_SCOREBOARD_SCORE = lookup.findConstructor(scoreboardScore, MethodType.methodType(void.class));
            MH_SCOREBOARD_SCORE_NAME = lookup.findSetter(scoreboardScore, "a", String.class);
            MH_SCOREBOARD_SCORE_ID = lookup.findSetter(scoreboardScore, "b", String.class);
            MH_SCOREBOARD_SCORE_VALUE = lookup.findSetter(scoreboardScore, "c", int.class);
            Field actionField = scoreboardScore.getDeclaredField("d");
            MH_SCOREBOARD_SCORE_ACTION = lookup.unreflectSetter(actionField);
            SCOREBOARD_SCORE_ACTION_VALUES = actionField.getType().getEnumConstants();
            // Static getter, so getCurrentTick calls it with no receiver.
            MH_CURRENT_TICK = lookup.findStaticGetter(InternalsUtil.findNmsClass("MinecraftServer"), "currentTick", int.class);
        } catch (Throwable t) {
            // Wrapping in ExceptionInInitializerError makes the failure surface when the class
            // first loads.
            throw new ExceptionInInitializerError(t);
        }
    }

    @Override
    public void setItemMeta(ItemStack stack, ItemMeta meta) {
        try {
            // The call site (ItemStack, ItemMeta) void matches the setter's type exactly, as
            // invokeExact requires.
            MH_SET_META.invokeExact(stack, meta);
        } catch (Throwable t) {
            throw JavaInternals.throwException(t);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends ItemMeta> T getItemMetaFast(ItemStack stack, Supplier<T> defaultValue) {
        try {
            ItemMeta meta;
            // The meta field is read directly; only when it is null is defaultValue called, and
            // its result is stored into the stack so later reads see it.
            if ((meta = (ItemMeta) MH_GET_META.invokeExact(stack)) == null) {
                MH_SET_META.invokeExact(stack, meta = defaultValue.get());
            }
            // Unchecked cast: if the stored meta is not a T, the ClassCastException appears at the
            // caller's assignment.
            return (T) meta;
        } catch (Throwable t) {
            throw JavaInternals.throwException(t);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends ItemMeta> T getItemMetaFast(ItemStack stack) {
        try {
            // Returns the raw field, which may be null; unlike the Supplier overload, this one
            // stores nothing.
            return (T) MH_GET_META.invokeExact(stack);
        } catch (Throwable t) {
            throw JavaInternals.throwException(t);
        }
    }

    @Override
    public List<String> getLoreFast(ItemMeta meta) {
        return meta.getLore();
    }

    @Override
    public void setLoreFast(ItemMeta meta, List<String> lore) {
        meta.setLore(lore);
    }

    @Override
    public void sendPluginMessage(Player p, String channel, ByteBuf buf) {
        try {
            // The buffer is wrapped in a packet serializer, passed with the channel to the payload
            // constructor, and sent through sendPacket.
            sendPacket(p, MH_CUSTOM_PAYLOAD.invoke(channel, MH_PACKET_DATA_SERIALIZER.invoke(buf)));
        } catch (Throwable t) {
            throw JavaInternals.throwException(t);
        }
    }

    @Override
    public void sendPluginMessage(Player p, String channel, byte[] data) {
        try {
            // Unpooled.wrappedBuffer shares the array rather than copying it.
            sendPacket(p, MH_CUSTOM_PAYLOAD.invoke(channel, MH_PACKET_DATA_SERIALIZER.invoke(Unpooled.wrappedBuffer(data))));
        } catch (Throwable t) {
            throw JavaInternals.throwException(t);
        }
    }

    @Override
    public void sendTabComplete(Player p, String[] response) {
        try {
            // The whole array is the single argument of the one-parameter tab-complete
            // constructor.
            sendPacket(p, MH_TAB_COMPLETE_RESPONSE.invoke((Object) response));
        } catch (Throwable t) {
            throw JavaInternals.throwException(t);
        }
    }

    @Override
    public void setMaxPlayers(int maxPlayers) {
        try {
            // Writes maxPlayers straight into the server's player list object; this method checks
            // no range.
            MH_MAX_PLAYERS.invoke(MH_PLAYERS_LIST.invoke(Bukkit.getServer()), maxPlayers);
        } catch (Throwable t) {
            throw JavaInternals.throwException(t);
        }
    }

    @Override
    public void sendPacket(Player p, Object o) {
        // Handle, connection and network manager are looked up again on every send; if the
        // connection is null, the network manager getter throws NullPointerException, which
        // isReady lets callers check for first.
        try {
            //      entityPlayer    playerConnection   PlayerConnection        networkManager  packet  futureListener
            MH_SEND_PACKET.invoke(MH_GET_PLAYER_NETWORK_MANAGER.invoke(MH_GET_PLAYER_CONNECTION.invoke(MH_GET_PLAYER_HANDLE.invoke(p))), o, (Void) null);
        } catch (Throwable t) {
            throw JavaInternals.throwException(t);
        }
    }

    @Override
    public void setCustomName(Entity entity, String customName) {
        entity.setCustomName(customName);
    }

    @Override
    public void cacheProfile(String name, GameProfile profile) {
        // Do nothing
    }

    @Override
    public Map<String, Command> getKnownCommands() {
        try {
            // Returns the map object held by the command map, so changes to it act on the
            // registered commands.
            return (Map<String, Command>) MH_KNOWN_COMMANDS.invokeExact(COMMAND_MAP);
        } catch (Throwable t) {
            throw JavaInternals.throwException(t);
        }
    }

    @Override
    public <C> CompletableFuture<C> postToMainThread(Callable<C> command) {
        // The future is completed on the main thread when the task runs, with the result or with
        // any Throwable thrown by command; blocking on it from the main thread would keep the task
        // from ever running.
        CompletableFuture<C> future = new CompletableFuture<>();
        plugin.getServer().getScheduler().runTask(plugin, () -> {
            try {
                future.complete(command.call());
            } catch (Throwable t) {
                future.completeExceptionally(t);
            }
        });
        return future;
    }

    @Override
    public CompletableFuture<Void> postToMainThread(Runnable command) {
        // Same as the Callable version, except the future completes with null.
        CompletableFuture<Void> future = new CompletableFuture<>();
        plugin.getServer().getScheduler().runTask(plugin, () -> {
            try {
                command.run();
                future.complete(null);
            } catch (Throwable t) {
                future.completeExceptionally(t);
            }
        });
        return future;
    }

    @Override
    public void postToMainThreadNextTick(Runnable command) {
        // Uses the same runTask scheduling as postToMainThread; the returned future is dropped, so
        // a failure of command is recorded only there.
        postToMainThread(command);
    }

    @Override
    public void setPlayerListName(Player p, String listName) {
        p.setPlayerListName(listName);
    }

    @Override
    public int getCurrentTick() {
        try {
            // The (int) cast makes the call site ()int, matching the static getter exactly;
            // without it, invokeExact would throw WrongMethodTypeException.
            return (int) MH_CURRENT_TICK.invokeExact();
        } catch (Throwable t) {
            throw JavaInternals.throwException(t);
        }
    }

    @Override
    public Object newDisplaySlotPacket(String id, int slot) {
        try {
            Object packet = MH_DISPLAY_SLOT.invoke();
            // slot goes into int field a and id into String field b.
            MH_DISPLAY_SLOT_SCORE.invoke(packet, slot);
            MH_DISPLAY_SLOT_ID.invoke(packet, id);
            return packet;
        } catch (Throwable t) {
            throw JavaInternals.throwException(t);
        }
    }

    @Override
    public Object newObjectivePacket(String id, String name, int healthDisplay, int mode) {
        try {
            Object packet = MH_OBJECTIVE.invoke();
            MH_OBJECTIVE_ID.invoke(packet, id);
            MH_OBJECTIVE_NAME.invoke(packet, name);
            // healthDisplay selects by declaration order; for example, 0 stores the first constant
            // of that enum.
            MH_OBJECTIVE_HEALTH_DISPLAY.invoke(packet, OBJECTIVE_HEALTH_DISPLAY_VALUES[healthDisplay]);
            MH_OBJECTIVE_MODE.invoke(packet, mode);
            return packet;
        } catch (Throwable t) {
            throw JavaInternals.throwException(t);
        }
    }

    @Override
    public Object newScorePacket(String name, String id, int value, int action) {
        try {
            Object packet = MH_SCOREBOARD_SCORE.invoke();
            MH_SCOREBOARD_SCORE_NAME.invoke(packet, name);
            MH_SCOREBOARD_SCORE_ID.invoke(packet, id);
            MH_SCOREBOARD_SCORE_VALUE.invoke(packet, value);
            // action picks from the enum constants by declaration order in the same way as
            // healthDisplay.
            MH_SCOREBOARD_SCORE_ACTION.invoke(packet, SCOREBOARD_SCORE_ACTION_VALUES[action]);
            return packet;
        } catch (Throwable t) {
            throw JavaInternals.throwException(t);
        }
    }

    @Override
    public boolean isReady(Player p) {
        try {
            // A player counts as ready once its handle's connection field is non-null.
            return MH_GET_PLAYER_CONNECTION.invoke(MH_GET_PLAYER_HANDLE.invoke(p)) != null;
        } catch (Throwable t) {
            throw JavaInternals.throwException(t);
        }
    }

    @Override
    public boolean isSupportedEnvironment() {
        // Always reports false for this implementation.
        return false;
    }

    /**
     * The plugin is kept as the owner of the scheduled main-thread tasks.
     */
    public LegacyBukkitInternals(Plugin plugin) {
        this.plugin = plugin;
    }
}
