package ru.oblavan.core.hub;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;

import ru.oblavan.core.IService;
import ru.oblavan.core.formatting.Colors;
import ru.oblavan.core.item.Items;

/**
 * Hub service contract: fetches hub items asynchronously, opens the minigame menu and handles a
 * chosen game. COMPASS is a single ItemStack instance shared by every user of the interface.
 */
public interface IHubService extends IService {

    ItemStack COMPASS = Items.builder().type(Material.COMPASS)
            .displayName(Colors.cLime + "Выбор режима").flags(ItemFlag.HIDE_ATTRIBUTES).build();

    CompletableFuture<List<BukkitHubItem>> getHubItems();

    void openMinigamesInventory(Player p);

    void onGameSelected(Player p, String game);

}
