/*
 * Holds sorted prefix and suffix components for a player-list entry and builds the entry around
 * the player's coloured name. getFormattedComponent starts every component and the name lookup at
 * once, waits for all of them, then joins the results in list order. getOrderingComponent builds
 * its key from the prefixes alone. Header and footer come from TabView, and replacing the
 * formatter is refused.
 */
package ru.oblavan.core.tab;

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

final class ConstantTabView extends TabView implements IConstantTabView {

	/**
	 * Render order follows these lists, so each mutation below re-sorts them with
	 * ITextComponent.compareTo; they start empty unless addDefaultPrefix is called.
	 */
	private final List<ITabTextComponent> prefixes = new ArrayList<>(1), suffixes = new ArrayList<>(1);
	private final Comparator<ITabTextComponent> sorter = ITextComponent::compareTo;
	private final IPlatform platform;
	private final IPermissionService permissionService;

	@Override
	public void addPrefix(ITabTextComponent prefix) {
		// Null is rejected; the same component can be added twice and then renders twice.
		prefixes.add(Objects.requireNonNull(prefix, "prefix"));
		prefixes.sort(sorter);
	}

	@Override
	public void addSuffix(ITabTextComponent suffix) {
		suffixes.add(Objects.requireNonNull(suffix, "suffix"));
		suffixes.sort(sorter);
	}

	@Override
	public void removePrefix(ITabTextComponent prefix) {
		// List.remove drops only the first equal entry and does nothing when the component is
		// absent.
		prefixes.remove(Objects.requireNonNull(prefix, "prefix"));
		prefixes.sort(sorter);
	}

	@Override
	public void removeSuffix(ITabTextComponent suffix) {
		suffixes.remove(Objects.requireNonNull(suffix, "suffix"));
		suffixes.sort(sorter);
	}

	@Override
	@SuppressWarnings("unchecked")
	public CompletableFuture<BaseComponent> getFormattedComponent(UUID uuid) {
		// The core UUID short-circuits to plain CORE_NAME text without any permission or name
		// lookups.
		if (CoreConstants.CORE_UUID.equals(uuid))
			return CompletableFuture.completedFuture(new TextComponent(CoreConstants.CORE_NAME));
		final TextComponent root = new TextComponent("");

		final List<ITabTextComponent> prefixes = this.prefixes, suffixes = this.suffixes;
		final int prefixesSize = prefixes.size(), suffixesSize = suffixes.size();
		// One slot per prefix, one for the name and one per suffix: two prefixes and one suffix
		// give len 4, with the name at index 2.
		final int len = prefixesSize + suffixesSize + 1;
		int offset = 0;
		// Java cannot create a generic array, so a raw array is used and the unchecked warning is
		// suppressed.
		final CompletableFuture<BaseComponent>[] futures = new CompletableFuture[len];
		for (int i = 0; i < prefixesSize; i++)
			futures[offset++] = prefixes.get(i).apply(uuid).thenApply(Formatting::join);

		final int nameOffset = offset++;
		final IPermissionService permissionService = this.permissionService;
		futures[nameOffset] = permissionService.getBestGroup(uuid).thenCompose(group -> {
			return permissionService.getNameColor(uuid).thenCompose(nameColor -> {
				if (nameColor == null) nameColor = group.getNameColor();
				final String resolvedColor = nameColor;
				return platform.getNameByUuid(uuid).thenApply(name -> new TextComponent(resolvedColor + name));
			});
		});

		for (int i = 0; i < suffixesSize; i++)
			futures[offset++] = suffixes.get(i).apply(uuid).thenApply(Formatting::join);

		// If any future fails, allOf fails and the assembly is skipped, so the returned future
		// fails too; otherwise every getNow below sees a finished value.
		return CompletableFuture.allOf(futures).thenRun(() -> {
			boolean addedAny = false;
			for (int i = 0; i < nameOffset; i++) {
				final BaseComponent result = futures[i].getNow(null);
				if (result != null) {
					// Spaces go only between prefixes that produced a component; null results are
					// skipped.
					if (addedAny)
						root.addExtra(new TextComponent(" "));
					addedAny = true;
					root.addExtra(result);
				}
			}

			root.addExtra(futures[nameOffset].getNow(null));

			for (int i = nameOffset + 1; i < len; i++) {
				final BaseComponent result = futures[i].getNow(null);
				if (result != null) {
					root.addExtra(new TextComponent(" "));
					root.addExtra(result);
				}
			}
		}).thenApply(unused -> root);
	}

	@Override
	public CompletableFuture<String> getOrderingComponent(UUID uuid) {
		// The ordering key comes from prefixes only. Each value is appended in sorted order as a
		// colour-code prefix and a char, as TabView does, so no prefixes gives an empty string.
		final List<ITabTextComponent> prefixes = this.prefixes;
		final int count = prefixes.size();
		final CompletableFuture<Integer>[] futures = new CompletableFuture[count];
		for (int i = 0; i < count; i++)
			futures[i] = prefixes.get(i).getOrderingComponent(uuid);

		return CompletableFuture.allOf(futures).thenApply(unused -> {
			final StringBuilder out = new StringBuilder();
			for (int i = 0; i < count; )
				out.append('\u00a7').append((char) futures[i++].getNow(null).intValue());

			return out.toString();
		});
	}

	@Override
	public void setFormatter(ITabTextFormatter formatter) {
		// Text comes from the prefixes, name and suffixes, so a formatter has nothing to drive
		// here.
		throw new UnsupportedOperationException();
	}

	void addDefaultPrefix() {
		addPrefix(new DefaultTabPrefix());
	}

	ConstantTabView(IPlatform platform, IPermissionService permissionService) {
		this.platform = platform;
		this.permissionService = permissionService;
	}
}
