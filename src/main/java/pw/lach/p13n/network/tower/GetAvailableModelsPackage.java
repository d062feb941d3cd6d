/*
 * A network package that carries one user's UUID, fixed when it is built, and two sets of model
 * and emotion UUIDs that are filled in later through the Lombok setters. Equality also compares
 * the CorePackage state through callSuper, and toString prints all three fields.
 */
package pw.lach.p13n.network.tower;

import java.util.Set;
import java.util.UUID;

import lombok.EqualsAndHashCode;
import lombok.Setter;
import ru.oblavan.core.network.CorePackage;

@EqualsAndHashCode(callSuper = true)
public final class GetAvailableModelsPackage extends CorePackage {

    private final UUID user;

    /**
     * Stays null until its setter is called, and the same holds for availableEmotions.
     */
    @Setter
    private Set<UUID> availableModels;

    @Setter
    private Set<UUID> availableEmotions;

    public GetAvailableModelsPackage(UUID user) {
        this.user = user;
    }

    public UUID getUser() {
        return this.user;
    }

    public Set<UUID> getAvailableModels() {
        return this.availableModels;
    }

    public Set<UUID> getAvailableEmotions() {
        return this.availableEmotions;
    }

    @Override
    public String toString() {
        return "GetAvailableModelsPackage(user=" + this.getUser() + ", availableModels=" + this.getAvailableModels()
                + ", availableEmotions=" + this.getAvailableEmotions() + ")";
    }
}
