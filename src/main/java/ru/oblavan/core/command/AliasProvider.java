/*
 * Supplies extra command labels that apply to one player only.
 */
package ru.oblavan.core.command;

import java.util.Collection;
import java.util.UUID;

public interface AliasProvider {

    Collection<String> getAliasesFor(UUID uuid);
}
