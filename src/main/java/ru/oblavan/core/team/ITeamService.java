/*
 * Declares the team registry resolved through CoreApi, where teams are keyed by name and can be
 * found by name or by a member's UUID.
 */
package ru.oblavan.core.team;

import java.util.Collection;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

import ru.oblavan.core.CoreApi;
import ru.oblavan.core.IService;

public interface ITeamService extends IService {

    /**
     * Looks the implementation up through CoreApi on every call instead of caching it.
     */
    static ITeamService get() {
        return CoreApi.get().getService(ITeamService.class);
    }

    void register(String name, Team team);

    /**
     * Keys the team by its color's name, so a second team of the same color collides; in
     * TeamService that second register fails the duplicate check.
     */
    default void register(Team team) {
        Objects.requireNonNull(team, "team");
        register(team.getColor().name(), team);
    }

    void unregister(String name);

    Team getTeam(String name);

    Optional<Team> getTeam(UUID uuid);

    Collection<Team> getTeams();

}
