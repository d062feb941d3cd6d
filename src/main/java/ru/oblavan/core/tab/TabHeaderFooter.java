/*
 * Holds the header and footer component arrays, built through of or clone. Lombok supplies getters
 * and equality, which TabService uses to skip resending an unchanged pair; clone shares the same
 * arrays.
 */
package ru.oblavan.core.tab;

import lombok.EqualsAndHashCode;
import lombok.Getter;

import net.md_5.bungee.api.chat.BaseComponent;

@EqualsAndHashCode
@Getter
public final class TabHeaderFooter {

	final BaseComponent[] header, footer;

	@Override
	public TabHeaderFooter clone() {
		return new TabHeaderFooter(header, footer);
	}

	private TabHeaderFooter(BaseComponent[] header, BaseComponent[] footer) {
		this.header = header;
		this.footer = footer;
	}

	public static TabHeaderFooter of(final BaseComponent[] header, final BaseComponent[] footer) {
		return new TabHeaderFooter(header, footer);
	}

}
