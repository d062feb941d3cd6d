/*
 * Result of proxy command registration or removal, holding the reply's error.
 */
package ru.oblavan.core.command;

import ru.oblavan.core.AbstractResult;

public final class CommandsResult extends AbstractResult<String> {

	CommandsResult(String error) {
		super(error);
	}
}
