/*
 * Result of a bill call: an error message, also exposed through getError, and the balance the
 * response reported. The package-private constructor means only this package creates it.
 */
package ru.oblavan.core.invoice;

import lombok.Getter;
import ru.oblavan.core.Result;

public final class InvoiceResult implements Result<String> {

    @Override
    public String getError() {
        return errorMessage;
    }

    @Getter
    private final String errorMessage;

    @Getter
    private final BalanceData balanceData;

    InvoiceResult(String errorMessage, BalanceData balanceData) {
        this.errorMessage = errorMessage;
        this.balanceData = balanceData;
    }

}
