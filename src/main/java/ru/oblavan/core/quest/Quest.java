/*
 * Holds one quest definition and is the element type that getQuestList yields. Its fields are
 * final, and Lombok supplies getters, equality and a constructor taking every field.
 */
package ru.oblavan.core.quest;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public final class Quest {

    private final String realm;
    private final String duration;
    private final String description;
    private final long rewardCount;
    private final String reward;
    private final int[] booster;
    private final long maximum;
    private final String pretty;
    private final String id;

}
