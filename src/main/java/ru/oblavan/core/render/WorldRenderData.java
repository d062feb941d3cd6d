/*
 * Lombok gives this mutable value getters, setters and a builder. Its defaults of BLACKLIST and an
 * empty player set show built data to every player.
 */
package ru.oblavan.core.render;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import lombok.Builder;
import lombok.Data;
import ru.oblavan.core.display.data.DataDrawData;

@Data
@Builder
public final class WorldRenderData {

    @Builder.Default
    private VisibilityTarget visibilityTarget = VisibilityTarget.BLACKLIST;
    @Builder.Default
    private Set<UUID> players = new HashSet<>();
    private String name;
    private DataDrawData dataDrawData;
}
