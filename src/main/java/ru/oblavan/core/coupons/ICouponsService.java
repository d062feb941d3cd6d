/*
 * Contract for the coupon service: async network queries plus lookups against the cache. Each
 * default helper reads only the cache, never the network, and returns a neutral value (full price,
 * false, 0, "0 секунд") when nothing is cached.
 */
package ru.oblavan.core.coupons;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import ru.oblavan.core.CoreApi;
import ru.oblavan.core.IService;

/**
 * @see CouponsService
 */
public interface ICouponsService extends IService {

    static ICouponsService get() {
        return CoreApi.get().getService(ICouponsService.class);
    }

    CompletableFuture<List<Coupon>> getAvailableCoupons();

    CompletableFuture<CouponData> getCouponData(UUID uuid);

    /**
     * @return данные об активных купонах из кэша.
     */
    CouponData getCachedData(UUID uuid);

    CompletableFuture<CouponData> cacheData(UUID uuid);

    CompletableFuture<CouponActivationResult> activateCoupon(UUID uuid, String coupon);

    default double priceWithDiscount(UUID user, double price) {
        final CouponData data = getCachedData(user);
        if (data == null) return price;
        return data.priceWithDiscount(price);
    }

    default int priceWithDiscountInt(UUID user, int price) {
        // The cast truncates toward zero: a price of 99 with 15% off gives 84.15, returned as 84.
        return (int) priceWithDiscount(user, price);
    }

    default boolean haveActiveCoupon(UUID user) {
        final CouponData data = getCachedData(user);
        return data != null && data.haveActiveCoupon();
    }

    /**
     * Время окончания действия купона.
     *
     * @return 0, если данных нет в кэше
     */
    default long getEnd(UUID user) {
        CouponData data = getCachedData(user);
        // Returns the stored expiry even when it has already passed; use haveActiveCoupon to know
        // if it still applies.
        return data == null ? 0 : data.getActiveUntil();
    }

    default String getEndFormat(UUID user) {
        CouponData data = getCachedData(user);
        return data == null ? "0 секунд" : data.getEndFormat();
    }

    default int getDiscount(UUID user) {
        CouponData data = getCachedData(user);
        // Gives 0 both when nothing is cached and when the cached coupon has expired.
        return data == null ? 0 : data.haveActiveCoupon() ? data.getActiveCoupon().getDiscount() : 0;
    }

}
