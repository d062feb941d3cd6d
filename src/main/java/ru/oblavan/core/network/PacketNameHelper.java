/*
 * Keeps a two-way lookup between old and new fully qualified packet class names. A name can be
 * translated from one package layout to the other and back. Both lookups return the given name
 * unchanged when no pair is registered for it. defaultInit registers the built-in pairs.
 */
package ru.oblavan.core.network;

import java.util.HashMap;
import java.util.Map;

public final class PacketNameHelper {

    /**
     * Maps an old name to its new name.
     */
    private static final Map<String, String> MAPPINGS = new HashMap<>();
    /**
     * Maps a new name to its old name, the reverse of MAPPINGS.
     */
    private static final Map<String, String> MAPPINGS_OLD = new HashMap<>();

    /**
     * The new name comes first. For example, register("a.New", "b.Old") makes
     * getNewClassName("b.Old") return "a.New" and getOldClassName("a.New") return "b.Old".
     * Registering the same old name again replaces its forward entry, while the reverse entry for
     * the earlier new name stays.
     */
    public static void register(String newClassName, String oldClassName) {
        MAPPINGS.put(oldClassName, newClassName);
        MAPPINGS_OLD.put(newClassName, oldClassName);
    }

    static String getNewClassName(String oldClassName) {
        // An unknown name maps to itself: getNewClassName("x.Y") returns "x.Y".
        return MAPPINGS.getOrDefault(oldClassName, oldClassName);
    }

    static String getOldClassName(String newClassName) {
        return MAPPINGS_OLD.getOrDefault(newClassName, newClassName);
    }

    public static void unregister(String oldClassName) {
        // Removes only the forward entry keyed by the old name; MAPPINGS_OLD is left as it is.
        MAPPINGS.remove(oldClassName);
    }

    public static void defaultInit() {
        // Each call pairs a name under ru.oblavan.core.network.packages with the same simple class
        // name in the other package layout.
        register("ru.oblavan.core.network.packages.RealmUpdatePackage", "pw.lach.oblavan.core.realm.packages.RealmUpdatePackage");
        register("ru.oblavan.core.network.packages.GreetingPackage", "pw.lach.oblavan.core.realm.packages.GreetingPackage");
        register("ru.oblavan.core.network.packages.RealmInfoPackage", "pw.lach.oblavan.core.realm.packages.RealmInfoPackage");
        register("ru.oblavan.core.network.packages.AssignNewIdPackage", "pw.lach.oblavan.core.realm.packages.AssignNewIdPackage");
        register("ru.oblavan.core.network.packages.FillLauncherUserDataPackage", "pw.lach.oblavan.core.account.packages.FillLauncherUserDataPackage");
        register("ru.oblavan.core.network.packages.FilterMessagePackage", "pw.lach.oblavan.core.chat.packages.FilterMessagePackage");
        register("ru.oblavan.core.network.packages.MoneyTransactionResponsePackage", "pw.lach.oblavan.core.invoice.packages.MoneyTransactionResponsePackage");
        register("ru.oblavan.core.network.packages.MoneyTransactionRequestPackage", "pw.lach.oblavan.core.invoice.packages.MoneyTransactionRequestPackage");
        register("ru.oblavan.core.network.packages.QueuePlayerPackage", "pw.lach.oblavan.core.queue.packages.QueuePlayerPackage");
        register("ru.oblavan.core.network.packages.BanPackage", "pw.lach.oblavan.core.ban.packages.BanPackage");
        register("ru.oblavan.core.network.packages.AllocateDatabaseRequestPackage", "pw.lach.oblavan.core.database.packages.AllocateDatabaseRequestPackage");
    }

    private PacketNameHelper() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

}
