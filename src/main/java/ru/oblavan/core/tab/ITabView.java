/*
 * Contract for a player's list entry: formatter, header/footer pair, asynchronously built name
 * component and an ordering string that defaults to empty, so no key is prepended.
 */
package ru.oblavan.core.tab;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.md_5.bungee.api.chat.BaseComponent;

public interface ITabView {

    void setFormatter(ITabTextFormatter formatter);

    void setTabHeaderFooter(TabHeaderFooter tabHeaderFooter);

    TabHeaderFooter getTabHeaderFooter();

    CompletableFuture<BaseComponent> getFormattedComponent(UUID uuid);

    default CompletableFuture<String> getOrderingComponent(UUID uuid) {
        return CompletableFuture.completedFuture("");
    }

}
