/*
 * Declares the asynchronous guild API: lookups of guilds by players, by names or by page,
 * creation, deletion, and changes to description, tag, owner, moderators, members, coins, scores
 * and slots. Every method returns a CompletableFuture, so results arrive later; changes complete
 * with a GuildUpdateResponse, and deletions with a GuildDeleteResponse. Callers obtain the
 * implementation through get(). Most operations come in three overloads that pick the target guild
 * by name, by a player UUID or by a numeric id.
 */
package ru.oblavan.core.guild;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import ru.oblavan.core.CoreApi;
import ru.oblavan.core.IService;

public interface IGuildService extends IService {

    /**
     * Resolves the implementation registered with CoreApi under this interface's class, so callers
     * never hold a concrete service.
     */
    static IGuildService get() {
        return CoreApi.get().getService(IGuildService.class);
    }

    /**
     * Batch lookup: a list of player UUIDs goes in, and one future with a list of guilds comes
     * out.
     */
    CompletableFuture<List<Guild>> getGuildsOfPlayers(List<UUID> ids);

    CompletableFuture<List<Guild>> getGuildsByNames(List<String> names);

    CompletableFuture<Guild> getGuildByName(String guildName);

    /**
     * Takes a page number and returns the list of guilds for that page.
     */
    CompletableFuture<List<Guild>> geTop(int page);

    /**
     * Creation reports through a GuildCreateResponse and takes the initiating player's UUID and
     * the wanted guild name.
     */
    CompletableFuture<GuildCreateResponse> createGuild(UUID initiator, String guildName);

    /**
     * Deletion can target a name or an id; the returned GuildDeleteResponse reports isSuccess only
     * when its error is null.
     */
    CompletableFuture<GuildDeleteResponse> deleteGuild(String guildName);

    CompletableFuture<GuildDeleteResponse> deleteGuild(long guildId);

    CompletableFuture<GuildUpdateResponse> updateDescription(String guildName, String description);

    /**
     * Like the other change groups, these three overloads address the guild by name, by an
     * initiating player's UUID or by its numeric id.
     */
    CompletableFuture<GuildUpdateResponse> updateDescription(UUID initiator, String description);

    CompletableFuture<GuildUpdateResponse> updateDescription(long guildId, String description);

    CompletableFuture<GuildUpdateResponse> updateTag(String guildName, String tag);

    CompletableFuture<GuildUpdateResponse> updateTag(UUID initiator, String tag);

    CompletableFuture<GuildUpdateResponse> updateTag(long guildId, String tag);

    CompletableFuture<GuildUpdateResponse> updateOwner(String guildName, UUID newOwner);

    CompletableFuture<GuildUpdateResponse> updateOwner(UUID initiator, UUID newOwner);

    CompletableFuture<GuildUpdateResponse> updateOwner(long guildId, UUID newOwner);

    /**
     * Both arguments are player UUIDs: the player inviting and the player invited.
     */
    CompletableFuture<GuildUpdateResponse> inviteMemberToGuild(UUID inviter, UUID onlinePlayer);

    CompletableFuture<GuildUpdateResponse> addGuildModerator(String guild, UUID moderator);

    CompletableFuture<GuildUpdateResponse> addGuildModerator(UUID initiator, UUID moderator);

    CompletableFuture<GuildUpdateResponse> addGuildModerator(long guildId, UUID moderator);

    CompletableFuture<GuildUpdateResponse> removeGuildModerator(String guild, UUID moderator);

    CompletableFuture<GuildUpdateResponse> removeGuildModerator(UUID initiator, UUID moderator);

    CompletableFuture<GuildUpdateResponse> removeGuildModerator(long guildId, UUID moderator);

    /**
     * The UUID parameter is named moderator here too, although it is the player passed to the
     * member operation.
     */
    CompletableFuture<GuildUpdateResponse> addGuildMember(String guild, UUID moderator);

    CompletableFuture<GuildUpdateResponse> addGuildMember(UUID initiator, UUID moderator);

    CompletableFuture<GuildUpdateResponse> addGuildMember(long guildId, UUID moderator);

    CompletableFuture<GuildUpdateResponse> removeGuildMember(String guild, UUID moderator);

    CompletableFuture<GuildUpdateResponse> removeGuildMember(UUID initiator, UUID moderator);

    CompletableFuture<GuildUpdateResponse> removeGuildMember(long guildId, UUID moderator);

    CompletableFuture<GuildUpdateResponse> leaveFromGuild(UUID initiator);

    /**
     * Disbanding answers with a GuildDeleteResponse, as deleteGuild does, rather than an update
     * response.
     */
    CompletableFuture<GuildDeleteResponse> disbandGuild(UUID initiator);

    /**
     * Coins, scores and slots each have an add group and an update group, and every overload takes
     * an int amount.
     */
    CompletableFuture<GuildUpdateResponse> addGuildCoins(String guild, int coins);

    CompletableFuture<GuildUpdateResponse> addGuildCoins(UUID player, int coins);

    CompletableFuture<GuildUpdateResponse> addGuildCoins(long guildId, int coins);

    CompletableFuture<GuildUpdateResponse> addGuildScores(String guild, int scores);

    CompletableFuture<GuildUpdateResponse> addGuildScores(UUID player, int scores);

    CompletableFuture<GuildUpdateResponse> addGuildScores(long guildId, int scores);

    CompletableFuture<GuildUpdateResponse> addGuildSlots(String guild, int slots);

    CompletableFuture<GuildUpdateResponse> addGuildSlots(UUID player, int slots);

    CompletableFuture<GuildUpdateResponse> addGuildSlots(long guildId, int slots);

    CompletableFuture<GuildUpdateResponse> updateGuildCoins(String guild, int coins);

    CompletableFuture<GuildUpdateResponse> updateGuildCoins(UUID player, int coins);

    CompletableFuture<GuildUpdateResponse> updateGuildCoins(long guildId, int coins);

    CompletableFuture<GuildUpdateResponse> updateGuildScores(String guild, int scores);

    CompletableFuture<GuildUpdateResponse> updateGuildScores(UUID player, int scores);

    CompletableFuture<GuildUpdateResponse> updateGuildScores(long guildId, int scores);

    CompletableFuture<GuildUpdateResponse> updateGuildSlots(String guild, int slots);

    CompletableFuture<GuildUpdateResponse> updateGuildSlots(UUID player, int slots);

    CompletableFuture<GuildUpdateResponse> updateGuildSlots(long guildId, int slots);

}
