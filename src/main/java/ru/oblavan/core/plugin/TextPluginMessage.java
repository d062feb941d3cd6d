/*
 * Carries a plugin message as a channel and a text payload. It also holds a transient Netty
 * buffer, compiled, which the two-argument constructor leaves null.
 */
package ru.oblavan.core.plugin;

import io.netty.buffer.ByteBuf;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.RequiredArgsConstructor;

@Data
@Builder(builderClassName = "Builder")
@AllArgsConstructor
@RequiredArgsConstructor
public final class TextPluginMessage {

    private final String channel;
    private final String payload;
    public transient ByteBuf compiled;

}
