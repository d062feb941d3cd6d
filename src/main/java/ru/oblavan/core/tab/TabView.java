/*
 * Formats a player's list entry through a replaceable ITabTextFormatter and holds the
 * header/footer pair. Without a formatter, the entry is an empty component and the ordering string
 * is empty. setDefaultFormatter installs a formatter built from the best permission group and the
 * player's name.
 */
package ru.oblavan.core.tab;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.TextComponent;

import ru.oblavan.core.IPlatform;
import ru.oblavan.core.formatting.Formatting;
import ru.oblavan.core.permissions.IPermissionService;

class TabView implements ITabView {

    /**
     * Null until setDefaultFormatter or setFormatter is called; setFormatter(null) brings back the
     * empty output.
     */
    private ITabTextFormatter formatter;
    /**
     * Every view starts with this fixed header/footer pair until setTabHeaderFooter replaces it.
     */
    private TabHeaderFooter tabHeaderFooter = TabHeaderFooter.of(
            new ComponentBuilder("Networkia").color(ChatColor.AQUA).create(),
            new ComponentBuilder("www.networkia.example").color(ChatColor.WHITE).create()
    );

    @Override
    public CompletableFuture<BaseComponent> getFormattedComponent(UUID uuid) {
        final TextComponent root = new TextComponent("");
        if (formatter == null)
            return CompletableFuture.completedFuture(root);

        // The formatter's component array is joined into the single component that ITabView
        // returns.
        return formatter.format(uuid).thenApply(Formatting::join);
    }

    @Override
    public CompletableFuture<String> getOrderingComponent(UUID uuid) {
        // With no formatter there is no ordering value, so the component is empty.
        if (formatter == null)
            return CompletableFuture.completedFuture("");

        // a color-code prefix followed by the ordering value as a char, so names sort by priority
        return formatter.getOrderingComponent(uuid).thenApply(i -> "\u00a7" + (char) i.intValue());
    }

    void setDefaultFormatter(IPlatform platform, IPermissionService permissionService) {
        formatter = new ITabTextFormatter() {
            @Override
            public CompletableFuture<BaseComponent[]> format(UUID uuid) {
                return permissionService.getBestGroup(uuid).thenCompose(best -> {
                    return permissionService.getNameColor(uuid).thenCompose(color -> {
                        // A personal name colour wins over the best group's name colour.
                        if (color == null) color = best.getNameColor();
                        final String prefix = best.getPrefixColor() + best.getPrefix();
                        final String resolvedColor = color;
                        return platform.getNameByUuid(uuid).thenApply(name -> {
                            // A space separates prefix and name only when the prefix still has
                            // visible text after its colour codes are stripped; an empty group
                            // prefix gives just the coloured name.
                            return new ComponentBuilder(prefix)
                                    .append((ChatColor.stripColor(prefix).isEmpty() ? "" : ' ') + resolvedColor + name)
                                    .create();
                        });
                    });
                });
            }

            @Override
            public CompletableFuture<Integer> getOrderingComponent(UUID uuid) {
                return permissionService.getBestGroup(uuid).thenApply(group -> {
                    // Higher group priority gives a smaller value: priority 0 yields 65534, and
                    // priority 100 yields 65434.
                    return 65534 - group.getPriority();
                });
            }
        };
    }

    @Override
    public void setFormatter(ITabTextFormatter formatter) {
        this.formatter = formatter;
    }

    @Override
    public void setTabHeaderFooter(TabHeaderFooter tabHeaderFooter) {
        this.tabHeaderFooter = tabHeaderFooter;
    }

    @Override
    public TabHeaderFooter getTabHeaderFooter() {
        return tabHeaderFooter;
    }

}
