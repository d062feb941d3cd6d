package ru.oblavan.core.formatting;

/**
 * The 16 dye colours, in the order of their wool data values. Used for team colours, build-zone
 * colours and the data value of stained clay and glass; the constant names are used as map keys.
 */
public enum Color {

    WHITE(0),
    ORANGE(1),
    MAGENTA(2),
    LIGHT_BLUE(3),
    YELLOW(4),
    LIME(5),
    PINK(6),
    GRAY(7),
    SILVER(8),
    CYAN(9),
    PURPLE(10),
    BLUE(11),
    BROWN(12),
    GREEN(13),
    RED(14),
    BLACK(15);

    /**
     * Data value of wool, stained clay and stained glass (and panes) of this colour.
     */
    private final short woolData;

    Color(int woolData) {
        this.woolData = (short) woolData;
    }

    public short getWoolData() {
        return woolData;
    }

}
