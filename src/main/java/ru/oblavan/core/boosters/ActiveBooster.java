package ru.oblavan.core.boosters;

import java.util.UUID;

import lombok.Value;

/**
 * One running booster: which one, who started it and when.
 */
@Value
public class ActiveBooster {

    /**
     * Player who activated the booster.
     */
    UUID owner;
    BoosterInformation information;
    /**
     * Activation time in milliseconds since the epoch; it ends information.getDuration() later.
     */
    long activationTime;

}
