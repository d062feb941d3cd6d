/*
 * Takes the user UUID at construction. balanceData has a setter and stays null until it is
 * assigned.
 */
package ru.oblavan.core.network.packages;

import java.util.UUID;

import lombok.Data;
import lombok.EqualsAndHashCode;
import ru.oblavan.core.invoice.BalanceData;
import ru.oblavan.core.network.CorePackage;

@Data
@EqualsAndHashCode(callSuper = true)
public final class GetAccountBalancePackage extends CorePackage {

    private final UUID user;
    private BalanceData balanceData;

}
