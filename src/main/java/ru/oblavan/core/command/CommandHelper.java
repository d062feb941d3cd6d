package ru.oblavan.core.command;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;

import java.util.UUID;
import java.util.function.Consumer;

/**
 * Class to creates {@link LiteralArgumentBuilder} with casted {@link UUID}s
 */
public final class CommandHelper {

	/**
	 * Fixes the source type to UUID so that command trees can be built without spelling out type
	 * arguments.
	 */
	public static LiteralArgumentBuilder<UUID> literal(String... literals) {
		return LiteralArgumentBuilder.literal(literals);
	}

	public static <T> RequiredArgumentBuilder<UUID, T> argument(String name, ArgumentType<T> type) {
		return RequiredArgumentBuilder.argument(name, type);
	}

	/**
	 * Creates {@link com.mojang.brigadier.Command} that runs the given consumer and returns 1
	 * @param action command to execute
	 * @return {@link com.mojang.brigadier.Command}
	 */
	public static com.mojang.brigadier.Command<UUID> wrap(Consumer<com.mojang.brigadier.context.CommandContext<UUID>> action) {
		// The consumer cannot set the result, so every run counts as one success and a failure has
		// to be thrown from the consumer.
		return context -> {
			action.accept(context);
			return 1;
		};
	}

	private CommandHelper() {
		throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
	}
}
