/*
 * A CorePackage naming a UUID and a realm, both fixed at construction, with a settable list of
 * UserQuest entries.
 */
package ru.oblavan.core.network.packages;

import java.util.List;
import java.util.UUID;

import lombok.Data;
import lombok.EqualsAndHashCode;
import ru.oblavan.core.network.CorePackage;
import ru.oblavan.core.quest.UserQuest;

@Data
@EqualsAndHashCode(callSuper = true)
public final class ActiveQuestsPackage extends CorePackage {

	private final UUID uuid;
	private final String realm;

	private List<UserQuest> quests;

}
