/*
 * Immutable money transaction request, with user, integer price, bonuses flag and description all
 * passed to the constructor.
 */
package ru.oblavan.core.network.packages;

import java.util.UUID;

import lombok.Data;
import lombok.EqualsAndHashCode;
import ru.oblavan.core.network.CorePackage;

@Data
@EqualsAndHashCode(callSuper = true)
public final class MoneyTransactionRequestPackage extends CorePackage {
    private final UUID user;
    private final int price;
    private final boolean bonuses;
    private final String description;

    /**
     * Reports a name under the pw.lach package instead of this class's own name.
     */
    @Override
    public String getOldClassName() {
        return "pw.lach.oblavan.core.invoice.packages.MoneyTransactionRequestPackage";
    }

}
