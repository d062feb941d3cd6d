package ru.oblavan.core.command;

import com.mojang.brigadier.CommandDispatcher;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import ru.oblavan.core.CoreApi;
import ru.oblavan.core.IService;

/**
 * Сервис регистрации игровых команд.
 */
public interface ICommandService extends IService {

	/**
	 * Looks the service up through CoreApi on every call, with no caching.
	 */
	static ICommandService get() {
		return CoreApi.get().getService(ICommandService.class);
	}

	/**
	 * In CommandService this is null before enable and after disable.
	 */
	CommandDispatcher<UUID> getCommandDispatcher();

	/**
	 * Регистрация пространства имён прокси команд
	 *
	 * @param namespace пространство команд, например {@code staff}
	 */
	CompletableFuture<NamespaceResult> registerProxyNamespace(String namespace);

	/**
	 * Sends the commands to the proxy. The future completes when the response arrives, and its
	 * result holds the response error.
	 */
	CompletableFuture<CommandsResult> registerProxyCommands(List<RemoteCommandInfo> commands);

	/**
	 * Takes command names rather than command infos, and its result has the same shape as
	 * registration.
	 */
	CompletableFuture<CommandsResult> unregisterProxyCommands(List<String> commands);

	/**
	 * Register new command
	 *
	 * @param node command instance
	 */
	void register(Command node);

	/**
	 * Unregister command
	 *
	 * @param node command instance
	 */
	void unregister(Command node);

	/**
	 * Unregister command by name
	 *
	 * @param name command label or alias (case doesn't matter)
	 */
	void unregister(String name);

	/**
	 * @return <code>true</code> if there is such a command and execute it
	 */
	boolean executeOld(UUID source, String input);

	/**
	 * @return List of registered commands (is unmodifiable)
	 */
	List<Command> getCommands();

	/**
	 * @return Help information of specified uuid
	 */
	List<String> help(UUID source);

	/**
	 * @param alias command name or alias
	 * @return <code>true</code> if there is such a command
	 */
	boolean hasCommand(String alias);

	/**
	 * @return completions, or <code>null</code> if the input doesn't lead to a usable command
	 */
	List<String> tabComplete(UUID source, String input);
}
