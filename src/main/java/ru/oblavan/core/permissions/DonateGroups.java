/*
 * Holds the fixed donation tiers as shared BaseGroup constants, each built with name, prefix,
 * prefix color, name color, chat color, staff flag, default flag and priority, in that order. None
 * of them is a staff group, NO is the only default, and priorities rise with the tier, which is
 * what IGroup ordering compares. Each constant's permission set is one mutable instance shared by
 * every holder.
 */
package ru.oblavan.core.permissions;

public final class DonateGroups {

    /**
     * Throwing here also blocks instantiation through reflection, not only through ordinary calls.
     */
    private DonateGroups() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    /**
     * Priority 0 and the default flag make this the fallback tier; PermissionContext.getBestGroup
     * passes over a default donate group.
     */
    public static final IGroup NO = new BaseGroup(
        "NO", "", "§7", "§7", "§7",
        false, true, 0
    );

    public static final IGroup IRON = new BaseGroup(
        "IRON", "I", "§7", "§7", "§f",
        false, false, 200
    );

    public static final IGroup VIP = new BaseGroup(
        "VIP", "V", "§e", "§e", "§f",
        false, false, 220
    );

    /**
     * A prefix string can carry its own section-sign codes, so this prefix mixes two colors
     * instead of relying on prefixColor alone.
     */
    public static final IGroup VIP_PLUS = new BaseGroup(
        "VIP_PLUS", "§eV§c+", "§e", "§e", "§f",
        false, false, 230
    );

    public static final IGroup GOLD = new BaseGroup(
        "GOLD", "G", "§e", "§e", "§f",
        false, false, 240
    );

    public static final IGroup PREMIUM = new BaseGroup(
        "PREMIUM", "P", "§a", "§a", "§f",
        false, false, 250
    );

    public static final IGroup PREMIUM_PLUS = new BaseGroup(
        "PREMIUM_PLUS", "§aP§c+", "§a", "§a", "§f",
        false, false, 260
    );

    public static final IGroup DIAMOND = new BaseGroup(
        "DIAMOND", "D", "§b", "§b", "§f",
        false, false, 270
    );

    public static final IGroup MVP = new BaseGroup(
        "MVP", "MVP", "§b", "§b", "§f",
        false, false, 280
    );

    public static final IGroup MVP_PLUS = new BaseGroup(
        "MVP_PLUS", "§bMVP§c+", "§b", "§b", "§f",
        false, false, 290
    );

    public static final IGroup EMERALD = new BaseGroup(
        "EMERALD", "E", "§2", "§2", "§f",
        false, false, 300
    );

    public static final IGroup SPONSOR = new BaseGroup(
            "SPONSOR", "S", "§6", "§6", "§f",
            false, false, 399
    );

    public static final IGroup HE_TOPT = new BaseGroup(
            "HE_TOPT", "HE", "§6", "§6", "§f",
            false, false, 400
    );

    public static final IGroup GOD = new BaseGroup(
        "GOD", "GOD", "§6", "§6", "§f",
        false, false, 1050
    );

}
