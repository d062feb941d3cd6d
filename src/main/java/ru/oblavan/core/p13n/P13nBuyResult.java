package ru.oblavan.core.p13n;

import ru.oblavan.core.AbstractResult;

/**
 * Результат покупки модели или эмоции
 */
public final class P13nBuyResult extends AbstractResult<String> {
	/**
	 * Создаёт результат с ошибкой {@code error}
	 * @param error текст ошибки
	 */
	P13nBuyResult(String error) {
		// Package-private, so a result can be built only inside this package, from the error text
		// the server returned.
		super(error);
	}
}
