/*
 * One user's state in an active quest: id, booster multiplier, current progress and maximum.
 */
package ru.oblavan.core.quest;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public final class UserQuest {

    private final String id;
    private final int booster;
    private final long progress;
    private final long maximum;

}
