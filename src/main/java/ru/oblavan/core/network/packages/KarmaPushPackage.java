/*
 * Carries a user, group name and karma figures; every field is settable.
 */
package ru.oblavan.core.network.packages;

import java.util.UUID;

import lombok.Data;
import lombok.EqualsAndHashCode;
import ru.oblavan.core.network.CorePackage;

@Data
@EqualsAndHashCode(callSuper = true)
public final class KarmaPushPackage extends CorePackage {
    private UUID user;
    private String group;
    private int karma;
    private int totalAdded;
    /**
     * A long, unlike the two int fields, so the balance holds a wider range.
     */
    private long karmaBalance;
}
