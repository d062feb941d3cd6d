/*
 * Lombok data holder for one player's active coupon and its expiry time in epoch milliseconds,
 * with helpers that treat an expired or missing coupon as none.
 */
package ru.oblavan.core.coupons;

import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Data;

import ru.oblavan.core.util.UtilTime;

@Data
@AllArgsConstructor
public class CouponData {
    private UUID owner;
    private Coupon activeCoupon;
    private long activeUntil;

    public double priceWithDiscount(double price) {
        if (!haveActiveCoupon()) {
            return price;
        }
        // For example a discount of 15 on a price of 200 gives (100 - 15) * 200 / 100 = 170.0.
        return (100 - activeCoupon.getDiscount()) * price / 100;
    }

    public String getEndFormat() {
        if (!haveActiveCoupon()) {
            return "0 секунд";
        }
        return UtilTime.convertString(activeUntil - System.currentTimeMillis(), 1, UtilTime.TimeUnit.FIT, 1);
    }

    public boolean haveActiveCoupon() {
        // An expired coupon stays in the object but counts as absent for every helper here.
        return activeCoupon != null && activeUntil > System.currentTimeMillis();
    }

}
