/*
 * Empty type whose instances serve only as keys that keep packet id spaces apart.
 */
package ru.oblavan.core.net;

public interface ProtocolState {
    
    
    
}
