/*
 * Requests coupon data for one player; @Data makes a constructor taking only the final player and
 * generates a setter for data alone.
 */
package ru.oblavan.core.network.packages;

import java.util.UUID;

import lombok.Data;
import lombok.EqualsAndHashCode;
import ru.oblavan.core.coupons.CouponData;
import ru.oblavan.core.network.CorePackage;

@Data
@EqualsAndHashCode(callSuper = true)
public final class CouponsDataPackage extends CorePackage {

    private final UUID player;
    /**
     * Outside the constructor; filled in by the reply.
     */
    private CouponData data;

}
