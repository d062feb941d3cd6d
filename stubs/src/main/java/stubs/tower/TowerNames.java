// Stand-in for the network's central server (the tower), written from the protocol the code uses.
package stubs.tower;

import java.util.HashMap;
import java.util.Map;

/**
 * Package class names on the wire. A client may send a package under its old name or its current
 * class name; the stand-in works with the current names and answers under the name it was asked by.
 */
final class TowerNames {

    static final String PACKAGES = "ru.oblavan.core.network.packages.";
    static final String P13N = "pw.lach.p13n.network.tower.";

    static final String GREETING = PACKAGES + "GreetingPackage";
    static final String CAN_EXECUTE = PACKAGES + "CanExecutePackage";
    static final String REALM_INFO = PACKAGES + "RealmInfoPackage";
    static final String REALM_UPDATE = PACKAGES + "RealmUpdatePackage";
    static final String ASSIGN_NEW_ID = PACKAGES + "AssignNewIdPackage";
    static final String BAN = PACKAGES + "BanPackage";
    static final String MONEY_REQUEST = PACKAGES + "MoneyTransactionRequestPackage";
    static final String MONEY_RESPONSE = PACKAGES + "MoneyTransactionResponsePackage";
    static final String PERMISSIONS_TABLE_UPDATE = PACKAGES + "PermissionsTableUpdatePackage";
    static final String BOOSTER_EXPIRED = PACKAGES + "BoosterExpiredPackage";
    static final String HUB_ITEMS = PACKAGES + "HubItemsPackage";
    static final String HUB_ITEMS_UPDATE = PACKAGES + "HubItemsUpdatePackage";
    static final String TELL_CLIENTS_ABOUT_UPDATES = P13N + "TellClientsAboutUpdatesPackage";

    /**
     * Old name to current name, as the client's name helper registers them.
     */
    private static final Map<String, String> OLD_TO_NEW = new HashMap<>();
    private static final Map<String, String> NEW_TO_OLD = new HashMap<>();

    static {
        register("RealmUpdatePackage", "pw.lach.oblavan.core.realm.packages.RealmUpdatePackage");
        register("GreetingPackage", "pw.lach.oblavan.core.realm.packages.GreetingPackage");
        register("RealmInfoPackage", "pw.lach.oblavan.core.realm.packages.RealmInfoPackage");
        register("AssignNewIdPackage", "pw.lach.oblavan.core.realm.packages.AssignNewIdPackage");
        register("FillLauncherUserDataPackage", "pw.lach.oblavan.core.account.packages.FillLauncherUserDataPackage");
        register("FilterMessagePackage", "pw.lach.oblavan.core.chat.packages.FilterMessagePackage");
        register("MoneyTransactionResponsePackage", "pw.lach.oblavan.core.invoice.packages.MoneyTransactionResponsePackage");
        register("MoneyTransactionRequestPackage", "pw.lach.oblavan.core.invoice.packages.MoneyTransactionRequestPackage");
        register("QueuePlayerPackage", "pw.lach.oblavan.core.queue.packages.QueuePlayerPackage");
        register("BanPackage", "pw.lach.oblavan.core.ban.packages.BanPackage");
        register("AllocateDatabaseRequestPackage", "pw.lach.oblavan.core.database.packages.AllocateDatabaseRequestPackage");
    }

    private static void register(String simpleName, String oldName) {
        OLD_TO_NEW.put(oldName, PACKAGES + simpleName);
        NEW_TO_OLD.put(PACKAGES + simpleName, oldName);
    }

    /**
     * The current class name for a name read from the wire; unknown names pass through.
     */
    static String toNew(String name) {
        return OLD_TO_NEW.getOrDefault(name, name);
    }

    /**
     * The name the client sends this package under, and so the name to push it under.
     */
    static String toWire(String newName) {
        return NEW_TO_OLD.getOrDefault(newName, newName);
    }

    static boolean isOld(String name) {
        return OLD_TO_NEW.containsKey(name);
    }

    /**
     * The simple class name, for the log.
     */
    static String shortName(String name) {
        return name.substring(name.lastIndexOf('.') + 1);
    }

    private TowerNames() {
    }
}
