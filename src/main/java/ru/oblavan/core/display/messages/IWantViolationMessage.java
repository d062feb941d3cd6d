/*
 * Immutable message pairing a Violation with a ViolationPackageType, which the generated
 * two-argument constructor takes in field order. serialize renders the pair as JSON through
 * GlobalSerializers and returns the UTF-8 bytes.
 */
package ru.oblavan.core.display.messages;

import java.nio.charset.StandardCharsets;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import ru.oblavan.core.GlobalSerializers;
import ru.oblavan.core.violation.Violation;
import ru.oblavan.core.violation.ViolationPackageType;

@Getter
@RequiredArgsConstructor
public final class IWantViolationMessage {

    public static byte[] serialize(IWantViolationMessage obj) {
        return GlobalSerializers.toJson(obj).getBytes(StandardCharsets.UTF_8);
    }

    private final Violation violation;
    private final ViolationPackageType type;

}
