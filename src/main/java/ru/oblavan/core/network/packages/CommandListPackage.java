/*
 * A CorePackage carrying a list of RemoteCommandInfo entries, with a no-argument constructor and a
 * getter and a setter made by Lombok.
 */
package ru.oblavan.core.network.packages;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import ru.oblavan.core.command.RemoteCommandInfo;
import ru.oblavan.core.network.CorePackage;

@Data
@EqualsAndHashCode(callSuper = true)
public final class CommandListPackage extends CorePackage {

    private List<RemoteCommandInfo> commands;

}
