package ru.oblavan.core.coupons;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class Coupon {
    /**
     * The code a player activates the coupon with.
     */
    private String name;
    /**
     * Percent taken off the price.
     */
    private int discount;
}
