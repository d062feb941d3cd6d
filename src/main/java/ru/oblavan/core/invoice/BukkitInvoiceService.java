/*
 * Shows a confirmation inventory before billing a player. enable builds the inventory template
 * once, and bill opens a fresh copy carrying the invoice and an uncompleted future as properties.
 * The confirm button runs InvoiceService's socket-based billing and hands its future together with
 * the stored one to Futures.redirect. enable must run before bill.
 */
package ru.oblavan.core.invoice;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;

import ru.oblavan.core.dependencies.ServiceDependencies;
import ru.oblavan.core.formatting.Color;
import ru.oblavan.core.formatting.Colors;
import ru.oblavan.core.internal.BukkitInternals;
import ru.oblavan.core.inventories.IInventoryService;
import ru.oblavan.core.inventories.InventoryContents;
import ru.oblavan.core.inventories.InventoryContentsData;
import ru.oblavan.core.inventories.InventoryItem;
import ru.oblavan.core.inventories.InventoryProvider;
import ru.oblavan.core.item.Items;
import ru.oblavan.core.lib.Futures;
import ru.oblavan.core.network.ISocketClient;

@ServiceDependencies(@ServiceDependencies.Dependency(
        value = IInventoryService.class, required = true, description = {
        "Required to create confirmation inventory",
        "If you don't need an inventory, use InvoiceService instead."
}))
public final class BukkitInvoiceService extends InvoiceService {

    // Template shared by every bill call; it stays null until enable runs.
    private InventoryContentsData inventory;

    public BukkitInvoiceService(ISocketClient socketClient) {
        super(socketClient);
    }

    @Override
    public void enable() throws Exception {
        inventory = InventoryContentsData.builder().title("Подтверждение покупки").rows(5).columns(9).provider(new InventoryProvider() {
            @Override
            public void init(Player p, InventoryContents contents) {
                // Each setLayout and fillMask pair marks a 3 by 3 block with 'o' and fills it.
                // Columns 1 to 3 of rows 1 to 3 get the green confirm button, and columns 5 to 7
                // get the red cancel button.
                contents.setLayout(
                        "xxxxxxxxx",
                        "xoooxxxxx",
                        "xoooxxxxx",
                        "xoooxxxxx",
                        "xxxxxxxxx"
                );
                contents.fillMask('o', InventoryItem.of(Items.builder().amount(1).type(Material.STAINED_CLAY).displayName(Colors.cGreen + "Подтвердить").color(Color.GREEN).build(), e -> {
                    // super.bill is needed because this class overrides bill to open the menu, so
                    // calling bill here would open another menu instead of billing. The invoice
                    // and future come from the properties set in bill.
                    Futures.redirect(BukkitInvoiceService.super.bill(p.getUniqueId(), contents.property("invoice")), contents.property("future"));
                    BukkitInternals.internals().closeInventory(p);
                }));
                contents.setLayout(
                        "xxxxxxxxx",
                        "xxxxxooox",
                        "xxxxxooox",
                        "xxxxxooox",
                        "xxxxxxxxx"
                );
                // Cancel only closes the inventory; nothing in this class completes the future on
                // this path.
                contents.fillMask('o', InventoryItem.of(Items.builder().amount(1).type(Material.STAINED_CLAY).displayName(Colors.cRed + "Отмена").color(Color.RED).build(), e -> BukkitInternals.internals().closeInventory(p)));
            }
        }).build();
    }

    @Override
    public CompletableFuture<InvoiceResult> bill(UUID player, Invoice invoice) {
        CompletableFuture<InvoiceResult> future = new CompletableFuture<>();
        // Each call gets its own contents, so concurrent invoices keep separate invoice and future
        // properties.
        InventoryContents ctx = inventory.newContents();
        ctx.setProperty("invoice", invoice).setProperty("future", future);
        ctx.open(Bukkit.getPlayer(player));
        return future;
    }
}
