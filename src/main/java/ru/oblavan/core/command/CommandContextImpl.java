/*
 * Per-call context handed to Command.execute, holding the source, the split arguments and a reader
 * over them.
 */
package ru.oblavan.core.command;

import java.util.List;
import java.util.UUID;

final class CommandContextImpl implements CommandContext {

    final UUID source;
    private final Command command;
    private final List<String> raw;
    private final StringReader reader;
    /**
     * Index of the next parameter to read; getArg advances it once per call, and hasNextArg
     * compares it with the parameter count, not with the number of arguments given.
     */
    private int cursor;

    CommandContextImpl(Command command, List<String> raw, UUID source, StringReader reader) {
        this.command = command;
        this.raw = raw;
        this.source = source;
        this.reader = reader;
    }

    @Override
    public boolean isEmpty() {
        return raw.isEmpty();
    }

    @Override
    public boolean hasNextArg() {
        return cursor < command.parameters.size();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getArg() {
        // Skips the separator space before each argument, then reads the current parameter's type
        // from the shared reader.
        if (reader.canRead(1)) reader.skip(1);
        Parameter<? extends Type<?>> parameter = command.parameters.get(cursor++);
        return (T) parameter.getType().read(source, reader);
    }

    @Override
    public List<String> help(UUID source) {
        return command.help(source);
    }

    @Override
    public List<String> helpBordered(UUID source) {
        return command.helpBordered(source);
    }

    @Override
    public UUID getSource() {
        return source;
    }

    public StringReader getReader() {
        return reader;
    }
}
