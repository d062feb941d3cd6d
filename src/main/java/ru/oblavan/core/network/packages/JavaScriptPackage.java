/*
 * A CorePackage with final fields, both passed to its constructor: a list of player UUIDs and an
 * array of script strings.
 */
package ru.oblavan.core.network.packages;

import java.util.List;
import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import ru.oblavan.core.network.CorePackage;

@AllArgsConstructor
@Data
@EqualsAndHashCode(callSuper = true)
public final class JavaScriptPackage extends CorePackage {

	private final List<UUID> players;
	private final String[] scripts;

}
