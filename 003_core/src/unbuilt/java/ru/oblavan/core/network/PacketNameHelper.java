/*
 * Keeps one process-wide table from old fully qualified packet class names to new ones, so a name
 * in the older form can be translated before a class is looked up. register and unregister edit
 * the table keyed by the old name, getNewClassName resolves a name, and defaultInit loads a fixed
 * set of pairs. All state is the single static HashMap, which has no locking of its own.
 */
package ru.oblavan.core.network;

import java.util.HashMap;
import java.util.Map;

public final class PacketNameHelper {

    private static final Map<String, String> MAPPINGS = new HashMap<>();

    /**
     * The new name comes first and the old name second, yet the old name is the key; registering
     * the same old name twice keeps only the later new name.
     */
    public static void register(String newClassName, String oldClassName) {
        MAPPINGS.put(oldClassName, newClassName);
    }

    /**
     * A name with no entry comes back unchanged, e.g. "a.B" with nothing registered yields "a.B".
     */
    static String getNewClassName(String oldClassName) {
        return MAPPINGS.getOrDefault(oldClassName, oldClassName);
    }

    public static void unregister(String oldClassName) {
        MAPPINGS.remove(oldClassName);
    }

    /**
     * Each pair maps a pw.lach.oblavan.core.<area>.packages name to
     * ru.oblavan.core.network.packages with the same simple class name; calling this again
     * rewrites the same entries.
     */
    public static void defaultInit() {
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
