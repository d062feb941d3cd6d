/*
 * Holds a dimension's type, sky-darkening flag and cloud, fog and sky colours as V3 values in
 * final fields, with a generated builder.
 */
package ru.oblavan.core.minecraft;

import java.nio.charset.StandardCharsets;

import lombok.AllArgsConstructor;
import lombok.Data;

import ru.oblavan.core.GlobalSerializers;
import ru.oblavan.core.math.V3;

@Data
@AllArgsConstructor
@lombok.Builder(builderClassName = "Builder")
public final class DimensionData {

	private final DimensionType dimensionType;

	private final boolean shouldDarkenSky;

	private final V3 cloudColor;

	private final V3 fogColor;

	private final V3 skyColor;

	/**
	 * Converts to JSON through GlobalSerializers and encodes it as UTF-8 bytes.
	 */
	public static byte[] serialize(DimensionData obj) {
		return GlobalSerializers.toJson(obj).getBytes(StandardCharsets.UTF_8);
	}

}
