/*
 * Adds the Bukkit side of spying and X-ray on top of the in-memory state kept by SpyService. When
 * a player starts spying, their potion effects, location, game mode, vanish flag and X-ray flag
 * are saved into spyDataMap. The player then becomes a spectator with night vision, is vanished if
 * a vanish service exists, and is teleported to the target. Ending the spy restores each saved
 * value. enable registers the /xray, /spy and /invsee commands only when a command service is
 * present, and spy and unspy touch the player only after the parent's bookkeeping and events
 * succeed.
 */
package ru.oblavan.core.spy;

import java.util.Collection;
import java.util.UUID;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

import ru.oblavan.core.HashMapPropertiesContainer;
import ru.oblavan.core.IPropertiesContainer;
import ru.oblavan.core.chat.IChatService;
import ru.oblavan.core.command.Command;
import ru.oblavan.core.command.ICommandService;
import ru.oblavan.core.command.Parameter;
import ru.oblavan.core.command.requirements.RequirementHasPermission;
import ru.oblavan.core.command.types.TypeUser;
import ru.oblavan.core.dependencies.ServiceDependencies;
import ru.oblavan.core.formatting.Colors;
import ru.oblavan.core.formatting.Formatting;
import ru.oblavan.core.tide.ITideService;

@ServiceDependencies(
        @ServiceDependencies.Dependency(
                value = {
                        ICommandService.class,
                        ITideService.class
                },
                required = false,
                description = {
                        "ICommandService: can be used to register /xray, /spy, /invsee commands",
                        "ITideService: used to indicate if vanish was enabled before player turn on /spy"
                }
        )
)
public final class BukkitSpyService extends SpyService {

    // Used to look up online players by UUID in spy and unspy.
    private final Server server;

    @Override
    public void enable() throws Exception {
        ICommandService commandService = ICommandService.get();
        if (commandService != null) {
            commandService.register(Command.builder()
                    .label("xray")
                    .requires(new RequirementHasPermission(ISpyService.XRAY_PERMISSION))
                    .handler(context -> {
                        final UUID uuid = context.getSource();
                        // Toggles: turns X-ray on when it is off and off when it is on, with a
                        // chat message for success or failure.
                        xrayImpl(Bukkit.getPlayer(uuid), !isXrayEnabled(uuid));
                    })
                    .build());
            commandService.register(
                    Command.builder()
                            .label("spy")
                            .requires(new RequirementHasPermission(ISpyService.SPY_PERMISSION))
                            .parameter(new Parameter<>(
                                    "Игрок",
                                    false,
                                    TypeUser.user(false)
                            ))
                            .handler(context -> {
                                final UUID source = context.getSource();
                                final Player p = Bukkit.getPlayer(source);
                                // With no argument, /spy ends the current spying and reports
                                // whether spying was on and whether it could be stopped.
                                if (context.isEmpty()) {
                                    if (isSpying(source)) {
                                        if (unspy(source, true)) {
                                            p.sendMessage(Formatting.fine("Ты больше не следишь за игроком"));
                                        } else {
                                            p.sendMessage(Formatting.error("Не удалось выключить /spy"));
                                        }
                                    } else {
                                        p.sendMessage(Formatting.error("Ты еще ни за кем не следишь"));
                                    }
                                    return;
                                }
                                final UUID target = context.getArg();
                                // Spying on oneself is refused before any state changes.
                                if (source.equals(target)) {
                                    p.sendMessage(Formatting.error("Хочешь следить за собой - используй зеркало!"));
                                    return;
                                }
                                // With events fired, a listener can cancel the spy, and then the
                                // error below is shown.
                                if (spy(source, target, true)) {
                                    // The formatted name arrives asynchronously. The player may
                                    // have left by the time it arrives, so the online check below
                                    // is needed, and the target's name is read now, while it is online.
                                    final String targetName = Bukkit.getPlayer(target).getName();
                                    IChatService.get().getDefaultChatView().getFormattedComponent(target, null).thenAccept(component -> {
                                        if (!p.isOnline()) {
                                            return;
                                        }
                                        // The clickable name runs /tp with the name captured
                                        // before the asynchronous step.
                                        p.spigot().sendMessage(
                                                new ComponentBuilder(Formatting.fine("Ты следишь за игроком: "))
                                                        .append(new ComponentBuilder(component)
                                                                .event(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
                                                                        new ComponentBuilder("Нажми, чтобы телепортироваться")
                                                                                .color(ChatColor.GREEN).create()))
                                                                .event(new ClickEvent(ClickEvent.Action.RUN_COMMAND,
                                                                        "/tp " + targetName))
                                                                .create()
                                                        ).create()
                                        );
                                    });
                                } else {
                                    p.sendMessage(Formatting.error("Не удалось включить /spy"));
                                }
                            })
                            .build()
            );
            commandService.register(
                    Command.builder()
                            .label("invsee")
                            .requires(new RequirementHasPermission(ISpyService.INVSEE_PERMISSION))
                            .parameter(new Parameter<>(
                                    "Игрок",
                                    TypeUser.user(true)
                            ))
                            .handler(context -> Bukkit.getPlayer(context.getSource()).openInventory(
                                    Bukkit.getPlayer((UUID) context.getArg()).getInventory()))
                            .build()
            );
        }
    }

    @Override
    public boolean spy(UUID source, UUID target, boolean fireEvents) {
        // Read before the parent adds the entry, so it tells a first spy apart from a change of
        // target.
        boolean before = isSpying(source);
        if (super.spy(source, target, fireEvents)) {
            final Player p = server.getPlayer(source);
            // Only the first spy saves and changes the player's state. A change of target keeps
            // the data saved before spying began, so unspy restores the original state rather than
            // spectator mode.
            if (!before) {
                final IPropertiesContainer container = new HashMapPropertiesContainer();

                final Collection<PotionEffect> effects = p.getActivePotionEffects();
                container.setProperty("effects", effects);
                container.setProperty("location", p.getLocation());
                container.setProperty("gamemode", p.getGameMode());
                final ITideService tideService = ITideService.get();
                // Null records that no vanish service was present, which differs from false,
                // meaning the player was visible.
                container.setProperty("vanish", tideService == null ? null : Boolean.valueOf(tideService.isVanished(source)));
                container.setProperty("xray", isXrayEnabled(source));

                p.setGameMode(GameMode.SPECTATOR);

                for (PotionEffect potionEffect : effects) {
                    p.removePotionEffect(potionEffect.getType());
                }
                // Night vision for Integer.MAX_VALUE ticks at amplifier 2, ambient and without
                // particles; the final true forces it over any existing effect of that type.
                p.addPotionEffect(new PotionEffect(PotionEffectType.NIGHT_VISION, Integer.MAX_VALUE, 2, true, false, Color.WHITE), true);

                if (tideService != null) {
                    tideService.vanish(source);
                }

                spyDataMap.put(source, container);
            }
            // Runs on every successful spy, including a change of target.
            p.teleport(server.getPlayer(target), PlayerTeleportEvent.TeleportCause.PLUGIN);
            return true;
        }
        return false;
    }

    @Override
    public boolean unspy(UUID source, boolean fireEvents) {
        // The parent succeeds only when a spy entry existed, and spy saves data whenever it
        // creates one, so the removed container is expected to be present.
        if (super.unspy(source, fireEvents)) {
            final Player p = server.getPlayer(source);
            restorePlayerData(p, spyDataMap.remove(source));
            return true;
        }
        return false;
    }

    private void restorePlayerData(Player p, final IPropertiesContainer container) {
        // Clears night vision and any other current effects before the saved ones are re-added.
        for (PotionEffect potionEffect : p.getActivePotionEffects()) {
            p.removePotionEffect(potionEffect.getType());
        }

        final UUID uuid = p.getUniqueId();
        // Restore order: location, game mode, saved effects, vanish, then X-ray.
        p.teleport((Location) container.property("location"), PlayerTeleportEvent.TeleportCause.PLUGIN);
        p.setGameMode(container.property("gamemode"));
        for (PotionEffect effect : (Collection<PotionEffect>) container.property("effects")) {
            p.addPotionEffect(effect, true);
        }
        final Boolean vanish = container.property("vanish");
        // Unvanishes only when the player was visible before spying. A player who was already
        // vanished stays vanished, and null (no service when spying began) leaves vanish alone.
        if (vanish != null && !vanish) {
            ITideService.get().unvanish(uuid);
        }
        final boolean xray = container.property("xray");
        // X-ray is toggled only when it differs from the saved flag. The toggle goes through
        // xray/unxray, so it can be cancelled and sends the usual chat message.
        if (isXrayEnabled(uuid) != xray) {
            xrayImpl(p, xray);
        }
    }

    // Routes the change through the service methods, so a cancelled event shows an error instead
    // of the state message.
    private void xrayImpl(Player p, boolean newState) {
        if (newState) {
            if (xray(p.getUniqueId())) {
                xrayMessage(p, true);
            } else {
                p.sendMessage(Formatting.error("Не удалось включить XRay"));
            }
        } else {
            if (unxray(p.getUniqueId())) {
                xrayMessage(p, false);
            } else {
                p.sendMessage(Formatting.error("Не удалось выключить XRay"));
            }
        }
    }

    private void xrayMessage(Player p, boolean enabled) {
        // Lime text for enabled, red for disabled.
        p.sendMessage(Formatting.fine((enabled ? Colors.cLime : Colors.cRed) + "XRay " + (enabled ? "включен" : "выключен")));
    }

    public BukkitSpyService(Server server) {
        this.server = server;
    }
}
