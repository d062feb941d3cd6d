package ru.oblavan.core.network.packages;

import java.util.Set;
import java.util.UUID;

import lombok.Data;

/**
 * The groups of one player, as GroupsPackage carries them, for BulkGroupsPackage.
 */
@Data
public final class GroupData {

    private final UUID uuid;
    private final String playerGroup;
    private final String donateGroup;
    private final String color;
    private final Set<String> permissions;

}
