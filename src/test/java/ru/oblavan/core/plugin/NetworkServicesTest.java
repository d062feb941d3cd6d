/*
 * Runs end-to-end checks of the network services against a tower process started in-process and a
 * local game server whose scripted clients join as fixed players. The tower's package listener
 * records the short class name and JSON body of every package it receives in two parallel lists.
 * Tests read those lists by count and by last entry to prove that a request was sent, skipped, or
 * answered from a local cache. Tower state and the recorded packages persist across tests, so the
 * @Order sequence matters: later counts and balances assume what earlier tests did.
 */
package ru.oblavan.core.plugin;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import com.google.gson.JsonObject;

import net.md_5.bungee.api.ChatMessageType;

import org.bukkit.Material;
import org.bukkit.craftbukkit.StandInClient;
import org.bukkit.craftbukkit.StandInServer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import ru.oblavan.core.CoreApi;
import ru.oblavan.core.boosters.ActiveBooster;
import ru.oblavan.core.boosters.BoosterInformation;
import ru.oblavan.core.boosters.BoosterService;
import ru.oblavan.core.boosters.IBoosterService;
import ru.oblavan.core.coupons.ICouponsService;
import ru.oblavan.core.guild.Guild;
import ru.oblavan.core.guild.IGuildService;
import ru.oblavan.core.inventories.IInventoryService;
import ru.oblavan.core.inventories.InventoryContents;
import ru.oblavan.core.inventories.InventoryContentsData;
import ru.oblavan.core.inventories.InventoryItem;
import ru.oblavan.core.inventories.InventoryProvider;
import ru.oblavan.core.inventory.ClickableItem;
import ru.oblavan.core.inventory.ControlledInventory;
import ru.oblavan.core.invoice.IInvoiceService;
import ru.oblavan.core.invoice.Invoice;
import ru.oblavan.core.invoice.InvoiceResult;
import ru.oblavan.core.level.ILevelService;
import ru.oblavan.core.locate.ILocateService;
import ru.oblavan.core.message.IMessageService;
import ru.oblavan.core.message.ServerAnnouncement;
import ru.oblavan.core.message.Title;
import ru.oblavan.core.party.IPartyService;
import ru.oblavan.core.party.PartySnapshot;
import ru.oblavan.core.quest.IQuestService;
import ru.oblavan.core.queue.IQueueService;
import ru.oblavan.core.realm.RealmId;
import ru.oblavan.core.transfer.ITransferService;
import ru.oblavan.core.violation.IViolationService;
import ru.oblavan.core.violation.Violation;
import stubs.tower.TowerStandIn;
import stubs.tower.TowerState;

import static org.junit.jupiter.api.Assertions.*;
import static ru.oblavan.core.plugin.Awaits.await;
import static ru.oblavan.core.plugin.Awaits.awaitTrue;

/**
 * The network services that onEnable joins, online against the stand-in tower.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class NetworkServicesTest {

    /**
     * UUIDs derived from player names by TowerState.offlineUuid; they name the same players the
     * server's clients join as, so service calls keyed by BOB reach the joined "Bob".
     */
    private static final UUID ALICE = TowerState.offlineUuid("Alice");
    private static final UUID BOB = TowerState.offlineUuid("Bob");
    private static final UUID CAROL = TowerState.offlineUuid("Carol");
    private static final UUID DAVE = TowerState.offlineUuid("Dave");
    /**
     * The realm used as the target of queues, transfers, announcements and booster lookups below.
     */
    private static final RealmId MW_1 = RealmId.of("MW", 1);

    private static TowerStandIn tower;
    private static StandInServer server;
    /**
     * Parallel to receivedData: entry i of both lists belongs to the same package. Copy-on-write
     * lists let the tower's threads append while the test thread reads.
     */
    private static final List<String> received = new CopyOnWriteArrayList<>();
    private static final List<JsonObject> receivedData = new CopyOnWriteArrayList<>();
    /** A package class (short name) whose answer the tower holds back for 6 s. */
    private static volatile String held;

    /**
     * The listener is installed before tower.start(), so no package goes unrecorded.
     */
    @BeforeAll
    static void start() throws Exception {
        tower = TowerStandIn.fromSettings();
        // A package is recorded before the listener returns, so it is visible to count() even
        // while its answer is being held back.
        tower.setPackageListener((className, data) -> {
            String name = className.substring(className.lastIndexOf('.') + 1);
            received.add(name);
            receivedData.add(data);
            // Sleeping inside the listener delays the tower's answer to that package class. Test 2
            // relies on this delay outlasting the server's wait for a login load.
            if (name.equals(held)) {
                try {
                    Thread.sleep(6000);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag that Thread.sleep cleared, so the interrupting
                    // thread can still see it.
                    Thread.currentThread().interrupt();
                }
            }
        });
        tower.start();
        // The tower is already listening when the server starts.
        server = StandInServer.start(25620, 20, StandInServer.DEFAULT_VERSION);
    }

    @AfterAll
    static void stop() throws Exception {
        // The server stops before the tower closes.
        server.stop();
        tower.close();
    }

    /**
     * Bounds every wait on a service future to 10 s, so a lost answer fails the test with a
     * TimeoutException instead of hanging.
     */
    private static <T> T get(CompletableFuture<T> future) throws Exception {
        return future.get(10, TimeUnit.SECONDS);
    }

    /**
     * Counts every package of that class received since startup, across all tests. Tests therefore
     * take a baseline before acting, or assert an absolute count only for a class no earlier test
     * sends.
     */
    private static long count(String name) {
        return received.stream().filter(name::equals).count();
    }

    /** The last package of this class the tower received. */
    private static JsonObject last(String name) {
        // Walks backwards so the newest match wins. The same index is valid in both lists because
        // each package adds one entry to each, in the same order.
        for (int i = received.size() - 1; i >= 0; i--) {
            if (received.get(i).equals(name)) return receivedData.get(i);
        }
        return null;
    }

    /**
     * Runs the task on the server's main thread and waits for it, up to 10 s. The inventory and
     * billing calls below open windows and are run through here.
     */
    private static void onMain(Runnable task) throws Exception {
        server.getConsole().postToMainThread(task).get(10, TimeUnit.SECONDS);
    }

    @Test
    @Order(1)
    void couponCommandActivatesAndCachesTheDiscount() throws Exception {
        StandInClient bob = server.join("Bob");
        ICouponsService coupons = ICouponsService.get();
        // The coupon data is already cached once join returns, before any coupon command.
        assertNotNull(coupons.getCachedData(BOB), "loaded at pre-login");
        assertEquals(0, coupons.getDiscount(BOB));

        bob.chat("/coupon");
        assertTrue(await(bob, "Ты не указал: Купон"));
        bob.chat("/coupon NOPE");
        assertTrue(await(bob, "Купона не существует!"));
        bob.chat("/coupon SALE15");
        assertTrue(await(bob, "Купон активирован!"));
        // Success shows both a chat line and a title; this waits for the title separately.
        assertTrue(bob.await(c -> c.getTitles().stream().anyMatch(t -> t.contains("Купон активирован!")), 10, TimeUnit.SECONDS));
        assertEquals(15, coupons.getDiscount(BOB));
        // A 15 percent discount on 100 gives 100 - 15 = 85.
        assertEquals(85, coupons.priceWithDiscountInt(BOB, 100));
        bob.chat("/coupon SALE30");
        // A second coupon is refused while SALE15 is active, and the discount stays at 15.
        assertTrue(await(bob, "Нельзя активировать больше одного купона за раз!"));
        server.quit("Bob");
        // Quitting drops the cached coupon data.
        assertNull(coupons.getCachedData(BOB));
    }

    @Test
    @Order(2)
    void aLoadTheTowerDoesNotAnswerInTimeCancelsTheLogin() {
        // Set before join, so the tower stalls its answer to the coupon load and the login is
        // cancelled with a kick reason about coupons.
        held = "CouponsDataPackage";
        StandInClient carol = server.join("Carol");
        assertFalse(carol.isLoggedIn());
        assertTrue(carol.getKickReason().contains("купонах"), carol.getKickReason());
        // This time the coupon load is answered and the quest load is stalled. The kick reason
        // shows which load failed.
        held = "ActiveQuestsPackage";
        carol = server.join("Carol");
        // Cleared right after the second join, so later tests are not delayed.
        held = null;
        assertFalse(carol.isLoggedIn());
        assertTrue(carol.getKickReason().contains("Ошибка при загрузке квестов"), carol.getKickReason());
    }

    @Test
    @Order(3)
    void theFirstGgOfAVisitAddsKarmaForTheDonateGroup() throws Exception {
        StandInClient alice = server.join("Alice");
        // The tower starts Alice at 40 karma.
        assertEquals(40L, get(ru.oblavan.core.karma.IKarmaService.get().getKarma(ALICE)));
        // Baseline for proving that later getKarma calls never reach the tower.
        long asked = count("KarmaPackage");
        alice.chat("gg");
        // GOD doubles the 5 karma of a gg.
        assertTrue(await(alice, "+10 кармы (50)"));
        // Neither "gg wp" nor a second "gg" in the same visit adds karma. The second "gg" shows up
        // as an ordinary chat line.
        alice.chat("gg wp");
        server.sync();
        alice.chat("gg");
        assertTrue(await(alice, "Alice: gg"));
        server.sync();
        // Exactly one karma push was sent during the whole visit.
        assertEquals(1, count("KarmaPushPackage"));
        assertEquals(asked, count("KarmaPackage"), "getKarma answered from the cache");
        server.quit("Alice");
        // A new visit resets the once-per-visit rule: 50 + 10 = 60.
        alice = server.join("Alice");
        alice.chat("gg");
        assertTrue(await(alice, "+10 кармы (60)"));
        server.quit("Alice");
    }

    @Test
    @Order(4)
    void aMenuRunsItsHandlersAndHoldsItsItems() throws Exception {
        StandInClient bob = server.join("Bob");
        Player player = server.player("Bob");
        List<String> events = new CopyOnWriteArrayList<>();
        AtomicInteger updates = new AtomicInteger();
        // A one-row menu that may not be closed. Its update count and its click and close events
        // are recorded for the assertions below.
        InventoryContentsData menu = InventoryContentsData.builder().title("Меню").rows(1).closeable(false)
                .provider(new InventoryProvider() {
                    @Override
                    public void init(Player p, InventoryContents contents) {
                        // The handler records whether the click event is already cancelled. "click
                        // true" below shows it is cancelled before the handler runs.
                        contents.set(0, 0, InventoryItem.of(new ItemStack(Material.STAINED_CLAY), e -> events.add("click " + e.isCancelled())));
                    }

                    @Override
                    public void update(Player p, InventoryContents contents) {
                        updates.incrementAndGet();
                    }

                    @Override
                    public void close(Player p, InventoryContents contents) {
                        events.add("close");
                    }
                }).build();
        onMain(() -> {
            // Four stones in the player's inventory slot 9, to be picked up and dragged later.
            player.getInventory().setItem(9, new ItemStack(Material.STONE, 4));
            menu.newContents().open(player);
        });
        assertTrue(bob.await(c -> c.getWindow() != null && "Меню".equals(c.getWindow().getTitle()), 10, TimeUnit.SECONDS));

        bob.click(0);
        server.sync();
        assertEquals(List.of("click true"), events);
        // Because the click was cancelled, the clay stays in slot 0.
        assertEquals(Material.STAINED_CLAY, player.getOpenInventory().getTopInventory().getItem(0).getType());

        // The stone picked up in the player's own inventory (raw slot 9) may not be dragged into the menu.
        bob.click(9);
        server.sync();
        bob.drag(1, 2);
        server.sync();
        // The drag was refused: menu slot 1 stays empty and all four stones stay on the cursor.
        assertNull(player.getOpenInventory().getTopInventory().getItem(1));
        assertEquals(4, player.getOpenInventory().getCursor().getAmount());

        bob.closeWindow();
        // The window reappears after the client closes it, because the menu is not closeable.
        assertTrue(bob.await(c -> c.getWindow() != null, 10, TimeUnit.SECONDS), "a non-closeable menu reopens");
        // The provider's update has run at least once while the menu was open.
        assertTrue(updates.get() > 0);

        // A menu opened over it closes it once, and it does not come back.
        events.clear();
        // Baseline number of window openings, so the count check below can prove the old menu
        // never reopened.
        int opened = bob.getReceived(StandInClient.Kind.INVENTORY_OPENED).size();
        onMain(() -> InventoryContentsData.builder().title("Другое").rows(1).closeable(false).build().newContents().open(player));
        assertTrue(bob.await(c -> c.getReceived(StandInClient.Kind.INVENTORY_OPENED).size() > opened, 10, TimeUnit.SECONDS));
        // The pause gives a wrongly reopened first menu time to arrive before the count is
        // checked.
        Thread.sleep(1000);
        server.sync();
        assertEquals(List.of("close"), events);
        // Only the new menu opened. The first menu's close handler ran once and it did not reopen.
        assertEquals(opened + 1, bob.getReceived(StandInClient.Kind.INVENTORY_OPENED).size());
        server.quit("Bob");
        // Quitting forgets the player's menu contents.
        assertNull(IInventoryService.get().getContents(BOB));
        // The last recorded event is still the close.
        assertEquals("close", events.get(events.size() - 1));
    }

    @Test
    @Order(5)
    void aDeprecatedMenuRunsItsHandlers() throws Exception {
        StandInClient bob = server.join("Bob");
        Player player = server.player("Bob");
        List<String> events = new CopyOnWriteArrayList<>();
        ControlledInventory menu = ControlledInventory.builder().title("Старое меню").rows(1)
                .provider(new ru.oblavan.core.inventory.InventoryProvider() {
                    @Override
                    public void init(Player p, ru.oblavan.core.inventory.InventoryContents contents) {
                        contents.set(0, 0, ClickableItem.of(new ItemStack(Material.STAINED_CLAY), e -> events.add("click " + e.isCancelled())));
                    }

                    @Override
                    public void close(Player p, ru.oblavan.core.inventory.InventoryContents contents) {
                        events.add("close");
                    }
                }).build();
        onMain(() -> menu.open(player));
        assertTrue(bob.await(c -> c.getWindow() != null, 10, TimeUnit.SECONDS));
        bob.click(0);
        server.sync();
        // The click is cancelled before the handler in this older menu API too.
        assertEquals(List.of("click true"), events);
        // Opened again over itself, the old contents are closed once.
        onMain(() -> menu.open(player));
        server.sync();
        assertEquals(List.of("click true", "close"), events);
        bob.closeWindow();
        server.sync();
        // Closing a closeable menu removes its contents from the older inventory service.
        assertNull(ru.oblavan.core.inventory.IInventoryService.get().getContents(BOB), "a closeable menu is forgotten");
        server.quit("Bob");
    }

    @Test
    @Order(6)
    void billingConfirmsInAMenuAndTheTowerCharges() throws Exception {
        StandInClient bob = server.join("Bob");
        IInvoiceService invoices = IInvoiceService.get();
        // The tower starts Bob with 10 crystals.
        assertEquals(10, get(invoices.getBalanceData(BOB)).getCrystals());

        // A one-element array so the lambda run on the main thread can hand the future back to
        // this thread.
        CompletableFuture<InvoiceResult>[] bill = new CompletableFuture[1];
        // bill opens a confirmation menu, so it is run on the main thread.
        onMain(() -> bill[0] = invoices.bill(BOB, Invoice.builder().price(4).description("Шляпа").build()));
        assertTrue(bob.await(c -> c.getWindow() != null && "Подтверждение покупки".equals(c.getWindow().getTitle()), 10, TimeUnit.SECONDS));
        // Slot 10 of the confirmation menu confirms the purchase.
        bob.click(10);
        InvoiceResult result = get(bill[0]);
        assertNull(result.getErrorMessage());
        // 10 - 4 = 6 crystals, in both the result and a fresh balance query.
        assertEquals(6, result.getBalanceData().getCrystals());
        assertEquals(6, get(invoices.getBalanceData(BOB)).getCrystals());
        assertTrue(bob.await(c -> c.getWindow() == null, 10, TimeUnit.SECONDS));

        // Cancel closes the menu; nothing is sent and the future stays open.
        long requests = count("MoneyTransactionRequestPackage");
        onMain(() -> bill[0] = invoices.bill(BOB, Invoice.builder().price(4).description("Шляпа").build()));
        assertTrue(bob.await(c -> c.getWindow() != null, 10, TimeUnit.SECONDS));
        // Slot 14 cancels.
        bob.click(14);
        assertTrue(bob.await(c -> c.getWindow() == null, 10, TimeUnit.SECONDS));
        assertFalse(bill[0].isDone());

        // A negative price is refused without a request.
        onMain(() -> bill[0] = invoices.bill(BOB, Invoice.builder().price(-1).description("Шляпа").build()));
        assertTrue(bob.await(c -> c.getWindow() != null, 10, TimeUnit.SECONDS));
        bob.click(10);
        assertEquals("Цена указана неверно!", get(bill[0]).getErrorMessage());
        assertEquals(requests, count("MoneyTransactionRequestPackage"));
        server.quit("Bob");
    }

    @Test
    @Order(7)
    void boostersAreActivatedListedAndTheirExpiryReachesTheListeners() throws Exception {
        IBoosterService boosters = IBoosterService.get();
        List<ActiveBooster> expired = new CopyOnWriteArrayList<>();
        // The listener collects expired boosters for the checks below.
        boosters.addExpirationListener(expired::add);
        BoosterInformation info = BoosterInformation.builder().name("xp").description(new String[]{"Опыт x2"})
                .duration(60_000).multiplier(2.0).build();
        get(boosters.activateBooster(new ActiveBooster(ALICE, info, System.currentTimeMillis())));
        List<ActiveBooster> active = get(boosters.getActiveBoosters());
        assertEquals(1, active.size());
        assertEquals(ALICE, active.get(0).getOwner());
        // The booster is not listed for realm MW_1.
        assertTrue(get(((BoosterService) boosters).getActiveBoostersOnRealm(MW_1)).isEmpty());

        // Waits until the tower reports that the client handles BoosterExpiredPackage, so the push
        // below is not sent too early.
        assertTrue(tower.awaitCapability("ru.oblavan.core.network.packages.BoosterExpiredPackage", 10_000));
        assertEquals(1, tower.pushBoosterExpired("TEST-1", tower.getState().expireBooster("TEST-1", 0)));
        awaitTrue(() -> !expired.isEmpty());
        assertEquals("xp", expired.get(0).getInformation().getName());
        // The expired booster is gone from the active list as well.
        assertTrue(get(boosters.getActiveBoosters()).isEmpty());
    }

    @Test
    @Order(8)
    void violationsAreAskedOnceAndFollowTheTowersPushes() throws Exception {
        IViolationService violations = IViolationService.get();
        // The tower holds a ban for Dave and none for Carol.
        assertEquals("Читы", get(violations.getBan(DAVE)).getReason());
        assertNull(get(violations.getBan(CAROL)));
        // Baseline taken after the first lookups; the repeated lookups must not add requests.
        long asked = count("BanPackage");
        assertEquals("Читы", get(violations.getBan(DAVE)).getReason());
        assertNull(get(violations.getBan(CAROL)), "a miss is cached too");
        assertEquals(asked, count("BanPackage"));

        Violation mute = new Violation(0, CAROL, "Флуд", ALICE, 0, 600_000);
        get(violations.muteUser(mute));
        // Each punishment goes out as a BanPackage whose "type" field names the action. This waits
        // for the mute to be sent.
        awaitTrue(() -> "MUTE".equals(last("BanPackage").get("type").getAsString()));
        get(violations.unmuteUser(mute));
        get(violations.banUser(new Violation(0, CAROL, "Читы", ALICE, 0, 0)));
        get(violations.unbanUser(new Violation(0, CAROL, "Читы", ALICE, 0, 0)));
        get(violations.kickUser(new Violation(0, CAROL, "Уйди", ALICE, 0, 0)));
        // Waiting for the last action, the kick, covers the unmute, ban and unban sent between.
        awaitTrue(() -> "KICK".equals(last("BanPackage").get("type").getAsString()));

        // The tower's console: "ban UNBAN Dave" clears the cache, "ban MUTE Bob 10" fills it.
        JsonObject dave = new JsonObject();
        // The push carries the player's UUID string in "playerName".
        dave.addProperty("playerName", DAVE.toString());
        assertEquals(1, tower.pushBan("UNBAN", dave));
        JsonObject bob = new JsonObject();
        bob.addProperty("playerName", BOB.toString());
        bob.addProperty("reason", "Флуд");
        bob.addProperty("banTime", 600_000L);
        assertEquals(1, tower.pushBan("MUTE", bob));
        // The push arrives asynchronously, so this polls until Dave's cached ban is gone. The
        // checked exception from get is rethrown unchecked because the polled condition cannot
        // throw checked ones.
        awaitTrue(() -> {
            try {
                return get(violations.getBan(DAVE)) == null;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // New baseline, taken after the last poll's request.
        asked = count("BanPackage");
        // The mute comes from the push, not from a new request.
        assertEquals("Флуд", get(violations.getMute(BOB)).getReason());
        assertEquals(asked, count("BanPackage"), "the pushed mute is cached");

        // A join and quit unloads Bob, so the next mute lookup has to ask the tower again.
        server.join("Bob");
        server.quit("Bob");
        assertEquals("Флуд", get(violations.getMute(BOB)).getReason());
        assertEquals(asked + 1, count("BanPackage"), "unload invalidated the mute");
    }

    @Test
    @Order(9)
    void partiesQueuesTransfersAndLocationsGoThroughTheTower() throws Exception {
        IPartyService parties = IPartyService.get();
        // The tower holds a party led by Alice that has Carol as a member.
        PartySnapshot party = get(parties.getPartyByMember(CAROL)).orElseThrow();
        assertEquals(ALICE, party.getLeader());
        assertEquals(Set.of(ALICE, CAROL), party.getMembers());
        // Bulk results come back in input order, with an empty Optional for Dave, who is in no
        // party.
        List<Optional<PartySnapshot>> bulk = get(parties.getPartyByMemberBulk(List.of(ALICE, DAVE)));
        assertTrue(bulk.get(0).isPresent());
        assertFalse(bulk.get(1).isPresent());

        IQueueService queue = IQueueService.get();
        queue.queuePlayersToRealm(new HashSet<>(List.of(BOB)), MW_1, 5);
        // Removing an empty set sends nothing, so only one removal package arrives.
        queue.removePlayersFromQueue(Collections.emptySet());
        queue.removePlayersFromQueue(new HashSet<>(List.of(BOB)));
        awaitTrue(() -> count("QueueRemovePlayersPackage") == 1);
        // The queue weight of 5 is sent as given.
        assertEquals(5, last("QueuePlayersPackage").get("weight").getAsInt());

        ITransferService transfers = ITransferService.get();
        ILocateService locate = CoreApi.get().getService(ILocateService.class);
        transfers.transfer(BOB, MW_1);
        awaitTrue(() -> count("TransferPlayerPackage") == 1);
        // A single transfer asks the tower to check whether the realm is full.
        assertTrue(last("TransferPlayerPackage").get("checkOverflow").getAsBoolean());
        transfers.transferBatch(List.of(CAROL), MW_1);
        awaitTrue(() -> count("BulkTransferPackage") == 1);
        // Locations come back in input order. Alice is on MW_1 in the tower's state; Bob and Carol
        // were moved there above.
        assertEquals(Arrays.asList(MW_1, MW_1, MW_1), get(locate.findPlayers(List.of(ALICE, BOB, CAROL))));

        // This realm-to-realm form moves every player on MW_1, Alice included, to SW 2, and leaves
        // MW_1 empty.
        transfers.transferBatch(MW_1, RealmId.of("SW", 2));
        awaitTrue(() -> count("BulkTransferPackage") == 2);
        assertEquals(Set.of(ALICE, BOB, CAROL), new HashSet<>(get(locate.getPlayersOnRealm(RealmId.of("SW", 2)))));
        assertTrue(get(locate.getPlayersOnRealm(MW_1)).isEmpty());
    }

    @Test
    @Order(10)
    void messagesReachLocalPlayersHereAndTheRestThroughTheTower() throws Exception {
        StandInClient bob = server.join("Bob");
        IMessageService messages = IMessageService.get();
        // Bob is online here and is messaged directly. Only Dave, who is not on this server, is
        // sent through the tower.
        messages.sendMessage(new HashSet<>(List.of(BOB, DAVE)), ChatMessageType.CHAT, "Привет");
        assertTrue(await(bob, "Привет"));
        awaitTrue(() -> count("PlayerMessagePackage") == 1);
        // The package lists only Dave.
        assertEquals("[\"" + DAVE + "\"]", last("PlayerMessagePackage").get("players").toString());

        // The permission travels with the announcement.
        messages.sendAnnouncement(ServerAnnouncement.builder().realmId(MW_1).permission("core.news").message("Новости").build());
        awaitTrue(() -> count("ServerAnnouncementPackage") == 1);
        assertEquals("core.news", last("ServerAnnouncementPackage").get("permission").getAsString());
        messages.sendTitle(List.of(DAVE), new Title("Привет", "", 10, 20, 10));
        awaitTrue(() -> count("PlayerTitlePackage") == 1);
        server.quit("Bob");
    }

    @Test
    @Order(11)
    void levelsAndQuestsComeFromTheTower() throws Exception {
        ILevelService levels = ILevelService.get();
        // The tower has Alice at level 3.
        assertEquals(3, get(levels.getPlayerLevels(List.of(ALICE))).get(0).getLevel());
        long titles = count("PlayerTitlePackage");
        // 800 xp gives Bob a level-up, reported by a title sent through the tower.
        levels.giveXpGracefully(List.of(BOB), 800);
        awaitTrue(() -> count("PlayerTitlePackage") == titles + 1);
        assertTrue(last("PlayerTitlePackage").toString().contains("Новый уровень!"));

        IQuestService quests = IQuestService.get();
        server.join("Bob");
        // Bob's active quest is of MW; this realm is TEST.
        assertEquals(Map.of(), quests.getCachedData(BOB));
        // Sets Bob's active quest on the tower. invalidateUser then forces a reload, and the
        // reload picks up test_join.
        assertNull(get(quests.setActiveQuests(BOB, List.of("test_join"))).getError());
        quests.invalidateUser(BOB);
        awaitTrue(() -> quests.getCachedData(BOB).containsKey("test_join"));
        List<String> completed = new CopyOnWriteArrayList<>();
        // Registers a handler for test_join; one increment completes the quest for Bob.
        quests.makeQuest("test_join", (user, reward) -> completed.add(user + " " + reward)).inc(BOB);
        awaitTrue(() -> !completed.isEmpty());
        // The handler receives Bob's UUID and a reward of 1.
        assertEquals(BOB + " 1", completed.get(0));
        server.quit("Bob");
    }

    @Test
    @Order(12)
    void guildsAreManagedThroughTheTower() throws Exception {
        IGuildService guilds = IGuildService.get();
        // The tower holds a guild named Wolves with tag WLF, with Carol as a member.
        Guild wolves = get(guilds.getGuildByName("Wolves"));
        assertEquals("WLF", wolves.getTag());
        assertEquals(List.of("Wolves"), get(guilds.getGuildsOfPlayers(List.of(CAROL))).stream().map(Guild::getName).toList());
        // Results follow input order, with null in place of the unknown name.
        assertEquals(Arrays.asList(wolves, null), get(guilds.getGuildsByNames(List.of("Wolves", "Nobody"))));

        // Bob creates Foxes and is therefore its owner; the calls below change it step by step.
        assertNotNull(get(guilds.createGuild(BOB, "Foxes")).getGuild());
        assertTrue(get(guilds.updateDescription("Foxes", "Лисы")).isSuccess());
        assertTrue(get(guilds.updateTag(BOB, "FOX")).isSuccess());
        assertTrue(get(guilds.inviteMemberToGuild(BOB, DAVE)).isSuccess());
        assertTrue(get(guilds.addGuildMember("Foxes", DAVE)).isSuccess());
        assertTrue(get(guilds.addGuildModerator("Foxes", DAVE)).isSuccess());
        assertTrue(get(guilds.removeGuildModerator("Foxes", DAVE)).isSuccess());
        assertTrue(get(guilds.addGuildCoins("Foxes", 30)).isSuccess());
        assertTrue(get(guilds.updateGuildScores("Foxes", 99)).isSuccess());
        assertTrue(get(guilds.addGuildSlots("Foxes", 2)).isSuccess());
        assertTrue(get(guilds.updateOwner("Foxes", DAVE)).isSuccess());
        assertTrue(get(guilds.leaveFromGuild(BOB)).isSuccess());
        Guild foxes = get(guilds.getGuildByName("Foxes"));
        assertEquals("Лисы", foxes.getDescription());
        assertEquals("FOX", foxes.getTag());
        assertEquals(DAVE, foxes.getOwner());
        assertEquals(30, foxes.getCoins());
        // Two added slots give 12, so a new guild starts with 10.
        assertEquals(12, foxes.getSlots());
        // The top two guilds, with Foxes ranked above Wolves.
        assertEquals(List.of("Foxes", "Wolves"), get(guilds.geTop(2)).stream().map(Guild::getName).toList());

        // Dave, now the owner of Foxes, disbands it, and Wolves is then deleted, which leaves the
        // top list empty.
        assertTrue(get(guilds.disbandGuild(DAVE)).isSuccess());
        assertTrue(get(guilds.deleteGuild("Wolves")).isSuccess());
        assertTrue(get(guilds.geTop(5)).isEmpty());
    }
}
