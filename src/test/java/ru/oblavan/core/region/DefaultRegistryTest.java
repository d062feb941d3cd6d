/*
 * Checks region lookup in DefaultRegistry: by point and by enclosing box, choosing by priority,
 * deleting, handling sphere and cylinder zones, and how the invincibility flag overrides others.
 */
package ru.oblavan.core.region;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import ru.oblavan.core.build.models.Box;
import ru.oblavan.core.build.models.Cylinder;
import ru.oblavan.core.build.models.Sphere;
import ru.oblavan.core.math.V3;

import static org.junit.jupiter.api.Assertions.*;

class DefaultRegistryTest {

    /**
     * Builds an axis-aligned cube from (a, a, a) to (b, b, b).
     */
    private static Box box(double a, double b) {
        return new Box("box", null, new V3(a, a, a), new V3(b, b, b));
    }

    /**
     * Each region gets a random id; lookups and deletes go by zone and name.
     */
    private static Region<?> create(Registry registry, String name, Box zone, int priority) {
        return registry.createRegion(RegionCreationContext.<Box>builder().id(UUID.randomUUID()).name(name).zone(zone).priority(priority).build());
    }

    @Test
    void regionsAreFoundAndDeletedByPointAndByZone() {
        Registry registry = new DefaultRegistry();
        Region<?> outer = create(registry, "outer", box(0, 100), 0);
        Region<?> inner = create(registry, "inner", box(10, 20), 5);
        Region<?> apart = create(registry, "apart", box(200, 300), 1);

        assertEquals(List.of(), List.copyOf(registry.findRegionsAt(new V3(150, 150, 150))));
        assertEquals(2, registry.findRegionsAt(new V3(15, 15, 15)).size());
        // Both regions contain the point, and inner wins with priority 5 over outer's 0.
        assertSame(inner, registry.findPrioritizeRegionAt(new V3(15, 15, 15)));
        assertSame(outer, registry.findPrioritizeRegionAt(new V3(50, 50, 50)));
        assertNull(registry.findPrioritizeRegionAt(new V3(-1, -1, -1)));

        // box(5, 50) contains inner whole but only part of outer, so "inside" means wholly
        // contained.
        assertEquals(List.of(inner), List.copyOf(registry.findRegionsInside(box(5, 50))));
        assertSame(inner, registry.findPrioritizeRegionInside(box(-1, 101)));

        assertEquals(List.of(apart), List.copyOf(registry.deleteRegionsAt(new V3(250, 250, 250))));
        assertFalse(registry.hasRegion("apart"));
        // Removes outer and inner, the two regions left.
        assertEquals(2, registry.deleteRegionsInside(box(0, 100)).size());
        assertTrue(registry.getAllRegions().isEmpty());
    }

    @Test
    void roundZonesAreFoundByPointAndInsideABox() {
        Registry registry = new DefaultRegistry();
        // The radius point (3, 4, 0) is 5 from the centre, so the sphere fits inside box(-10, 10).
        Region<?> sphere = registry.createRegion(RegionCreationContext.<Sphere>builder().id(UUID.randomUUID()).name("sphere")
                .zone(new Sphere("sphere", null, new V3(0, 0, 0), new V3(3, 4, 0))).build());
        // The radius point lies below the centre, so the cylinder spans y 60 to 64.
        Region<?> cylinder = registry.createRegion(RegionCreationContext.<Cylinder>builder().id(UUID.randomUUID()).name("cylinder")
                .zone(new Cylinder("cylinder", null, new V3(50, 64, 50), new V3(53, 60, 54))).build());

        assertEquals(List.of(sphere), List.copyOf(registry.findRegionsInside(box(-10, 10))));
        assertEquals(List.of(cylinder), List.copyOf(registry.findRegionsAt(new V3(50, 62, 50))));
        // y = 66 lies above the cylinder's top at 64.
        assertEquals(List.of(), List.copyOf(registry.findRegionsAt(new V3(50, 66, 50))));
    }

    @Test
    void invincibilityTurnsBurningAndPvpOff() {
        assertTrue(DefaultFlags.BURN.getValue());
        assertTrue(DefaultFlags.PVP.getValue());
        // The flags are shared static state, so finally restores INVINCIBLE even if an assertion
        // fails.
        DefaultFlags.INVINCIBLE.setValue(true);
        try {
            assertFalse(DefaultFlags.BURN.getValue());
            assertFalse(DefaultFlags.PVP.getValue());
        } finally {
            DefaultFlags.INVINCIBLE.setValue(false);
        }
    }
}
