// Stand-in for the network's central server (the tower), written from the protocol the code uses.
package stubs.tower;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * The stand-in's in-memory state, seeded from a data file, and the answers to every request package
 * the code awaits. Packages are handled as plain JSON objects with the field names of the package
 * classes; objects whose classes the answers only pass on (coupons, boosters, quests, realm infos,
 * hub items) are kept exactly as the data file or the client gave them.
 */
public final class TowerState {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    /**
     * The data file on the classpath used when no path is given.
     */
    public static final String DEFAULT_RESOURCE = "stubs/tower/tower-data.json";

    private final Map<UUID, JsonObject> players = new LinkedHashMap<>();
    private final JsonObject permissionsTable;
    private final JsonArray models;
    private final JsonObject coupons;
    private final long couponDurationMs;
    private final Map<String, JsonObject> realms = new LinkedHashMap<>();
    private JsonObject hub;
    private final Map<String, JsonArray> boosters = new HashMap<>();
    private final JsonArray parties;
    private final JsonArray guilds;
    private final JsonArray quests;
    private final long xpPerLevel;
    private final JsonObject karmaMultipliers;
    private final int guildSlots;
    private final Map<UUID, JsonObject> bans = new HashMap<>();
    private final Map<UUID, JsonObject> mutes = new HashMap<>();
    private final Map<String, Integer> namespaces = new HashMap<>();
    private final Map<Integer, JsonArray> commands = new HashMap<>();
    private long nextViolationId = 1;

    public TowerState(JsonObject data) {
        data = data.deepCopy();
        for (JsonElement element : array(data, "players")) {
            JsonObject player = element.getAsJsonObject();
            if (!player.has("uuid")) {
                player.addProperty("uuid", offlineUuid(player.get("name").getAsString()).toString());
            }
            players.put(UUID.fromString(player.get("uuid").getAsString()), player);
        }
        permissionsTable = object(data, "permissionsTable");
        models = array(data, "models");
        coupons = object(data, "coupons");
        couponDurationMs = data.has("couponDurationMs") ? data.get("couponDurationMs").getAsLong() : 86_400_000L;
        for (JsonElement element : array(data, "realms")) {
            JsonObject info = element.getAsJsonObject();
            realms.put(realmName(info.getAsJsonObject("realmId")), info);
        }
        hub = object(data, "hub");
        for (Map.Entry<String, JsonElement> entry : object(data, "boosters").entrySet()) {
            boosters.put(entry.getKey(), entry.getValue().getAsJsonArray());
        }
        parties = array(data, "parties");
        guilds = array(data, "guilds");
        quests = array(data, "quests");
        xpPerLevel = data.has("xpPerLevel") ? data.get("xpPerLevel").getAsLong() : 1000L;
        karmaMultipliers = object(data, "karmaMultipliers");
        guildSlots = data.has("guildSlots") ? data.get("guildSlots").getAsInt() : 10;
        for (JsonElement element : array(data, "bans")) {
            JsonObject ban = element.getAsJsonObject();
            applyViolation(ban.get("type").getAsString(), ban.getAsJsonObject("violation"));
        }
    }

    /**
     * Loads the data file from a path, or from {@link #DEFAULT_RESOURCE} on the classpath when the
     * path is null.
     */
    public static TowerState load(String path) throws IOException {
        if (path != null) {
            try (Reader reader = Files.newBufferedReader(Paths.get(path), StandardCharsets.UTF_8)) {
                return new TowerState(JsonParser.parseReader(reader).getAsJsonObject());
            }
        }
        InputStream in = TowerState.class.getClassLoader().getResourceAsStream(DEFAULT_RESOURCE);
        if (in == null) throw new IOException("No " + DEFAULT_RESOURCE + " on the classpath");
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new TowerState(JsonParser.parseReader(reader).getAsJsonObject());
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Requests

    /**
     * Answers one request package: the reply's objectData (the request's fields, its id and the
     * answer fields), or null when the package is not a request the stand-in answers.
     */
    synchronized JsonObject answer(String name, JsonObject request, int connectionId) {
        JsonObject reply = request.deepCopy();
        switch (TowerNames.shortName(name)) {
            case "GroupsPackage": {
                JsonObject player = players.get(uuid(request, "playerName"));
                reply.addProperty("playerGroup", player != null && player.has("staffGroup") ? player.get("staffGroup").getAsString() : "PLAYER");
                reply.addProperty("donateGroup", player != null && player.has("donateGroup") ? player.get("donateGroup").getAsString() : "NO");
                if (player != null && player.has("color")) reply.add("color", player.get("color"));
                reply.add("permissions", player != null && player.has("permissions") ? player.get("permissions").deepCopy() : new JsonArray());
                return reply;
            }
            case "PermissionsTablePackage":
                reply.add("permissionMap", permissionsTable.deepCopy());
                return reply;
            case "FillLauncherUserDataPackage":
                return fillLauncherUserData(reply);
            case "GetAvailableModelsPackage": {
                JsonObject player = player(uuid(request, "user"));
                reply.add("availableModels", ownedModels(player, "MODEL"));
                reply.add("availableEmotions", ownedModels(player, "EMOTION"));
                return reply;
            }
            case "BuyModelPackage":
                return buyModel(reply);
            case "MoneyTransactionRequestPackage":
                return moneyTransaction(request);
            case "GetAccountBalancePackage":
                reply.add("balanceData", balance(player(uuid(request, "user"))).deepCopy());
                return reply;
            case "KarmaPackage":
                reply.addProperty("karma", longOf(player(uuid(request, "user")), "karma"));
                return reply;
            case "KarmaPushPackage": {
                JsonObject player = player(uuid(request, "user"));
                String group = string(request, "group");
                double multiplier = group != null && karmaMultipliers.has(group) ? karmaMultipliers.get(group).getAsDouble() : 1.0;
                int totalAdded = (int) Math.round(request.get("karma").getAsInt() * multiplier);
                long karma = longOf(player, "karma") + totalAdded;
                player.addProperty("karma", karma);
                reply.addProperty("totalAdded", totalAdded);
                reply.addProperty("karmaBalance", karma);
                return reply;
            }
            case "PlayersLocatePackage": {
                JsonArray realmIds = new JsonArray();
                for (JsonElement element : array(request, "players")) {
                    JsonObject player = players.get(UUID.fromString(element.getAsString()));
                    realmIds.add(player != null && player.has("realm") ? realmId(player.get("realm").getAsString()) : JsonNull.INSTANCE);
                }
                reply.add("realmIds", realmIds);
                return reply;
            }
            case "RealmPlayersPackage": {
                String realm = realmName(request.getAsJsonObject("realmId"));
                JsonArray found = new JsonArray();
                for (JsonObject player : players.values()) {
                    if (player.has("realm") && realm.equals(player.get("realm").getAsString())) found.add(player.get("uuid"));
                }
                reply.add("players", found);
                return reply;
            }
            case "BanPackage": {
                // Only the GET types are requests; the others are writes, see applyViolation.
                String type = string(request, "type");
                if (!"GET_BAN_INFO".equals(type) && !"GET_MUTE_INFO".equals(type)) return null;
                JsonObject violation = activeViolation("GET_BAN_INFO".equals(type) ? bans : mutes,
                        uuid(request.getAsJsonObject("violation"), "playerName"));
                if (violation == null) reply.remove("violation");
                else reply.add("violation", violation.deepCopy());
                return reply;
            }
            case "CouponsListPackage": {
                JsonArray list = new JsonArray();
                for (Map.Entry<String, JsonElement> entry : coupons.entrySet()) list.add(entry.getValue().deepCopy());
                reply.add("coupons", list);
                return reply;
            }
            case "CouponsDataPackage":
                reply.add("data", couponData(uuid(request, "player")));
                return reply;
            case "CouponsActivatePackage":
                return activateCoupon(reply);
            case "BoosterActivatePackage":
                boosters.computeIfAbsent(realmName(request.getAsJsonObject("realmId")), k -> new JsonArray())
                        .add(request.get("booster").deepCopy());
                return reply;
            case "BoosterListPackage":
                reply.add("boosters", boosters.getOrDefault(realmName(request.getAsJsonObject("realmId")), new JsonArray()).deepCopy());
                return reply;
            case "ListPlayersInPartyPackage": {
                JsonObject party = partyOf(uuid(request, "ofPlayer"));
                for (Map.Entry<String, JsonElement> entry : party.entrySet()) reply.add(entry.getKey(), entry.getValue());
                return reply;
            }
            case "BulkListPlayersInPartyPackage": {
                JsonArray list = new JsonArray();
                for (JsonElement element : array(request, "players")) list.add(partyOf(UUID.fromString(element.getAsString())));
                reply.add("parties", list);
                return reply;
            }
            case "HubItemsPackage":
                for (String key : new String[]{"items", "serversPattern", "typesPattern"}) {
                    reply.add(key, hub.has(key) ? hub.get(key).deepCopy() : new JsonArray());
                }
                return reply;
            case "CommandsRegisterPackage":
                commands.computeIfAbsent(connectionId, k -> new JsonArray()).addAll(array(request, "commands"));
                return reply;
            case "CommandNamespaceRegisterPackage": {
                String namespace = string(request, "namespace");
                Integer owner = namespaces.putIfAbsent(namespace, connectionId);
                if (owner != null && owner != connectionId) reply.addProperty("error", "Пространство имён " + namespace + " уже занято");
                return reply;
            }
            case "CommandsUnregisterPackage": {
                JsonArray registered = commands.get(connectionId);
                for (JsonElement element : array(request, "commands")) {
                    String label = element.getAsString();
                    if (registered != null) registered.asList().removeIf(info -> label.equals(commandName(info)));
                }
                return reply;
            }
            case "LevelsByPlayersPackage": {
                JsonArray levels = new JsonArray();
                for (JsonElement element : array(request, "players")) {
                    long xp = longOf(player(UUID.fromString(element.getAsString())), "xp");
                    levels.add(playerLevel(xp));
                }
                reply.add("levels", levels);
                return reply;
            }
            case "GivePlayersXpPackage":
                return givePlayersXp(reply);
            case "QuestListPackage": {
                String realm = string(request, "realm");
                JsonArray list = new JsonArray();
                for (JsonElement quest : quests) {
                    if (realm == null || realm.equalsIgnoreCase(string(quest.getAsJsonObject(), "realm"))) list.add(quest.deepCopy());
                }
                reply.add("quests", list);
                return reply;
            }
            case "QuestProgressPackage":
                return questProgress(reply);
            case "ActiveQuestsPackage": {
                String realm = string(request, "realm");
                JsonArray list = new JsonArray();
                for (JsonElement userQuest : array(player(uuid(request, "uuid")), "quests")) {
                    JsonObject quest = quest(userQuest.getAsJsonObject().get("id").getAsString());
                    if (realm == null || quest == null || realm.equalsIgnoreCase(string(quest, "realm"))) list.add(userQuest.deepCopy());
                }
                reply.add("quests", list);
                return reply;
            }
            case "SetActiveQuestsPackage":
                return setActiveQuests(reply);
            case "AllRealmsPackage": {
                JsonArray list = new JsonArray();
                for (JsonObject info : realms.values()) list.add(info.deepCopy());
                reply.add("realms", list);
                return reply;
            }
            case "GuildsRequestPackage":
            case "GuildsTopPackage":
            case "GuildCreatePackage":
            case "GuildDeletePackage":
            case "GuildInvitePackage":
            case "GuildLeavePackage":
            case "GuildDescriptionUpdatePackage":
            case "GuildTagUpdatePackage":
            case "GuildOwnerUpdatePackage":
            case "GuildMemberPackage":
            case "GuildModeratorPackage":
            case "GuildCoinsPackage":
            case "GuildScoresPackage":
            case "GuildSlotsPackage":
                return guild(TowerNames.shortName(name), reply);
            default:
                return null;
        }
    }

    private JsonObject fillLauncherUserData(JsonObject reply) {
        JsonArray uuids = new JsonArray();
        JsonArray names = new JsonArray();
        if (reply.has("uuidList") && !reply.get("uuidList").isJsonNull()) {
            for (JsonElement element : reply.getAsJsonArray("uuidList")) {
                JsonObject player = players.get(UUID.fromString(element.getAsString()));
                uuids.add(element);
                names.add(player != null && player.has("name") ? player.get("name") : JsonNull.INSTANCE);
            }
        } else if (reply.has("usernameList") && !reply.get("usernameList").isJsonNull()) {
            for (JsonElement element : reply.getAsJsonArray("usernameList")) {
                JsonObject player = playerByName(element.getAsString());
                uuids.add(player != null ? player.get("uuid") : JsonNull.INSTANCE);
                names.add(player != null ? player.get("name") : element);
            }
        }
        reply.add("uuidList", uuids);
        reply.add("usernameList", names);
        return reply;
    }

    private JsonObject buyModel(JsonObject reply) {
        JsonObject player = player(uuid(reply, "player"));
        String modelId = string(reply, "model");
        JsonObject model = null;
        for (JsonElement element : models) {
            if (element.getAsJsonObject().get("uuid").getAsString().equals(modelId)) model = element.getAsJsonObject();
        }
        JsonArray owned = array(player, "models");
        JsonObject balance = balance(player);
        int price = model == null || !model.has("price") ? 0 : model.get("price").getAsInt();
        if (model == null) {
            reply.addProperty("error", "Такой модели нет");
        } else if (owned.contains(new JsonPrimitive(modelId))) {
            reply.addProperty("error", "Модель уже куплена");
        } else if (balance.get("coins").getAsInt() < price) {
            reply.addProperty("error", "Недостаточно монет");
        } else {
            balance.addProperty("coins", balance.get("coins").getAsInt() - price);
            owned.add(modelId);
            player.add("models", owned);
        }
        return reply;
    }

    /**
     * Charges the price in crystals; the answer is a MoneyTransactionResponsePackage.
     */
    private JsonObject moneyTransaction(JsonObject request) {
        JsonObject reply = new JsonObject();
        JsonObject balance = balance(player(uuid(request, "user")));
        int price = request.get("price").getAsInt();
        int crystals = balance.get("crystals").getAsInt();
        if (crystals < price) {
            reply.addProperty("errorMessage", "Недостаточно кристаллов на счету");
        } else {
            balance.addProperty("crystals", crystals - price);
        }
        reply.add("balanceData", balance.deepCopy());
        if (request.has("id")) reply.add("id", request.get("id"));
        return reply;
    }

    private JsonObject activateCoupon(JsonObject reply) {
        UUID uuid = uuid(reply, "player");
        JsonObject player = player(uuid);
        String code = string(reply, "coupon");
        JsonArray used = array(player, "usedCoupons");
        String result;
        if (code == null || !coupons.has(code)) {
            result = "COUPON_NOT_EXISTS";
        } else if (couponData(uuid).has("activeCoupon")) {
            result = "COUPON_ALREADY_ACTIVATED";
        } else if (used.contains(new JsonPrimitive(code))) {
            result = "COUPON_ACTIVATED_BEFORE";
        } else {
            JsonObject active = new JsonObject();
            active.addProperty("code", code);
            active.addProperty("activeUntil", System.currentTimeMillis() + couponDurationMs);
            player.add("coupon", active);
            used.add(code);
            player.add("usedCoupons", used);
            result = "OK";
        }
        reply.addProperty("result", result);
        reply.add("data", couponData(uuid));
        return reply;
    }

    private JsonObject couponData(UUID uuid) {
        JsonObject player = player(uuid);
        JsonObject data = new JsonObject();
        data.addProperty("owner", uuid.toString());
        JsonObject active = player.has("coupon") ? player.getAsJsonObject("coupon") : null;
        if (active != null && active.get("activeUntil").getAsLong() > System.currentTimeMillis()
                && coupons.has(active.get("code").getAsString())) {
            data.add("activeCoupon", coupons.get(active.get("code").getAsString()).deepCopy());
            data.add("activeUntil", active.get("activeUntil"));
        } else {
            data.addProperty("activeUntil", 0L);
        }
        return data;
    }

    private JsonObject givePlayersXp(JsonObject reply) {
        int xp = reply.get("xp").getAsInt();
        JsonArray results = new JsonArray();
        for (JsonElement element : array(reply, "players")) {
            JsonObject player = player(UUID.fromString(element.getAsString()));
            long oldXp = longOf(player, "xp");
            long newXp = oldXp + xp;
            player.addProperty("xp", newXp);
            JsonObject result = new JsonObject();
            result.addProperty("oldLevel", level(oldXp));
            result.addProperty("newLevel", level(newXp));
            result.addProperty("oldXp", oldXp);
            result.addProperty("newXp", newXp);
            results.add(result);
        }
        reply.add("result", results);
        return reply;
    }

    private JsonObject playerLevel(long xp) {
        JsonObject level = new JsonObject();
        level.addProperty("xp", xp);
        level.addProperty("level", level(xp));
        return level;
    }

    private int level(long xp) {
        return (int) (1 + xp / xpPerLevel);
    }

    /**
     * Results the code knows: OK, COMPLETED, ALREADY_COMPLETED, INACTIVE_QUEST, INVALID_QUEST.
     */
    private JsonObject questProgress(JsonObject reply) {
        JsonObject player = player(uuid(reply, "uuid"));
        String questId = string(reply, "quest");
        JsonArray active = array(player, "quests");
        JsonObject userQuest = null;
        for (JsonElement element : active) {
            if (element.getAsJsonObject().get("id").getAsString().equals(questId)) userQuest = element.getAsJsonObject();
        }
        String result;
        if (quest(questId) == null) {
            result = "INVALID_QUEST";
        } else if (userQuest == null) {
            result = "INACTIVE_QUEST";
        } else {
            long maximum = userQuest.get("maximum").getAsLong();
            long progress = userQuest.get("progress").getAsLong();
            if (progress >= maximum) {
                result = "ALREADY_COMPLETED";
            } else {
                progress = Math.min(maximum, progress + reply.get("progress").getAsLong());
                userQuest.addProperty("progress", progress);
                result = progress >= maximum ? "COMPLETED" : "OK";
            }
        }
        reply.addProperty("result", result);
        return reply;
    }

    private JsonObject setActiveQuests(JsonObject reply) {
        JsonObject player = player(uuid(reply, "uuid"));
        JsonArray previous = array(player, "quests");
        JsonArray next = new JsonArray();
        for (JsonElement element : array(reply, "quests")) {
            String id = element.getAsString();
            JsonObject quest = quest(id);
            if (quest == null) {
                reply.addProperty("error", "Квест " + id + " не найден");
                return reply;
            }
            JsonObject userQuest = null;
            for (JsonElement old : previous) {
                if (old.getAsJsonObject().get("id").getAsString().equals(id)) userQuest = old.getAsJsonObject();
            }
            if (userQuest == null) {
                JsonArray booster = array(quest, "booster");
                userQuest = new JsonObject();
                userQuest.addProperty("id", id);
                userQuest.addProperty("booster", booster.isEmpty() ? 1 : booster.get(0).getAsInt());
                userQuest.addProperty("progress", 0L);
                userQuest.add("maximum", quest.get("maximum"));
            }
            next.add(userQuest);
        }
        player.add("quests", next);
        return reply;
    }

    private JsonObject quest(String id) {
        for (JsonElement element : quests) {
            if (element.getAsJsonObject().get("id").getAsString().equals(id)) return element.getAsJsonObject();
        }
        return null;
    }

    private JsonObject partyOf(UUID player) {
        String uuid = player.toString();
        for (JsonElement element : parties) {
            JsonObject party = element.getAsJsonObject();
            boolean member = uuid.equals(string(party, "leader"));
            for (String key : new String[]{"canLead", "canNotLead", "offlinePlayers"}) {
                if (array(party, key).contains(new JsonPrimitive(uuid))) member = true;
            }
            if (member) {
                JsonObject data = new JsonObject();
                data.add("partyUuid", party.get("partyUuid"));
                data.add("leader", party.get("leader"));
                for (String key : new String[]{"canLead", "canNotLead", "invites", "offlinePlayers"}) {
                    data.add(key, array(party, key).deepCopy());
                }
                return data;
            }
        }
        return new JsonObject();
    }

    // ---------------------------------------------------------------------------------------------
    // Guilds: {id, name, tag, description, owner, members, moderators, coins, scores, slots}

    private JsonObject guild(String shortName, JsonObject reply) {
        switch (shortName) {
            case "GuildsRequestPackage": {
                JsonArray list = new JsonArray();
                for (JsonElement name : array(reply, "names")) list.add(guildOrNull(guildByName(name.getAsString())));
                for (JsonElement player : array(reply, "players")) list.add(guildOrNull(guildOf(UUID.fromString(player.getAsString()))));
                reply.add("guilds", list);
                return reply;
            }
            case "GuildsTopPackage": {
                List<JsonObject> sorted = new ArrayList<>();
                for (JsonElement element : guilds) sorted.add(element.getAsJsonObject());
                sorted.sort((a, b) -> Integer.compare(b.get("scores").getAsInt(), a.get("scores").getAsInt()));
                // GuildService passes the number of places wanted.
                int places = reply.get("page").getAsInt();
                JsonArray list = new JsonArray();
                for (int i = 0; i < Math.min(places, sorted.size()); i++) list.add(sorted.get(i).deepCopy());
                reply.add("guilds", list);
                return reply;
            }
            case "GuildCreatePackage": {
                UUID owner = uuid(reply, "owner");
                String name = string(reply, "guildName");
                JsonObject response = new JsonObject();
                if (guildByName(name) != null) {
                    response.addProperty("error", "Гильдия " + name + " уже существует");
                } else if (guildOf(owner) != null) {
                    response.addProperty("error", "Игрок уже состоит в гильдии");
                } else {
                    long id = 0;
                    for (JsonElement element : guilds) id = Math.max(id, element.getAsJsonObject().get("id").getAsLong());
                    JsonObject guild = new JsonObject();
                    guild.addProperty("id", id + 1);
                    guild.addProperty("name", name);
                    guild.addProperty("owner", owner.toString());
                    JsonArray members = new JsonArray();
                    members.add(owner.toString());
                    guild.add("members", members);
                    guild.add("moderators", new JsonArray());
                    guild.addProperty("coins", 0);
                    guild.addProperty("scores", 0);
                    guild.addProperty("slots", guildSlots);
                    guilds.add(guild);
                    response.add("guild", guild.deepCopy());
                }
                reply.add("response", response);
                return reply;
            }
            case "GuildInvitePackage": {
                JsonObject guild = guildOf(uuid(reply, "source"));
                reply.add("response", guild == null ? failure(null, "Вы не состоите в гильдии") : success(guild));
                return reply;
            }
            case "GuildLeavePackage": {
                UUID player = uuid(reply, "player");
                JsonObject guild = guildOf(player);
                if (guild == null) {
                    reply.add("response", failure(null, "Вы не состоите в гильдии"));
                } else if (player.toString().equals(string(guild, "owner"))) {
                    reply.add("response", failure(guild, "Владелец не может покинуть гильдию"));
                } else {
                    remove(guild, "members", player);
                    remove(guild, "moderators", player);
                    reply.add("response", success(guild));
                }
                return reply;
            }
            default:
                break;
        }

        // The rest select one guild by exactly one of gid, guildName and source.
        JsonObject guild = null;
        if (reply.has("gid") && !reply.get("gid").isJsonNull()) {
            long gid = reply.get("gid").getAsLong();
            for (JsonElement element : guilds) {
                if (element.getAsJsonObject().get("id").getAsLong() == gid) guild = element.getAsJsonObject();
            }
        } else if (string(reply, "guildName") != null) {
            guild = guildByName(string(reply, "guildName"));
        } else if (string(reply, "source") != null) {
            guild = guildOf(uuid(reply, "source"));
        }
        if (shortName.equals("GuildDeletePackage")) {
            JsonObject response = new JsonObject();
            if (guild == null) {
                response.addProperty("id", 0L);
                response.addProperty("error", "Гильдия не найдена");
            } else {
                response.add("guildName", guild.get("name"));
                response.add("id", guild.get("id"));
                if (string(reply, "source") != null && !string(reply, "source").equals(string(guild, "owner"))) {
                    response.addProperty("error", "Распустить гильдию может только владелец");
                } else {
                    guilds.remove(guild);
                }
            }
            reply.add("response", response);
            return reply;
        }
        if (guild == null) {
            reply.add("response", failure(null, "Гильдия не найдена"));
            return reply;
        }
        String action = string(reply, "action");
        switch (shortName) {
            case "GuildDescriptionUpdatePackage":
                guild.add("description", reply.get("description"));
                break;
            case "GuildTagUpdatePackage":
                guild.add("tag", reply.get("tag"));
                break;
            case "GuildOwnerUpdatePackage": {
                UUID owner = uuid(reply, "owner");
                guild.addProperty("owner", owner.toString());
                if (!array(guild, "members").contains(new JsonPrimitive(owner.toString()))) guild.getAsJsonArray("members").add(owner.toString());
                break;
            }
            case "GuildMemberPackage": {
                UUID member = uuid(reply, "member");
                if ("REMOVE".equals(action)) {
                    if (member.toString().equals(string(guild, "owner"))) {
                        reply.add("response", failure(guild, "Нельзя исключить владельца"));
                        return reply;
                    }
                    remove(guild, "members", member);
                    remove(guild, "moderators", member);
                } else {
                    JsonObject other = guildOf(member);
                    if (other != null && other != guild) {
                        reply.add("response", failure(guild, "Игрок уже состоит в другой гильдии"));
                        return reply;
                    }
                    if (other == null) guild.getAsJsonArray("members").add(member.toString());
                }
                break;
            }
            case "GuildModeratorPackage": {
                UUID moderator = uuid(reply, "moderator");
                if ("REMOVE".equals(action)) {
                    remove(guild, "moderators", moderator);
                } else if (!array(guild, "members").contains(new JsonPrimitive(moderator.toString()))) {
                    reply.add("response", failure(guild, "Игрок не состоит в гильдии"));
                    return reply;
                } else if (!array(guild, "moderators").contains(new JsonPrimitive(moderator.toString()))) {
                    guild.getAsJsonArray("moderators").add(moderator.toString());
                }
                break;
            }
            case "GuildCoinsPackage":
            case "GuildScoresPackage":
            case "GuildSlotsPackage": {
                String key = shortName.equals("GuildCoinsPackage") ? "coins" : shortName.equals("GuildScoresPackage") ? "scores" : "slots";
                int value = reply.get(key).getAsInt();
                int current = guild.get(key).getAsInt();
                guild.addProperty(key, "UPDATE".equals(action) ? value : "REMOVE".equals(action) ? current - value : current + value);
                break;
            }
            default:
                return null;
        }
        reply.add("response", success(guild));
        return reply;
    }

    private static JsonObject success(JsonObject guild) {
        JsonObject response = new JsonObject();
        response.add("guildName", guild.get("name"));
        response.add("id", guild.get("id"));
        return response;
    }

    private static JsonObject failure(JsonObject guild, String error) {
        JsonObject response = new JsonObject();
        if (guild != null) response.add("guildName", guild.get("name"));
        response.add("id", guild != null ? guild.get("id") : new JsonPrimitive(0L));
        response.addProperty("error", error);
        return response;
    }

    private static void remove(JsonObject guild, String key, UUID player) {
        guild.getAsJsonArray(key).remove(new JsonPrimitive(player.toString()));
    }

    private JsonElement guildOrNull(JsonObject guild) {
        return guild == null ? JsonNull.INSTANCE : guild.deepCopy();
    }

    private JsonObject guildByName(String name) {
        for (JsonElement element : guilds) {
            if (element.getAsJsonObject().get("name").getAsString().equalsIgnoreCase(name)) return element.getAsJsonObject();
        }
        return null;
    }

    private JsonObject guildOf(UUID player) {
        if (player == null) return null;
        JsonPrimitive uuid = new JsonPrimitive(player.toString());
        for (JsonElement element : guilds) {
            JsonObject guild = element.getAsJsonObject();
            if (uuid.equals(guild.get("owner")) || array(guild, "members").contains(uuid)) return guild;
        }
        return null;
    }

    // ---------------------------------------------------------------------------------------------
    // Writes from clients and from the control API

    /**
     * Stores a ban or mute write (BAN, MUTE, UNBAN, UNMUTE; KICK stores nothing) and returns the
     * violation as it now stands.
     */
    synchronized JsonObject applyViolation(String type, JsonObject violation) {
        violation = violation.deepCopy();
        UUID player = uuid(violation, "playerName");
        switch (type) {
            case "BAN":
            case "MUTE": {
                boolean permanent = violation.has("permanent") && violation.get("permanent").getAsBoolean();
                long banTime = violation.has("banTime") ? violation.get("banTime").getAsLong() : 0L;
                // The client sends unbanTime as null or 0 and computes its own copy after the write.
                if (!permanent && (!violation.has("unbanTime") || violation.get("unbanTime").isJsonNull()
                        || violation.get("unbanTime").getAsLong() <= 0L)) {
                    violation.addProperty("unbanTime", System.currentTimeMillis() + banTime);
                }
                if (!violation.has("id") || violation.get("id").getAsLong() == 0L) {
                    violation.addProperty("id", nextViolationId);
                }
                nextViolationId = Math.max(nextViolationId, violation.get("id").getAsLong() + 1);
                ("BAN".equals(type) ? bans : mutes).put(player, violation);
                break;
            }
            case "UNBAN":
                bans.remove(player);
                break;
            case "UNMUTE":
                mutes.remove(player);
                break;
            default:
                break;
        }
        return violation;
    }

    private static JsonObject activeViolation(Map<UUID, JsonObject> map, UUID player) {
        JsonObject violation = map.get(player);
        if (violation == null) return null;
        boolean permanent = violation.has("permanent") && violation.get("permanent").getAsBoolean();
        if (!permanent && violation.get("unbanTime").getAsLong() <= System.currentTimeMillis()) {
            map.remove(player);
            return null;
        }
        return violation;
    }

    /**
     * Moves a player to a realm (TransferPlayerPackage, BulkTransferPackage, the console).
     */
    synchronized void movePlayer(UUID uuid, String realm) {
        player(uuid).addProperty("realm", realm);
    }

    /**
     * Moves every player of one realm to another.
     */
    synchronized void moveRealm(String from, String target) {
        for (JsonObject player : players.values()) {
            if (player.has("realm") && from.equals(player.get("realm").getAsString())) player.addProperty("realm", target);
        }
    }

    synchronized void forgetCommands(int connectionId) {
        commands.remove(connectionId);
        namespaces.values().removeIf(owner -> owner == connectionId);
    }

    /**
     * Adds (+perm) or removes (-perm) permissions of a group in the permissions table, and returns
     * the whole table.
     */
    public synchronized JsonObject changePermissions(String group, List<String> changes) {
        JsonArray perms = permissionsTable.has(group) ? permissionsTable.getAsJsonArray(group) : new JsonArray();
        for (String change : changes) {
            JsonPrimitive perm = new JsonPrimitive(change.substring(1));
            if (change.startsWith("-")) perms.remove(perm);
            else if (!perms.contains(perm)) perms.add(perm);
        }
        permissionsTable.add(group, perms);
        return permissionsTable.deepCopy();
    }

    public synchronized JsonObject getPermissionsTable() {
        return permissionsTable.deepCopy();
    }

    public synchronized JsonObject getHub() {
        return hub.deepCopy();
    }

    /**
     * Replaces the hub items and patterns ({items, serversPattern, typesPattern}).
     */
    public synchronized void setHub(JsonObject hub) {
        this.hub = hub.deepCopy();
    }

    /**
     * Removes and returns the booster at an index of a realm's list, or null.
     */
    public synchronized JsonElement expireBooster(String realm, int index) {
        JsonArray list = boosters.get(realm);
        if (list == null || index >= list.size()) return null;
        return list.remove(index);
    }

    synchronized JsonObject getRealm(String name) {
        JsonObject info = realms.get(name);
        return info == null ? null : info.deepCopy();
    }

    synchronized void putRealm(String name, JsonObject info) {
        realms.put(name, info.deepCopy());
    }

    synchronized JsonObject removeRealm(String name) {
        return realms.remove(name);
    }

    synchronized List<JsonObject> getRealms() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject info : realms.values()) list.add(info.deepCopy());
        return list;
    }

    /**
     * A player by UUID or (case-insensitive) name, or null.
     */
    public synchronized UUID findPlayer(String uuidOrName) {
        try {
            return UUID.fromString(uuidOrName);
        } catch (IllegalArgumentException e) {
            JsonObject player = playerByName(uuidOrName);
            return player == null ? null : UUID.fromString(player.get("uuid").getAsString());
        }
    }

    /**
     * A copy of one player's record (created empty when unknown).
     */
    public synchronized JsonObject getPlayer(UUID uuid) {
        return player(uuid).deepCopy();
    }

    // ---------------------------------------------------------------------------------------------
    // Helpers

    private JsonObject player(UUID uuid) {
        return players.computeIfAbsent(uuid, k -> {
            JsonObject player = new JsonObject();
            player.addProperty("uuid", k.toString());
            return player;
        });
    }

    private JsonObject playerByName(String name) {
        for (JsonObject player : players.values()) {
            if (player.has("name") && player.get("name").getAsString().equalsIgnoreCase(name)) return player;
        }
        return null;
    }

    private JsonObject balance(JsonObject player) {
        if (!player.has("balance")) {
            JsonObject balance = new JsonObject();
            balance.addProperty("balanceId", players.size() + 1000);
            for (String key : new String[]{"crystals", "coins", "score", "totalCrystals"}) balance.addProperty(key, 0);
            player.add("balance", balance);
        }
        return player.getAsJsonObject("balance");
    }

    private JsonArray ownedModels(JsonObject player, String kind) {
        JsonArray owned = array(player, "models");
        JsonArray result = new JsonArray();
        for (JsonElement element : models) {
            JsonObject model = element.getAsJsonObject();
            if (kind.equals(string(model, "kind")) && owned.contains(model.get("uuid"))) result.add(model.get("uuid"));
        }
        return result;
    }

    private static String commandName(JsonElement info) {
        if (info.isJsonPrimitive()) return info.getAsString();
        return string(info.getAsJsonObject(), "name");
    }

    /**
     * The offline-mode UUID of a player name, used for seed players given without a UUID.
     */
    public static UUID offlineUuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * HUB for (HUB, 0), MW-3 for (MW, 3), MW-TEST-2 for (MW, -2), as the code names realms.
     */
    static String realmName(JsonObject realmId) {
        String type = realmId.get("typeName").getAsString();
        int id = realmId.get("id").getAsInt();
        return id == 0 ? type : id < 0 ? type + "-TEST-" + Math.abs(id) : type + "-" + id;
    }

    static JsonObject realmId(String name) {
        String[] data = name.split("-");
        int id = data.length == 1 ? 0 : data[1].equals("TEST") ? -Integer.parseInt(data[2]) : Integer.parseInt(data[1]);
        JsonObject realmId = new JsonObject();
        realmId.addProperty("typeName", data[0].toUpperCase(Locale.ROOT));
        realmId.addProperty("id", id);
        return realmId;
    }

    static String string(JsonObject object, String... keys) {
        for (String key : keys) {
            JsonElement element = object.get(key);
            if (element != null && !element.isJsonNull()) return element.getAsString();
        }
        return null;
    }

    private static UUID uuid(JsonObject object, String... keys) {
        String value = string(object, keys);
        return value == null ? null : UUID.fromString(value);
    }

    private static long longOf(JsonObject object, String key) {
        return object.has(key) ? object.get(key).getAsLong() : 0L;
    }

    private static JsonArray array(JsonObject object, String key) {
        JsonElement element = object.get(key);
        return element == null || element.isJsonNull() ? new JsonArray() : element.getAsJsonArray();
    }

    private static JsonObject object(JsonObject object, String key) {
        JsonElement element = object.get(key);
        return element == null || element.isJsonNull() ? new JsonObject() : element.getAsJsonObject();
    }
}
