package ru.oblavan.core.math;

import lombok.Data;

/**
 * Данный класс описывает вектор или точку на плоскости. Как и у V3, изменяющие методы меняют
 * текущий вектор и возвращают его же.
 */
@Data
public class V2 {

    protected double x;
    protected double y;

    public V2(double x, double y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Умножает текущий вектор на переданное число
     *
     * @param t переменная величина
     * @return текущий обновлённый вектор
     */
    public V2 mult(double t) {
        this.x *= t;
        this.y *= t;
        return this;
    }

    public double length() {
        return Math.sqrt(lengthSquared());
    }

    public double lengthSquared() {
        return x * x + y * y;
    }

    public double distance(V2 v2) {
        double dx = this.x - v2.x;
        double dy = this.y - v2.y;
        return Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Нормализует текущий вектор
     *
     * @return текущий обновлённый вектор
     */
    public V2 normalize() {
        // A zero vector divides 0 by 0 and both components become NaN.
        final double length = length();
        this.x /= length;
        this.y /= length;
        return this;
    }

    /**
     * Быстрая приближённая нормализация
     *
     * @return текущий обновлённый вектор
     */
    public V2 normalizeFast() {
        final double invSqrt = fastInvSqrt(lengthSquared());
        this.x *= invSqrt;
        this.y *= invSqrt;
        return this;
    }

    public V2 floor() {
        this.x = Math.floor(x);
        this.y = Math.floor(y);
        return this;
    }

    public V2 ceil() {
        this.x = Math.ceil(x);
        this.y = Math.ceil(y);
        return this;
    }

    public V2 round() {
        this.x = Math.round(x);
        this.y = Math.round(y);
        return this;
    }

    /**
     * @return возвращает копию текущего вектора (а не ссылку)
     */
    @Override
    public V2 clone() {
        return new V2(this.x, this.y);
    }

    /**
     * Approximates 1 / sqrt(value) with the 64-bit magic constant and one Newton step; the
     * relative error stays under about 0.2%.
     */
    protected static double fastInvSqrt(double value) {
        double half = 0.5d * value;
        long bits = Double.doubleToRawLongBits(value);
        bits = 0x5FE6EB50C7B537A9L - (bits >> 1);
        double result = Double.longBitsToDouble(bits);
        return result * (1.5d - half * result * result);
    }

}
