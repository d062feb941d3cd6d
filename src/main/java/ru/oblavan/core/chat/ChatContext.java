/*
 * Holds one message's legacy text, its global flag and its recipient UUIDs, with Lombok-generated
 * accessors.
 */
package ru.oblavan.core.chat;

import java.util.Set;
import java.util.UUID;

import lombok.Data;

@Data
public final class ChatContext {
    private final String legacyMessage;
    private final boolean global;
    private final Set<UUID> recipients;
}
