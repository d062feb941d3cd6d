/*
 * Keeps a registry of top-level commands sorted by label, and turns a typed line such as "/name
 * arg arg" into either an execution or a list of tab completions. Both paths use findCommand to
 * read the label after the leading character, then split the rest on spaces. Execution walks down
 * child commands by the first argument, checking each level's requirements and then its
 * required-argument count, before running the command with a fresh context. Completion walks
 * children the same way but returns null for hidden or unusable commands.
 */
package ru.oblavan.core.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import ru.oblavan.core.formatting.Formatting;

public class CommandService implements ICommandService {

    /**
     * The registry is re-sorted case-insensitively by label after every add and every successful
     * removal, so help output is in alphabetical order.
     */
    private final List<Command> commands = new ArrayList<>();

    @Override
    public void register(Command command) {
        commands.add(command);
        sortCommands();
    }

    @Override
    public void unregister(Command command) {
        if (commands.remove(command)) sortCommands();
    }

    @Override
    public void unregister(String label) {
        String lowered = label.toLowerCase();
        if (commands.removeIf(command -> command.isMe(null, lowered))) sortCommands();
    }

    @Override
    public List<Command> getCommands() {
        return Collections.unmodifiableList(commands);
    }

    @Override
    public List<String> help(UUID source) {
        List<String> help = new ArrayList<>();

        for (int i = 0, size = commands.size(); i < size; i++) {
            List<String> commandHelp = commands.get(i).help(source);

            if (!commandHelp.isEmpty()) {
                help.addAll(commandHelp);
            }
        }

        return Formatting.bordered("Справка", help);
    }

    @Override
    public boolean hasCommand(String label) {
        return commands.stream().anyMatch(command -> command.isMe(null, label));
    }

    @Override
    public boolean execute(UUID source, String commandline) {
        // For "/msg bob hi", findCommand consumes "/" and "msg", the one separator is skipped, and
        // the remaining "bob hi" becomes ["bob", "hi"]; an empty remainder gives no arguments
        // rather than one empty string.
        StringReader reader = new StringReader(commandline);
        Optional<Command> maybe = findCommand(source, reader);
        if (!maybe.isPresent()) return false;
        Command command = maybe.get();
        if (reader.canRead(1)) reader.skip(1);
        String nextArgs = reader.getRemaining();
        dispatchCommand(source, command, nextArgs.isEmpty() ? Collections.emptyList() : Arrays.asList(nextArgs.split(" ")));
        return true;
    }

    @Override
    public List<String> tabComplete(UUID source, String commandline) {
        if (commandline.isEmpty()) return null;

        // With no space the label is still being typed: the first character is dropped, the
        // lowercased rest is matched against aliases, and each hit is offered as "/" plus the
        // command's main label.
        if (commandline.indexOf(' ') == -1) {
            return filterCommands("/", commands, source, commandline.substring(1).toLowerCase());
        } else {
            StringReader reader = new StringReader(commandline);
            Optional<Command> maybe = findCommand(source, reader);
            if (!maybe.isPresent() || reader.isEmpty()) return null;
            if (reader.canRead(1)) reader.skip(1);
            String nextArgs = reader.getRemaining();
            return tabComplete0(source, maybe.get(), nextArgs.isEmpty() ? Collections.emptyList() : Arrays.asList(nextArgs.split(" ")));
        }
    }

    /**
     * Requirements are tested at every level on the way down, so a child runs only if its parents'
     * requirements pass too; the first failing one throws with its own message.
     */
    private void dispatchCommand(UUID source, Command command, List<String> args) {
        List<Requirement> requirements = command.requirements;
        if (!requirements.isEmpty()) {
            for (int i = 0, size = requirements.size(); i < size; i++) {
                Requirement req = requirements.get(i);
                if (!req.test(source)) throw new CommandParseException(req.getErrorMessage());
            }
        }

        int length = args.size();

        if (length != 0) {
            Optional<Command> maybeChild = command.getChild(source, args.get(0).toLowerCase());
            if (maybeChild.isPresent()) {
                dispatchCommand(source, maybeChild.get(), args.subList(1, length));
                return;
            }
        }

        // i counts only required parameters, because ++i is evaluated only when isRequired() is
        // true; with two required parameters and one argument, the second gives 1 < 2 and throws
        // naming it.
        int i = 0;
        for (int j = 0, size = command.parameters.size(); j < size; j++) {
            Parameter<? extends Type<?>> parameter = command.parameters.get(j);
            if (parameter.isRequired() && length < ++i)
                throw new CommandParseException("Ты не указал: " + parameter.getName());
        }
        // The reader starts with a space so that the one-character skip getArg does before every
        // argument also consumes a separator before the first one.
        CommandContextImpl ctx = new CommandContextImpl(command, args, source, new StringReader(' ' + String.join(" ", args)));
        command.execute(ctx);
    }

    private List<String> tabComplete0(
            UUID source,
            Command command,
            List<String> args
    ) {
        if (!command.isVisible() || !command.canUse(source)) return null;

        int length = args.size();

        if (length != 0) {
            Optional<Command> maybeChild = command.getChild(source, args.get(0).toLowerCase());
            if (maybeChild.isPresent()) return tabComplete0(source, maybeChild.get(), args.subList(1, length));
        }

        // Only the last argument is being typed: for ["a", "pl"], where "a" names no child, i is 1
        // and "pl" is completed; with no arguments, i is 0 and the prefix is empty, so every
        // visible child is offered.
        int i = Math.max(0, length - 1);
        String currently = length == 0 ? "" : args.get(i);
        Parameter<? extends Type<?>> parameter = (Parameter<? extends Type<?>>) command.getParameter(i);

        List<String> completions = filterCommands("", command.child, source, currently);
        if (parameter == null) return completions;
        List<String> other = parameter.getCompletions(source, args.toArray(new String[0]), currently);
        if (other != null) completions.addAll(other);
        return completions;
    }

    private List<String> filterCommands(String prefix, Collection<Command> commands, UUID source, String with) {
        return commands.stream()
                        .filter(node -> node.aliases.stream().anyMatch(str -> str.startsWith(with)))
                        .filter(node -> node.canSee(source))
                        .map(node -> prefix + node.getLabel())
                        .collect(Collectors.toList());
    }

    private Optional<Command> findCommand(UUID source, StringReader reader) {
        reader.skip(1); // skip '/'
        String label = reader.readUnquotedString(Short.MAX_VALUE).toLowerCase();
        return commands.stream().filter(command -> command.isMe(source, label)).findAny();
    }

    private void sortCommands() {
        commands.sort((o1, o2) -> o1.getLabel().compareToIgnoreCase(o2.getLabel()));
    }
}
