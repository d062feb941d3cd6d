/*
 * Names one command namespace to register; the Lombok constructor takes only the final namespace,
 * while error stays mutable for the reply to set.
 */
package ru.oblavan.core.network.packages;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import ru.oblavan.core.network.CorePackage;

/**
 * Equality includes error as well as the CorePackage fields.
 */
@RequiredArgsConstructor
@Getter
@ToString
@EqualsAndHashCode(callSuper = true)
public final class CommandNamespaceRegisterPackage extends CorePackage {

    private final String namespace;
    /**
     * Null unless the reply reports an error.
     */
    @Setter
    private String error;

}
