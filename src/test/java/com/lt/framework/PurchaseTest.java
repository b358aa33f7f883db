/*
 * Checks the purchase path from enterGame's billing setup through launching, verification and
 * settling of tickets. buy lets one billing flow be paid and leaves the purchase owned, and resume
 * returns the last message that resumePurchase produced, which names either the unfinished
 * tickets, the appointment reward's receipt or none. Because owned purchases are not consumed
 * inside a test, buying the same product again is answered as already owned.
 */
package com.lt.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class PurchaseTest extends GameHarness {
    private void enterGame() {
        LTUnityCallNative.enterGame(7, 3, "ann", "http://localhost", "gem_small|gem_big", false);
        // Idling lets billing connect and the product query answer before a purchase is made.
        idle();
    }

    /** A paid purchase, left unsettled; the game's scripts call purchase(userId, ticketId, productId). */
    private void buy(String ticketId, String productId) {
        BillingClient.allowNextPurchase();
        LTUnityCallNative.purchase("7", ticketId, productId);
        idle();
    }

    private String resume() {
        int before = messages().size();
        LTUnityCallNative.resumePurchase();
        idle();
        List<String> sent = messages().subList(before, messages().size());
        // This throws if resumePurchase sent nothing, so each caller relies on it answering every
        // time.
        return sent.get(sent.size() - 1);
    }

    @Test
    public void enterGameSetsUpBilling() {
        enterGame();
        assertEquals(7, LTGlobalVariable.playerId);
        assertEquals(3, LTGlobalVariable.playerLevel);
        assertEquals("ann", LTGlobalVariable.playerName);
        assertEquals("http://localhost", LTGlobalVariable.serverHost);
        assertFalse(LTGlobalVariable.isDebug);
        assertTrue(payloads("LogMessage").contains("查询可以购买的商品信息成功:[SkuDetails: gem_small, SkuDetails: gem_big]"));
        // The trailing space marks a method with an empty payload.
        assertEquals("HasZeroUnFinishedPurchase ", resume());
        assertTrue(logs("AppsFlyer").contains("customerUserId=7"));
    }

    @Test
    public void purchasesWhileBillingConnectsAreQueuedAndOnlyTheLastIsLaunched() throws Exception {
        // No idle follows enterGame, so both purchases arrive while billing still connects; they
        // are queued and only the last, t2, is launched, and it uses up the single allowed paid
        // flow.
        LTUnityCallNative.enterGame(7, 3, "ann", "http://localhost", "gem_small|gem_big", false);
        BillingClient.allowNextPurchase();
        LTUnityCallNative.purchase("7", "t1", "gem_small");
        LTUnityCallNative.purchase("7", "t2", "gem_big");
        idle();
        assertEquals(List.of(">>"), payloads("ShareSuccees"));
        JSONObject order = new JSONObject(payloads("PurchaseVerifyOrder").get(0));
        assertEquals("t2", order.getString("orderID"));
        assertEquals("CheckUnFinishedTickets t2", resume());
    }

    @Test
    public void purchaseOutcomes() throws Exception {
        enterGame();
        // Without allowNextPurchase the flow is cancelled and the game gets PurchaseFailed with
        // code 1.
        LTUnityCallNative.purchase("7", "t1", "gem_small");
        idle();
        assertEquals(List.of("{\"Code\":1,\"Msg\":\"cancel\"}"), payloads("PurchaseFailed"));

        buy("t2", "gem_small");
        JSONObject order = new JSONObject(payloads("PurchaseVerifyOrder").get(0));
        assertEquals("t2", order.getString("orderID"));
        assertEquals("7", order.getString("userId"));
        assertFalse(order.getString("receipt").isEmpty());
        assertEquals(List.of(">>"), payloads("ShareSuccees"));

        // t2 is still owned, so the store answers ITEM_ALREADY_OWNED: the game hears of the
        // unfinished t2 and gets PurchaseFailed with code 7.
        buy("t3", "gem_small");
        assertEquals(List.of("t2"), payloads("CheckUnFinishedTickets"));
        assertEquals("{\"Code\":7,\"Msg\":\"already buy\"}", payloads("PurchaseFailed").get(1));

        // gem_unknown is not among the ids that enterGame listed, so the purchase ends with the
        // product id appended to the message.
        LTUnityCallNative.purchase("7", "t4", "gem_unknown");
        idle();
        assertEquals(List.of("This product does not existgem_unknown"), payloads("EndPurchase"));
    }

    @Test
    public void resumeReportsUnfinishedTicketsOrTheAppointmentReward() throws Exception {
        enterGame();
        // An empty ticket id marks an appointment reward, and resume then reports the purchase's
        // receipt token instead of tickets.
        buy("", "gem_small");
        String token = new JSONObject(payloads("PurchaseVerifyOrder").get(0)).getString("receipt");
        assertEquals("PurchaseVerifyOrder_AppointmentReward " + token, resume());
        LTUnityCallNative.deleteAppointmentRewardTickets();
        idle();
        assertEquals("HasZeroUnFinishedPurchase ", resume());

        buy("t1", "gem_small");
        buy("t2", "gem_big");
        // Unfinished tickets are reported joined by commas, in the order they were bought.
        assertEquals("CheckUnFinishedTickets t1,t2", resume());
    }

    @Test
    public void settlingTickets() throws Exception {
        enterGame();
        buy("t1", "gem_small");
        buy("t2", "gem_big");
        // Finishing and deleting both remove a ticket from what resume reports.
        LTUnityCallNative.finishTicket("t1");
        idle();
        assertEquals("CheckUnFinishedTickets t2", resume());
        LTUnityCallNative.deleteTicket("t2");
        idle();
        assertEquals("HasZeroUnFinishedPurchase ", resume());

        buy("t3", "gem_small");
        buy("t4", "gem_big");
        resume();
        LTUnityCallNative.continueTicket("t3");
        // continueTicket sends the verification again at once, without an idle, as the third
        // PurchaseVerifyOrder after those of t3 and t4.
        assertEquals("t3", new JSONObject(payloads("PurchaseVerifyOrder").get(2)).getString("orderID"));
        LTUnityCallNative.finishTicket("nope");
        LTUnityCallNative.deleteTicket("nope");
        // Unknown ticket ids only produce a log message to the game.
        assertTrue(payloads("LogMessage").contains("完成订单时没有找到 TicketId:nope"));
        assertTrue(payloads("LogMessage").contains("删除订单时没有找到订单 TicketId:nope"));
        LTUnityCallNative.clearAllTickets();
        idle();
        assertEquals("HasZeroUnFinishedPurchase ", resume());
    }
}
