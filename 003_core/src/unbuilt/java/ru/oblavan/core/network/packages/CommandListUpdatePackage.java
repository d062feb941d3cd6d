/*
 * Network message that carries a list of remote command descriptions; Lombok generates its getter,
 * toString, and equals and hashCode, which also call CorePackage's versions.
 */
package ru.oblavan.core.network.packages;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import ru.oblavan.core.command.RemoteCommandInfo;
import ru.oblavan.core.network.CorePackage;

@Data
@EqualsAndHashCode(callSuper = true)
public final class CommandListUpdatePackage extends CorePackage {
    private final List<RemoteCommandInfo> commands;

    public CommandListUpdatePackage(List<RemoteCommandInfo> commands) {
        this.commands = commands;
    }
}
