/*
 * Named, typed command argument, required unless built otherwise; CommandService counts the
 * required ones before execution, and completion is delegated to the type with the earlier
 * arguments as context.
 */
package ru.oblavan.core.command;

import java.util.List;
import java.util.UUID;

import lombok.Getter;

public final class Parameter<T extends Type<?>> {

    @Getter private final String name;
    @Getter private final boolean required;
    @Getter private final T type;


    public Parameter(String name, T type) {
        this(name, true, type);
    }

    public List<String> getCompletions(UUID source, String[] context, String with) throws CommandParseException {
        return type.getCompletions(source, context, with);
    }

    public Parameter(String name, boolean required, T type) {
        this.name = name;
        this.required = required;
        this.type = type;
    }

}
