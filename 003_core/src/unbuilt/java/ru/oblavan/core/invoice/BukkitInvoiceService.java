/*
 * Puts a confirmation chest in front of every charge. enable() builds a 5-row, 9-column template
 * in which a 3x3 block of green items confirms and a 3x3 block of red items cancels. bill() opens
 * a fresh copy of that template for the player and stores the invoice and a new future on it as
 * properties. Pressing confirm runs the parent class's real charge, links its result to that
 * stored future and closes the chest. Pressing cancel only closes it. enable() must run before
 * bill(), because bill() reads the template that enable() creates.
 */
package ru.oblavan.core.invoice;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryCloseEvent;

import ru.oblavan.core.dependencies.ServiceDependencies;
import ru.oblavan.core.formatting.Color;
import ru.oblavan.core.formatting.Colors;
import ru.oblavan.core.inventories.IInventoryService;
import ru.oblavan.core.inventories.InventoryContents;
import ru.oblavan.core.inventories.InventoryContentsData;
import ru.oblavan.core.inventories.InventoryItem;
import ru.oblavan.core.inventories.InventoryProvider;
import ru.oblavan.core.item.Items;
import ru.oblavan.core.lib.Futures;
import ru.oblavan.core.network.ISocketClient;

@ServiceDependencies(
        @ServiceDependencies.Dependency(value = IInventoryService.class, required = true, description = {
                "Required to create confirmation inventory", "If you don't need an inventory, use InvoiceService instead."
        })
)
public final class BukkitInvoiceService extends InvoiceService {

    // Shared template, null until enable() runs; each bill() call derives its own contents from
    // it.
    private InventoryContentsData inventory;

    public BukkitInvoiceService(ISocketClient socketClient) {
        super(socketClient);
    }

    @Override
    public void enable() throws Exception {
        inventory = InventoryContentsData.builder()
                .title("Подтверждение покупки")
                .rows(5).columns(9)
                .provider(new InventoryProvider() {

                    @Override
                    public void init(Player p, InventoryContents contents) {
                        // The 'o' cells mark columns 1 to 3 of rows 1 to 3, so the fillMask call
                        // below puts the confirm item into those nine slots.
                        contents.setLayout("xxxxxxxxx",
                                "xoooxxxxx",
                                "xoooxxxxx",
                                "xoooxxxxx",
                                "xxxxxxxxx");
                        contents.fillMask('o',
                                InventoryItem.of(Items.builder()
                                                .amount(1).type(Material.STAINED_CLAY).displayName(Colors.cGreen + "Подтвердить")
                                                .color(Color.GREEN).build(), e -> {

                                            // The class-qualified super call reaches
                                            // InvoiceService.bill, which does the charge, instead
                                            // of this class's override, which would only open
                                            // another chest; its future is passed with the one
                                            // bill() stored under "future".
                                            Futures.redirect(BukkitInvoiceService.super.bill(p.getUniqueId(), contents.property("invoice")),
                                                    contents.property("future"));

                                            p.closeInventory(InventoryCloseEvent.Reason.PLUGIN);
                                        }
                                )
                        );
                        // This replaces the previous mask, so the next fillMask fills columns 5 to
                        // 7 of rows 1 to 3 with the cancel item.
                        contents.setLayout("xxxxxxxxx",
                                "xxxxxooox",
                                "xxxxxooox",
                                "xxxxxooox",
                                "xxxxxxxxx");
                        contents.fillMask('o',
                                InventoryItem.of(Items.builder()
                                        .amount(1).type(Material.STAINED_CLAY).displayName(Colors.cRed + "Отмена")
                                        .color(Color.RED).build(), e -> {
                                    // Cancel only closes the chest and does nothing with the
                                    // stored future.
                                    p.closeInventory(InventoryCloseEvent.Reason.PLUGIN);
                                })
                        );
                    }

                })
                .build();
    }

    @Override
    public CompletableFuture<InvoiceResult> bill(UUID player, Invoice invoice) {
        CompletableFuture<InvoiceResult> future = new CompletableFuture<>();

        // A new contents object per call keeps the invoice and future of simultaneous purchases
        // apart.
        InventoryContents ctx = inventory.newContents();
        ctx.setProperty("invoice", invoice).setProperty("future", future);

        // Bukkit.getPlayer returns null when the player is offline.
        ctx.open(Bukkit.getPlayer(player));

        // Nothing here completes the future; only the confirm handler feeds a result into it.
        return future;
    }

}
