package ru.oblavan.core.math;

/**
 * Единичные векторы по осям X и Y.
 * Например:
 * <pre>{@code
 *      // Следующий блок дает нам 1
 *      D2.PX.v2.getX();
 * }</pre>
 */
public enum D2 {

    /**
     * Единица на оси X в положительную сторону
     */
    PX(new V2(+1, 0)),

    /**
     * Единица на оси X в отрицательную сторону
     */
    MX(new V2(-1, 0)),

    /**
     * Единица на оси Y в положительную сторону
     */
    PY(new V2(0, +1)),

    /**
     * Единица на оси Y в отрицательную сторону
     */
    MY(new V2(0, -1)),
    ;

    /**
     * Each constant holds one V2 instance, shared by every caller that reads this field.
     */
    V2 v2;

    D2(V2 v2) {
        this.v2 = v2;
    }
}
