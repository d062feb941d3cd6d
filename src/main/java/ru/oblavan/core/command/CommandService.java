/*
 * Keeps a sorted list of registered commands and routes text input through it. executeOld and
 * tabComplete take input like "/label args", find a top-level command by label, then walk child
 * commands word by word before running or completing one. A Brigadier dispatcher lives alongside
 * it: enable creates it, disable clears it, and the execute helpers forward to it. Proxy namespace
 * and command registration and removal go out as packages over the socket client, and each reply's
 * error becomes the result.
 */
package ru.oblavan.core.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import ru.oblavan.core.formatting.Formatting;
import ru.oblavan.core.network.ISocketClient;
import ru.oblavan.core.network.packages.CommandNamespaceRegisterPackage;
import ru.oblavan.core.network.packages.CommandsRegisterPackage;
import ru.oblavan.core.network.packages.CommandsUnregisterPackage;

/**
 * @see ICommandService
 */
public class CommandService implements ICommandService {

	private final ISocketClient socketClient;

	/**
	 * Null before enable and after disable; getCommandDispatcher and the execute methods see
	 * whatever is current.
	 */
	private CommandDispatcher<UUID> commandDispatcher;

	@Override
	public void enable() throws Exception {
		commandDispatcher = new CommandDispatcher<>();
	}

	@Override
	public void disable() throws Exception {
		commandDispatcher = null;
	}

	@Override
	public CompletableFuture<NamespaceResult> registerProxyNamespace(String namespace) {
		return socketClient.writeAndAwaitResponse(new CommandNamespaceRegisterPackage(namespace))
				.thenApply(response -> new NamespaceResult(response.getError()));
	}

	@Override
	public CompletableFuture<CommandsResult> registerProxyCommands(List<RemoteCommandInfo> commands) {
		return socketClient.writeAndAwaitResponse(new CommandsRegisterPackage(commands))
				.thenApply(response -> new CommandsResult(response.getError()));
	}

	@Override
	public CompletableFuture<CommandsResult> unregisterProxyCommands(List<String> commands) {
		return socketClient.writeAndAwaitResponse(new CommandsUnregisterPackage(commands))
				.thenApply(response -> new CommandsResult(response.getError()));
	}

	protected int execute(String input, UUID source) throws CommandSyntaxException {
		return commandDispatcher.execute(input, source);
	}

	protected int execute(com.mojang.brigadier.StringReader reader, UUID source) throws CommandSyntaxException {
		return commandDispatcher.execute(reader, source);
	}

	protected int execute(ParseResults<UUID> results, String line) throws CommandSyntaxException {
		return commandDispatcher.execute(results);
	}

	/**
	 * After each change sortCommands puts this list in case-insensitive label order, so
	 * getCommands, help and top-level completion list commands alphabetically.
	 */
	private final List<Command> commands = new ArrayList<>();

	@Override
	public void register(Command node) {
		commands.add(node);
		sortCommands();
	}

	@Override
	public void unregister(Command node) {
		// The list is sorted again only when something was actually removed.
		if (commands.remove(node)) sortCommands();
	}

	@Override
	public void unregister(String name) {
		String label = name.toLowerCase();
		// Every command whose isMe accepts the lowercased name with a null source is removed,
		// aliases included.
		if (commands.removeIf(command -> command.isMe(null, label))) sortCommands();
	}

	@Override
	public List<Command> getCommands() {
		// A read-only view backed by the live list, so later registrations show through it.
		return Collections.unmodifiableList(commands);
	}

	@Override
	public List<String> help(UUID source) {
		ArrayList<String> list = new ArrayList<>();
		List<Command> commands = this.commands;
		// Each command's help lines are gathered in sorted command order, and Formatting.bordered
		// frames them under a title.
		for (int i = 0, j = commands.size(); i < j; i++) {
			List<String> help = commands.get(i).help(source);
			if (!help.isEmpty()) {
				list.addAll(help);
			}
		}
		return Formatting.bordered("Справка", list);
	}

	@Override
	public boolean hasCommand(String name) {
		return commands.stream().anyMatch(command -> command.isMe(null, name));
	}

	@Override
	public boolean executeOld(UUID source, String input) {
		StringReader reader = new StringReader(input);
		Optional<Command> maybe = findCommand(source, reader);
		if (!maybe.isPresent()) return false;
		Command command = maybe.get();
		// For "/tp Bob 5", findCommand consumes "/tp" and this skip drops the space, leaving "Bob
		// 5", which is split into ["Bob", "5"].
		if (reader.canRead(1)) reader.skip(1);
		String remaining = reader.getRemaining();
		// An empty remainder becomes an empty list, because "".split(" ") yields one empty string
		// that would count as an argument.
		dispatchCommand(source, command, remaining.isEmpty() ? Collections.emptyList() : Arrays.asList(remaining.split(" ")));
		return true;
	}

	@Override
	public List<String> tabComplete(UUID source, String input) {
		if (input.isEmpty()) return null;
		// With no space the input is only a partial label: "/te" gives the buffer "te", and the
		// result is the "/"-prefixed labels of visible commands with an alias starting with it.
		if (input.indexOf(' ') == -1)
			return filterCommands("/", commands, source, input.substring(1).toLowerCase());

		StringReader reader = new StringReader(input);

		Optional<Command> maybe = findCommand(source, reader);
		if (!maybe.isPresent()) return null;
		if (reader.isEmpty()) return null;
		if (reader.canRead(1)) reader.skip(1);

		String remaining = reader.getRemaining();
		return tabComplete0(source, maybe.get(), remaining.isEmpty() ? Collections.emptyList() : Arrays.asList(remaining.split(" ")));
	}

	private void dispatchCommand(UUID uuid, Command command, List<String> args) {
		// Every requirement of this node must pass before children are tried. The first one that
		// fails aborts with its message, and a child's own requirements are checked in the
		// recursive call.
		List<Requirement> requirements = command.requirements;
		if (!requirements.isEmpty()) {
			for (int i = 0, j = requirements.size(); i < j; i++) {
				Requirement req = requirements.get(i);
				if (!req.test(uuid)) {
					throw new CommandParseException(req.getErrorMessage());
				}
			}
		}

		int length = args.size();
		// Если есть аргументы, проверяем, есть ли детишко с таким именем, если есть - запускаем
		if (length != 0) {
			// Only the first argument is tried as a child name, lowercased; a match consumes it,
			// and dispatch continues on the rest.
			Optional<Command> child = command.getChild(uuid, args.get(0).toLowerCase());
			if (child.isPresent()) {
				dispatchCommand(uuid, child.get(), args.subList(1, length));
				return;
			}
		}

		int cursor = 0;
		List<Parameter<?>> parameters = command.parameters;
		// cursor grows only for required parameters, so there must be at least as many arguments
		// as required parameters. With two required parameters and args ["Bob"], the second one
		// sets cursor to 2, which is more than 1, and the error names it.
		for (int i = 0, j = parameters.size(); i < j; i++) {
			Parameter<?> parameter = parameters.get(i);
			if (parameter.isRequired() && length < ++cursor)
				throw new CommandParseException("Ты не указал: " + parameter.getName());
		}

		// The context reader holds the arguments joined by single spaces after one leading space,
		// e.g. " Bob 5".
		CommandContextImpl context = new CommandContextImpl(command, args, uuid, new StringReader(' ' + String.join(" ", args)));
		command.execute(context);
	}

	private List<String> tabComplete0(UUID uuid, Command command, List<String> args) {
		// Hidden nodes, or nodes the source cannot use, yield null at any depth of the recursion.
		if (!command.isVisible() || !command.canUse(uuid)) return null;

		int length = args.size();
		if (length != 0) {
			Optional<Command> child = command.getChild(uuid, args.get(0).toLowerCase());
			if (child.isPresent()) return tabComplete0(uuid, child.get(), args.subList(1, length));
		}
		// Выбираем последний аргумент в массиве
		int cursor = Math.max(0, length - 1);
		// Получаем текущий аргумент и параметр
		String buffer = length == 0 ? "" : args.get(cursor);
		// Only the last word is completed: with args ["Bob", "5"], cursor is 1, the buffer is "5"
		// and the parameter at index 1 supplies values; with no args they are 0 and "".
		Parameter<? extends Type<?>> parameter = command.getParameter(cursor);

		// Matching child labels come first, and the parameter's completions are appended after
		// them.
		List<String> filtered = filterCommands("", command.child, uuid, buffer);
		if (parameter == null) return filtered;

		List<String> parameterCompletions = parameter.getCompletions(uuid, args.toArray(new String[0]), buffer);
		if (parameterCompletions != null) filtered.addAll(parameterCompletions);
		return filtered;
	}

	/**
	 * A command matches if any of its aliases starts with the buffer (case-sensitive), yet its
	 * label is what gets returned.
	 */
	private List<String> filterCommands(String prefix, Collection<Command> commands, UUID source, String buffer) {
		return commands.stream()
				.filter(command -> command.aliases.stream().anyMatch(s -> s.startsWith(buffer)))
				.filter(command -> command.canSee(source))
				.map(command -> prefix + command.getLabel())
				.collect(Collectors.toList());
	}

	/**
	 * Skips the first character (the slash in "/tp"), reads the label word in lowercase, and picks
	 * a command whose isMe accepts it for this source.
	 */
	private Optional<Command> findCommand(UUID source, StringReader reader) {
		reader.skip(1);
		String label = reader.readUnquotedString(Short.MAX_VALUE).toLowerCase();
		return commands.stream().filter(command -> command.isMe(source, label)).findAny();
	}

	private void sortCommands() {
		commands.sort((o1, o2) -> o1.getLabel().compareToIgnoreCase(o2.getLabel()));
	}

	public CommandService(ISocketClient socketClient) {
		this.socketClient = socketClient;
	}

	@Override
	public CommandDispatcher<UUID> getCommandDispatcher() {
		return commandDispatcher;
	}
}
