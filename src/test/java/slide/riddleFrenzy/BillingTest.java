/*
 * Exercises the billing path against the store object from store(), a bound service that signs
 * purchases with its own key and reports owned SKUs. The game's side is read from the log: IABInfo
 * lists each SKU with price and an owned flag, and IABCallback names a delivered SKU or Error.
 * Because the app's own key rejects the store's signatures, delivery cases either build a helper
 * with the store's key or call the purchase listener directly with a success result.
 */
package slide.riddleFrenzy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static slide.riddleFrenzy.RiddleFrenzyStart.awaitLog;
import static slide.riddleFrenzy.RiddleFrenzyStart.launch;
import static slide.riddleFrenzy.RiddleFrenzyStart.logged;
import static slide.riddleFrenzy.RiddleFrenzyStart.store;

import android.app.Activity;

import com.android.vending.billing.StandInPlayStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

import slide.riddleFrenzy.util.IabHelper;
import slide.riddleFrenzy.util.IabResult;
import slide.riddleFrenzy.util.Purchase;

@RunWith(RobolectricTestRunner.class)
public class BillingTest
{
    /**
     * Matches what handleActivityResult reports after a good signature, for feeding the listener
     * directly.
     */
    private static final IabResult SUCCESS = new IabResult(IabHelper.BILLING_RESPONSE_RESULT_OK, "Purchase successful.");

    private static List<String> owned(StandInPlayStore store)
    {
        // SKUs the store still counts as owned; an empty list means the purchase was consumed.
        return store.getPurchases(3, "slide.riddleFrenzy", "inapp", null).getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
    }

    @Test
    public void inventoryReportsTheStoresDetailsAndConsumesOnlyAcceptedPurchases() throws Exception
    {
        StandInPlayStore store = store();
        store.confirmPurchase("hnt_skip_1");
        RiddleFrenzyActivity activity = launch(store).get();
        // the placeholder key accepts no purchase, so nothing is consumed
        assertEquals("IABInfo hnt_skip_1`$0.99`N~hnt_add_18`$1.99`N~hnt_remove_30`$2.99`N", awaitLog("game", "IABInfo"));
        assertNull(logged("game", "IABCallback"));
        assertEquals(Arrays.asList("hnt_skip_1"), owned(store));

        // behind the check: a helper holding the store's own key
        ShadowLog.clear();
        final IabHelper helper = new IabHelper(activity, store.getPublicKey());
        // The query starts from the setup callback because it needs the connected service;
        // hnt_add_6 is asked for but absent from the catalogue.
        helper.startSetup(result -> helper.queryInventoryAsync(true, Arrays.asList("hnt_skip_1", "hnt_add_6", "hnt_add_18"),
                InAppBillingManager.mGotInventoryListener));
        // Only requested SKUs the store knows are listed, and the verified purchase turns
        // hnt_skip_1 to Y.
        assertEquals("IABInfo hnt_skip_1`$0.99`Y~hnt_add_18`$1.99`N", awaitLog("game", "IABInfo"));
        assertEquals("IABCallback hnt_skip_1", awaitLog("game", "IABCallback"));
        // The purchase was consumed before its SKU was sent, leaving nothing owned.
        assertEquals(Arrays.asList(), owned(store));
    }

    @Test
    public void failedSetupOrQuerySendsNothing() throws Exception
    {
        launch(null);
        // With no store registered for the bind, setup fails and logs this.
        awaitLog("iab", "Problem connecting IAB");
        // A failed query with a null inventory must send no IABInfo, so the listener cannot read
        // the inventory on failure.
        InAppBillingManager.mGotInventoryListener.onQueryInventoryFinished(new IabResult(6, "Error"), null);
        assertNull(logged("game", "IABInfo"));
    }

    @Test
    public void purchaseResultComesBackThroughTheActivityAndFailuresSendError() throws Exception
    {
        StandInPlayStore store = store();
        RiddleFrenzyActivity activity = launch(store).get();
        awaitLog("game", "IABInfo");
        InAppBillingManager.LaunchPurchase("hnt_skip_1");
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The manager's purchase flow uses request code 50, and a result for any other code, here
        // 7, is not claimed.
        assertEquals(50, started.requestCode);
        assertFalse(InAppBillingManager.handleActivityResult(7, Activity.RESULT_OK, null));
        // the placeholder key refuses the store's signature
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, store.confirmPurchase("hnt_skip_1"));
        assertEquals("IABCallback Error", awaitLog("game", "IABCallback"));

        ShadowLog.clear();
        InAppBillingManager.LaunchPurchase("hnt_add_18");
        started = shadowOf(activity).getNextStartedActivityForResult();
        // A cancellation with no data also ends in IABCallback Error.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertEquals("IABCallback Error", awaitLog("game", "IABCallback"));
    }

    @Test
    public void acceptedPurchaseIsConsumedBeforeItsSkuIsSent() throws Exception
    {
        StandInPlayStore store = store();
        launch(store);
        awaitLog("game", "IABInfo");
        Purchase bought = new Purchase(store.confirmPurchase("hnt_add_18").getStringExtra("INAPP_PURCHASE_DATA"));
        // Calling the listener directly skips the signature check, leaving consumption as the only
        // step before delivery.
        InAppBillingManager.mPurchaseFinishedListener.onIabPurchaseFinished(SUCCESS, bought);
        assertEquals("IABCallback hnt_add_18", awaitLog("game", "IABCallback"));
        assertEquals(Arrays.asList(), owned(store));

        ShadowLog.clear();
        // The same purchase again: consumption runs and finishes, but no SKU is delivered a second
        // time.
        InAppBillingManager.mPurchaseFinishedListener.onIabPurchaseFinished(SUCCESS, bought);
        awaitLog("iab", "Consumption finished");
        assertNull(logged("game", "IABCallback"));

        // A purchase with a productId and no token is still delivered by that name.
        InAppBillingManager.mPurchaseFinishedListener.onIabPurchaseFinished(SUCCESS, new Purchase("{\"productId\":\"premium\"}"));
        assertEquals("IABCallback premium", awaitLog("game", "IABCallback"));
        ShadowLog.clear();
        // No productId leaves the SKU null, which is sent as Error.
        InAppBillingManager.mPurchaseFinishedListener.onIabPurchaseFinished(SUCCESS, new Purchase("{}"));
        assertEquals("IABCallback Error", awaitLog("game", "IABCallback"));
    }
}
