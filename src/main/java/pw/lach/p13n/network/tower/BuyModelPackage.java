package pw.lach.p13n.network.tower;

import java.util.UUID;

import lombok.Data;
import lombok.EqualsAndHashCode;
import pw.lach.p13n.network.ModelKind;
import ru.oblavan.core.network.CorePackage;

/**
 * The player buys a model or an emotion, by its id.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public final class BuyModelPackage extends CorePackage {

    private final UUID player;
    private final UUID model;
    private final ModelKind kind;
    /**
     * Null when the purchase went through, otherwise the reason it did not.
     */
    private String error;

}
