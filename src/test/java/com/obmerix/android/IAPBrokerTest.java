/*
 * Robolectric tests of IAPBroker against a local BillingStore binder. Setup resets IAPBroker's
 * static state, routes the Play billing bind to the store and launches Game. Each test calls
 * Initialize and waits for the price fetch to finish, then drives purchases from
 * RequestTransaction through the started purchase screen to the store's result, which is delivered
 * back into Game. Price fetches and the success path run off the test thread, so the tests poll
 * until they settle and then read the outcome from Engine.calls.
 */
package com.obmerix.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Instrumentation.ActivityResult;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.BillingStore;
import com.obmerix.android.Game.Game;

import engine.Engine;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IAPBrokerTest {
    private BillingStore store;
    private Game game;

    @Before
    public void start() throws Exception {
        // IAPBroker keeps its state in static fields, which outlive a single test in the same JVM,
        // so each one is reset by reflection. Boolean fields get false because setting null on a
        // primitive field would throw.
        for (String name : new String[] {"isReady", "retrievingPrices", "skuList", "productList", "mBillingService"}) {
            Field field = IAPBroker.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, field.getType() == boolean.class ? false : null);
        }
        Application app = RuntimeEnvironment.getApplication();
        store = new BillingStore(app);
        store.catalogue.put("coins", "$0.99");
        // Routes bindService for the Play billing intent to the store, so IAPBroker talks to
        // BillingStore in-process.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "BillingService"), store);
        game = Robolectric.buildActivity(Game.class).setup().get();
        // Runs the posted service-connection callback, then drops the engine calls made during
        // launch so each test sees only its own.
        shadowOf(Looper.getMainLooper()).idle();
        Engine.calls.clear();
    }

    private static void awaitPrices() throws InterruptedException {
        // Price fetching runs on another thread, so this waits up to about 5 s (500 polls of 10
        // ms) for it to end.
        for (int i = 0; i < 500 && IAPBroker.isRetrievingPrices(); i++) Thread.sleep(10);
        assertFalse(IAPBroker.isRetrievingPrices());
    }

    /** Starts a purchase of coins and ends its screen with the store's result, tampered with by edit. */
    private void buy(java.util.function.Consumer<Intent> edit) {
        assertTrue(IAPBroker.RequestTransaction("coins"));
        // The shadow activity records the store's buy intent as an activity started for result;
        // that intent is the screen the store later ends.
        Intent screen = shadowOf(game).getNextStartedActivityForResult().intent;
        ActivityResult result = store.finishPurchase(screen);
        edit.accept(result.getResultData());
        shadowOf(game).receiveResult(screen, result.getResultCode(), result.getResultData());
    }

    @Test
    public void pricesComeFromTheStore() throws Exception {
        IAPBroker.addSku("coins");
        // Before Initialize nothing has been fetched: the price reads as the string "null" and a
        // purchase cannot start.
        assertEquals("null", IAPBroker.GetLocalizedPrice("coins"));
        assertFalse(IAPBroker.RequestTransaction("coins"));
        IAPBroker.Initialize();
        awaitPrices();
        assertTrue(IAPBroker.isReady());
        assertEquals("$0.99", IAPBroker.GetLocalizedPrice("coins"));

        store.catalogue.put("gems", "$1.99");
        // A product missing from the fetched list starts a new fetch, so the price added to the
        // catalogue after Initialize is still found.
        IAPBroker.GetLocalizedPrice("gems");
        awaitPrices();
        assertEquals("$1.99", IAPBroker.GetLocalizedPrice("gems"));
    }

    @Test
    public void purchaseEndsInTheEnginesTransactionCallback() throws Exception {
        IAPBroker.addSku("coins");
        IAPBroker.Initialize();
        awaitPrices();
        // With pay unset the store cancels, and the engine is told of a failed transaction with no
        // product, data or signature.
        buy(data -> {});
        assertEquals(List.of("nativeonTransaction(false, null, null, null)"), Engine.calls);

        store.pay = true;
        Engine.calls.clear();
        // The purchase is paid, but its data's payload is altered after the store signed it, and
        // the engine gets the same failure.
        buy(data -> data.putExtra("INAPP_PURCHASE_DATA", data.getStringExtra("INAPP_PURCHASE_DATA")
                .replace("YOUR_DEVELOPER_PAYLOAD", "forged")));
        assertEquals(List.of("nativeonTransaction(false, null, null, null)"), Engine.calls);

        Engine.calls.clear();
        String[] sent = new String[2];
        buy(data -> {
            sent[0] = data.getStringExtra("INAPP_PURCHASE_DATA");
            sent[1] = data.getStringExtra("INAPP_DATA_SIGNATURE");
        });
        // The successful callback arrives asynchronously, so this polls up to about 5 s for it.
        for (int i = 0; i < 500 && Engine.calls.isEmpty(); i++) Thread.sleep(10);
        assertEquals("coins", new JSONObject(sent[0]).getString("productId"));
        // The engine receives the store's data and signature unchanged.
        assertEquals(List.of("nativeonTransaction(true, coins, " + sent[0] + ", " + sent[1] + ")"), Engine.calls);
    }
}
