/*
 * Holds a player's UUID with their group, donate group, color and permission set. Only the UUID is
 * final; Lombok gives the other four setters and makes equality include CorePackage state.
 */
package ru.oblavan.core.network.packages;

import java.util.Set;
import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Setter;
import lombok.Value;
import lombok.experimental.NonFinal;
import ru.oblavan.core.network.CorePackage;

@Value
@EqualsAndHashCode(callSuper = true)
@AllArgsConstructor
public class GroupsPackage extends CorePackage {
    UUID playerName;
    @NonFinal
    @Setter
    String playerGroup;
    @NonFinal
    @Setter
    String donateGroup;
    @NonFinal
    @Setter
    String color;
    @NonFinal
    @Setter
    Set<String> permissions;

    /**
     * Sets only the UUID, so the four mutable fields stay null until their setters run.
     */
    public GroupsPackage(UUID playerName) {
        this.playerName = playerName;
    }
}
