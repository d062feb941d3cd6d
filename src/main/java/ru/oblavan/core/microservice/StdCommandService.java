/*
 * Command service that reads commands typed on an input stream, by default standard input, and
 * runs them through the inherited dispatcher. Reading blocks the calling thread until the stream
 * ends or the thread is interrupted.
 */
package ru.oblavan.core.microservice;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import ru.oblavan.core.command.CommandService;
import ru.oblavan.core.network.ISocketClient;

public final class StdCommandService extends CommandService {
    public StdCommandService(ISocketClient socketClient) {
        super(socketClient);
    }

    public void readCommands(InputStream in) {
        try (BufferedReader br = new BufferedReader(new InputStreamReader(in))) {
            Thread th = Thread.currentThread();
            // The interrupt flag is only checked between lines, so a thread blocked in readLine
            // keeps waiting.
            while (!th.isInterrupted()) {
                try {
                    String raw = br.readLine();
                    // end of stream: nothing more to read
                    if (raw == null) break;
                    String line = raw.trim();

                    // Only lines that start with a slash are commands: "  /uptime " becomes
                    // "uptime", and blank or slash-less lines are skipped.
                    if (line.isEmpty() || line.charAt(0) != '/') continue;
                    this.execute(line.substring(1), null);
                } catch (Exception ex) {
                    System.err.println("Unhandled command exception: " + ex.getMessage());
                    ex.printStackTrace();
                }
            }
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }

    public void dispatchCommands() {
        // When reading ends, try-with-resources closes the reader and through it System.in.
        this.readCommands(System.in);
    }
}
