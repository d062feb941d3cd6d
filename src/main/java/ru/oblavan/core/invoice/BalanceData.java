/*
 * Immutable balance snapshot returned by the balance and billing responses.
 */
package ru.oblavan.core.invoice;

import lombok.Value;

@Value
public class BalanceData {
    int balanceId;
    int crystals;
    int coins;
    int score;
    int totalCrystals;
}
