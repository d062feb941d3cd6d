package ru.oblavan.core.render;

/**
 * Decides how WorldRenderData.players is read when choosing who sees a render.
 */
public enum VisibilityTarget {
    /**
     * Show render for all players except specified list, works on "blacklist" principle
     */
    BLACKLIST,

    /**
     * Show render for players only from the specified list, works on "whitelist" principle
     */
    WHITELIST
}
