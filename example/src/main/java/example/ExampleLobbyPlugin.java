/*
 * Builds a spawn region, a lobby service, a world border and an attack limiter in onEnable, then
 * uses them from later callbacks: the auto-fly condition looks the player up in the region
 * registry, each join sends the border, and onDisable disposes the limiter. onJoin and onDisable
 * rely on the state that onEnable sets.
 */
package example;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

import ru.oblavan.core.CoreApi;
import ru.oblavan.core.build.models.Box;
import ru.oblavan.core.command.requirements.RequirementIsDonator;
import ru.oblavan.core.formatting.Color;
import ru.oblavan.core.hub.IHubService;
import ru.oblavan.core.lobby.ILobbyService;
import ru.oblavan.core.lobby.LobbyService;
import ru.oblavan.core.math.V3;
import ru.oblavan.core.pvp.CPSLimiter;
import ru.oblavan.core.region.DefaultRegistry;
import ru.oblavan.core.region.Region;
import ru.oblavan.core.region.RegionCreationContext;
import ru.oblavan.core.region.Registry;
import ru.oblavan.core.worldborder.PacketWorldBorder;

/**
 * Example of a lobby server's own plug-in beside the core (example/plugin.yml): the lobby service
 * with the hub compass in the first hotbar slot, a spawn inside the spawn region, /fly for donators
 * and auto-fly inside the spawn region, a world border sent to each joining player, and at most 8
 * attacks a second.
 */
public final class ExampleLobbyPlugin extends JavaPlugin implements Listener {

    /**
     * Read on every auto-fly check through isAtSpawn, so its regions must exist before players
     * arrive.
     */
    private final Registry regions = new DefaultRegistry();
    private final PacketWorldBorder border = new PacketWorldBorder();
    private CPSLimiter cpsLimiter;

    @Override
    public void onEnable() {
        Location spawn = new Location(getServer().getWorlds().get(0), 8.5, 70, 8.5);
        // The box corners (-32, 0, -32) and (32, 255, 32) contain the spawn point (8.5, 70, 8.5).
        regions.createRegion(RegionCreationContext.<Box>builder()
                .id(UUID.randomUUID())
                .name("spawn")
                .zone(new Box("spawn", Color.WHITE, new V3(-32, 0, -32), new V3(32, 255, 32)))
                .build());

        ILobbyService lobby = new LobbyService();
        CoreApi.get().registerService(ILobbyService.class, lobby);
        // The hub service is looked up on each click, not at enable.
        lobby.setItem(0, IHubService.COMPASS, null, p -> CoreApi.get().getService(IHubService.class).openMinigamesInventory(p));
        lobby.addSpawnLocation(spawn);
        lobby.registerFlyCommand(RequirementIsDonator.INSTANCE);
        lobby.setAutoFlyCondition(p -> isAtSpawn(p.getLocation()));

        border.setCenterX(spawn.getX());
        border.setCenterZ(spawn.getZ());
        // Equal current and new diameters keep the border still; centred on x 8.5 it runs from
        // -23.5 to 40.5.
        border.setCurrentDiameter(64);
        border.setNewDiameter(64);
        getServer().getPluginManager().registerEvents(this, this);

        // Allows 8 attacks a second.
        cpsLimiter = new CPSLimiter(this, 8);
    }

    @Override
    public void onDisable() {
        cpsLimiter.dispose();
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        // Each player receives the border once, when joining.
        border.initialize(e.getPlayer());
    }

    private boolean isAtSpawn(Location location) {
        // A null result, meaning no region here, counts as not at spawn; only the name is
        // compared.
        Region<?> region = regions.findPrioritizeRegionAt(new V3(location.getX(), location.getY(), location.getZ()));
        return region != null && region.getName().equals("spawn");
    }

}
