package ru.oblavan.core.math;

/**
 * Единичные векторы по осям X, Y и Z.
 * Например:
 * <pre>{@code
 *      // Следующий блок дает нам 1
 *      D3.PX.v3.getX();
 * }</pre>
 */
public enum D3 {

    /**
     * Единица на оси X в положительную сторону
     */
    PX(new V3(+1, 0, 0)),

    /**
     * Единица на оси X в отрицательную сторону
     */
    MX(new V3(-1, 0, 0)),

    /**
     * Единица на оси Y в положительную сторону
     */
    PY(new V3(0, +1, 0)),

    /**
     * Единица на оси Y в отрицательную сторону
     */
    MY(new V3(0, -1, 0)),

    /**
     * Единица на оси Z в положительную сторону
     */
    PZ(new V3(0, 0, +1)),

    /**
     * Единица на оси Z в отрицательную сторону
     */
    MZ(new V3(0, 0, -1)),
    ;

    /**
     * Each constant holds one V3 instance shared by all callers; add, mult, normalize and floor
     * change it in place, so work on clone() instead.
     */
    V3 v3;

    D3(V3 v3) {
        this.v3 = v3;
    }
}
