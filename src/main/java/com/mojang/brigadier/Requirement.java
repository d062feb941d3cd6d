/*
 * Source predicate that also supplies the error message for a source.
 */
package com.mojang.brigadier;

import java.util.function.Predicate;

public interface Requirement<S> extends Predicate<S> {
    Message getErrorMessage(S source);
}
