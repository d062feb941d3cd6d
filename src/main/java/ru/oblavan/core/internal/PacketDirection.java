/*
 * Two directions a packet can travel: to client or server.
 */
package ru.oblavan.core.internal;

public enum PacketDirection {
    TO_CLIENT, TO_SERVER
}
