/*
 * HTTP headers built with validation off and a name validator that accepts every name.
 */
package ru.oblavan.core.network;

import io.netty.handler.codec.http.DefaultHttpHeaders;

final class NoopHeaders extends DefaultHttpHeaders {

    NoopHeaders() {
        super(false, name -> { });
    }

}
