/*
 * Lists the commands to unregister; the constructor takes only the final list, and error, the one
 * mutable field, is left for the reply to set.
 */
package ru.oblavan.core.network.packages;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import ru.oblavan.core.network.CorePackage;

@RequiredArgsConstructor
@Getter
@ToString
@EqualsAndHashCode(callSuper = true)
public final class CommandsUnregisterPackage extends CorePackage {

    private final List<String> commands;
    /**
     * Null unless the reply reports an error.
     */
    @Setter
    private String error;

}
