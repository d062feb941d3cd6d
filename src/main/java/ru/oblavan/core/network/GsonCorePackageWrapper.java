/*
 * Mutable holder for a packet sent as JSON: its source, class name and serialized object data.
 */
package ru.oblavan.core.network;

import lombok.AllArgsConstructor;
import lombok.NoArgsConstructor;

@AllArgsConstructor @NoArgsConstructor
public final class GsonCorePackageWrapper {

    public String source;
    public String className;
    public String objectData;

}
