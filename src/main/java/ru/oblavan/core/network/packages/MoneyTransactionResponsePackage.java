/*
 * Immutable reply to a money transaction, holding an error message and balance data fixed at
 * construction.
 */
package ru.oblavan.core.network.packages;

import lombok.Data;
import lombok.EqualsAndHashCode;
import ru.oblavan.core.invoice.BalanceData;
import ru.oblavan.core.network.CorePackage;

@Data
@EqualsAndHashCode(callSuper = true)
public final class MoneyTransactionResponsePackage extends CorePackage {
    private final String errorMessage;
    private final BalanceData balanceData;

    /**
     * Returns a name under the pw.lach package rather than this class's own.
     */
    @Override
    public String getOldClassName() {
        return "pw.lach.oblavan.core.invoice.packages.MoneyTransactionResponsePackage";
    }

}
