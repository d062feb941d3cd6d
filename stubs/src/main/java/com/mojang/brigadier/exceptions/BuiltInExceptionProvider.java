// Stand-in for the brigadier library, written from its callers in this project.
package com.mojang.brigadier.exceptions;

/**
 * The library's own errors that argument types throw.
 */
public interface BuiltInExceptionProvider {
    DynamicCommandExceptionType readerInvalidEnum();
}
