package ru.oblavan.core.guild;

import java.util.Set;
import java.util.UUID;

import lombok.Data;

/**
 * Client-side copy of a guild, as the tower sends it. GuildService patches it in place after the
 * tower accepts a change.
 */
@Data
public class Guild {

    private long id;
    private String name;
    private String tag;
    private String description;
    private UUID owner;
    /**
     * Mutable: GuildService adds and removes players here.
     */
    private Set<UUID> members;
    private Set<UUID> moderators;
    private int coins;
    private int scores;
    private int slots;

    public void addCoins(int coins) {
        this.coins += coins;
    }

    public void addScores(int scores) {
        this.scores += scores;
    }

    public void addSlots(int slots) {
        this.slots += slots;
    }

}
