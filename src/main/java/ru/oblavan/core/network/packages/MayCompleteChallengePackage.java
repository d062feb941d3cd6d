/*
 * A non-final CorePackage with settable user UUID, challenge ID and completed flag, where the flag
 * defaults to false.
 */
package ru.oblavan.core.network.packages;

import java.util.UUID;

import lombok.Data;
import lombok.EqualsAndHashCode;
import ru.oblavan.core.network.CorePackage;

@Data
@EqualsAndHashCode(callSuper = true)
public class MayCompleteChallengePackage extends CorePackage {

	private UUID user;
	private String challengeId;
	private boolean completed;

}
