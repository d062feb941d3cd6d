package ru.oblavan.core.network;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * @see ISocketClient#registerCapability(Capability)
 * @see ISocketClient#registerCapabilities(Capability...)
 */
@ToString @EqualsAndHashCode @Data @Builder @AllArgsConstructor
public final class Capability {

    /**
     * Class name
     */
    final String className;

    @Deprecated
    final boolean consistent;

    /**
     * Whether this capability notified about packages it ignores.
     * Default is <code>false</code>.
     */
    @Builder.Default
    final boolean notification = false;

    /**
     * Whether this capability allows to receive ignored packages several times.
     * Default is <code>false</code>
     */
    @Builder.Default
    final boolean multi = false;
    
}
