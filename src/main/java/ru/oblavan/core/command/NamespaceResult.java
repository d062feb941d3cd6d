/*
 * Result of proxy namespace registration, holding the reply's error.
 */
package ru.oblavan.core.command;

import ru.oblavan.core.AbstractResult;

public final class NamespaceResult extends AbstractResult<String> {

	NamespaceResult(String error) {
		super(error);
	}
}
