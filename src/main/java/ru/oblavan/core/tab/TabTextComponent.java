/*
 * Tab component whose text and ordering value come from supplied functions, while priority and
 * text format go to AbstractTextComponent. The filter is stored and returned by getFilter.
 */
package ru.oblavan.core.tab;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;
import java.util.function.Predicate;

import net.md_5.bungee.api.chat.BaseComponent;

import ru.oblavan.core.text.AbstractTextComponent;
import ru.oblavan.core.text.TextFormat;

public class TabTextComponent extends AbstractTextComponent implements ITabTextComponent {

    private final Predicate<UUID> filter;
    private final Function<UUID, CompletableFuture<BaseComponent[]>> transformer;
    private final Function<UUID, CompletableFuture<Integer>> orderingGetter;

    /**
     * Without an ordering function, the ordering value is always a completed zero.
     */
    public TabTextComponent(int priority, TextFormat textFormat, Predicate<UUID> filter, Function<UUID, CompletableFuture<BaseComponent[]>> transformer) {
        super(priority, textFormat);
        this.filter = filter;
        this.transformer = transformer;
        this.orderingGetter = null;
    }

    public TabTextComponent(int priority, TextFormat textFormat, Predicate<UUID> filter, Function<UUID, CompletableFuture<BaseComponent[]>> transformer, Function<UUID, CompletableFuture<Integer>> orderingGetter) {
        super(priority, textFormat);
        this.filter = filter;
        this.transformer = transformer;
        this.orderingGetter = orderingGetter;
    }

    @Override
    public CompletableFuture<BaseComponent[]> apply(UUID uuid) {
        // Each call runs the transformer afresh; nothing is cached here.
        return transformer.apply(uuid);
    }

    @Override
    public CompletableFuture<Integer> getOrderingComponent(UUID uuid) {
        // A null ordering function, which the five-argument constructor also accepts, falls back
        // to the same zero as the interface default.
        if (orderingGetter == null) return CompletableFuture.completedFuture(0);
        return orderingGetter.apply(uuid);
    }

    public Predicate<UUID> getFilter() {
        return filter;
    }
}
