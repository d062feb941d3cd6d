/*
 * Describes a world border whose state is changed through setters and then pushed to players with
 * sendTo, tagged with an Action that names the part of the state to apply. The default methods are
 * shorthands that call sendTo with one fixed Action, for one player or a group, so callers set the
 * fields first and then call one of them.
 */
package ru.oblavan.core.worldborder;

import org.bukkit.entity.Player;

public interface IWorldBorder {

    int getSize();
    void setSize(int size);

    long getSpeed();
    void setSpeed(long speed);
    
    double getCenterX();
    double getCenterZ();
    void setCenterX(double x);
    void setCenterZ(double z);

    double getCurrentDiameter();
    double getNewDiameter();

    void setCurrentDiameter(double currentDiameter);
    void setNewDiameter(double newDiameter);

    void sendTo(Player player, Action action);
    void sendTo(Iterable<Player> iterable, Action action);

    default void initialize(Player player) {
        sendTo(player, Action.INITIALIZE);
    }

    default void initialize(Iterable<Player> iterable) {
        sendTo(iterable, Action.INITIALIZE);
    }

    /**
     * These overloads change no state; they only resend the stored values with the SET_SIZE
     * action.
     */
    default void setSize(Player player) {
        sendTo(player, Action.SET_SIZE);
    }

    default void setSize(Iterable<Player> iterable) {
        sendTo(iterable, Action.SET_SIZE);
    }

    default void lerpSize(Player player) {
        sendTo(player, Action.LERP_SIZE);
    }

    default void lerpSize(Iterable<Player> iterable) {
        sendTo(iterable, Action.LERP_SIZE);
    }

    default void setCenter(Player player) {
        sendTo(player, Action.SET_CENTER);
    }

    default void setCenter(Iterable<Player> iterable) {
        sendTo(iterable, Action.SET_CENTER);
    }

    /**
     * PacketWorldBorder maps these constants by ordinal, so reordering them changes the packet
     * action that is sent.
     */
    enum Action {
        SET_SIZE, LERP_SIZE, SET_CENTER, INITIALIZE
    }
}
