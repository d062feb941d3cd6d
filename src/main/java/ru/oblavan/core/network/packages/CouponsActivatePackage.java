/*
 * Pairs a player UUID and a coupon string, both required by the constructor, with result and data
 * fields that have setters and start null.
 */
package ru.oblavan.core.network.packages;

import java.util.UUID;

import lombok.Data;
import lombok.EqualsAndHashCode;
import ru.oblavan.core.coupons.CouponData;
import ru.oblavan.core.coupons.CouponError;
import ru.oblavan.core.network.CorePackage;

@Data
@EqualsAndHashCode(callSuper = true)
public final class CouponsActivatePackage extends CorePackage {

    private final UUID player;
    private final String coupon;
    private CouponError result;
    private CouponData data;

}
