/*
 * Describes one realm: its id, player counts and slots, status, host and port, and naming and
 * display data. Lombok builds it with defaults and generates accessors plus equals and hashCode
 * over all fields, which the service compares to spot changes.
 */
package ru.oblavan.core.realm;

import java.util.List;

import lombok.Builder;
import lombok.Builder.Default;
import lombok.Data;

@Data
@Builder(builderClassName = "Builder")
public final class RealmInfo {

    RealmId realmId;

    @Default int currentPlayers = 0;

    @Default int maxPlayers = 0;

    @Default private RealmStatus status = RealmStatus.RESTARTING;

    String groupName;

    String readableName;

    @Deprecated String[] description;

    final String host;

    final int port;

    @Default boolean lobbyServer = false;

    @Default int extraSlots = 0;

    @Default boolean canReconnect = false;

    @Default List<String> realmScoreboard = null;

    @Default String[] servicedServers = null;

    @Default double overflowMultiplier = 1.0;

    public String getReadableName() {
        // Falls back to the id's realm name when none was set.
        return readableName != null ? readableName : realmId.getRealmName();
    }
    
    void setRealmScoreboard(List<String> realmScoreboard) {
        this.realmScoreboard = realmScoreboard;
    }

}
