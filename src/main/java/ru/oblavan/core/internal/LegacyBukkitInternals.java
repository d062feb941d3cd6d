/*
 * Resolves, once at class load, method handles and field offsets into the server's craft and NMS
 * classes, then uses them to reach player connections, scoreboard packets, item meta, the command
 * map and the entity tracker. The handles are static and shared by every instance, so the static
 * initializer must succeed before any method works. Sending a packet walks player → handle →
 * connection → network manager → send method, and the plugin-message, tab-complete and scoreboard
 * builders all feed that path. Work for the main thread goes through the Bukkit scheduler, with
 * the plugin as task owner, and reports back through a CompletableFuture.
 */
package ru.oblavan.core.internal;

import com.mojang.authlib.GameProfile;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;
import java.util.stream.Stream;

import lombok.SneakyThrows;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;

import ru.oblavan.core.JavaInternals;

import sun.misc.Unsafe;

/**
 * Only the plugin reference is per-instance; everything else is static state filled by the
 * initializer below.
 */
public final class LegacyBukkitInternals extends SharedBukkitInternals {

    /**
     * Used to compute the channels field offset and to write that field in injectPlayer.
     */
    private static final Unsafe UNSAFE;

    /**
     * Direct getter and setter on ItemStack's meta field, obtained through the lookup from
     * JavaInternals.
     */
    private static final MethodHandle MH_GET_META;
    private static final MethodHandle MH_SET_META;

    /**
     * Chain used by sendPacket and isReady: the CraftPlayer handle, then its connection field,
     * then the connection's networkManager field.
     */
    private static final MethodHandle MH_GET_PLAYER_HANDLE;
    private static final MethodHandle MH_GET_PLAYER_CONNECTION;
    private static final MethodHandle MH_GET_PLAYER_NETWORK_MANAGER;

    private static final MethodHandle MH_SEND_PACKET;
    private static final MethodHandle MH_PACKET_DATA_SERIALIZER;

    /**
     * Byte offset of CraftPlayer's channels field, meaningful only for Unsafe access on
     * CraftPlayer instances.
     */
    private static final long PLAYER_CHANNELS_OFFSET;

    private static final MethodHandle MH_CUSTOM_PAYLOAD;
    private static final MethodHandle MH_TAB_COMPLETE_RESPONSE;
    private static final MethodHandle MH_PLAYERS_LIST;
    private static final MethodHandle MH_MAX_PLAYERS;
    /**
     * Read from the server once at class load, so every call works on the same command map
     * instance.
     */
    private static final SimpleCommandMap COMMAND_MAP;
    private static final MethodHandle MH_KNOWN_COMMANDS;

    /**
     * Scoreboard packets are built with their no-argument constructors and then filled through
     * setters on fields named a, b, c and d.
     */
    private static final MethodHandle MH_DISPLAY_SLOT;
    private static final MethodHandle MH_DISPLAY_SLOT_SCORE;
    private static final MethodHandle MH_DISPLAY_SLOT_ID;

    private static final MethodHandle MH_OBJECTIVE;
    private static final MethodHandle MH_OBJECTIVE_ID;
    private static final MethodHandle MH_OBJECTIVE_NAME;
    private static final MethodHandle MH_OBJECTIVE_HEALTH_DISPLAY;
    private static final MethodHandle MH_OBJECTIVE_MODE;
    /**
     * Enum constants of field c's type, indexed by the int that newObjectivePacket receives.
     */
    private static final Object[] OBJECTIVE_HEALTH_DISPLAY_VALUES;

    private static final MethodHandle MH_SCOREBOARD_SCORE;
    private static final MethodHandle MH_SCOREBOARD_SCORE_NAME;
    private static final MethodHandle MH_SCOREBOARD_SCORE_ID;
    private static final MethodHandle MH_SCOREBOARD_SCORE_VALUE;
    private static final MethodHandle MH_SCOREBOARD_SCORE_ACTION;
    private static final Object[] SCOREBOARD_SCORE_ACTION_VALUES;

    private static final MethodHandle MH_CURRENT_TICK;

    /**
     * Chain used by getTrackingPlayers to go from a Bukkit world to the tracker entry for an
     * entity id, and from there back to Bukkit players.
     */
    private static final MethodHandle MH_GET_WORLD_HANDLE;
    private static final MethodHandle MH_GET_TRACKER;
    private static final MethodHandle MH_GET_TRACKER_ENTITIES;
    private static final MethodHandle MH_GET_INTMAP_VALUE;
    private static final MethodHandle MH_GET_TRACKED_PLAYERS;
    private static final MethodHandle MH_GET_PLAYER_BUKKIT_ENTITY;

    private final Plugin plugin;

    static {
        // Any failure while resolving a class, field, method or constructor reaches the catch
        // below, so the class fails to initialize and later access to it fails too.
        try {
            MethodHandles.Lookup LOOKUP = JavaInternals.lookup();

            UNSAFE = JavaInternals.unsafe();

            MH_GET_META = LOOKUP.findGetter(ItemStack.class, "meta", ItemMeta.class);
            MH_SET_META = LOOKUP.findSetter(ItemStack.class, "meta", ItemMeta.class);

            Class<?> craftPlayerClass = InternalsUtil.findCraftClass("entity.CraftPlayer");
            Method getEntityPlayerHandle = craftPlayerClass.getDeclaredMethod("getHandle");
            // The entity player class comes from getHandle's return type rather than a name
            // lookup, and is reused for the getBukkitEntity handle at the end.
            Class<?> entityPlayerClass = getEntityPlayerHandle.getReturnType();
            MH_GET_PLAYER_HANDLE = JavaInternals.unreflectInvoke(getEntityPlayerHandle);

            PLAYER_CHANNELS_OFFSET = UNSAFE.objectFieldOffset(craftPlayerClass.getDeclaredField("channels"));

            Class<?> connectionClass = InternalsUtil.findNmsClass("PlayerConnection");
            // The connection field is found by its type on the entity player class, not by its
            // name.
            Field connectionField = JavaInternals.findFieldByType(getEntityPlayerHandle.getReturnType(), connectionClass);
            MH_GET_PLAYER_CONNECTION = JavaInternals.unreflectGetter(connectionField);
            Field networkManagerField = connectionClass.getDeclaredField("networkManager");
            MH_GET_PLAYER_NETWORK_MANAGER = JavaInternals.unreflectGetter(networkManagerField);

            Class<?> packetClass = InternalsUtil.findNmsClass("Packet");
            // Picks the network manager type's declared method that takes two parameters with the
            // packet class first; findAny returns one if several match, and get throws if none
            // does.
            MH_SEND_PACKET = JavaInternals.unreflectInvoke(
                    Stream.of(networkManagerField.getType().getDeclaredMethods())
                    .filter(m -> m.getParameterCount() == 2 && m.getParameterTypes()[0] == packetClass)
                    .findAny().get()
            );

            // Uses whichever constructor getConstructors lists first; sendPluginMessage later
            // calls it with a single ByteBuf.
            MH_PACKET_DATA_SERIALIZER = JavaInternals.unreflectConstructor(InternalsUtil.findNmsClass("PacketDataSerializer").getConstructors()[0]);

            // The custom payload packet uses its two-argument constructor, called with channel and
            // serializer; the tab-complete packet uses its one-argument constructor, called with a
            // String array.
            MH_CUSTOM_PAYLOAD = JavaInternals.unreflectConstructor(Stream.of(InternalsUtil.findNmsClass("PacketPlayOutCustomPayload").getConstructors()).filter(c -> c.getParameterCount() == 2).findAny().get());
            MH_TAB_COMPLETE_RESPONSE = JavaInternals.unreflectConstructor(Stream.of(InternalsUtil.findNmsClass("PacketPlayOutTabComplete").getConstructors()).filter(c -> c.getParameterCount() == 1).findAny().get());

            Field playersListField = Bukkit.getServer().getClass().getDeclaredField("playerList");
            MH_PLAYERS_LIST = JavaInternals.unreflectGetter(playersListField);
            // maxPlayers is declared on the superclass of the playerList field's type, so it is
            // looked up there.
            MH_MAX_PLAYERS = JavaInternals.unreflectSetter(playersListField.getType().getSuperclass().getDeclaredField("maxPlayers"));

            org.bukkit.Server server = Bukkit.getServer();
            COMMAND_MAP = (SimpleCommandMap) LOOKUP.findGetter(server.getClass(), "commandMap", SimpleCommandMap.class).invoke(server);
            MH_KNOWN_COMMANDS = LOOKUP.findGetter(SimpleCommandMap.class, "knownCommands", Map.class);

            Class<?> displayObjective = InternalsUtil.findNmsClass("PacketPlayOutScoreboardDisplayObjective");
            MH_DISPLAY_SLOT = LOOKUP.findConstructor(displayObjective, MethodType.methodType(void.class));
            MH_DISPLAY_SLOT_SCORE = LOOKUP.findSetter(displayObjective, "a", int.class);
            MH_DISPLAY_SLOT_ID = LOOKUP.findSetter(displayObjective, "b", String.class);

            Class<?> scoreboardObjective = InternalsUtil.findNmsClass("PacketPlayOutScoreboardObjective");
            MH_OBJECTIVE = LOOKUP.findConstructor(scoreboardObjective, MethodType.methodType(void.class));
            MH_OBJECTIVE_ID = LOOKUP.findSetter(scoreboardObjective, "a", String.class);
            MH_OBJECTIVE_NAME = LOOKUP.findSetter(scoreboardObjective, "b", String.class);
            MH_OBJECTIVE_MODE = LOOKUP.findSetter(scoreboardObjective, "d", int.class);
            Field healthDisplayField = scoreboardObjective.getDeclaredField("c");
            MH_OBJECTIVE_HEALTH_DISPLAY = LOOKUP.unreflectSetter(healthDisplayField);
            // getEnumConstants returns constants in declaration order, so a later index selects by
            // ordinal.
            OBJECTIVE_HEALTH_DISPLAY_VALUES = healthDisplayField.getType().getEnumConstants();

            Class<?> scoreboardScore = InternalsUtil.findNmsClass("PacketPlayOutScoreboardScore");
            MH_SCOREBOARD_SCORE = LOOKUP.findConstructor(scoreboardScore, MethodType.methodType(void.class));
            MH_SCOREBOARD_SCORE_NAME = LOOKUP.findSetter(scoreboardScore, "a", String.class);
            MH_SCOREBOARD_SCORE_ID = LOOKUP.findSetter(scoreboardScore, "b", String.class);
            MH_SCOREBOARD_SCORE_VALUE = LOOKUP.findSetter(scoreboardScore, "c", int.class);
            Field actionField = scoreboardScore.getDeclaredField("d");
            MH_SCOREBOARD_SCORE_ACTION = LOOKUP.unreflectSetter(actionField);
            SCOREBOARD_SCORE_ACTION_VALUES = actionField.getType().getEnumConstants();

            // currentTick is a static int field, so the getter takes no receiver.
            MH_CURRENT_TICK = LOOKUP.findStaticGetter(InternalsUtil.findNmsClass("MinecraftServer"), "currentTick", int.class);

            Class<?> worldServerClass = InternalsUtil.findNmsClass("WorldServer");
            Class<?> trackerClass = InternalsUtil.findNmsClass("EntityTracker");

            MH_GET_WORLD_HANDLE = LOOKUP.findVirtual(InternalsUtil.findCraftClass("CraftWorld"), "getHandle", MethodType.methodType(worldServerClass));
            MH_GET_TRACKER = LOOKUP.findGetter(worldServerClass, "tracker", trackerClass);
            Field entitiesField = trackerClass.getDeclaredField("trackedEntities");
            MH_GET_TRACKER_ENTITIES = LOOKUP.unreflectGetter(entitiesField);
            // get(int) is looked up on whatever type the trackedEntities field declares, with an
            // int key and an Object result.
            MH_GET_INTMAP_VALUE = LOOKUP.findVirtual(entitiesField.getType(), "get", MethodType.methodType(Object.class, int.class));
            MH_GET_TRACKED_PLAYERS = LOOKUP.findGetter(InternalsUtil.findNmsClass("EntityTrackerEntry"), "trackedPlayers", Set.class);
            MH_GET_PLAYER_BUKKIT_ENTITY = LOOKUP.findVirtual(entityPlayerClass, "getBukkitEntity", MethodType.methodType(craftPlayerClass));
        } catch (Throwable t) {
            throw new ExceptionInInitializerError(t);
        }
    }

    /**
     * The plugin becomes the owner of every task that postToMainThread schedules.
     */
    public LegacyBukkitInternals(Plugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Stores the given instance straight into the meta field without going through ItemStack's own
     * setter, so later reads return this exact object.
     */
    @Override
    public void setItemMeta(ItemStack stack, ItemMeta meta) {
        try {
            MH_SET_META.invokeExact(stack, meta);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * When the field is null, the supplier's value is stored into the stack first, so repeated
     * calls return that same instance rather than a fresh default each time. The cast to T is
     * unchecked, so a wrong type surfaces as ClassCastException where the caller uses the result.
     */
    @Override
    public <T extends ItemMeta> T getItemMetaFast(ItemStack stack, Supplier<T> defaultValue) {
        try {
            // invokeExact needs the call-site type, ItemStack in and ItemMeta out, to match the
            // getter exactly, hence the cast.
            ItemMeta meta = (ItemMeta) MH_GET_META.invokeExact(stack);

            if (meta == null) {
                meta = defaultValue.get();
                MH_SET_META.invokeExact(stack, meta);
            }

            return (T) meta;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Returns the raw field value, which may be null, with an unchecked cast to T.
     */
    @Override
    public <T extends ItemMeta> T getItemMetaFast(ItemStack stack) {
        try {
            return (T) (ItemMeta) MH_GET_META.invokeExact(stack);
        } catch (Throwable t) {
            throw rethrow(t);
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

    /**
     * Wraps the buffer in a packet data serializer, builds the custom payload packet for the
     * channel and sends it through sendPacket.
     */
    @Override
    public void sendPluginMessage(Player p, String channel, ByteBuf buf) {
        try {
            sendPacket(p, (Object) MH_CUSTOM_PAYLOAD.invoke(channel, MH_PACKET_DATA_SERIALIZER.invoke(buf)));
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public void sendPluginMessage(Player p, String channel, byte[] data) {
        try {
            // wrappedBuffer shares the array without copying it.
            sendPacket(p, (Object) MH_CUSTOM_PAYLOAD.invoke(channel, MH_PACKET_DATA_SERIALIZER.invoke(Unpooled.wrappedBuffer(data))));
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public void sendPluginMessage(Player p, String channel, String data) {
        try {
            // The string is encoded as UTF-8 bytes, and no length prefix is added here.
            sendPacket(p, (Object) MH_CUSTOM_PAYLOAD.invoke(channel, MH_PACKET_DATA_SERIALIZER.invoke(Unpooled.wrappedBuffer(data.getBytes(StandardCharsets.UTF_8)))));
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public void sendTabComplete(Player p, String[] response) {
        try {
            // The cast to Object makes invoke pass the array as one argument instead of spreading
            // it as varargs.
            sendPacket(p, (Object) MH_TAB_COMPLETE_RESPONSE.invoke((Object) response));
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public void setMaxPlayers(int maxPlayers) {
        try {
            // Reads the player list from the current server, then sets its inherited maxPlayers
            // field.
            MH_MAX_PLAYERS.invoke(MH_PLAYERS_LIST.invoke(Bukkit.getServer()), maxPlayers);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public void sendPacket(Player p, Object o) {
        try {
            // The trailing (Void) null fills the send method's second parameter; the cast gives
            // invoke a concrete argument type to adapt.
            MH_SEND_PACKET.invoke(
                    MH_GET_PLAYER_NETWORK_MANAGER.invoke(
                            MH_GET_PLAYER_CONNECTION.invoke(
                                    MH_GET_PLAYER_HANDLE.invoke(p)
                            )
                    ),
                    o,
                    (Void) null
            );
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public void setCustomName(Entity entity, String customName) {
        entity.setCustomName(customName);
    }

    @Override
    public void cacheProfile(String name, GameProfile profile) {

    }

    @Override
    public Map<String, Command> getKnownCommands() {
        try {
            // The getter returns the command map's own field value, not a copy. The cast to
            // Map<String, Command> is unchecked.
            return (Map<String, Command>) MH_KNOWN_COMMANDS.invokeExact(COMMAND_MAP);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Schedules the callable on the main thread through the Bukkit scheduler and returns at once;
     * the future completes with the callable's result, or exceptionally with whatever it throws.
     */
    @Override
    public <C> CompletableFuture<C> postToMainThread(Callable<C> command) {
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

    /**
     * Same as the callable variant, but the future completes with null once the runnable returns.
     */
    @Override
    public CompletableFuture<Void> postToMainThread(Runnable command) {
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

    /**
     * Delegates to postToMainThread and drops the future, so an exception from the command is
     * recorded only in that discarded future.
     */
    @Override
    public void postToMainThreadNextTick(Runnable command) {
        postToMainThread(command);
    }

    @Override
    public void setPlayerListName(Player p, String listName) {
        p.setPlayerListName(listName);
    }

    @Override
    public int getCurrentTick() {
        try {
            // invokeExact with no receiver because the field is static; the int cast matches the
            // getter type exactly.
            return (int) MH_CURRENT_TICK.invokeExact();
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Sets field a to the slot and field b to the objective id on a freshly constructed display
     * packet.
     */
    @Override
    public Object newDisplaySlotPacket(String id, int slot) {
        try {
            Object packet = MH_DISPLAY_SLOT.invoke();
            MH_DISPLAY_SLOT_SCORE.invoke(packet, slot);
            MH_DISPLAY_SLOT_ID.invoke(packet, id);
            return packet;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * healthDisplay indexes the enum constants of field c: 0 selects the first declared constant.
     * An index past the end throws ArrayIndexOutOfBoundsException, which rethrow passes on.
     */
    @Override
    public Object newObjectivePacket(String id, String name, int healthDisplay, int mode) {
        try {
            Object packet = MH_OBJECTIVE.invoke();

            MH_OBJECTIVE_ID.invoke(packet, id);
            MH_OBJECTIVE_NAME.invoke(packet, name);
            MH_OBJECTIVE_HEALTH_DISPLAY.invoke(packet, OBJECTIVE_HEALTH_DISPLAY_VALUES[healthDisplay]);
            MH_OBJECTIVE_MODE.invoke(packet, mode);

            return packet;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * action indexes the enum constants of field d in the same way, by declaration order.
     */
    @Override
    public Object newScorePacket(String name, String id, int value, int action) {
        try {
            Object packet = MH_SCOREBOARD_SCORE.invoke();

            MH_SCOREBOARD_SCORE_NAME.invoke(packet, name);
            MH_SCOREBOARD_SCORE_ID.invoke(packet, id);
            MH_SCOREBOARD_SCORE_VALUE.invoke(packet, value);
            MH_SCOREBOARD_SCORE_ACTION.invoke(packet, SCOREBOARD_SCORE_ACTION_VALUES[action]);

            return packet;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * True once the player's handle has a non-null connection field; until then sendPacket has no
     * connection to reach a network manager through.
     */
    @Override
    public boolean isReady(Player p) {
        try {
            return MH_GET_PLAYER_CONNECTION.invoke(MH_GET_PLAYER_HANDLE.invoke(p)) != null;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public boolean isSupportedEnvironment() {
        return false;
    }

    /**
     * Overwrites the CraftPlayer's channels field by raw offset with the single
     * InjectionChannelsSet.INSTANCE, so every injected player holds the same object; p must be a
     * CraftPlayer for the offset to apply.
     */
    @Override
    public void injectPlayer(Player p) {
        UNSAFE.putObject(p, PLAYER_CHANNELS_OFFSET, InjectionChannelsSet.INSTANCE);
    }

    @SneakyThrows
    @Override
    public List<Player> getTrackingPlayers(Player player) {
        // Получаем трекер для этого игрока из трекера мира
        Object entry = MH_GET_INTMAP_VALUE.invoke(MH_GET_TRACKER_ENTITIES.invoke(MH_GET_TRACKER.invoke(MH_GET_WORLD_HANDLE.invoke(player.getWorld()))), player.getEntityId());

        // No tracker entry for this entity id yields the shared immutable empty list.
        if (entry == null)
            return Collections.emptyList();

        Set trackers = (Set) MH_GET_TRACKED_PLAYERS.invoke(entry);

        // Трекеры - сами игроки, преобразуем в Bukkit игроков

        int j = trackers.size();

        // An empty tracked set yields a new mutable list, unlike the immutable one returned above.
        if (j == 0)
            return new ArrayList<>(0);

        Iterator iterator = trackers.iterator();
        ArrayList<Player> list = new ArrayList<>(j);

        // Loops exactly as many times as the size taken before iterating; for a set of 3, j tests
        // 3, 2 and 1, so the body runs three times.
        while (j-- > 0) {
            // Each tracked element is passed to getBukkitEntity, whose CraftPlayer result is cast
            // to Player.
            list.add((Player) MH_GET_PLAYER_BUKKIT_ENTITY.invoke(iterator.next()));
        }

        return list;
    }

    @Override
    public void closeInventory(Player p) {
        p.closeInventory();
    }

    // Пробрасывает любое исключение без объявления в throws
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at call sites, so checked exceptions pass through
        // undeclared; the RuntimeException return type lets callers write throw rethrow(t), and
        // the compiler then sees the method end there.
        throw (T) thrown;
    }
}
