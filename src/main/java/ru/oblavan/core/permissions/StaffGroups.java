/*
 * Declares the fixed set of groups as shared static BaseGroup instances. Each one is built from an
 * identifier string, a short label, three section-sign format codes, two flags and an integer. The
 * class holds only these constants, and callers reference them directly. The integers rise down
 * the list from 0 to 3000, except LOCAL_STAFF.
 */
package ru.oblavan.core.permissions;

public final class StaffGroups {

    /**
     * Throwing here keeps the constant holder from being instantiated, even through reflection.
     */
    private StaffGroups() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    /**
     * This is the only group whose second flag is true and whose label is empty. Its integer 0 is
     * the lowest of all.
     */
    public static final IGroup PLAYER        = new BaseGroup("PLAYER", "", "§7", "§7", "§7", true, true, 0);

    // Youtube
    public static final IGroup YOUTUBE       = new BaseGroup("YOUTUBE", "§cY§fT", "§r", "", "§f", true, false, 110);

    // Тестеры
    public static final IGroup TESTER        = new BaseGroup("TESTER", "Tester", "§f", "§6", "§7", true, false, 220);

    // Билдеры
    public static final IGroup BUILDER       = new BaseGroup("BUILDER", "B", "§3", "§3", "§f", true, false, 300);
    public static final IGroup SR_BUILDER    = new BaseGroup("SR_BUILDER", "Sr.B", "§e", "§e", "§f", true, false, 400);
    public static final IGroup CUR_BUILDER   = new BaseGroup("CUR_BUILDER", "Cur.B", "§3", "§3", "§f", true, false, 500);

    /**
     * Группа хелперов
     */
    public static final IGroup HELPER        = new BaseGroup("HELPER", "H", "§9", "§9", "§a", true, false, 600);
    public static final IGroup MODERATOR     = new BaseGroup("MODERATOR", "M", "§d", "§d", "§a", true, false, 700);

    /**
     * Группа старших модераторов
     */
    public static final IGroup GRAND_MODERATOR     = new BaseGroup("GRAND_MODERATOR", "Sr.M", "§5", "§5", "§a", true, false, 800);
    public static final IGroup CURATOR       = new BaseGroup("CURATOR", "Cur", "§c", "§c", "§a", true, false, 900);
    /**
     * ADMIN and CURATOR use identical format codes and differ only in label and integer.
     */
    public static final IGroup ADMIN         = new BaseGroup("ADMIN", "ADM", "§c", "§c", "§a", true, false, 1000);
    public static final IGroup DEVELOPER     = new BaseGroup("DEVELOPER", "Dev", "§9", "§9", "§a", true, false, 1100);
    /**
     * At 3000, OWNER has the largest integer, above LOCAL_STAFF's 2000 even though LOCAL_STAFF is
     * declared after it.
     */
    public static final IGroup OWNER         = new BaseGroup("OWNER", "OWN", "§c", "§c", "§a", true, false, 3000);

    /**
     * Группа локальных персоналов
     */
    public static final IGroup LOCAL_STAFF         = new BaseGroup("LOCAL_STAFF", "LS", "§c", "§c", "§a", true, false, 2000);

}
