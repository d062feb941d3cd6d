/*
 * Pairs a user UUID with a karma value; since no field is final, Lombok's constructor takes no
 * arguments.
 */
package ru.oblavan.core.network.packages;

import java.util.UUID;

import lombok.Data;
import lombok.EqualsAndHashCode;
import ru.oblavan.core.network.CorePackage;

@Data
@EqualsAndHashCode(callSuper = true)
public final class KarmaPackage extends CorePackage {
    private UUID user;
    private long karma;
}
