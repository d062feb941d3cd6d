/*
 * A marker type with no members, used as the state key in packet registries.
 */
package ru.oblavan.core.network;

public interface ProtocolState {
}
