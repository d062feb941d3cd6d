package ru.oblavan.core.network.packages;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import ru.oblavan.core.hub.HubItem;
import ru.oblavan.core.network.CorePackage;

/**
 * Sent empty as a request; the reply, and any push of it, carries the hub items and the slot
 * patterns of the two menus.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public final class HubItemsPackage extends CorePackage {
    private List<HubItem> items;
    private String[] serversPattern;
    private String[] typesPattern;
}
