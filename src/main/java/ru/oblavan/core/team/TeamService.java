/*
 * Stores teams in a HashMap keyed by name. Registration rejects null arguments and duplicate
 * names, and lookup by member scans every team.
 */
package ru.oblavan.core.team;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

import ru.oblavan.core.formatting.Color;
import ru.oblavan.core.lib.Preconditions;

public final class TeamService implements ITeamService {

    /**
     * Sized to the number of Color constants, which matches the default register that keys each
     * team by color name.
     */
    private final Map<String, Team> teamMap = new HashMap<>(Color.values().length);

    @Override
    public void register(String name, Team team) {
        Objects.requireNonNull(name, "name");
        Objects.requireNonNull(team, "team");
        // Fails instead of replacing, so a second register under the same name leaves the first
        // team in place.
        Preconditions.checkState(!teamMap.containsKey(name), "Tried to register duplicate team!");
        teamMap.put(name, team);
    }

    @Override
    public void unregister(String name) {
        Objects.requireNonNull(name, "name");
        // Removing a name that was never registered simply does nothing.
        teamMap.remove(name);
    }

    @Override
    public Team getTeam(String name) {
        // Returns null, not an empty Optional, for an unknown name.
        return teamMap.get(name);
    }

    @Override
    public Optional<Team> getTeam(UUID uuid) {
        // Linear scan over all teams; if a UUID is a member of several teams, findAny may return
        // any of them.
        return teamMap.values().stream()
            .filter(team -> team.isMember(uuid))
            .findAny();
    }

    @Override
    public Collection<Team> getTeams() {
        // Live view of the map's values, so later register or unregister calls show through it.
        return teamMap.values();
    }

}
