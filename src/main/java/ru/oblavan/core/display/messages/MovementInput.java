/*
 * Describes which movement inputs are allowed, with one boolean per kind of input, and serializes
 * the settings as UTF-8 JSON. Instances come from the all-arguments constructor or from the nested
 * Builder. With the builder, any flag left unset stays true, so a bare build allows every
 * movement.
 */
package ru.oblavan.core.display.messages;

import java.nio.charset.StandardCharsets;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import ru.oblavan.core.GlobalSerializers;

@Getter
@AllArgsConstructor
@Builder(builderClassName = "Builder")
public final class MovementInput {

    /**
     * Builder.Default makes true the builder's default for each flag, while the all-arguments
     * constructor still takes every value explicitly.
     */
    @lombok.Builder.Default
    private final boolean allowForward = true;
    @lombok.Builder.Default
    private final boolean allowBackwards = true;
    @lombok.Builder.Default
    private final boolean allowLeft = true;
    @lombok.Builder.Default
    private final boolean allowRight = true;
    @lombok.Builder.Default
    private final boolean allowJumps = true;
    @lombok.Builder.Default
    private final boolean allowShift = true;
    @lombok.Builder.Default
    private final boolean allowSprint = true;

    public static byte[] serialize(MovementInput obj) {
        return GlobalSerializers.toJson(obj).getBytes(StandardCharsets.UTF_8);
    }

}
