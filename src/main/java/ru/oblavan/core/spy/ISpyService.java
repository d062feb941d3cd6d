/*
 * Contract for the spy and X-ray service: permission node names for its commands, and operations
 * whose boolean results report whether the state changed; getOldPlayerData returns the state saved
 * when spying began.
 */
package ru.oblavan.core.spy;

import java.util.UUID;

import ru.oblavan.core.IPropertiesContainer;
import ru.oblavan.core.IService;

public interface ISpyService extends IService {
    String XRAY_PERMISSION = "adminutils.xray";
    String SPY_PERMISSION = "adminutils.spy";
    String ANTIXRAY_PERMISSION = "adminutils.antixray";
    String INVSEE_PERMISSION = "adminutils.invsee";

    boolean xray(UUID uuid);

    boolean unxray(UUID uuid);

    boolean spy(UUID source, UUID target, boolean fireEvents);

    IPropertiesContainer getOldPlayerData(UUID source);

    boolean unspy(UUID source, boolean fireEvents);

    boolean unspyAll(boolean fireEvents);

    boolean unxrayAll();

    boolean isSpying(UUID uuid);

    boolean isXrayEnabled(UUID uuid);
}
