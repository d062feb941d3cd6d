/*
 * Represents one node of a command tree: its labels, description and ordered parameters, plus
 * requirements that gate use and visibility filters that gate help. Child subcommands are kept
 * sorted by label. The package-private lookups isMe, getChild, getParameter, canUse and canSee
 * handle label matching, argument slots and permission checks. Help text is built by walking the
 * tree recursively, prefixing each child's line with its parents' labels. Commands come from
 * subclasses, from literal with a single handler, or from CommandBuilder, whose build copies the
 * collected settings into an anonymous subclass.
 */
package ru.oblavan.core.command;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.Spliterator;
import java.util.Spliterators;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import ru.oblavan.core.command.filters.RequirementsVisibilityFilter;
import ru.oblavan.core.formatting.Colors;
import ru.oblavan.core.formatting.Formatting;
import ru.oblavan.core.lib.Preconditions;

/**
 * Команда для CommandService. <br>
 * Создать команду можно как через наследование самого класса, так и
 * через статичные фабричные методы {@link #literal} и {@link #builder()}.
 */
public abstract class Command {

    /**
     * label keeps the first label's original case. description may be null, which the help output
     * tolerates.
     */
    private final String label, description;
    private boolean isChild; //is command child of another command?
    /**
     * All labels, the primary one included, stored lower-case.
     */
    final Set<String> aliases;
    /**
     * Kept sorted case-insensitively by label after every addition.
     */
    final List<Command> child = new ArrayList<>(1);
    /**
     * List order is argument order: getParameter(0) is the first argument.
     */
    final List<Parameter<?>> parameters = new ArrayList<>(2);
    final List<Requirement> requirements = new ArrayList<>(1);
    final Set<VisibilityFilter> visibilityFilters = new HashSet<>(1);
    AliasProvider aliasProvider;
    /**
     * Commands created directly are visible by default; CommandBuilder overwrites this with its
     * own flag.
     */
    boolean visible = true;

    protected Command(final Iterable<String> labels, final String description) {
        // The first element becomes the primary label, and an empty iterable fails the checkState
        // below. For a HashSet, which CommandBuilder passes, the element that comes first depends
        // on hash order.
        final Iterator<String> it = labels.iterator();

        Preconditions.checkState(it.hasNext(), "Iterable had no entries!");

        this.label = it.next();
        // Duplicate labels collapse into one entry in the set.
        this.aliases = Stream.concat(Stream.of(label), StreamSupport.stream(Spliterators.spliteratorUnknownSize(it, Spliterator.ORDERED), false))
                .map(String::toLowerCase)
                .collect(Collectors.toSet());
        this.description = description;
    }

    protected Command(final String name, final String description) {
        this(Collections.singleton(name), description);
    }

    protected Command addRequirement(final Requirement requirement) {
        this.requirements.add(requirement);
        return this;
    }

    protected Command addVisibilityFilter(final VisibilityFilter filter) {
        this.visibilityFilters.add(filter);
        return this;
    }

    /**
     * Marks the child so its help lines drop the leading slash, then restores label order.
     */
    protected Command addChild(final Command command) {
        this.child.add(command);
        command.isChild = true;
        this.sortChild();
        return this;
    }

    protected Command addParameter(final Parameter<?> parameter) {
        this.parameters.add(parameter);
        return this;
    }

    public Command addRequirementsVisibilityFilter() {
        return this.addVisibilityFilter(new RequirementsVisibilityFilter(this.requirements));
    }

    public String getCommandArgumentString() {
        final List<Parameter<?>> parameters = this.parameters;

        if (parameters.isEmpty()) {
            return "";
        }

        final StringBuilder builder = new StringBuilder();
        final int size = parameters.size();

        // Each parameter becomes an upper-cased bracketed name followed by a space. Parameters
        // player and time give [PLAYER] [TIME] with colour codes, ending in a space.
        for (int i = 0; i < size; i++) {
            builder.append(Colors.cWhite)
                    .append("[")
                    .append(Colors.cPink)
                    .append(parameters.get(i).getName().toUpperCase())
                    .append(Colors.cWhite)
                    .append("] ");
        }

        return builder.toString();
    }

    public boolean hasParameters() {
        return !this.parameters.isEmpty();
    }

    Optional<Command> getChild(final UUID source, final String label) {
        return this.child.stream()
                .filter(it -> it.isMe(source, label))
                .findAny();
    }

    Parameter<?> getParameter(final int index) {
        final List<Parameter<?>> parameters = this.parameters;
        // An index past the last parameter yields null instead of throwing; a negative index still
        // throws.
        return index >= parameters.size() ? null : parameters.get(index);
    }

    boolean isMe(final UUID source, final String label) {
        // Static aliases are lower-case, so a mixed-case label never matches one here; it can
        // still match a provider alias exactly as given.
        if (this.aliases.contains(label)) {
            return true;
        }

        // Without a source or provider only static aliases count. Provider aliases are fetched per
        // source on every call, and a null collection counts as no match.
        if (source == null) {
            return false;
        }

        final AliasProvider provider = this.aliasProvider;

        if (provider == null) {
            return false;
        }

        final Collection<String> aliases = provider.getAliasesFor(source);
        return aliases != null && aliases.contains(label);
    }

    boolean canUse(final UUID source) {
        final List<Requirement> requirements = this.requirements;
        // Every requirement must pass; with none, anyone can use the command.
        return requirements.isEmpty() || requirements.stream().allMatch(req -> req.test(source));
    }

    boolean canSee(final UUID source) {
        final Set<VisibilityFilter> visibilityFilters = this.visibilityFilters;
        // Every filter must agree; with none, the command is shown to all.
        return visibilityFilters.isEmpty() || visibilityFilters.stream().allMatch(filter -> filter.canSee(source));
    }

    void sortChild() {
        this.child.sort((o1, o2) -> o1.getLabel().compareToIgnoreCase(o2.getLabel()));
    }

    protected abstract void execute(CommandContext context);

    protected List<String> help(final UUID source) {
        final ArrayList<String> list = new ArrayList<>();

        // Only top-level commands get the slash; a child asked directly lists itself without its
        // parents' path.
        appendToHelp(source, this, list, this.isChild ? "" : "/");
        return list;
    }

    protected List<String> helpBordered(final UUID source) {
        return Formatting.bordered("Справка", this.help(source));
    }

    protected static void appendToHelp(final UUID source,
                                       final Command command,
                                       final List<String> response,
                                       final String begin) {
        // Returning here also hides the whole subtree, since children are only reached through the
        // loop below.
        if (!command.isVisible() || !command.canSee(source)) {
            return;
        }

        final String label = command.getLabel();
        final StringBuilder builder = new StringBuilder(Colors.cWhite)
                .append(begin)
                .append(label);

        if (command.hasParameters()) {
            builder.append(Colors.cWhite)
                    .append(" - ")
                    .append(command.getCommandArgumentString());
        }

        final String description = command.getDescription();

        if (description != null && !description.isEmpty()) {
            builder.append(Colors.cWhite)
                    .append(" - ")
                    .append(description);
        }

        // Runs of spaces are collapsed to single spaces before the line is stored.
        response.add(builder.toString().replaceAll(" +", " "));

        final List<Command> child = command.child;
        final int size = child.size();

        for (int i = 0; i < size; i++) {
            // Children inherit the path: under root label ban, child ip is listed as /ban ip, and
            // its own children continue from /ban ip.
            appendToHelp(source, child.get(i), response, begin + label + ' ');
        }
    }

    /**
     * Wraps a handler as a command with one label and no parameters, requirements or children.
     */
    public static Command literal(final String label, final String description, final Consumer<CommandContext> handler) {
        return new Command(label, description) {

            @Override
            protected void execute(final CommandContext context) {
                handler.accept(context);
            }
        };
    }

    public static CommandBuilder builder() {
        return new CommandBuilder();
    }

    public String getLabel() {
        return this.label;
    }

    public String getDescription() {
        return this.description;
    }

    public void setAliasProvider(AliasProvider aliasProvider) {
        this.aliasProvider = aliasProvider;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public static class CommandBuilder {

        /**
         * Collections stay null until first used, and build copies only the ones that were set.
         */
        private Set<String> labels;
        private String description;
        /**
         * Requirements, children and filters are sets, so adding the same object twice keeps a
         * single copy.
         */
        private Set<Requirement> requirements;
        private List<Parameter<? extends Type<?>>> parameters;
        private Set<Command> child;
        private Consumer<CommandContext> handler;
        /**
         * Defaults to false, so a built command stays out of help unless visible(true) is called.
         */
        private boolean visible;
        private AliasProvider aliasProvider;
        private Set<VisibilityFilter> visibilityFilters;

        /**
         * Labels go into a HashSet, so duplicates collapse and insertion order is lost; the built
         * command's primary label is whichever the set yields first.
         */
        public CommandBuilder label(final String label) {
            Set<String> labels = this.labels;

            if (labels == null) {
                labels = this.labels = new HashSet<>(1);
            }

            labels.add(label);
            return this;
        }

        public CommandBuilder labels(final String... label) {
            Set<String> labels = this.labels;

            if (labels == null) {
                labels = this.labels = new HashSet<>(1);
            }

            Collections.addAll(labels, label);
            return this;
        }

        public CommandBuilder description(final String description) {
            this.description = description;
            return this;
        }

        public CommandBuilder handler(final Consumer<CommandContext> handler) {
            this.handler = handler;
            return this;
        }

        public CommandBuilder requires(final Requirement requirement) {
            Set<Requirement> requirements = this.requirements;

            if (requirements == null) {
                requirements = this.requirements = new HashSet<>(1);
            }

            requirements.add(requirement);
            return this;
        }

        public <T extends Type<?>> CommandBuilder parameter(final Parameter<T> parameter) {
            List<Parameter<? extends Type<?>>> parameters = this.parameters;

            if (parameters == null) {
                parameters = this.parameters = new ArrayList<>(1);
            }

            parameters.add(parameter);
            return this;
        }

        public CommandBuilder child(final Command command) {
            Set<Command> child = this.child;

            if (child == null) {
                child = this.child = new HashSet<>(1);
            }

            child.add(command);
            return this;
        }

        /**
         * The nested builder is built immediately, so later changes to it do not reach this
         * command. Attaching a builder to itself throws.
         */
        public CommandBuilder child(final CommandBuilder builder) {
            if (this == builder) {
                throw new RuntimeException("Cannot attach builder to itself!");
            }

            Set<Command> child = this.child;

            if (child == null) {
                child = this.child = new HashSet<>(1);
            }

            child.add(builder.build());
            return this;
        }

        public CommandBuilder visible(final boolean visible) {
            this.visible = visible;
            return this;
        }

        public CommandBuilder aliasProvider(final AliasProvider aliasProvider) {
            this.aliasProvider = aliasProvider;
            return this;
        }

        public CommandBuilder visibilityFilter(final VisibilityFilter filter) {
            Set<VisibilityFilter> visibilityFilters = this.visibilityFilters;

            if (visibilityFilters == null) {
                visibilityFilters = this.visibilityFilters = new HashSet<>(1);
            }

            visibilityFilters.add(filter);
            return this;
        }

        public Command build() {
            // The handler is captured here, so a later handler call on the builder does not change
            // this command; a null handler makes execute do nothing.
            final Command command = new Command(this.labels, this.description) {
                final Consumer<CommandContext> handler = CommandBuilder.this.handler;

                @Override
                protected void execute(final CommandContext context) {
                    final Consumer<CommandContext> handler = this.handler;

                    if (handler != null) {
                        handler.accept(context);
                    }
                }
            };
            final Set<Requirement> requirements = this.requirements;

            if (requirements != null) {
                command.requirements.addAll(requirements);
            }

            final List<Parameter<? extends Type<?>>> parameters = this.parameters;

            if (parameters != null) {
                command.parameters.addAll(parameters);
            }

            final Set<Command> child = this.child;

            if (child != null) {
                // Children are flagged before insertion and sorted afterwards, since the set
                // carries no order.
                child.forEach(c -> c.isChild = true);
                command.child.addAll(child);
                command.sortChild();
            }

            // The builder's flag always overwrites Command's default of true.
            command.visible = this.visible;
            command.aliasProvider = this.aliasProvider;

            final Set<VisibilityFilter> visibilityFilters = this.visibilityFilters;

            if (visibilityFilters != null) {
                command.visibilityFilters.addAll(visibilityFilters);
            }

            return command;
        }
    }
}
