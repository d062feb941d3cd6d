/*
 * Holds the UUIDs of the models and emotions a player owns and answers ownership checks by kind.
 * Purchases are recorded by adding to the same sets the object was built with, so those sets are
 * changed in place.
 */
package ru.oblavan.core.p13n;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.RequiredArgsConstructor;

import pw.lach.p13n.network.ModelKind;

/**
 * Данные по списку объектов Personalization
 */
@Getter
@RequiredArgsConstructor
@EqualsAndHashCode
public final class P13nData {
    private final Set<UUID> availableModels;
    private final Set<UUID> availableEmotions;
    /**
     * Starts empty and is not a constructor argument, because the generated constructor takes only
     * the two sets that have no initializer.
     */
    private final Set<UUID> enabledModels = new HashSet<>(16, 1);

    /**
     * Package-private and outside the constructor, so it is 0 until code in this package sets it.
     */
    long lastEmotionUse = 0;

    public boolean has(ModelKind kind, UUID model) {
        if (kind == ModelKind.EMOTION) {
            return availableEmotions.contains(model);
        } else if (kind == ModelKind.MODEL) {
            return availableModels.contains(model);
        }
        // Any kind other than EMOTION or MODEL counts as not owned, and add ignores it.
        return false;
    }

    public void add(ModelKind kind, UUID model) {
        if (kind == ModelKind.EMOTION) {
            availableEmotions.add(model);
        } else if (kind == ModelKind.MODEL) {
            availableModels.add(model);
        }
    }
}
