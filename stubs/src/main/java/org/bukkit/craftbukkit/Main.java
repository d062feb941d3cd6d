// Stand-in for the CraftBukkit start class org.bukkit.craftbukkit.Main: runs the server with its plugins and plays the clients' part from standard input.
package org.bukkit.craftbukkit;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.event.player.PlayerResourcePackStatusEvent;

/**
 * Starts the server (settings as for StandInServer), then reads one action a line from standard
 * input:
 * <pre>
 * join &lt;name&gt; [uuid]          a player joins (offline id of the name when no uuid is given)
 * quit &lt;name&gt;                 the player leaves
 * chat &lt;name&gt; &lt;text&gt;          the player types a line; "/..." is a command
 * click &lt;name&gt; &lt;slot&gt;         the player left-clicks a raw slot of the window open to it
 * rightclick &lt;name&gt;           the player right-clicks the air with the item it holds
 * move &lt;name&gt; &lt;x&gt; &lt;y&gt; &lt;z&gt;    the player moves to a position of its world
 * drop &lt;name&gt;                 the player drops the item it holds
 * attack &lt;name&gt; &lt;target&gt;      the player attacks another player
 * drag &lt;name&gt; &lt;slot&gt;...       the player drags the item on its cursor over raw slots
 * world &lt;name&gt; &lt;world&gt;        the player goes to the spawn of that world (made if new)
 * pack &lt;name&gt; &lt;status&gt;        the client answers the resource pack: SUCCESSFULLY_LOADED,
 *                              DECLINED, FAILED_DOWNLOAD or ACCEPTED
 * pickup &lt;name&gt; &lt;material&gt;    an item of the material lies at the player's feet
 * msg &lt;name&gt; &lt;channel&gt; &lt;text&gt;  the player's client sends a plugin message: the text as UTF-8,
 *                              or the bytes it gives as "hex:0a1b..."
 * console &lt;command&gt;           the console runs a command
 * wait [ticks]                 lets the server run (20 ticks a second; default 20)
 * </pre>
 * Blank lines and lines starting with "#" are skipped. After each action the runner waits for the
 * main thread to process it. Everything a player receives is printed as "[name] kind: text"
 * (chat lines as plain text, titles, kicks, plugin messages by channel, windows opened); what the
 * console is sent as "[console] text". The server stops at the end of the input or on
 * "console stop".
 */
public final class Main {

    private static final PrintStream OUT = new PrintStream(System.out, true);

    private Main() {
    }

    public static void main(String[] args) throws IOException {
        if (System.getProperty("java.util.logging.SimpleFormatter.format") == null) {
            System.setProperty("java.util.logging.SimpleFormatter.format", "[%1$tT %4$s]: %5$s%6$s%n");
        }
        StandInServer server = StandInServer.start();
        server.setListener(Main::print);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (server.isRunning() && (line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            try {
                run(server, line);
                if (server.isRunning()) {
                    server.sync();
                }
            } catch (RuntimeException | InterruptedException ex) {
                System.err.println("! " + line + ": " + ex);
            }
        }
        server.stop();
        System.exit(0);
    }

    private static void run(StandInServer server, String line) throws InterruptedException {
        String[] words = line.split(" ", 2);
        String action = words[0];
        String rest = words.length > 1 ? words[1].trim() : "";
        String[] parts;
        switch (action) {
            case "join":
                parts = split(rest, 2, 1, "join <name> [uuid]");
                server.join(parts[0], parts.length > 1 ? UUID.fromString(parts[1]) : null);
                break;
            case "quit":
                parts = split(rest, 1, 1, "quit <name>");
                server.quit(parts[0]);
                break;
            case "chat":
                parts = split(rest, 2, 2, "chat <name> <text>");
                server.chat(parts[0], parts[1]);
                break;
            case "click":
                parts = split(rest, 2, 2, "click <name> <slot>");
                server.click(parts[0], Integer.parseInt(parts[1].trim()));
                break;
            case "rightclick":
                parts = split(rest, 1, 1, "rightclick <name>");
                server.rightClick(parts[0]);
                break;
            case "move":
                parts = split(rest, 4, 4, "move <name> <x> <y> <z>");
                server.move(parts[0], Double.parseDouble(parts[1]), Double.parseDouble(parts[2]), Double.parseDouble(parts[3].trim()));
                break;
            case "drop":
                parts = split(rest, 1, 1, "drop <name>");
                server.drop(parts[0]);
                break;
            case "attack":
                parts = split(rest, 2, 2, "attack <name> <target>");
                server.attack(parts[0], parts[1].trim());
                break;
            case "drag":
                parts = split(rest, 2, 2, "drag <name> <slot>...");
                server.drag(parts[0], Arrays.stream(parts[1].trim().split(" +")).mapToInt(Integer::parseInt).toArray());
                break;
            case "world":
                parts = split(rest, 2, 2, "world <name> <world>");
                server.changeWorld(parts[0], parts[1]);
                break;
            case "pack":
                parts = split(rest, 2, 2, "pack <name> <status>");
                server.resourcePack(parts[0], PlayerResourcePackStatusEvent.Status.valueOf(parts[1].trim()));
                break;
            case "pickup":
                parts = split(rest, 2, 2, "pickup <name> <material>");
                server.pickup(parts[0], Material.valueOf(parts[1].trim()));
                break;
            case "msg":
                parts = split(rest, 3, 3, "msg <name> <channel> <text>");
                server.message(parts[0], parts[1], parts[2].startsWith("hex:") ? hex(parts[2].substring(4)) : parts[2].getBytes(StandardCharsets.UTF_8));
                break;
            case "console":
                if (rest.isEmpty()) {
                    throw new IllegalArgumentException("usage: console <command>");
                }
                server.console(rest);
                break;
            case "wait":
                server.awaitTicks(rest.isEmpty() ? 20 : Integer.parseInt(rest));
                break;
            default:
                throw new IllegalArgumentException("unknown action " + action);
        }
    }

    /**
     * Splits into at most max words (the last one keeps its spaces), needing at least min.
     */
    private static String[] split(String text, int max, int min, String usage) {
        String[] parts = text.isEmpty() ? new String[0] : text.split(" +", max);
        if (parts.length < min) {
            throw new IllegalArgumentException("usage: " + usage);
        }
        return parts;
    }

    private static void print(String player, StandInClient.Received received) {
        if (player == null) {
            OUT.println("[console] " + received.getText());
            return;
        }
        String prefix = "[" + player + "] ";
        switch (received.getKind()) {
            case LOGIN:
                OUT.println(prefix + "logged in (" + received.getText() + ")");
                break;
            case CHAT:
                OUT.println(prefix + "chat: " + received.getText());
                break;
            case ACTION_BAR:
                OUT.println(prefix + "action bar: " + received.getText());
                break;
            case TITLE:
                OUT.println(prefix + "title: " + received.getText());
                break;
            case SUBTITLE:
                OUT.println(prefix + "subtitle: " + received.getText());
                break;
            case KICK:
                OUT.println(prefix + "kicked: " + received.getText());
                break;
            case DISCONNECTED:
                OUT.println(prefix + "disconnected");
                break;
            case PLUGIN_MESSAGE:
                OUT.println(prefix + "plugin message " + received.getChannel() + " (" + received.getData().length + " bytes): " + payload(received.getData()));
                break;
            case INVENTORY_OPENED:
                OUT.println(prefix + "inventory opened " + received.getText());
                break;
            case INVENTORY_SLOT:
                OUT.println(prefix + "inventory slot " + received.getText());
                break;
            case INVENTORY_CLOSED:
                OUT.println(prefix + "inventory closed " + received.getText());
                break;
            default:
                OUT.println(prefix + "packet " + received.getText());
                break;
        }
    }

    private static byte[] hex(String text) {
        if (text.length() % 2 != 0) {
            throw new IllegalArgumentException("odd number of hex digits");
        }
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /**
     * The payload as text when it is printable UTF-8, otherwise as hex.
     */
    private static String payload(byte[] data) {
        String text = new String(data, StandardCharsets.UTF_8);
        boolean printable = true;
        for (int i = 0; i < text.length() && printable; i++) {
            char c = text.charAt(i);
            printable = c == '\n' || c == '\t' || c >= ' ' && c != '\uFFFD';
        }
        if (printable) {
            return text;
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : data) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
