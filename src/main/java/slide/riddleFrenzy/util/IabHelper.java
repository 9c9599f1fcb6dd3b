/*
 * Connects to the store's billing service and runs three kinds of work on it: an inventory query,
 * a purchase flow and a consume. startSetup must come first, because every later call goes through
 * the service interface that its connection callback stores; dispose drops that interface, the
 * connection and any pending purchase listener. The purchase flow is split in two:
 * launchPurchaseFlow records a request code and listener, and handleActivityResult matches the
 * returned result against them and reports once. Inventory and purchase data pass the RSA
 * signature check against the key given at construction; failing inventory entries are dropped and
 * a failing purchase is reported as a verification failure.
 */
package slide.riddleFrenzy.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Talks to Google Play's billing service (version 3): binds it, queries the inventory, runs the
 * purchase flow and consumes purchases. Purchase data is accepted only when its signature verifies
 * against the app's public key. Async calls run off the main thread and hand their listener the
 * result on the main thread.
 */
public class IabHelper
{
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    /**
     * Negative codes the helper reports itself: IABHELPER_ERROR when a call throws,
     * IABHELPER_VERIFICATION_FAILED when purchase data fails parsing or the signature check.
     */
    public static final int IABHELPER_ERROR = -1001;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    private static final String ITEM_TYPE_INAPP = "inapp";
    private static final String RESPONSE_CODE = "RESPONSE_CODE";

    public interface OnIabSetupFinishedListener
    {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener
    {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener
    {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener
    {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    private final Context mContext;
    private final String mSignatureBase64;
    /**
     * Bound to the main looper; both async methods post their listener call through it, so
     * listeners run on the main thread although the work ran on a new thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set when the service connects and cleared on disconnect or dispose; while it is null every
     * method that uses it throws inside its try block, so calling before setup finishes yields an
     * error result rather than a crash.
     */
    private IInAppBillingService mService;
    private ServiceConnection mServiceConn;
    /**
     * Request code and listener of the purchase flow in progress, set only once a buy intent was
     * obtained and cleared when handleActivityResult reports; a new launch replaces the earlier
     * listener.
     */
    private int mRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Context ctx, String base64PublicKey)
    {
        // The application context is kept so the binding and the helper do not hold on to the
        // activity passed in.
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    public void startSetup(final OnIabSetupFinishedListener listener)
    {
        // Android delivers connection callbacks on the main thread, so on a successful bind the
        // setup listener hears the result there, after startSetup has returned.
        mServiceConn = new ServiceConnection()
        {
            public void onServiceConnected(ComponentName name, IBinder service)
            {
                int response;
                try
                {
                    mService = IInAppBillingService.Stub.asInterface(service);
                    // Asks whether version 3 in-app items are supported; any answer other than 0
                    // reaches the listener as the failure code.
                    response = mService.isBillingSupported(3, mContext.getPackageName(), ITEM_TYPE_INAPP);
                }
                catch (Exception ex)
                {
                    // A remote failure is reported like an unsupported service instead of
                    // propagating out of the callback.
                    response = BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
                }
                listener.onIabSetupFinished(new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
                        ? "Setup successful." : "Billing v3 is not available."));
            }

            public void onServiceDisconnected(ComponentName name)
            {
                mService = null;
            }
        };
        // Pinned to the store's package so only that app's service can answer the bind.
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // When binding fails outright no connection callback will come, so the listener is told
        // here, synchronously, and the connection is dropped so dispose will not try to unbind it.
        if (!mContext.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE))
        {
            mServiceConn = null;
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable."));
        }
    }

    public void dispose()
    {
        if (mServiceConn != null)
        {
            mContext.unbindService(mServiceConn);
        }
        mServiceConn = null;
        mService = null;
        mPurchaseListener = null;
    }

    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
            final QueryInventoryFinishedListener listener)
    {
        // A new thread per call; the owned purchases and details are gathered into inv, then
        // handed to the main thread together with the result.
        new Thread(new Runnable()
        {
            public void run()
            {
                final Inventory inv = new Inventory();
                IabResult result;
                try
                {
                    String pkg = mContext.getPackageName();
                    // A null service, a missing list or any remote error lands in the catch and
                    // becomes IABHELPER_ERROR, with inv holding whatever was filled before the
                    // failure.
                    Bundle owned = mService.getPurchases(3, pkg, ITEM_TYPE_INAPP, null);
                    int response = owned.getInt(RESPONSE_CODE);
                    if (response == BILLING_RESPONSE_RESULT_OK)
                    {
                        ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                        ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                        // The data and signature lists pair by index; an entry whose signature
                        // fails is dropped without error, and a later purchase of the same SKU
                        // replaces an earlier one in the map.
                        for (int i = 0; i < data.size(); i++)
                        {
                            if (verify(data.get(i), signatures.get(i)))
                            {
                                Purchase purchase = new Purchase(data.get(i));
                                inv.mPurchaseMap.put(purchase.getSku(), purchase);
                            }
                        }
                    }
                    // Details are fetched only when the owned query succeeded; otherwise the owned
                    // query's failing code becomes the result.
                    if (response == BILLING_RESPONSE_RESULT_OK && querySkuDetails)
                    {
                        Bundle query = new Bundle();
                        // A null moreSkus throws here, so the whole query reports IABHELPER_ERROR.
                        query.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(moreSkus));
                        Bundle details = mService.getSkuDetails(3, pkg, ITEM_TYPE_INAPP, query);
                        // response now holds the details code, so a non-zero details answer is
                        // reported as a failure even though inv already holds the verified
                        // purchases.
                        response = details.getInt(RESPONSE_CODE);
                        if (response == BILLING_RESPONSE_RESULT_OK)
                        {
                            for (String json : details.getStringArrayList("DETAILS_LIST"))
                            {
                                SkuDetails sku = new SkuDetails(json);
                                inv.mSkuMap.put(sku.mSku, sku);
                            }
                        }
                    }
                    // The message is the same whatever the code, so callers must test the result's
                    // code, not its text.
                    result = new IabResult(response, "Inventory refresh done.");
                }
                catch (Exception ex)
                {
                    result = new IabResult(IABHELPER_ERROR, "Error refreshing inventory: " + ex);
                }
                // Copied into a final local so the anonymous Runnable can capture it.
                final IabResult finalResult = result;
                mHandler.post(new Runnable()
                {
                    public void run()
                    {
                        listener.onQueryInventoryFinished(finalResult, inv);
                    }
                });
            }
        }).start();
    }

    /**
     * Opens the store's purchase screen; its result comes back through handleActivityResult.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener)
    {
        try
        {
            // A non-OK answer is reported straight back with no purchase and leaves any earlier
            // pending listener in place.
            Bundle buy = mService.getBuyIntent(3, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, "");
            int response = buy.getInt(RESPONSE_CODE);
            if (response != BILLING_RESPONSE_RESULT_OK)
            {
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy " + sku), null);
                return;
            }
            PendingIntent pendingIntent = buy.getParcelable("BUY_INTENT");
            // Recorded before the intent starts so handleActivityResult can recognise the result
            // by its request code.
            mRequestCode = requestCode;
            mPurchaseListener = listener;
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        }
        catch (Exception ex)
        {
            // Any exception, including a null service before setup or a bundle without BUY_INTENT,
            // becomes IABHELPER_ERROR with no purchase.
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_ERROR, "Failed to launch the purchase flow: " + ex), null);
        }
    }

    /**
     * Returns false when the result is not the one of the purchase flow in progress.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Read into a local and cleared before the listener runs, so a repeated result with the
        // same code returns false and the listener is called once per launch.
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        if (requestCode != mRequestCode || listener == null)
        {
            return false;
        }
        mPurchaseListener = null;
        // A missing data intent counts as an error, while a data intent without a RESPONSE_CODE
        // extra counts as success.
        int response = data == null ? IABHELPER_ERROR : data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        if (resultCode != Activity.RESULT_OK || response != BILLING_RESPONSE_RESULT_OK)
        {
            // Cancellation wins over the returned code: RESULT_CANCELED with null data gives 1
            // (user cancelled), RESULT_OK with null data gives IABHELPER_ERROR.
            int failure = resultCode == Activity.RESULT_CANCELED ? BILLING_RESPONSE_RESULT_USER_CANCELED : response;
            listener.onIabPurchaseFinished(new IabResult(failure, "Purchase failed or cancelled."), null);
            return true;
        }
        String json = data.getStringExtra("INAPP_PURCHASE_DATA");
        Purchase purchase = null;
        try
        {
            purchase = new Purchase(json);
        }
        catch (Exception ex) {}
        // A parse failure leaves purchase null and skips the check, so the listener gets
        // IABHELPER_VERIFICATION_FAILED with null; a parsed purchase whose signature fails is
        // passed along with that same failure code.
        boolean verified = purchase != null && verify(json, data.getStringExtra("INAPP_DATA_SIGNATURE"));
        listener.onIabPurchaseFinished(verified ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Purchase successful.")
                : new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed."), purchase);
        return true;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
    {
        new Thread(new Runnable()
        {
            public void run()
            {
                IabResult result;
                try
                {
                    // The purchase token identifies what to consume; the service's answer becomes
                    // the result, so a non-zero code reaches the listener as a failure with the
                    // purchase still attached.
                    int response = mService.consumePurchase(3, mContext.getPackageName(), purchase.mToken);
                    result = new IabResult(response, "Consumed " + purchase.getSku() + ".");
                }
                catch (Exception ex)
                {
                    result = new IabResult(IABHELPER_ERROR, "Error consuming " + purchase.getSku() + ": " + ex);
                }
                final IabResult finalResult = result;
                mHandler.post(new Runnable()
                {
                    public void run()
                    {
                        listener.onConsumeFinished(purchase, finalResult);
                    }
                });
            }
        }).start();
    }

    /**
     * True only when the signature is the one of the data under the app's public key (SHA1withRSA).
     */
    private boolean verify(String data, String signature)
    {
        try
        {
            // The key is decoded on every call; any decode, key or signature error, a null
            // signature included, makes the answer false instead of throwing.
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT))));
            // The signature covers the bytes of the JSON string as received, so the data must be
            // checked before any reformatting.
            sig.update(data.getBytes());
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        }
        catch (Exception ex)
        {
            return false;
        }
    }
}
