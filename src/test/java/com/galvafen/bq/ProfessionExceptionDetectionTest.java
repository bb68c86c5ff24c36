/*
 * With Constant.isDebug forced on and put back after each test, checks that the GalvaFenBQSDK
 * instance throws a RuntimeException with an exact message for each bad order, pay, account and
 * event. Each bad case differs from a valid one in a single field. The order and pay builders are
 * shared with BQSDKTest, which passes them valid values.
 */
package com.galvafen.bq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.galvafen.bq.common.IBQSDK;
import com.galvafen.bq.entity.TrackingOrder;
import com.galvafen.bq.entity.TrackingPay;
import com.galvafen.bq.entity.TrackingUser;
import com.galvafen.sdk.common.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * In debug, calls through GalvaFenBQSDK.getInstance() with bad arguments are rejected before they
 * reach the SDK.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfessionExceptionDetectionTest {

    private final IBQSDK bq = GalvaFenBQSDK.getInstance();
    private boolean debug;

    @Before
    public void debugOn() {
        // The previous flag is saved so debugBack can restore it for tests run later.
        debug = Constant.isDebug;
        Constant.isDebug = true;
    }

    @After
    public void debugBack() {
        Constant.isDebug = debug;
    }

    @Test
    public void rejectsBadOrders() {
        // Valid is SDK1001, 600, "{}": an id without the SDK prefix, an amount of 99 and a null
        // extension are each rejected.
        assertRejected("transactionid must be the order number of the NovaPlay", order("O1001", 600, "{}"));
        assertRejected("currencyAmount must more than 1 yuan", order("SDK1001", 99, "{}"));
        assertRejected("extension is'nt null", order("SDK1001", 600, null));
    }

    @Test
    public void rejectsBadPays() {
        // Pays fail on an id with no prefix, an amount of 99 and a product count of 0.
        assertRejected("transactionid must be the order number of the NovaPlay", pay("1001", 600, 1));
        assertRejected("currencyAmount must more than 1 yuan", pay("SDK1001", 99, 1));
        assertRejected("productCount must more than 1", pay("SDK1001", 600, 0));
    }

    @Test
    public void rejectsEmptyAccountsAndBadEvents() {
        try {
            // Empty and null account ids are rejected with the same message.
            bq.setTrackingLogin(new TrackingUser("", true));
            fail("empty account passed");
        } catch (RuntimeException e) {
            assertEquals("accountId and loginMethod is'nt empty", e.getMessage());
        }
        try {
            bq.setTrackingRegister(new TrackingUser(null, true));
            fail("missing account passed");
        } catch (RuntimeException e) {
            assertEquals("accountId and loginMethod is'nt empty", e.getMessage());
        }
        try {
            // "level 5" does not parse as JSON, so the extension is rejected.
            bq.setTrackingEvent("level_up", "level 5");
            fail("extension that is not JSON passed");
        } catch (RuntimeException e) {
            assertEquals("extString is'nt JSON", e.getMessage());
        }
    }

    /**
     * fail() throws an AssertionError, which is not a RuntimeException, so a call that is wrongly
     * accepted escapes the catch and fails the test.
     */
    private void assertRejected(String message, Object arg) {
        try {
            if (arg instanceof TrackingOrder) {
                bq.setTrackingOrder((TrackingOrder) arg);
            } else {
                bq.setTrackingPay((TrackingPay) arg);
            }
            fail("passed: " + message);
        } catch (RuntimeException e) {
            assertEquals(message, e.getMessage());
        }
    }

    /**
     * Builds an order from the three fields the checks look at; static so BQSDKTest can reuse it.
     */
    static TrackingOrder order(String id, int amount, String extension) {
        TrackingOrder order = new TrackingOrder();
        order.setTransactionId(id);
        order.setCurrencyAmount(amount);
        order.setExtension(extension);
        return order;
    }

    /**
     * Product id and name are fixed; only the id, amount and count vary between cases.
     */
    static TrackingPay pay(String id, int amount, int count) {
        TrackingPay pay = new TrackingPay();
        pay.setTransactionId(id);
        pay.setCurrencyAmount(amount);
        pay.setProductCount(count);
        pay.setProductId("gem_60");
        pay.setProductName("60 gems");
        return pay;
    }
}
