package ru.oblavan.core.minecraft;

/**
 * The three vanilla dimensions; written by name into DimensionData's JSON.
 */
public enum DimensionType {

    OVERWORLD, NETHER, THE_END

}
