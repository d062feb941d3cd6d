package ru.oblavan.core.coupons;

import lombok.Getter;

public final class CouponActivationResult {

    @Getter
    private final CouponError result;

    @Getter
    private final CouponData newData;

    /**
     * newData is the player's coupon data after the attempt; callers use it only on OK.
     */
    CouponActivationResult(CouponError result, CouponData newData) {
        this.result = result;
        this.newData = newData;
    }

}
