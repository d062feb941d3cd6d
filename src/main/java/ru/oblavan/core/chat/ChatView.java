/*
 * Per-view chat settings: send cooldowns, sender name formatting, message coloring and recipient
 * filtering. init must run first; it installs the message color lookup and builds the cooldown
 * cache, which isOnCooldown and setOnCooldown use while cooldown is positive. Formatting results
 * are CompletableFutures chained from permission service and platform lookups. Filters live in a
 * set and are folded into one combined filter each time the set changes.
 */
package ru.oblavan.core.chat;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import lombok.Getter;
import lombok.Setter;
import lombok.val;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.TextComponent;

import ru.oblavan.core.CoreConstants;
import ru.oblavan.core.IPlatform;
import ru.oblavan.core.formatting.Colors;
import ru.oblavan.core.formatting.Formatting;
import ru.oblavan.core.permissions.IGroup;
import ru.oblavan.core.permissions.IPermissionService;

class ChatView implements IChatView {

    /**
     * Separator placed between the group prefix and the player name, with its own legacy color
     * code.
     */
    protected static final String AFTER_PREFIX = " \u00a78\u2503 ";

    /**
     * Cooldown in seconds; zero or a negative value disables cooldowns, and recreateCache then
     * drops the cache.
     */
    @Getter
    private int cooldown = 3;

    @Getter
    @Setter
    private boolean silenced;

    private Function<UUID, CompletableFuture<String>> messageColor;
    private Cache<UUID, Boolean> cache;
    private Set<IChatFilter> filters = new HashSet<>(2);
    private IChatFilter combinedFilter;

    @Setter
    private IChatTextFormatter formatter;

    @Override
    public void setCooldown(int cooldown) {
        // Any change rebuilds the cache, which clears every running cooldown; for example, going
        // from 3 to 5 frees all players at once.
        if (cooldown != this.cooldown) {
            this.cooldown = cooldown;
            recreateCache();
        }
    }

    @Override
    public boolean isOnCooldown(UUID uuid) {
        // The cooldown check short-circuits, so the cache is never read while cooldowns are
        // disabled and it is null.
        return cooldown > 0 && cache.getIfPresent(uuid) != null;
    }

    @Override
    public void setOnCooldown(UUID uuid) {
        if (cooldown > 0) {
            cache.put(uuid, Boolean.TRUE);
        }
    }

    @Override
    public void resetCooldown(UUID uuid) {
        // the cache does not exist while cooldowns are disabled
        if (cache != null) {
            cache.invalidate(uuid);
        }
    }


    @Override
    public CompletableFuture<BaseComponent> getFormattedComponent(UUID uuid, ChatContext context) {
        // The core UUID always shows CORE_NAME, without going through the formatter.
        if (CoreConstants.CORE_UUID.equals(uuid)) {
            return CompletableFuture.completedFuture(new TextComponent(CoreConstants.CORE_NAME));
        }
        val formatter = this.formatter;
        if (formatter == null) {
            return CompletableFuture.completedFuture(new TextComponent(""));
        }
        // Formatting::join merges the formatter's component array into the single component that
        // is returned.
        return formatter.format(uuid, context).thenApply(Formatting::join);
    }


    @Override
    public void setMessageColor(Function<UUID, CompletableFuture<String>> messageColor) {
        this.messageColor = messageColor;
    }

    @Override
    public CompletableFuture<String> getMessageColorFor(UUID uuid) {
        return messageColor.apply(uuid);
    }

    @Override
    public CompletableFuture<BaseComponent[]> format(UUID sender, String message) {
        // A null message yields null, not a future, so callers must check for it.
        if (message == null) return null;
        Function<UUID, CompletableFuture<String>> messageColor = this.messageColor;
        if (messageColor == null) {
            return CompletableFuture.completedFuture(new BaseComponent[]{new TextComponent(message)});
        }
        // A null or empty color falls back to Colors.cSilver; for example, "" with "hi" becomes
        // cSilver + "hi" before fromLegacyText parses the codes.
        return messageColor.apply(sender)
                .thenApply(color -> TextComponent.fromLegacyText(
                        color == null || color.isEmpty() ? Colors.cSilver + message : color + message
                ));
    }

    @Override
    public void addFilter(IChatFilter filter) {
        Objects.requireNonNull(filter, "filter");
        // The combined filter is rebuilt only if the set actually changed, so adding a duplicate
        // costs nothing.
        if (this.filters.add(filter)) {
            this.combinedFilter = createCombinedFilter();
        }
    }

    @Override
    public void removeFilter(IChatFilter filter) {
        Objects.requireNonNull(filter, "filter");
        if (this.filters.remove(filter)) {
            // With no filters left, combinedFilter becomes null, and filter then returns the
            // recipients untouched.
            this.combinedFilter = filters.isEmpty() ? null : createCombinedFilter();
        }
    }

    @Override
    public Set<UUID> filter(UUID sender, ChatContext context) {
        Set<UUID> uuids = context.getRecipients();
        // In these cases the same recipient set instance is returned rather than a copy.
        if (uuids == null || uuids.isEmpty() || combinedFilter == null) return uuids;
        final int size = uuids.size();
        final HashSet<UUID> newSet = new HashSet<>(size);
        Iterator<UUID> iterator = uuids.iterator();
        // Walks exactly size elements and keeps each recipient that the combined filter accepts
        // for this sender.
        for (int i = 0; i < size; i++) {
            UUID next = iterator.next();
            if (combinedFilter.test(sender, next, context)) {
                newSet.add(next);
            }
        }
        return newSet;
    }

    void init(IPermissionService permissionService) {
        this.messageColor = new Function<UUID, CompletableFuture<String>>() {
            @Override
            public CompletableFuture<String> apply(UUID uuid) {
                // Each lookup uses the chat message color of the sender's best permission group.
                return permissionService.getBestGroup(uuid).thenApply(IGroup::getChatMessageColor);
            }
        };
        // Builds the cache for the current cooldown, by default 3 seconds.
        recreateCache();
    }

    void setDefaultFormatter(IPlatform platform, IPermissionService permissionService) {
        this.formatter = new IChatTextFormatter() {
            @Override
            public CompletableFuture<BaseComponent[]> format(UUID uuid, ChatContext context) {
                return permissionService.getBestGroup(uuid)
                        .thenCompose(best -> permissionService.getNameColor(uuid)
                                .thenCompose(color -> {
                                    // A personal name color from the permission service wins; the
                                    // group's name color is used only when it is null.
                                    if (color == null) {
                                        color = best.getNameColor();
                                    }
                                    String prefix = best.getPrefixColor() + best.getPrefix();
                                    String fixedColor = color;
                                    // A prefix made only of color codes counts as empty, so only
                                    // the colored name is shown, without AFTER_PREFIX.
                                    boolean empty = ChatColor.stripColor(prefix).isEmpty();
                                    if (empty) {
                                        return platform.getNameByUuid(uuid)
                                                .thenApply(name -> new BaseComponent[]{new TextComponent(fixedColor + name)});
                                    } else {
                                        return platform.getNameByUuid(uuid)
                                                .thenApply(name -> new ComponentBuilder(prefix)
                                                        .append(AFTER_PREFIX)
                                                        .append(fixedColor + name)
                                                        .create());
                                    }
                                })
                        );
            }
        };
    }

    private void recreateCache() {
        val cooldown = this.cooldown;
        if (cooldown > 0) {
            if (this.cache != null) {
                this.cache.invalidateAll();
            }
            // With a cooldown of 3, a player marked at time 0 stays on cooldown until the entry
            // expires 3 seconds later.
            this.cache = CacheBuilder.newBuilder().expireAfterWrite(cooldown, TimeUnit.SECONDS).build();
        } else {
            destroyCache();
        }
    }

    private void destroyCache() {
        if (this.cache != null) {
            this.cache.invalidateAll();
            this.cache = null;
        }
    }

    private IChatFilter createCombinedFilter() {
        // Starts from IChatFilter.TRUE and ANDs in each filter, so a recipient must pass all of
        // them; the order follows HashSet iteration.
        return this.filters.stream()
                .reduce(IChatFilter.TRUE, IChatFilter::and);
    }
}
