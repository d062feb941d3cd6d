// Stand-in for the network's central server (the tower), written from the protocol the code uses.
package stubs.tower;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

/**
 * The stand-in's commands on standard input, one a line. At the end of input the tower keeps
 * running until the process is stopped.
 */
final class TowerConsole {

    private static final String HELP = String.join("\n",
            "commands:",
            "  clients                                  greeted clients, their realms and capabilities",
            "  realms                                   the realm list",
            "  player <name|uuid>                       a player's record",
            "  move <name|uuid> <REALM-1>               set where a player is (locate answers)",
            "  assign <REALM-1> <NEWREALM-2>            push AssignNewIdPackage to that realm's client",
            "  realm <ADD|UPDATE|REMOVE> <REALM-1|json> push RealmUpdatePackage (a known realm or a RealmInfo)",
            "  perm <GROUP> <+perm|-perm>...            change the permissions table, push PermissionsTableUpdatePackage",
            "  perms                                    push PermissionsTableUpdatePackage as the table stands",
            "  ban <BAN|MUTE|UNBAN|UNMUTE|KICK> <name|uuid> [minutes, 0 = permanent] [reason...]",
            "                                           store it, push BanPackage",
            "  booster-expired <REALM-1> [index]        drop an active booster, push BoosterExpiredPackage",
            "  hub [json {items, serversPattern, typesPattern}]  push HubItemsUpdatePackage",
            "  push <className> <objectData json>       push any package",
            "  stop | start | restart                   the listener (clients reconnect every 1.5 s)",
            "  quit");

    private final TowerStandIn tower;

    TowerConsole(TowerStandIn tower) {
        this.tower = tower;
    }

    void run(InputStream input) throws IOException, InterruptedException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8));
        String line;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty()) continue;
            if (line.equals("quit") || line.equals("exit")) return;
            try {
                execute(line);
            } catch (RuntimeException e) {
                tower.log("   command failed: " + e);
            }
        }
        // No more input (e.g. started in the background): keep serving.
        Thread.currentThread().join();
    }

    private void execute(String line) throws InterruptedException {
        String[] words = line.split("\\s+");
        String rest = words.length > 1 ? line.substring(line.indexOf(words[1], words[0].length())) : "";
        TowerState state = tower.getState();
        switch (words[0]) {
            case "help":
                System.out.println(HELP);
                break;
            case "clients":
                tower.getClients().forEach(client -> tower.log("   " + client));
                break;
            case "realms":
                state.getRealms().forEach(info -> tower.log("   " + info));
                break;
            case "player":
                tower.log("   " + state.getPlayer(player(state, words[1])));
                break;
            case "move":
                state.movePlayer(player(state, words[1]), words[2]);
                break;
            case "assign":
                tower.log("   sent to " + tower.pushAssignNewId(words[1], words[2]) + " client(s)");
                break;
            case "realm": {
                String target = line.substring(line.indexOf(words[2], words[0].length() + words[1].length() + 1));
                JsonObject info = target.startsWith("{") ? JsonParser.parseString(target).getAsJsonObject() : state.getRealm(target);
                if (info == null) throw new IllegalArgumentException("unknown realm " + target);
                tower.log("   sent to " + tower.pushRealmUpdate(words[1], info) + " client(s)");
                break;
            }
            case "perm":
                tower.log("   sent to " + tower.changePermissions(words[1], Arrays.asList(words).subList(2, words.length)) + " client(s)");
                break;
            case "perms":
                tower.log("   sent to " + tower.pushPermissionsTableUpdate() + " client(s)");
                break;
            case "ban": {
                JsonObject violation = new JsonObject();
                violation.addProperty("playerName", player(state, words[2]).toString());
                violation.addProperty("whoBanned", new UUID(0, 0).toString());
                long minutes = words.length > 3 ? Long.parseLong(words[3]) : 0;
                violation.addProperty("banTime", minutes * 60_000L);
                violation.addProperty("permanent", minutes <= 0);
                violation.addProperty("reason", words.length > 4 ? String.join(" ", Arrays.asList(words).subList(4, words.length)) : "Нарушение правил");
                tower.log("   sent to " + tower.pushBan(words[1], violation) + " client(s)");
                break;
            }
            case "booster-expired": {
                JsonElement booster = state.expireBooster(words[1], words.length > 2 ? Integer.parseInt(words[2]) : 0);
                if (booster == null) throw new IllegalArgumentException("no active booster there");
                tower.log("   sent to " + tower.pushBoosterExpired(words[1], booster) + " client(s)");
                break;
            }
            case "hub":
                if (!rest.isEmpty()) state.setHub(JsonParser.parseString(rest).getAsJsonObject());
                tower.log("   sent to " + tower.pushHubItemsUpdate() + " client(s)");
                break;
            case "push": {
                String data = line.substring(line.indexOf(words[2], words[0].length() + words[1].length() + 1));
                tower.log("   sent to " + tower.push(words[1], JsonParser.parseString(data).getAsJsonObject()) + " client(s)");
                break;
            }
            case "stop":
                tower.stop();
                break;
            case "start":
                tower.start();
                break;
            case "restart":
                tower.restart();
                break;
            default:
                tower.log("   unknown command; type help");
        }
    }

    private static UUID player(TowerState state, String nameOrUuid) {
        UUID uuid = state.findPlayer(nameOrUuid);
        if (uuid == null) throw new IllegalArgumentException("unknown player " + nameOrUuid);
        return uuid;
    }
}
