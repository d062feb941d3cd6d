package ru.oblavan.core.team;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import ru.oblavan.core.formatting.Color;

/**
 * A coloured team of players. The member set is live: add and remove players through getMembers.
 */
public class Team {

    private final Color color;
    private final Set<UUID> members = ConcurrentHashMap.newKeySet();

    public Team(Color color) {
        this.color = color;
    }

    public Color getColor() {
        return color;
    }

    public Set<UUID> getMembers() {
        return members;
    }

    public boolean isMember(UUID uuid) {
        return members.contains(uuid);
    }

}
