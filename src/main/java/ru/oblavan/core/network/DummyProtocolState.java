/*
 * Gives one shared ProtocolState value through its single enum constant.
 */
package ru.oblavan.core.network;

public enum DummyProtocolState implements ProtocolState {
    INSTANCE;
}
