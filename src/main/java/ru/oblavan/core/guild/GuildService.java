/*
 * Keeps two short-lived tables of guild objects, keyed by guild name and by numeric id, filled
 * from server replies and kept in step by the write methods. Most writes come in three forms,
 * addressing a guild by name, by the acting player's UUID, or by id. The name and id forms find
 * the local copy under the caller's key, while the player form uses the guild name in the reply.
 * Each write sends one request package, and on success most of them edit the cached object in
 * place or drop its entries. Only getGuildByName answers from the tables; other reads always ask
 * the server.
 */
package ru.oblavan.core.guild;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import ru.oblavan.core.CoreApi;
import ru.oblavan.core.lib.Futures;
import ru.oblavan.core.network.ISocketClient;
import ru.oblavan.core.network.packages.GuildCoinsPackage;
import ru.oblavan.core.network.packages.GuildCreatePackage;
import ru.oblavan.core.network.packages.GuildDeletePackage;
import ru.oblavan.core.network.packages.GuildDescriptionUpdatePackage;
import ru.oblavan.core.network.packages.GuildInvitePackage;
import ru.oblavan.core.network.packages.GuildLeavePackage;
import ru.oblavan.core.network.packages.GuildMemberPackage;
import ru.oblavan.core.network.packages.GuildModeratorPackage;
import ru.oblavan.core.network.packages.GuildOwnerUpdatePackage;
import ru.oblavan.core.network.packages.GuildScoresPackage;
import ru.oblavan.core.network.packages.GuildSlotsPackage;
import ru.oblavan.core.network.packages.GuildTagUpdatePackage;
import ru.oblavan.core.network.packages.GuildsRequestPackage;
import ru.oblavan.core.network.packages.GuildsTopPackage;

/**
 * Client-side guild service. Every change goes to the server through the socket client first. A
 * local Guild copy is patched only after the response reports success, so the caches never hold a
 * change the server has not accepted. Both caches hold the same Guild instances, so a change made
 * through one is seen through the other.
 */
public final class GuildService implements IGuildService {

    /**
     * This field is null until enable() runs. Any lookup or change before that fails with a
     * NullPointerException.
     */
    private Cache<String, Guild> guildNameCache;
    /**
     * This cache is keyed by numeric guild id and holds the same objects as the name cache. Guava
     * tracks access time separately in each cache, so the two entries for one guild can expire at
     * different moments. Example: a guild put at second 0 and read by name at second 10 stays in
     * the name cache until second 25, but leaves the id cache at second 15.
     */
    private Cache<Long, Guild> guildIdCache;
    /**
     * Carries every request. The reply arrives as an instance of the same package class, and
     * getGuilds or getResponse reads the result from it. It is set once in the constructor and
     * never replaced.
     */
    private final ISocketClient socketClient;

    /**
     * Builds both caches with the same settings. A second enable() assigns new caches, and every
     * entry held in the old ones is dropped with them. Entries expire 15 seconds after their last
     * read or write in that cache. No size bound is set, so the cache size depends only on how
     * many guilds are touched within that window.
     */
    @Override
    public void enable() throws Exception {
        // The concurrency hint comes from CoreApi, which is given the processor count. Guava uses
        // it only to size its internal lock segments, so the value affects contention between
        // threads, not which entries are kept.
        int concurrencyLevel = CoreApi.get().getThreadPoolSize(Runtime.getRuntime().availableProcessors());
        guildNameCache = CacheBuilder
                .newBuilder()
                .concurrencyLevel(concurrencyLevel)
                .expireAfterAccess(15L, TimeUnit.SECONDS)
                .build();
        guildIdCache = CacheBuilder
                .newBuilder()
                .concurrencyLevel(concurrencyLevel)
                .expireAfterAccess(15L, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Guild objects already handed to callers stay usable after this, but they stop receiving
     * patches, because every update finds its target through a cache lookup.
     */
    @Override
    public void disable() throws Exception {
        // Entries are cleared, but the caches stay in place. Calls after disable() still work;
        // they miss and go to the server.
        guildNameCache.invalidateAll();
        guildIdCache.invalidateAll();
    }

    /**
     * Always asks the server, even for guilds already cached. The player list goes in the second
     * slot of the request and the name slot is left null. The returned list is the one in the
     * reply, so its order and length are whatever the server sends.
     */
    @Override
    public CompletableFuture<List<Guild>> getGuildsOfPlayers(List<UUID> players) {
        return cacheGuilds(socketClient.writeAndAwaitResponse(new GuildsRequestPackage(null, players)));
    }

    /**
     * Same path as getGuildsOfPlayers, with the names in the first slot. A name that is already
     * cached is still fetched. The fresh object replaces the cached one, so callers holding the
     * old instance no longer see later patches.
     */
    @Override
    public CompletableFuture<List<Guild>> getGuildsByNames(List<String> names) {
        return cacheGuilds(socketClient.writeAndAwaitResponse(new GuildsRequestPackage(names, null)));
    }

    /**
     * Shared tail of both list queries. It maps the reply to its guild list and passes that list
     * to a callback, which stores each element in both caches. If two elements carry the same name
     * or id, the later put wins, and only that object keeps receiving patches.
     */
    private CompletableFuture<List<Guild>> cacheGuilds(CompletableFuture<GuildsRequestPackage> request) {
        // A null element means no guild for that name or player, and nothing is cached for it.
        return Futures.success(request.thenApply(GuildsRequestPackage::getGuilds), guilds -> guilds.forEach(guild -> {
            if (guild != null) {
                // Name and id entries are written together, so a later update finds the object
                // whichever key it uses.
                guildNameCache.put(guild.getName(), guild);
                guildIdCache.put(guild.getId(), guild);
            }
        }));
    }

    /**
     * Only this read answers from the cache. A hit sends no request and resets the 15-second timer
     * of the name entry only; the id entry for the same guild keeps aging and can expire first.
     */
    @Override
    public CompletableFuture<Guild> getGuildByName(String name) {
        // The field is read once, so the lookup and the put in the callback use the same
        // name-cache instance.
        Cache<String, Guild> guildNameCache = this.guildNameCache;
        Guild guild = guildNameCache.getIfPresent(name);
        // A hit returns the cached instance itself. Later patches from the update methods change
        // the object the caller already holds.
        if (guild != null) return CompletableFuture.completedFuture(guild);
        // One name goes in and one guild comes out. An empty list makes get(0) throw, and the
        // returned future then completes exceptionally. A null element means no guild came back,
        // and nothing is cached.
        return Futures.success(socketClient.writeAndAwaitResponse(new GuildsRequestPackage(Collections.singletonList(name), null))
                .thenApply(packet -> packet.getGuilds().get(0)), response -> {
            // Guava caches reject null values, so a missing guild must not be put.
            if (response != null) {
                // The key is the name the server returns, not the one requested. If the two are
                // written differently, later lookups under the requested name keep missing and go
                // to the server each time.
                guildNameCache.put(response.getName(), response);
                // Concurrent misses for the same name each send their own request. The callback
                // that runs last leaves its object in both caches, and callers that got an earlier
                // instance stop seeing patches.
                guildIdCache.put(response.getId(), response);
            }
        });
    }

    /**
     * The page number is sent unchanged. Guilds in the reply are never put into either cache, so
     * no later update method can reach them.
     */
    @Override
    public CompletableFuture<List<Guild>> geTop(int page) {
        // Top lists are never cached; each call goes to the server.
        return socketClient.writeAndAwaitResponse(new GuildsTopPackage(page)).thenApply(GuildsTopPackage::getGuilds);
    }

    /**
     * Unlike the update methods, this one never tests isSuccess(). Whether anything is cached
     * depends only on whether the response holds a guild.
     */
    @Override
    public CompletableFuture<GuildCreateResponse> createGuild(UUID owner, String guildName) {
        return Futures.success(socketClient.writeAndAwaitResponse(new GuildCreatePackage(owner, guildName))
                .thenApply(GuildCreatePackage::getResponse), response -> {
            // The response carries no guild when creation did not happen. Only a created guild is
            // cached, under both its name and its id.
            Guild maybe = response.getGuild();
            if (maybe != null) {
                // Once stored, a getGuildByName for the new name within the expiry window is
                // answered locally without a request.
                guildNameCache.put(maybe.getName(), maybe);
                guildIdCache.put(maybe.getId(), maybe);
            }
        });
    }

    @Override
    public CompletableFuture<GuildDeleteResponse> deleteGuild(String guildName) {
        // In each request exactly one of guild id, guild name and source player is non-null, and
        // the other two are null.
        return Futures.success(socketClient.writeAndAwaitResponse(new GuildDeletePackage(null, guildName, null))
                .thenApply(GuildDeletePackage::getResponse), response -> {
            // A failed delete leaves both caches as they were, so the object stays reachable until
            // it expires.
            if (response.isSuccess()) {
                // The name comes from the caller and the id from the response. Both entries are
                // dropped, so neither cache keeps the deleted guild.
                guildNameCache.invalidate(guildName);
                guildIdCache.invalidate(response.getId());
            }
        });
    }

    /**
     * Mirrors the by-name form. Here the name entry is found only through the name in the reply,
     * so it is dropped only when that name matches the key the guild was cached under.
     */
    @Override
    public CompletableFuture<GuildDeleteResponse> deleteGuild(long guildId) {
        return Futures.success(socketClient.writeAndAwaitResponse(new GuildDeletePackage(guildId, null, null))
                .thenApply(GuildDeletePackage::getResponse), response -> {
            if (response.isSuccess()) {
                // Here the id comes from the caller and the name from the response.
                guildNameCache.invalidate(response.getGuildName());
                guildIdCache.invalidate(guildId);
            }
        });
    }

    /**
     * All by-name updates follow this pattern: the name goes in the second request slot, and on
     * success the local copy is looked up under the caller's name and changed in place. If the
     * entry has expired or was never cached, nothing local changes, and a later fetch reads the
     * value from the server.
     */
    @Override
    public CompletableFuture<GuildUpdateResponse> updateDescription(String guildName, String description) {
        // The request slots are id, name and source player in that order, with the new value last.
        return Futures.success(socketClient.writeAndAwaitResponse(new GuildDescriptionUpdatePackage(null, guildName, null, description))
                .thenApply(GuildDescriptionUpdatePackage::getResponse), response -> {
            if (response.isSuccess()) {
                // Only the name cache is consulted. Both caches share the instance, so the patch
                // also shows through the id cache, as long as the name entry has not expired.
                Guild guild = guildNameCache.getIfPresent(guildName);
                if (guild != null) {
                    guild.setDescription(description);
                }
            }
        });
    }

    @Override
    public CompletableFuture<GuildUpdateResponse> updateDescription(UUID source, String description) {
        // With a source player, the server finds that player's guild and returns its name. The
        // name then locates the local copy, and a response without a matching cached name leaves
        // the cache untouched.
        return Futures.success(socketClient.writeAndAwaitResponse(new GuildDescriptionUpdatePackage(null, null, source, description))
                .thenApply(GuildDescriptionUpdatePackage::getResponse), response -> {
            if (response.isSuccess()) {
                Guild guild = guildNameCache.getIfPresent(response.getGuildName());
                if (guild != null) {
                    guild.setDescription(description);
                }
            }
        });
    }

    /**
     * All by-id updates follow this pattern: the id goes in the first slot and the same id keys
     * the local lookup. An object kept alive only by name lookups may already be gone from the id
     * cache, and then the copy is not patched even though getGuildByName still returns it.
     */
    @Override
    public CompletableFuture<GuildUpdateResponse> updateDescription(long guildId, String description) {
        return Futures.success(socketClient.writeAndAwaitResponse(new GuildDescriptionUpdatePackage(guildId, null, null, description))
                .thenApply(GuildDescriptionUpdatePackage::getResponse), response -> {
            if (response.isSuccess()) {
                // This looks up by id. The same instance may also be reachable by name, so the
                // change shows there too.
                Guild guild = guildIdCache.getIfPresent(guildId);
                if (guild != null) {
                    guild.setDescription(description);
                }
            }
        });
    }

    /**
     * Same three addressing forms as updateDescription; only the setter called on the copy
     * differs.
     */
    @Override
    public CompletableFuture<GuildUpdateResponse> updateTag(String guildName, String tag) {
        return Futures.success(socketClient.writeAndAwaitResponse(new GuildTagUpdatePackage(null, guildName, null, tag))
                .thenApply(GuildTagUpdatePackage::getResponse), response -> {
            if (response.isSuccess()) {
                Guild guild = guildNameCache.getIfPresent(guildName);
                if (guild != null) {
                    guild.setTag(tag);
                }
            }
        });
    }

    /**
     * The tag is applied to the copy found through the guild name in the reply.
     */
    @Override
    public CompletableFuture<GuildUpdateResponse> updateTag(UUID source, String tag) {
        return Futures.success(socketClient.writeAndAwaitResponse(new GuildTagUpdatePackage(null, null, source, tag))
                .thenApply(GuildTagUpdatePackage::getResponse), response -> {
            if (response.isSuccess()) {
                Guild guild = guildNameCache.getIfPresent(response.getGuildName());
                if (guild != null) {
                    guild.setTag(tag);
                }
            }
        });
    }

    /**
     * Found through the id cache, so the expiry note on the id field applies here too.
     */
    @Override
    public CompletableFuture<GuildUpdateResponse> updateTag(long guildId, String tag) {
        return Futures.success(socketClient.writeAndAwaitResponse(new GuildTagUpdatePackage(guildId, null, null, tag))
                .thenApply(GuildTagUpdatePackage::getResponse), response -> {
            if (response.isSuccess()) {
                Guild guild = guildIdCache.getIfPresent(guildId);
                if (guild != null) {
                    guild.setTag(tag);
                }
            }
        });
    }

    /**
     * Only the owner field of the cached copy changes. The member and moderator collections are
     * left as they are.
     */
    @Override
    public CompletableFuture<GuildUpdateResponse> updateOwner(String guildName, UUID owner) {
        return Futures.success(socketClient.writeAndAwaitResponse(new GuildOwnerUpdatePackage(null, guildName, null, owner))
                .thenApply(GuildOwnerUpdatePackage::getResponse), response -> {
            if (response.isSuccess()) {
                Guild guild = guildNameCache.getIfPresent(guildName);
                if (guild != null) {
                    guild.setOwner(owner);
                }
            }
        });
    }

    /**
     * The acting player identifies the guild on the server, and the local copy is found through
     * the reply's guild name.
     */
    @Override
    public CompletableFuture<GuildUpdateResponse> updateOwner(UUID source, UUID owner) {
        return Futures.success(socketClient.writeAndAwaitResponse(new GuildOwnerUpdatePackage(null, null, source, owner))
                .thenApply(GuildOwnerUpdatePackage::getResponse), response -> {
            if (response.isSuccess()) {
                Guild guild = guildNameCache.getIfPresent(response.getGuildName());
                if (guild != null) {
                    guild.setOwner(owner);
                }
            }
        });
    }

    @Override
    public CompletableFuture<GuildUpdateResponse> updateOwner(long guildId, UUID owner) {
        return Futures.success(socketClient.writeAndAwaitResponse(new GuildOwnerUpdatePackage(guildId, null, null, owner))
                .thenApply(GuildOwnerUpdatePackage::getResponse), response -> {
            if (response.isSuccess()) {
                Guild guild = guildIdCache.getIfPresent(guildId);
                if (guild != null) {
                    guild.setOwner(owner);
                }
            }
        });
    }

    /**
     * No Futures.success step is used here, so the returned future is just the reply mapped to its
     * response, and the caller must read isSuccess() itself.
     */
    @Override
    public CompletableFuture<GuildUpdateResponse> inviteMemberToGuild(UUID source, UUID target) {
        // No cached guild is patched after an invite.
        return socketClient.writeAndAwaitResponse(new GuildInvitePackage(source, target))
                .thenApply(GuildInvitePackage::getResponse);
    }

    /**
     * The change goes through getModerators(), so it alters the collection inside the cached guild
     * itself. The member collection is not touched.
     */
    @Override
    public CompletableFuture<GuildUpdateResponse> addGuildModerator(String guildName, UUID moderator) {
        return Futures.success(socketClient.writeAndAwaitResponse(new GuildModeratorPackage(null, guildName, null, moderator, GuildAction.ADD))
                .thenApply(GuildModeratorPackage::getResponse), response -> {
            if (response.isSuccess()) {
                Guild guild = guildNameCache.getIfPresent(guildName);
                if (guild != null) {
                    guild.getModerators().add(moderator);
                }
            }
        });
    }

    @Override
    public CompletableFuture<GuildUpdateResponse> addGuildModerator(UUID source, UUID moderator) {
        // Moderator added to the copy found through the reply's guild name.
        return Futures.success(socketClient.writeAndAwaitResponse(new GuildModeratorPackage(null, null, source, moderator, GuildAction.ADD))
                .thenApply(GuildModeratorPackage::getResponse), response -> {
            if (response.isSuccess()) {
                Guild guild = guildNameCache.getIfPresent(response.getGuildName());
                if (guild != null) {
                    guild.getModerators().add(moderator);
                }
            }
        });
    }

    @Override
    public CompletableFuture<GuildUpdateResponse> addGuildModerator(long guildId, UUID moderator) {
        // By-id form; the moderator is added to the copy found in the id cache.
        return Futures.success(socketClient.writeAndAwaitResponse(new GuildModeratorPackage(guildId, null, null, moderator, GuildAction.ADD))
                .thenApply(GuildModeratorPackage::getResponse), response -> {
            if (response.isSuccess()) {
                Guild guild = guildIdCache.getIfPresent(guildId);
                if (guild != null) {
                    guild.getModerators().add(moderator);
                }
            }
        });
    }

    /**
     * Removal runs only on success. A UUID that is not in the collection leaves it unchanged.
     */
    @Override
    public CompletableFuture<GuildUpdateResponse> removeGuildModerator(String guildName, UUID moderator) {
        return Futures.success(socketClient.writeAndAwaitResponse(new GuildModeratorPackage(null, guildName, null, moderator, GuildAction.REMOVE))
                .thenApply(GuildModeratorPackage::getResponse), response -> {
            if (response.isSuccess()) {
                Guild guild = guildNameCache.getIfPresent(guildName);
                if (guild != null) {
                    guild.getModerators().remove(moderator);
                }
            }
        });
    }

    @Override
    public CompletableFuture<GuildUpdateResponse> removeGuildModerator(UUID source, UUID moderator) {
        return Futures.success(socketClient.writeAndAwaitResponse(new GuildModeratorPackage(null, null, source, moderator, GuildAction.REMOVE))
                .thenApply(GuildModeratorPackage::getResponse), response -> {
            if (response.isSuccess()) {
                Guild guild = guildNameCache.getIfPresent(response.getGuildName());
                if (guild != null) {
                    guild.getModerators().remove(moderator);
                }
            }
        });
    }

    @Override
    public CompletableFuture<GuildUpdateResponse> removeGuildModerator(long guildId, UUID moderator) {
        return Futures.success(socketClient.writeAndAwaitResponse(new GuildModeratorPackage(guildId, null, null, moderator, GuildAction.REMOVE))
                .thenApply(GuildModeratorPackage::getResponse), response -> {
            if (response.isSuccess()) {
                Guild guild = guildIdCache.getIfPresent(guildId);
                if (guild != null) {
                    guild.getModerators().remove(moderator);
                }
            }
        });
    }

    /**
     * Unlike inviteMemberToGuild, a successful reply here adds the UUID to the cached member
     * collection.
     */
    @Override
    public CompletableFuture<GuildUpdateResponse> addGuildMember(String guildName, UUID member) {
        return Futures.success(socketClient.writeAndAwaitResponse(new GuildMemberPackage(null, guildName, null, member, GuildAction.ADD))
                .thenApply(GuildMemberPackage::getResponse), response -> {
            if (response.isSuccess()) {
                Guild guild = guildNameCache.getIfPresent(guildName);
                if (guild != null) {
                    guild.getMembers().add(member);
                }
            }
        });
    }

    @Override
    public CompletableFuture<GuildUpdateResponse> addGuildMember(UUID source, UUID member) {
        // The member is added to the copy that the reply's guild name finds.
        return Futures.success(socketClient.writeAndAwaitResponse(new GuildMemberPackage(null, null, source, member, GuildAction.ADD))
                .thenApply(GuildMemberPackage::getResponse), response -> {
            if (response.isSuccess()) {
                Guild guild = guildNameCache.getIfPresent(response.getGuildName());
                if (guild != null) {
                    guild.getMembers().add(member);
                }
            }
        });
    }

    @Override
    public CompletableFuture<GuildUpdateResponse> addGuildMember(long guildId, UUID member) {
        return Futures.success(socketClient.writeAndAwaitResponse(new GuildMemberPackage(guildId, null, null, member, GuildAction.ADD))
                .thenApply(GuildMemberPackage::getResponse), response -> {
            if (response.isSuccess()) {
                Guild guild = guildIdCache.getIfPresent(guildId);
                if (guild != null) {
                    guild.getMembers().add(member);
                }
            }
        });
    }

    /**
     * Only the member collection of the copy changes. If the removed player was also listed as a
     * moderator, the local moderator collection still holds them.
     */
    @Override
    public CompletableFuture<GuildUpdateResponse> removeGuildMember(String guildName, UUID member) {
        return Futures.success(socketClient.writeAndAwaitResponse(new GuildMemberPackage(null, guildName, null, member, GuildAction.REMOVE))
                .thenApply(GuildMemberPackage::getResponse), response -> {
            if (response.isSuccess()) {
                Guild guild = guildNameCache.getIfPresent(guildName);
                if (guild != null) {
                    guild.getMembers().remove(member);
                }
            }
        });
    }

    /**
     * Same as the by-name removal, but the copy is found through the reply's guild name.
     */
    @Override
    public CompletableFuture<GuildUpdateResponse> removeGuildMember(UUID source, UUID member) {
        return Futures.success(socketClient.writeAndAwaitResponse(new GuildMemberPackage(null, null, source, member, GuildAction.REMOVE))
                .thenApply(GuildMemberPackage::getResponse), response -> {
            if (response.isSuccess()) {
                Guild guild = guildNameCache.getIfPresent(response.getGuildName());
                if (guild != null) {
                    guild.getMembers().remove(member);
                }
            }
        });
    }

    @Override
    public CompletableFuture<GuildUpdateResponse> removeGuildMember(long guildId, UUID member) {
        return Futures.success(socketClient.writeAndAwaitResponse(new GuildMemberPackage(guildId, null, null, member, GuildAction.REMOVE))
                .thenApply(GuildMemberPackage::getResponse), response -> {
            if (response.isSuccess()) {
                Guild guild = guildIdCache.getIfPresent(guildId);
                if (guild != null) {
                    guild.getMembers().remove(member);
                }
            }
        });
    }

    @Override
    public CompletableFuture<GuildUpdateResponse> leaveFromGuild(UUID player) {
        // The response names the guild the player left, and that name locates the local copy.
        return Futures.success(socketClient.writeAndAwaitResponse(new GuildLeavePackage(player))
                .thenApply(GuildLeavePackage::getResponse), response -> {
            if (response.isSuccess()) {
                Guild guild = guildNameCache.getIfPresent(response.getGuildName());
                if (guild != null) {
                    // Only the leaving player's own UUID is removed from the copy.
                    guild.getMembers().remove(player);
                }
            }
        });
    }

    /**
     * The server identifies the guild through the acting player. Both cache keys to drop, the name
     * and the id, come from the reply.
     */
    @Override
    public CompletableFuture<GuildDeleteResponse> disbandGuild(UUID source) {
        return Futures.success(socketClient.writeAndAwaitResponse(new GuildDeletePackage(null, null, source))
                .thenApply(GuildDeletePackage::getResponse), response -> {
            if (response.isSuccess()) {
                guildNameCache.invalidate(response.getGuildName());
                guildIdCache.invalidate(response.getId());
            }
        });
    }

    @Override
    public CompletableFuture<GuildUpdateResponse> addGuildCoins(String guildName, int coins) {
        // ADD sends a delta, and the local copy adds the same delta. The copy therefore matches
        // the server only if it was current before the call.
        return Futures.success(socketClient.writeAndAwaitResponse(new GuildCoinsPackage(null, guildName, null, coins, GuildAction.ADD))
                .thenApply(GuildCoinsPackage::getResponse), response -> {
            if (response.isSuccess()) {
                Guild guild = guildNameCache.getIfPresent(guildName);
                if (guild != null) {
                    // Example: if the copy held 100 and the server held 110 because of a change
                    // made elsewhere, adding 25 leaves 125 here and 135 on the server until the
                    // next fetch replaces the copy.
                    guild.addCoins(coins);
                }
            }
        });
    }

    /**
     * Player form of the delta add; the copy is found through the reply's guild name.
     */
    @Override
    public CompletableFuture<GuildUpdateResponse> addGuildCoins(UUID source, int coins) {
        return Futures.success(socketClient.writeAndAwaitResponse(new GuildCoinsPackage(null, null, source, coins, GuildAction.ADD))
                .thenApply(GuildCoinsPackage::getResponse), response -> {
            if (response.isSuccess()) {
                Guild guild = guildNameCache.getIfPresent(response.getGuildName());
                if (guild != null) {
                    guild.addCoins(coins);
                }
            }
        });
    }

    /**
     * By-id form; the copy is found in the id cache, with its own expiry timer.
     */
    @Override
    public CompletableFuture<GuildUpdateResponse> addGuildCoins(long guildId, int coins) {
        return Futures.success(socketClient.writeAndAwaitResponse(new GuildCoinsPackage(guildId, null, null, coins, GuildAction.ADD))
                .thenApply(GuildCoinsPackage::getResponse), response -> {
            if (response.isSuccess()) {
                Guild guild = guildIdCache.getIfPresent(guildId);
                if (guild != null) {
                    guild.addCoins(coins);
                }
            }
        });
    }

    /**
     * Scores follow the same delta rule as coins. A copy that missed an earlier change stays off
     * by that amount after every add.
     */
    @Override
    public CompletableFuture<GuildUpdateResponse> addGuildScores(String guildName, int scores) {
        return Futures.success(socketClient.writeAndAwaitResponse(new GuildScoresPackage(null, guildName, null, scores, GuildAction.ADD))
                .thenApply(GuildScoresPackage::getResponse), response -> {
            if (response.isSuccess()) {
                Guild guild = guildNameCache.getIfPresent(guildName);
                if (guild != null) {
                    guild.addScores(scores);
                }
            }
        });
    }

    @Override
    public CompletableFuture<GuildUpdateResponse> addGuildScores(UUID source, int scores) {
        return Futures.success(socketClient.writeAndAwaitResponse(new GuildScoresPackage(null, null, source, scores, GuildAction.ADD))
                .thenApply(GuildScoresPackage::getResponse), response -> {
            if (response.isSuccess()) {
                Guild guild = guildNameCache.getIfPresent(response.getGuildName());
                if (guild != null) {
                    guild.addScores(scores);
                }
            }
        });
    }

    /**
     * By-id form of the scores delta.
     */
    @Override
    public CompletableFuture<GuildUpdateResponse> addGuildScores(long guildId, int scores) {
        return Futures.success(socketClient.writeAndAwaitResponse(new GuildScoresPackage(guildId, null, null, scores, GuildAction.ADD))
                .thenApply(GuildScoresPackage::getResponse), response -> {
            if (response.isSuccess()) {
                Guild guild = guildIdCache.getIfPresent(guildId);
                if (guild != null) {
                    guild.addScores(scores);
                }
            }
        });
    }

    /**
     * Slots use the same delta rule as coins and scores.
     */
    @Override
    public CompletableFuture<GuildUpdateResponse> addGuildSlots(String guildName, int slots) {
        return Futures.success(socketClient.writeAndAwaitResponse(new GuildSlotsPackage(null, guildName, null, slots, GuildAction.ADD))
                .thenApply(GuildSlotsPackage::getResponse), response -> {
            if (response.isSuccess()) {
                Guild guild = guildNameCache.getIfPresent(guildName);
                if (guild != null) {
                    guild.addSlots(slots);
                }
            }
        });
    }

    @Override
    public CompletableFuture<GuildUpdateResponse> addGuildSlots(UUID source, int slots) {
        return Futures.success(socketClient.writeAndAwaitResponse(new GuildSlotsPackage(null, null, source, slots, GuildAction.ADD))
                .thenApply(GuildSlotsPackage::getResponse), response -> {
            if (response.isSuccess()) {
                Guild guild = guildNameCache.getIfPresent(response.getGuildName());
                if (guild != null) {
                    guild.addSlots(slots);
                }
            }
        });
    }

    /**
     * By-id form of the slots delta.
     */
    @Override
    public CompletableFuture<GuildUpdateResponse> addGuildSlots(long guildId, int slots) {
        return Futures.success(socketClient.writeAndAwaitResponse(new GuildSlotsPackage(guildId, null, null, slots, GuildAction.ADD))
                .thenApply(GuildSlotsPackage::getResponse), response -> {
            if (response.isSuccess()) {
                Guild guild = guildIdCache.getIfPresent(guildId);
                if (guild != null) {
                    guild.addSlots(slots);
                }
            }
        });
    }

    @Override
    public CompletableFuture<GuildUpdateResponse> updateGuildCoins(String guildName, int coins) {
        // UPDATE sends an absolute value, and the local copy is overwritten with it whatever it
        // held before.
        return Futures.success(socketClient.writeAndAwaitResponse(new GuildCoinsPackage(null, guildName, null, coins, GuildAction.UPDATE))
                .thenApply(GuildCoinsPackage::getResponse), response -> {
            if (response.isSuccess()) {
                Guild guild = guildNameCache.getIfPresent(guildName);
                if (guild != null) {
                    // Example: with 100 locally and 110 on the server, updateGuildCoins(name, 50)
                    // leaves both at 50, so an absolute update brings a copy that had fallen
                    // behind back in line.
                    guild.setCoins(coins);
                }
            }
        });
    }

    @Override
    public CompletableFuture<GuildUpdateResponse> updateGuildCoins(UUID source, int coins) {
        return Futures.success(socketClient.writeAndAwaitResponse(new GuildCoinsPackage(null, null, source, coins, GuildAction.UPDATE))
                .thenApply(GuildCoinsPackage::getResponse), response -> {
            if (response.isSuccess()) {
                Guild guild = guildNameCache.getIfPresent(response.getGuildName());
                if (guild != null) {
                    guild.setCoins(coins);
                }
            }
        });
    }

    @Override
    public CompletableFuture<GuildUpdateResponse> updateGuildCoins(long guildId, int coins) {
        return Futures.success(socketClient.writeAndAwaitResponse(new GuildCoinsPackage(guildId, null, null, coins, GuildAction.UPDATE))
                .thenApply(GuildCoinsPackage::getResponse), response -> {
            if (response.isSuccess()) {
                Guild guild = guildIdCache.getIfPresent(guildId);
                if (guild != null) {
                    guild.setCoins(coins);
                }
            }
        });
    }

    /**
     * Absolute scores value, applied the same way as updateGuildCoins.
     */
    @Override
    public CompletableFuture<GuildUpdateResponse> updateGuildScores(String guildName, int scores) {
        return Futures.success(socketClient.writeAndAwaitResponse(new GuildScoresPackage(null, guildName, null, scores, GuildAction.UPDATE))
                .thenApply(GuildScoresPackage::getResponse), response -> {
            if (response.isSuccess()) {
                Guild guild = guildNameCache.getIfPresent(guildName);
                if (guild != null) {
                    guild.setScores(scores);
                }
            }
        });
    }

    @Override
    public CompletableFuture<GuildUpdateResponse> updateGuildScores(UUID source, int scores) {
        return Futures.success(socketClient.writeAndAwaitResponse(new GuildScoresPackage(null, null, source, scores, GuildAction.UPDATE))
                .thenApply(GuildScoresPackage::getResponse), response -> {
            if (response.isSuccess()) {
                Guild guild = guildNameCache.getIfPresent(response.getGuildName());
                if (guild != null) {
                    guild.setScores(scores);
                }
            }
        });
    }

    @Override
    public CompletableFuture<GuildUpdateResponse> updateGuildScores(long guildId, int scores) {
        return Futures.success(socketClient.writeAndAwaitResponse(new GuildScoresPackage(guildId, null, null, scores, GuildAction.UPDATE))
                .thenApply(GuildScoresPackage::getResponse), response -> {
            if (response.isSuccess()) {
                Guild guild = guildIdCache.getIfPresent(guildId);
                if (guild != null) {
                    guild.setScores(scores);
                }
            }
        });
    }

    /**
     * Absolute slots value. Like the other UPDATE methods, it replaces whatever the copy held.
     */
    @Override
    public CompletableFuture<GuildUpdateResponse> updateGuildSlots(String guildName, int slots) {
        return Futures.success(socketClient.writeAndAwaitResponse(new GuildSlotsPackage(null, guildName, null, slots, GuildAction.UPDATE))
                .thenApply(GuildSlotsPackage::getResponse), response -> {
            if (response.isSuccess()) {
                Guild guild = guildNameCache.getIfPresent(guildName);
                if (guild != null) {
                    guild.setSlots(slots);
                }
            }
        });
    }

    @Override
    public CompletableFuture<GuildUpdateResponse> updateGuildSlots(UUID source, int slots) {
        return Futures.success(socketClient.writeAndAwaitResponse(new GuildSlotsPackage(null, null, source, slots, GuildAction.UPDATE))
                .thenApply(GuildSlotsPackage::getResponse), response -> {
            if (response.isSuccess()) {
                Guild guild = guildNameCache.getIfPresent(response.getGuildName());
                if (guild != null) {
                    guild.setSlots(slots);
                }
            }
        });
    }

    @Override
    public CompletableFuture<GuildUpdateResponse> updateGuildSlots(long guildId, int slots) {
        return Futures.success(socketClient.writeAndAwaitResponse(new GuildSlotsPackage(guildId, null, null, slots, GuildAction.UPDATE))
                .thenApply(GuildSlotsPackage::getResponse), response -> {
            if (response.isSuccess()) {
                Guild guild = guildIdCache.getIfPresent(guildId);
                if (guild != null) {
                    guild.setSlots(slots);
                }
            }
        });
    }

    /**
     * The caches are created in enable(), not here.
     */
    public GuildService(ISocketClient socketClient) {
        // Precondition: the client must not be null, because every request method calls it
        // directly.
        this.socketClient = socketClient;
    }
}
