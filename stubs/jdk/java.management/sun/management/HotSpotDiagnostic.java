/*
 * Compile-time stand-in for the JDK 8 sun.management.HotSpotDiagnostic that
 * OutOfMemoryErrorHandler calls. Patched into java.management only while compiling; on JDK 17
 * the call fails and the handler prints that failure, as it does for any failed dump.
 */
package sun.management;

import java.io.IOException;

public class HotSpotDiagnostic {

    public void dumpHeap(String outputFile, boolean live) throws IOException {
        throw new UnsupportedOperationException();
    }

}
