/*
 * Decides whether a player may join another realm and, if so, writes a transfer package to the
 * socket client. Status is checked first, then staff rank, then capacity with donor extra slots,
 * and each refusal is a chat message to the player. The rank checks block on permission-service
 * futures.
 */
package ru.oblavan.core.hub;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import lombok.SneakyThrows;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;

import org.bukkit.entity.Player;

import ru.oblavan.core.network.ISocketClient;
import ru.oblavan.core.network.packages.TransferPlayerPackage;
import ru.oblavan.core.permissions.DonateGroups;
import ru.oblavan.core.permissions.IPermissionService;
import ru.oblavan.core.permissions.StaffGroups;
import ru.oblavan.core.realm.HardStatus;
import ru.oblavan.core.realm.RealmInfo;
import ru.oblavan.core.util.UtilLegacy;

final class HubUtil {

    static void transfer(IPermissionService ps, ISocketClient client, Player p, RealmInfo target) {
        HardStatus status = target.getStatus().getHardStatus();
        // Only AVAILABLE and CAN_SPECTATE realms accept anyone, staff included.
        if (status != HardStatus.AVAILABLE && status != HardStatus.CAN_SPECTATE) {
            p.sendMessage("§cНа этот сервер сейчас нельзя зайти");
            return;
        }
        UUID uuid = p.getUniqueId();
        // Staff skip the capacity check and are sent with the flag set to true.
        if (hasStaffBypass(ps, uuid)) {
            client.write(new TransferPlayerPackage(uuid, target.getRealmId(), true));
            return;
        }
        int online = target.getCurrentPlayers();
        int max = target.getMaxPlayers();
        boolean full = online >= max;
        if (full) {
            if (!hasDonorExtraSlots(ps, uuid)) {
                p.sendMessage(createServerFullMessage(online, max));
                return;
            }
            // Example: with 100/100 online, if the fallback adds 10, max becomes 110; since 100 <
            // 110, the player is sent with the flag true. If the realm is still full, the message
            // shows the raised max.
            max += UtilLegacy.fallbackExtraSlots(target, target.getExtraSlots());
            if (online >= max) {
                p.sendMessage(createServerFullMessage(online, max));
                return;
            }
            client.write(new TransferPlayerPackage(uuid, target.getRealmId(), true));
            return;
        }
        // Not full: the player is sent with the flag false, and donor rank is never looked up.
        client.write(new TransferPlayerPackage(uuid, target.getRealmId(), false));
    }

    static boolean areExtraSlotsAvailable(IPermissionService ps, UUID uuid) {
        return hasDonorExtraSlots(ps, uuid) || hasStaffBypass(ps, uuid);
    }

    @SneakyThrows
    static boolean hasDonorExtraSlots(IPermissionService ps, UUID uuid) {
        // Waits up to 2 seconds on the calling thread; a timeout or a failed future escapes as a
        // checked exception rethrown unchecked.
        return ps.getDonateGroup(uuid).get(2, TimeUnit.SECONDS).isInRangeOf(DonateGroups.VIP, DonateGroups.GOD);
    }

    /**
     * Same 2-second blocking wait as hasDonorExtraSlots, with the same unchecked rethrow.
     */
    @SneakyThrows
    static boolean hasStaffBypass(IPermissionService ps, UUID uuid) {
        return ps.getStaffGroup(uuid).get(2, TimeUnit.SECONDS).isInRangeOf(StaffGroups.ADMIN, StaffGroups.OWNER);
    }

    private static BaseComponent[] createServerFullMessage(int online, int max) {
        return new ComponentBuilder("Сервер заполнен")
                .color(ChatColor.RED)
                .event(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(online + "/" + max)
                        .color(ChatColor.GRAY)
                        .create()))
                .create();
    }

    private HubUtil() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

}
