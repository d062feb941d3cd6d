/*
 * A CorePackage pairing a list of UUIDs, set at construction, with a list of GroupData that is set
 * later.
 */
package ru.oblavan.core.network.packages;

import java.util.List;
import java.util.UUID;

import lombok.Data;
import lombok.EqualsAndHashCode;
import ru.oblavan.core.network.CorePackage;

@Data
@EqualsAndHashCode(callSuper = true)
public final class BulkGroupsPackage extends CorePackage {

	final List<UUID> uuids;
	List<GroupData> groups;

}
