/*
 * A CorePackage whose constructor takes a list of player UUIDs; its PlayerLevel list stays null
 * until set.
 */
package ru.oblavan.core.network.packages;

import java.util.List;
import java.util.UUID;

import lombok.Data;
import lombok.EqualsAndHashCode;
import ru.oblavan.core.level.PlayerLevel;
import ru.oblavan.core.network.CorePackage;

@Data
@EqualsAndHashCode(callSuper = true)
public final class LevelsByPlayersPackage extends CorePackage {

	private final List<UUID> players;
	private List<PlayerLevel> levels;

}
