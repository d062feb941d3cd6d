/*
 * Holds the border state (size, center, current and target diameters, speed) in plain fields
 * behind the IWorldBorder getters and setters, and leaves sending that state to subclasses. The
 * setters only store values, with no checks on range or sign, so a change reaches players only
 * when a subclass's sendTo runs afterwards.
 */
package ru.oblavan.core.worldborder;

public abstract class AbstractWorldBorder implements IWorldBorder {

    private int size;
    private double centerX, centerZ;
    /**
     * Until a setter runs, each field keeps Java's default of zero.
     */
    private double currentDiameter, newDiameter;
    private long speed;

    @Override
    public int getSize() {
        return size;
    }

    @Override
    public double getCenterX() {
        return centerX;
    }

    @Override
    public double getCenterZ() {
        return centerZ;
    }

    @Override
    public double getCurrentDiameter() {
        return currentDiameter;
    }

    @Override
    public double getNewDiameter() {
        return newDiameter;
    }

    @Override
    public long getSpeed() {
        return speed;
    }

    @Override
    public void setSize(int size) {
        this.size = size;
    }

    @Override
    public void setCenterX(double centerX) {
        this.centerX = centerX;
    }

    @Override
    public void setCenterZ(double centerZ) {
        this.centerZ = centerZ;
    }

    @Override
    public void setCurrentDiameter(double currentDiameter) {
        this.currentDiameter = currentDiameter;
    }

    @Override
    public void setNewDiameter(double newDiameter) {
        this.newDiameter = newDiameter;
    }

    @Override
    public void setSpeed(long speed) {
        this.speed = speed;
    }
}
