/*
 * Holds the priority and TextFormat fixed at construction and answers the two ITextComponent
 * getters with them, so subclasses only add their own content; ordering comes from the interface's
 * compareTo.
 */
package ru.oblavan.core.text;

public abstract class AbstractTextComponent implements ITextComponent {

    private final int priority;

    private final TextFormat textFormat;

    public AbstractTextComponent(int priority, TextFormat textFormat) {
        this.priority = priority;
        this.textFormat = textFormat;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    @Override
    public TextFormat getTextFormat() {
        return textFormat;
    }

}
