/*
 * Pairs two UUIDs in a package with a Lombok-generated constructor and accessors.
 */
package ru.oblavan.core.network.packages;

import java.util.UUID;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.RequiredArgsConstructor;

import ru.oblavan.core.network.CorePackage;

@EqualsAndHashCode(callSuper = true)
@RequiredArgsConstructor
@Data
public final class TextCallbackPackage extends CorePackage {
    /**
     * Declaration order fixes the generated constructor's parameters as players, then callback.
     * Both are UUIDs, so callers that swap them still compile.
     */
    final UUID players, callback;
}
