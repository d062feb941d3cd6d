package ru.oblavan.core.command;

import java.util.List;
import java.util.UUID;

import ru.oblavan.core.CoreApi;
import ru.oblavan.core.IService;

public interface ICommandService extends IService {

    static ICommandService get() {
        // Looks the implementation up through CoreApi on every call.
        return CoreApi.get().getService(ICommandService.class);
    }

    void register(Command command);

    void unregister(Command command);

    /**
     * Every command matching the label is removed.
     */
    void unregister(String label);

    /**
     * False only when no command matches; rejected input throws CommandParseException.
     */
    boolean execute(UUID source, String commandline);

    boolean hasCommand(String label);

    List<Command> getCommands();

    List<String> help(UUID source);

    /**
     * Получить варианты автозавершения ввода для команды,
     * <b>возвращает null, если у команды нет автозавершения</b>
     * @param source пользователь для которого запрашиваются варианты
     * @param commandline предварительно введённые аргументы
     * @return все возможные варианты автозавершения или null
     */
    List<String> tabComplete(UUID source, String commandline);
}
