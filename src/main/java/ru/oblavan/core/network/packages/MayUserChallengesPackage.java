/*
 * Holds a user's UUID and set of completed challenge names; Lombok supplies accessors, setters and
 * superclass-aware equality.
 */
package ru.oblavan.core.network.packages;

import java.util.Set;
import java.util.UUID;

import lombok.Data;
import lombok.EqualsAndHashCode;

import ru.oblavan.core.network.CorePackage;

@Data
@EqualsAndHashCode(callSuper = true)
public class MayUserChallengesPackage extends CorePackage {

    private UUID user;
    private Set<String> completedChallenges;

}
