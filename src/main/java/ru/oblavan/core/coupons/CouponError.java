/*
 * Outcomes of a coupon activation, each carrying the Russian message shown to the player; OK is
 * the single success value, and its message is shown on success as well.
 */
package ru.oblavan.core.coupons;

public enum CouponError {
    COUPON_NOT_EXISTS("Купона не существует!"),
    COUPON_ALREADY_ACTIVATED("Нельзя активировать больше одного купона за раз!"),
    COUPON_ACTIVATED_BEFORE("Вы уже использовали этот купон!"),
    OK("Купон активирован!");

    private String localized;

    CouponError(String localized) {
        this.localized = localized;
    }

    public String getLocalized() {
        return localized;
    }

}
