package ru.oblavan.core.network.packages;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import ru.oblavan.core.coupons.Coupon;
import ru.oblavan.core.network.CorePackage;

/**
 * Holds one mutable Coupon list. With no final fields, the generated constructor takes no
 * arguments and the list starts null.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public final class CouponsListPackage extends CorePackage {
    private List<Coupon> coupons;
}
