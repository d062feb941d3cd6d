/*
 * Adds a /coupon command on top of the cached coupon service. The command sends an activation
 * request and, once the reply arrives, reports the outcome to the player and on success replaces
 * the cached data with the server's new data. enable registers the command after the parent's
 * event handlers, and disable removes it by its label after the parent's cleanup.
 */
package ru.oblavan.core.coupons;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;

import ru.oblavan.core.command.Command;
import ru.oblavan.core.command.ICommandService;
import ru.oblavan.core.command.Parameter;
import ru.oblavan.core.command.types.TypeString;
import ru.oblavan.core.formatting.Formatting;
import ru.oblavan.core.network.ISocketClient;

/**
 * При выключении удаляет регистрацию команды.
 */
public final class BukkitCouponsService extends CouponsService implements Listener {

    private final ICommandService commandService;

    public BukkitCouponsService(ISocketClient client, ICommandService commandService) {
        super(client);

        this.commandService = commandService;
    }

    @Override
    public void enable() {
        // Parent handlers go first so the cache is being filled before the command can be used.
        super.enable();

        commandService.register(
                Command.builder()
                        .label("coupon")
                        .parameter(new Parameter<>("Купон", TypeString.string(TypeString.StringType.GREEDY)))
                        .handler(context -> {
                            final String coupon = context.getArg();
                            final UUID uuid = context.getSource();
                            // The player is looked up once, when the command runs, and that object
                            // is reused in the async callback.
                            final Player player = Bukkit.getPlayer(uuid);

                            activateCoupon(uuid, coupon).thenAccept(response -> {
                                // The reply comes later, so the player may have left in the
                                // meantime; then nothing is sent or cached.
                                if (!player.isOnline()) return;

                                final CouponError result = response.getResult();
                                final String localized = result.getLocalized();

                                if (result == CouponError.OK) {
                                    // Storing the returned data lets discount lookups see the new
                                    // coupon at once, without waiting for the next account load.
                                    dataCache.put(uuid, response.getNewData());

                                    player.sendMessage(Formatting.fine(localized));
                                    // Title with an empty subtitle, timed 20 ticks in, 100 stay,
                                    // 20 out.
                                    player.sendTitle(localized, "", 20, 100, 20);
                                } else {
                                    player.sendMessage(Formatting.error(localized));
                                }
                            });
                        }).build());
    }

    @Override
    public void disable() throws Exception {
        super.disable();
        // The label must match the one registered in enable.
        commandService.unregister("coupon");
    }
}
