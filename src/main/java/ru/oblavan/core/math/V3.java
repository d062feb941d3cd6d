package ru.oblavan.core.math;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;

import java.lang.reflect.Type;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import ru.oblavan.core.GlobalSerializers;
import ru.oblavan.core.TypeAdapter;

/**
 * Данных класс описывает координаты, вектор, локацию
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class V3 extends V2 implements Comparable<V3> {

    static {
        // The adapter is handed to GlobalSerializers from a static initialiser, so it is
        // configured only once V3 has been initialised.
        GlobalSerializers.configure(builder -> {
            class VTypeAdapter implements TypeAdapter<V3> {

                @Override
                public V3 deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                    // The JSON must be an object with numeric x, y and z; a missing key yields a
                    // null primitive and fails with NullPointerException rather than a default.
                    JsonObject jsonObject = json.getAsJsonObject();

                    return new V3(
                            jsonObject.getAsJsonPrimitive("x").getAsDouble(),
                            jsonObject.getAsJsonPrimitive("y").getAsDouble(),
                            jsonObject.getAsJsonPrimitive("z").getAsDouble()
                    );
                }

                @Override
                public JsonElement serialize(V3 src, Type typeOfSrc, JsonSerializationContext context) {
                    // Only x, y and z are written.
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("x", src.x);
                    jsonObject.addProperty("y", src.y);
                    jsonObject.addProperty("z", src.z);
                    return jsonObject;
                }


            }

            builder.registerTypeAdapter(V3.class, new VTypeAdapter());
        });
    }

    protected double z;

    public V3(double x, double y, double z) {
        super(x, y);
        this.z = z;
    }

    /**
     * Component-wise minimum, e.g. (1, 5, 2) and (3, 0, 4) give (1, 0, 2); with getMax this gives
     * opposite corners of a box.
     */
    public static V3 getMin(V3 a1, V3 a2) {
        return new V3(Math.min(a1.x, a2.x), Math.min(a1.y, a2.y), Math.min(a1.z, a2.z));
    }

    public static V3 getMax(V3 a1, V3 a2) {
        return new V3(Math.max(a1.x, a2.x), Math.max(a1.y, a2.y), Math.max(a1.z, a2.z));
    }


    /**
     * Складывает вектор с заданными координатами
     *
     * @param x X координата
     * @param y Y координата
     * @param z Z координата
     * @return текущий обновлённый вектор
     */
    public V3 add(double x, double y, double z) {
        // Mutates this vector and returns it for chaining; no copy is made.
        this.x += x;
        this.y += y;
        this.z += z;
        return this;
    }


    /**
     * Складывает текущий вектор с другим
     *
     * @param v3 другой вектор
     * @return текущий обновлённый вектор
     */
    public V3 add(V3 v3) {
        this.x += v3.x;
        this.y += v3.y;
        this.z += v3.z;
        return this;
    }


    /**
     * @return противоположенный текущему вектор
     */
    public V3 getReversed() {
        // Allocates a new vector and leaves this one unchanged.
        return new V3(-x, -y, -z);
    }


    /**
     * Умножает текущий вектор на переданное число
     *
     * @param t переменная величина
     * @return текущий обновлённый вектор
     */
    @Override
    public V3 mult(double t) {
        this.x *= t;
        this.y *= t;
        this.z *= t;
        return this;
    }


    /**
     * Покомпонентно умножает текущий вектор на другой
     *
     * @param v3 вектор на который умножается текущий вектор
     * @return текущий обновлённый вектор
     */
    public V3 mult(V3 v3) {
        this.x *= v3.x;
        this.y *= v3.y;
        this.z *= v3.z;
        return this;
    }


    /**
     * Clones first so this stays unchanged; (2.7, -0.2, 5) becomes (2.5, -0.5, 5.5), the centre of
     * the enclosing unit cell.
     */
    public V3 asMiddleXYZVector() {
        return clone().floor().add(new V3(0.5, 0.5, 0.5));
    }


    /**
     * The y coordinate is floored too but gets no offset: (2.7, 64.9, -3.2) becomes (2.5, 64,
     * -3.5).
     */
    public V3 asMiddleXZVector() {
        return clone().floor().add(new V3(0.5, 0, 0.5));
    }


    @Override
    public double length() {
        return Math.sqrt(lengthSquared());
    }


    @Override
    public double lengthSquared() {
        return x * x + y * y + z * z;
    }


    public double distance(V3 v3) {
        return Math.sqrt(distanceSquared(v3));
    }

    public double distanceSquared(V3 v3) {
        double dx = this.x - v3.x;
        double dy = this.y - v3.y;
        double dz = this.z - v3.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public V3 midpoint(V3 v3) {
        return new V3((x + v3.x) / 2, (y + v3.y) / 2, (z + v3.z) / 2);
    }

    /**
     * Нормализует текущий вектор
     *
     * @return текущий обновлённый вектор
     */
    @Override
    public V3 normalize() {
        // A zero vector divides 0 by 0 and every component becomes NaN.
        final double length = length();
        this.x /= length;
        this.y /= length;
        this.z /= length;
        return this;
    }


    /**
     * Быстрая приближённая нормализация
     *
     * @return итоговый вектор
     */
    @Override
    public V3 normalizeFast() {
        final double invSqrt = fastInvSqrt(lengthSquared());
        this.x *= invSqrt;
        this.y *= invSqrt;
        this.z *= invSqrt;
        return this;
    }


    /**
     * Result is in radians, between 0 and pi; a zero-length vector, or rounding that pushes the
     * ratio past 1, gives NaN.
     */
    public float getAngle(V3 between) {
        double dot = x * between.x + y * between.y + z * between.z;
        return (float) Math.acos(dot / (this.length() * between.length()));
    }


    /**
     * Вызов floor у всех координат
     *
     * @return текущий обновлённый вектор
     */
    @Override
    public V3 floor() {
        this.x = Math.floor(x);
        this.y = Math.floor(y);
        this.z = Math.floor(z);
        return this;
    }


    /**
     * Вызов ceil у всех координат
     *
     * @return текущий обновлённый вектор
     */
    @Override
    public V3 ceil() {
        this.x = Math.ceil(x);
        this.y = Math.ceil(y);
        this.z = Math.ceil(z);
        return this;
    }


    /**
     * Вызов round у всех координат
     *
     * @return текущий обновлённый вектор
     */
    @Override
    public V3 round() {
        // Math.round returns a long and ties round up, so -2.5 becomes -2.
        this.x = Math.round(x);
        this.y = Math.round(y);
        this.z = Math.round(z);
        return this;
    }


    /**
     * Пересчитывает координаты через попарные разности и нормализует результат
     *
     * @return текущий обновлённый вектор
     */
    public V3 balance() {
        // All differences are taken from the original values before any field is overwritten, so
        // the order of the assignments below does not affect the result.
        double
                dxz = this.x - this.z,
                dxy = this.x - this.y,
                dyx = this.y - this.x,
                dyz = this.y - this.z,
                dzx = this.z - this.x,
                dzy = this.z - this.y;
        double
                rx = dxz * dyz,
                rz = dxy * dzx,
                ry = dyx * dzy;

        // Two equal coordinates make a product zero, so these divisions give infinities or NaN.
        this.x = rx / rz;
        this.z = rz / ry;
        this.y = ry / rx;
        normalize();
        return this;
    }


    /**
     * @return возвращает проекцию на "xz" плоскость (x, y) -> (x, 0, y)
     */
    public V2 xzV2() {
        // Drops y; the returned V2 holds x then z.
        return new V2(x, z);
    }


    /**
     * @return возвращает проекцию на "xy" плоскость (x, y) -> (x, y, 0)
     */
    public V2 xyV2() {
        return new V2(x, y);
    }


    /**
     * @return возвращает проекцию на "yz" плоскость (x, y) -> (0, x, y)
     */
    public V2 yzV2() {
        return new V2(y, z);
    }


    /**
     * @return возвращает копию текущего вектора (а не ссылку)
     */
    @Override
    public V3 clone() {
        return new V3(this.x, this.y, this.z);
    }


    /**
     * Unlike getReversed, this mutates and returns this vector.
     */
    public V3 subtract(V3 location) {
        return this.add(location.getReversed());
    }

    @Override
    public int compareTo(V3 o) {
        int i;
        // The assignments inside the condition short-circuit, so i keeps the first non-zero
        // comparison: x, then y, then z.
        if ((i = Double.compare(x, o.x)) == 0 && (i = Double.compare(y, o.y)) == 0)
            i = Double.compare(z, o.z);
        return i;
    }

}
