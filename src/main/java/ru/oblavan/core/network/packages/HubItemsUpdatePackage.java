package ru.oblavan.core.network.packages;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import ru.oblavan.core.hub.HubItem;
import ru.oblavan.core.network.CorePackage;

/**
 * Pushed by the tower when the hub items change; same fields as HubItemsPackage.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public final class HubItemsUpdatePackage extends CorePackage {
    private List<HubItem> items;
    private String[] serversPattern;
    private String[] typesPattern;
}
