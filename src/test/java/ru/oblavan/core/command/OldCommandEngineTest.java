/*
 * Drives the old string-based command path of CommandService with one registered give command,
 * which takes an integer from 1 to 64 and one word. JUnit creates a fresh instance for each test,
 * so each test gets its own service and an empty received list.
 */
package ru.oblavan.core.command;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;

import ru.oblavan.core.command.types.TypeInteger;
import ru.oblavan.core.command.types.TypeString;
import ru.oblavan.core.network.SocketClient;

import static org.junit.jupiter.api.Assertions.*;

class OldCommandEngineTest {

    private final CommandService service = new CommandService(new SocketClient(Logger.getLogger("test")));
    private final List<Object> received = new ArrayList<>();

    OldCommandEngineTest() {
        // The handler records the source and then reads the two arguments in declaration order, so
        // a successful run adds exactly three values.
        service.register(Command.builder()
                .label("give")
                .parameter(new Parameter<>("Количество", TypeInteger.integer(1, 64)))
                .parameter(new Parameter<>("Предмет", TypeString.string(TypeString.StringType.WORD)))
                .handler(context -> received.addAll(List.<Object>of(context.getSource(), context.getArg(), context.getArg())))
                .build());
    }

    @Test
    void parsesTheArgumentsOfARegisteredCommand() {
        UUID source = UUID.randomUUID();

        // The upper-case label still matches the command registered as give.
        assertTrue(service.executeOld(source, "/GIVE 12 stone"));
        assertEquals(List.of(source, 12, "stone"), received);
        assertFalse(service.executeOld(source, "/take 12"), "unknown labels are left to others");
    }

    @Test
    void reportsAMissingOrBadArgument() {
        CommandParseException missing = assertThrows(CommandParseException.class,
                () -> service.executeOld(UUID.randomUUID(), "/give 12"));
        assertTrue(missing.getMessage().contains("Предмет"), missing.getMessage());

        assertThrows(CommandParseException.class, () -> service.executeOld(UUID.randomUUID(), "/give many stone"));
        // 99 parses as an integer but lies outside the range 1 to 64.
        assertThrows(CommandParseException.class, () -> service.executeOld(UUID.randomUUID(), "/give 99 stone"));
        assertTrue(received.isEmpty());
    }

}
