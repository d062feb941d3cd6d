/*
 * Suppliers of a scoreboard record's text, as one line or several.
 */
package ru.oblavan.core.scoreboard;

import java.util.List;

@FunctionalInterface
public interface IRecordData {
    String getValue();

    @FunctionalInterface
    interface Multiline {
        List<String> getValue();
    }
}
