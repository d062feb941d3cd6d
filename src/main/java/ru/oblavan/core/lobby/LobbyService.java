/*
 * Gives a Bukkit/Paper server lobby behaviour. enable registers handlers through the platform
 * event executor with this object as the listener, and disable removes them with
 * HandlerList.unregisterAll(this) and clears the state. itemMap ties hotbar slots to items whose
 * callback runs on right-click. The same map decides which drops and drags are blocked and what
 * setupInventory gives a player on join. spawnLocations supplies a random pick for initial spawns,
 * for moves down to Y 0 or below, and for getSpawnLocation. The lobby also blocks inventory
 * clicks, item-frame and armor-stand use, hanging breaks by entities and hunger changes.
 */
package ru.oblavan.core.lobby;

import com.destroystokyo.paper.event.player.PlayerInitialSpawnEvent;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.ItemFrame;
import org.bukkit.entity.Player;
import org.bukkit.event.EventPriority;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.hanging.HangingBreakByEntityEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerArmorStandManipulateEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

import ru.oblavan.core.IPlatformEventExecutor;
import ru.oblavan.core.IServerPlatform;
import ru.oblavan.core.command.Command;
import ru.oblavan.core.command.ICommandService;
import ru.oblavan.core.command.Requirement;
import ru.oblavan.core.commands.FlyCommand;
import ru.oblavan.core.dependencies.ServiceDependencies;

@ServiceDependencies(
        @ServiceDependencies.Dependency(
                value = ICommandService.class,
                required = false,
                description = "Required to register /fly."
        )
)
public final class LobbyService implements ILobbyService, Listener {

    /**
     * Keyed by hotbar slot. Handlers read it on each event, so changes apply to the next event,
     * but inventories already set up keep their items.
     */
    private final Int2ObjectMap<RegisteredItem> itemMap = new Int2ObjectOpenHashMap<>();
    /**
     * Duplicates raise the chance of that location being picked. When the list is empty, initial
     * spawns are left alone and the low-Y check does nothing.
     */
    private final List<Location> spawnLocations = new ArrayList<>(4);
    /**
     * Non-null only after registerFlyCommand, which tells disable whether to unregister.
     */
    private Command flyCommand;
    /**
     * Checked on join; null means flight is never granted there.
     */
    private Predicate<Player> autoFlyCondition;

    @Override
    public void enable() throws Exception {
        IPlatformEventExecutor<Object, Object, Object> eventExecutor = IServerPlatform.get().getPlatformEventExecutor();

        eventExecutor.registerListener(PlayerInteractEvent.class, this, e -> {
            // Bukkit fires this event once per hand. Handling only the main hand runs the callback
            // once per click.
            if (e.getHand() != EquipmentSlot.HAND) return;
            Action action = e.getAction();
            if (action != Action.RIGHT_CLICK_AIR && action != Action.RIGHT_CLICK_BLOCK) return;

            Player p = e.getPlayer();
            int activeSlot = p.getInventory().getHeldItemSlot();
            RegisteredItem item = itemMap.get(activeSlot);
            if (item == null) return;
            Predicate<Player> predicate = item.predicate;
            // A null predicate lets every player use the item.
            if (predicate != null && !predicate.test(p)) return;

            // The event is cancelled before the callback so the item's normal use doesn't happen.
            e.setCancelled(true);
            item.callback.accept(p);
        }, EventPriority.HIGH, false);

        eventExecutor.registerListener(PlayerInitialSpawnEvent.class, this, e -> {
            List<Location> spawns = spawnLocations;
            if (!spawns.isEmpty()) {
                // A random index in [0, size) picks the location. With none configured, the spawn
                // the event already carries stays.
                e.setSpawnLocation(spawns.get(ThreadLocalRandom.current().nextInt(spawns.size())));
            }
        }, EventPriority.HIGH, false);

        eventExecutor.registerListener(PlayerMoveEvent.class, this, e -> {
            Location to = e.getTo();
            // Any move ending at Y 0 or below, such as a fall into the void, puts the player on a
            // random spawn location.
            if (to.getY() <= 0 && !spawnLocations.isEmpty()) e.setTo(spawnLocations.get(ThreadLocalRandom.current().nextInt(spawnLocations.size())));
        }, EventPriority.HIGH, true);

        eventExecutor.registerListener(PlayerDropItemEvent.class, this, e -> {
            int slot = e.getPlayer().getInventory().getHeldItemSlot();
            // Cancelled only when the held slot has a registered item; other drops go through.
            if (itemMap.containsKey(slot)) {
                e.setCancelled(true);
            }
        }, EventPriority.HIGH, true);

        eventExecutor.registerListener(PlayerJoinEvent.class, this, e -> {
            Player p = e.getPlayer();
            if (!p.isOnline()) return;

            // MONITOR priority runs this after the other join handlers. Each joining player is put
            // in adventure mode, made invulnerable and given the lobby items.
            p.setGameMode(GameMode.ADVENTURE);
            p.setInvulnerable(true);

            Predicate<Player> condition = autoFlyCondition;
            // This only ever enables flight; it never turns it off.
            if (condition != null && condition.test(p)) p.setAllowFlight(true);

            setupInventory(p);
        }, EventPriority.MONITOR, false);

        // Every inventory click is cancelled, whatever the slot.
        eventExecutor.registerListener(InventoryClickEvent.class, this, e -> e.setCancelled(true), EventPriority.HIGHEST, false);

        eventExecutor.registerListener(InventoryDragEvent.class, this, e -> {
            // Cancelled only when the drag touches a registered item slot.
            if (e.getInventorySlots().stream().anyMatch(itemMap.keySet()::contains)) e.setCancelled(true);
        }, EventPriority.HIGHEST, true);

        eventExecutor.registerListener(HangingBreakByEntityEvent.class, this, e -> e.setCancelled(true), EventPriority.NORMAL, true);
        eventExecutor.registerListener(PlayerInteractEntityEvent.class, this, e -> {
            // Only item frames are protected from right-clicks.
            if (e.getRightClicked() instanceof ItemFrame) e.setCancelled(true);
        }, EventPriority.MONITOR, true);

        eventExecutor.registerListener(PlayerArmorStandManipulateEvent.class, this, e -> e.setCancelled(true), EventPriority.NORMAL, true);
        eventExecutor.registerListener(FoodLevelChangeEvent.class, this, e -> e.setCancelled(true), EventPriority.NORMAL, true);
    }

    @Override
    public void disable() throws Exception {
        HandlerList.unregisterAll(this);

        itemMap.clear();
        spawnLocations.clear();

        // Runs only if registerFlyCommand was called and not undone.
        if (flyCommand != null) unregisterFlyCommand();
    }
    
    @Override
    public void setItem(int slot, ItemStack stack, Predicate<Player> predicate, Consumer<Player> callback) {
        // The stack is cloned, so later changes to the caller's stack don't alter the lobby item.
        // A second call for the same slot replaces the first. Online players see the change only
        // after setupInventory runs for them.
        this.itemMap.put(slot, new RegisteredItem(stack.clone(), predicate, callback));
    }

    @Override
    public void removeItem(int slot) {
        this.itemMap.remove(slot);
    }

    @Override
    public void registerFlyCommand(Requirement filter) {
        // The field is assigned before register runs. A second call replaces the tracked command,
        // so only the latest one is unregistered later.
        ICommandService.get().register(this.flyCommand = new FlyCommand(filter));
    }

    @Override
    public void unregisterFlyCommand() {
        ICommandService service = ICommandService.get();
        // The command service is an optional dependency, so a null service is skipped; the field
        // is cleared either way.
        if (service != null) {
            service.unregister(flyCommand);
        }
        this.flyCommand = null;
    }

    @Override
    public void addSpawnLocation(Location location) {
        Objects.requireNonNull(location, "location");
        this.spawnLocations.add(location);
    }

    @Override
    public void removeSpawnLocation(Location location) {
        Objects.requireNonNull(location, "location");
        // Drops only the first equal location.
        this.spawnLocations.remove(location);
    }

    @Override
    public void addSpawnLocations(Iterable<Location> iterable) {
        Iterator<Location> it = iterable.iterator();
        // Adds every element in iteration order, duplicates included.
        List<Location> spawnLocations = this.spawnLocations;
        while (it.hasNext()) spawnLocations.add(it.next());
    }

    @Override
    public void removeSpawnLocations(Iterable<Location> iterable) {
        Iterator<Location> it = iterable.iterator();
        List<Location> spawnLocations = this.spawnLocations;
        while (it.hasNext()) spawnLocations.remove(it.next());
    }

    @Override
    public void addSpawnLocations(Stream<Location> stream) {
        // Collecting into a set first merges duplicates within the stream and loses their order.
        // Locations already in the list are still added again.
        spawnLocations.addAll(stream.collect(Collectors.toSet()));
    }

    @Override
    public void removeSpawnLocations(Stream<Location> stream) {
        // Drops every occurrence of each streamed location, while the Iterable overload removes
        // one occurrence per element.
        spawnLocations.removeAll(stream.collect(Collectors.toSet()));
    }

    @Override
    public void setupInventory(Player p) {
        PlayerInventory inventory = p.getInventory();
        inventory.clear();
        // Armor is cleared too. Each registered item whose filter passes then goes into the
        // inventory index given by its map key.
        inventory.setArmorContents(null);

        for (Int2ObjectMap.Entry<RegisteredItem> entry : itemMap.int2ObjectEntrySet()) {
            RegisteredItem value = entry.getValue();
            Predicate<Player> filter = value.predicate;
            if (filter != null && !filter.test(p)) continue;
            inventory.setItem(entry.getIntKey(), value.stack);
        }
    }

    @Override
    public Location getSpawnLocation() {
        List<Location> spawns = this.spawnLocations;
        // Needs at least one location: with an empty list, nextInt(0) throws
        // IllegalArgumentException.
        return spawns.get(ThreadLocalRandom.current().nextInt(spawns.size()));
    }

    @Override
    public void setAutoFlyCondition(Predicate<Player> condition) {
        this.autoFlyCondition = condition;
    }

    /**
     * predicate may be null, meaning no filter. stack holds the clone made in setItem.
     */
    private static class RegisteredItem {

        final ItemStack stack;
        final Predicate<Player> predicate;
        final Consumer<Player> callback;

        private RegisteredItem(ItemStack stack, Predicate<Player> predicate, Consumer<Player> callback) {
            this.stack = stack;
            this.predicate = predicate;
            this.callback = callback;
        }

    }

}
