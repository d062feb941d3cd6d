/*
 * Text pieces that carry a TextFormat and a priority and sort by priority.
 */
package ru.oblavan.core.text;

public interface ITextComponent extends Comparable<ITextComponent> {

    TextFormat getTextFormat();

    int getPriority();

    @Override
    default int compareTo(ITextComponent o) {
        // Lower priority sorts first: priorities 1 and 5 compare as -4.
        return getPriority() - o.getPriority();
    }

}
