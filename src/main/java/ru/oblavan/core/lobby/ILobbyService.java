package ru.oblavan.core.lobby;

import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Stream;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

import ru.oblavan.core.CoreApi;
import ru.oblavan.core.IService;
import ru.oblavan.core.command.Requirement;

public interface ILobbyService extends IService {

    /**
     * Looks up the implementation registered with CoreApi.
     */
    static ILobbyService get() {
        return CoreApi.get().getService(ILobbyService.class);
    }

    /**
     * Sets lobby item at {@code slot} with given {@code stack} and {@code callback}.
     *
     * @param slot          slot to put item at
     * @param stack         item
     * @param filter        only players ready to use item
     * @param callback      called when the player right-clicks with the item
     */
    void setItem(int slot, ItemStack stack, Predicate<Player> filter, Consumer<Player> callback);

    void removeItem(int slot);

    void registerFlyCommand(Requirement filter);
    void unregisterFlyCommand();

    /**
     * The spawn is picked at random from the added locations. Adding a location twice doubles its
     * chance.
     */
    void addSpawnLocation(Location location);
    void removeSpawnLocation(Location location);

    void addSpawnLocations(Iterable<Location> locations);
    void removeSpawnLocations(Iterable<Location> locations);

    void addSpawnLocations(Stream<Location> locations);
    void removeSpawnLocations(Stream<Location> locations);

    /**
     * Checked on join. Null turns auto-fly off.
     */
    void setAutoFlyCondition(Predicate<Player> condition);

    /**
     * Replaces the player's whole inventory with the lobby items that player passes.
     */
    void setupInventory(Player p);

    /**
     * Returns a random location from those added.
     */
    Location getSpawnLocation();
}
