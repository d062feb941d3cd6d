/*
 * A CorePackage carrying a list of RemoteCommandInfo entries, fixed at construction, plus an error
 * string.
 */
package ru.oblavan.core.network.packages;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import ru.oblavan.core.command.RemoteCommandInfo;
import ru.oblavan.core.network.CorePackage;

@RequiredArgsConstructor
@Getter
@ToString
@EqualsAndHashCode(callSuper = true)
public final class CommandsRegisterPackage extends CorePackage {

    private final List<RemoteCommandInfo> commands;
    /**
     * The only field with a setter; it is null until set.
     */
    @Setter
    private String error;

}
