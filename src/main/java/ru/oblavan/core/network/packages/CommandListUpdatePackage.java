/*
 * A CorePackage with final fields, all given to its constructor: a list of RemoteCommandInfo
 * entries and an Action, which is ADD, REMOVE or RESET.
 */
package ru.oblavan.core.network.packages;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;
import ru.oblavan.core.command.RemoteCommandInfo;
import ru.oblavan.core.network.CorePackage;

@AllArgsConstructor
@Getter
@ToString
@EqualsAndHashCode(callSuper = true)
public final class CommandListUpdatePackage extends CorePackage {

    private final List<RemoteCommandInfo> commands;
    private final Action action;

    public enum Action {
        ADD, REMOVE, RESET
    }

}
