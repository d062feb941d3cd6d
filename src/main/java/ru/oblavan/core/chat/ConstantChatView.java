/*
 * Builds a chat header from a fixed layout: sorted prefix components, the coloured player name,
 * then sorted suffix components. Each part resolves asynchronously. getFormattedComponent starts
 * them all, waits for every one, and assembles them in slot order, skipping parts that produced
 * nothing. The permission service must be supplied through init before formatting, and the layout
 * cannot be replaced with a formatter.
 */
package ru.oblavan.core.chat;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;

import ru.oblavan.core.CoreConstants;
import ru.oblavan.core.IPlatform;
import ru.oblavan.core.formatting.Formatting;
import ru.oblavan.core.permissions.IPermissionService;
import ru.oblavan.core.text.ITextComponent;

final class ConstantChatView extends ChatView implements IConstantChatView {

    /**
     * Both lists are re-sorted with sorter after every change, so iteration follows the
     * components' natural order, not insertion order.
     */
    private final List<IChatTextComponent> prefixes = new ArrayList<>(1);
    private final List<IChatTextComponent> suffixes = new ArrayList<>(1);
    private final Comparator<IChatTextComponent> sorter = ITextComponent::compareTo;
    private final IPlatform platform;
    private IPermissionService permissionService;

    @Override
    public void addPrefix(final IChatTextComponent prefix) {
        Objects.requireNonNull(prefix, "prefix");

        this.prefixes.add(prefix);
        this.prefixes.sort(this.sorter);
    }

    @Override
    public void addSuffix(final IChatTextComponent suffix) {
        Objects.requireNonNull(suffix, "suffix");

        this.suffixes.add(suffix);
        this.suffixes.sort(this.sorter);
    }

    @Override
    public void removePrefix(final IChatTextComponent prefix) {
        Objects.requireNonNull(prefix, "prefix");

        this.prefixes.remove(prefix);
        this.prefixes.sort(this.sorter);
    }

    @Override
    public void removeSuffix(final IChatTextComponent suffix) {
        Objects.requireNonNull(suffix, "suffix");

        this.suffixes.remove(suffix);
        this.suffixes.sort(this.sorter);
    }

    @SuppressWarnings("unchecked")
    @Override
    public CompletableFuture<BaseComponent> getFormattedComponent(final UUID uuid, final ChatContext context) {
        // The core's own UUID bypasses groups and name lookup and is shown as the plain core name.
        if (CoreConstants.CORE_UUID.equals(uuid)) {
            return CompletableFuture.completedFuture(new TextComponent(CoreConstants.CORE_NAME));
        }

        final TextComponent root = new TextComponent("");
        final List<IChatTextComponent> prefixes = this.prefixes;
        final int prefixCount = prefixes.size();
        final List<IChatTextComponent> suffixes = this.suffixes;
        final int suffixCount = suffixes.size();
        // One slot per prefix, one for the name, one per suffix. With 2 prefixes and 1 suffix, len
        // is 4, the name sits at index 2 and the suffix at index 3.
        final int len = prefixCount + suffixCount + 1;
        final CompletableFuture<BaseComponent>[] futures = new CompletableFuture[len];
        int offset = 0;

        for (int i = 0; i < prefixCount; i++) {
            futures[offset++] = prefixes.get(i)
                    .apply(uuid, context)
                    .thenApply(Formatting::join);
        }

        final int nameOffset = offset++;
        // Copied to a local for the lambdas below. It is null until init runs, so formatting
        // before that throws at getBestGroup.
        final IPermissionService permissionService = this.permissionService;

        futures[nameOffset] = permissionService.getBestGroup(uuid)
                .thenCompose(group -> {
                    return permissionService.getNameColor(uuid).thenCompose(nameColor -> {
                        // A player-specific colour wins; otherwise the best group's name colour is
                        // used.
                        if (nameColor == null) {
                            nameColor = group.getNameColor();
                        }

                        final String color = nameColor;

                        return this.platform.getNameByUuid(uuid)
                                .thenApply(name -> new TextComponent(color + name));
                    });
                });

        for (int i = 0; i < suffixCount; i++) {
            futures[offset++] = suffixes.get(i)
                    .apply(uuid, context)
                    .thenApply(Formatting::join);
        }

        // If any part fails, allOf completes exceptionally, thenRun is skipped and the returned
        // future fails as well. Otherwise every future is done, so getNow returns null only for
        // parts that completed with null.
        return CompletableFuture.allOf(futures)
                .thenRun(() -> {
                    // Prefixes are space-separated, and AFTER_PREFIX is added only when at least
                    // one prefix produced something, so a player with no prefix output starts
                    // directly with the name.
                    boolean addedAny = false;

                    for (int i = 0; i < nameOffset; i++) {
                        final BaseComponent result = futures[i].getNow(null);

                        if (result != null) {
                            if (addedAny) {
                                root.addExtra(new TextComponent(" "));
                            }

                            addedAny = true;

                            root.addExtra(result);
                        }
                    }

                    if (addedAny) {
                        root.addExtra(AFTER_PREFIX);
                    }

                    root.addExtra(futures[nameOffset].getNow(null));

                    // Each non-null suffix gets a leading space of its own, keeping it apart from
                    // the name and from other suffixes.
                    for (int i = nameOffset + 1; i < len; i++) {
                        final BaseComponent result = futures[i].getNow(null);

                        if (result != null) {
                            root.addExtra(new TextComponent(" "));
                            root.addExtra(result);
                        }
                    }
                }).thenApply(ignored -> root);
    }

    @Override
    public void setFormatter(IChatTextFormatter formatter) {
        throw new UnsupportedOperationException();
    }

    /**
     * Keeps its own reference to the permission service for groups and name colours, on top of the
     * base class setup.
     */
    @Override
    void init(IPermissionService permissionService) {
        super.init(permissionService);

        this.permissionService = permissionService;
    }

    /**
     * The default prefix yields the best group's coloured prefix, or null when that prefix is
     * empty, which getFormattedComponent then skips.
     */
    void addDefaultPrefix() {
        this.addPrefix(new DefaultChatPrefix());
    }

    ConstantChatView(IPlatform platform) {
        this.platform = platform;
    }
}
