/*
 * Runs in-app billing through IabHelper and reports the results to native game code. Init builds
 * the signature key, lists fourteen product ids and starts asynchronous setup. If setup succeeds,
 * the inventory query sends each product's price and ownership to native IABInfo and consumes any
 * owned product. LaunchPurchase starts a purchase flow, and its result only arrives once the
 * activity forwards it through handleActivityResult. Purchases are reported to native IABCallback
 * on the GL thread via IABCallbackSafe: products whose id starts with hnt_ are reported only after
 * a successful consume.
 */
package slide.riddleFrenzy;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;

import slide.riddleFrenzy.util.IabHelper;
import slide.riddleFrenzy.util.IabResult;
import slide.riddleFrenzy.util.Inventory;
import slide.riddleFrenzy.util.Purchase;
import slide.riddleFrenzy.util.SkuDetails;

public class InAppBillingManager 
{
    /**
     * Null before Init and after Destroy; handleActivityResult checks for this before using it.
     */
    private static IabHelper mHelper = null;
    private static Activity m_activity = null;
    private static String base64EncodedPublicKey = "YOUR_BASE64_PUBLIC_KEY_PART1";
    /**
     * Products whose details are requested during setup. Their order fixes the order of entries in
     * the string sent to IABInfo.
     */
    private static ArrayList<String> m_skus;

    public static void Init(Activity activity_)
    {
        Log.d("iab", "*** IABSTART ***");
        m_activity = activity_;
        // The remaining key parts are appended before the helper is created, since IabHelper
        // verifies purchase signatures with the complete key.
        base64EncodedPublicKey += "YOUR_BASE64_PUBLIC_KEY_PART2";
        base64EncodedPublicKey += "YOUR_BASE64_PUBLIC_KEY_PART3";

        // create the helper, passing it our context and the public key to verify signatures with
        mHelper = new IabHelper(m_activity, base64EncodedPublicKey);

        m_skus=new ArrayList<String>();
        m_skus.add("hnt_skip_1");
        m_skus.add("hnt_skip_4");
        m_skus.add("hnt_skip_10");
        m_skus.add("hnt_skip_25");
        m_skus.add("hnt_add_6");
        m_skus.add("hnt_add_18");
        m_skus.add("hnt_add_40");
        m_skus.add("hnt_add_100");
        m_skus.add("hnt_add_300");
        m_skus.add("hnt_remove_4");
        m_skus.add("hnt_remove_12");
        m_skus.add("hnt_remove_30");
        m_skus.add("hnt_remove_80");
        m_skus.add("hnt_remove_200");

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() 
        {
            public void onIabSetupFinished(IabResult result) 
            {
                if (!result.isSuccess()) 
                {
                    Log.d("iab", "Problem connecting IAB: " + result);
                    return;
                }
                Log.d("iab", "Connected IAB");

                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                Log.d("iab", "Querying inventory.");
                // Passing true asks for product details such as prices as well as owned purchases.
                // The result is handled by mGotInventoryListener.
                mHelper.queryInventoryAsync(true, m_skus, mGotInventoryListener);
            }
        });
    }

    /**
     * Releases the billing connection. Nulling the helper makes handleActivityResult report every
     * later result as unhandled.
     */
    public static void Destroy()
    {
        Log.d("iab", "*** IABSTOP ***");
        try 
        {
            if (mHelper != null) 
            {
                mHelper.dispose(); 
            }
            mHelper = null;
        } catch (Exception ex) {}
    }

    
    // Listener that's called when we finish querying the items and subscriptions we own
    static IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() 
    {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) 
        {
            try
            {
                Log.d("iab", "Query inventory finished.");
    
                // Is it a failure?
                if (result.isFailure()) 
                {
                    Log.d("iab", "Failed to query inventory: " + result);
                    return;
                }
    
                Log.d("iab", "Query inventory was successful.");
                String iabInfo="";
                for (String sku : m_skus) 
                {
                    if (inventory.hasDetails(sku)) 
                    {
                        SkuDetails det = inventory.getSkuDetails(sku);
                        // Each product with details adds an entry of the form sku`price`Y~ or
                        // sku`price`N~, with Y meaning owned. For example, two products give
                        // hnt_skip_1`$0.99`N~hnt_add_6`$1.99`Y~. Products without details are left
                        // out.
                        iabInfo=iabInfo+sku+"`"+det.getPrice()+"`"+(inventory.hasPurchase(sku)?"Y":"N")+"~";
                        // consume any owned consumable left over from an earlier run
                        if (sku.startsWith("hnt_") && inventory.hasPurchase(sku))
                        {
                            Log.d("iab", "EXTRA CONSUME "+sku);
                            // The consume ends in mConsumeFinishedListener, which sends the sku to
                            // IABCallback. A leftover purchase therefore reaches the game as a
                            // delivery as well as appearing with Y in the info string.
                            mHelper.consumeAsync(inventory.getPurchase(sku), mConsumeFinishedListener);
                        }
                    }
                }
                iabInfo = SlideUtil.TextRemoveChars(iabInfo, 1);
                Log.d("iab", "send "+iabInfo);
                // Called directly, not queued on the GL thread the way IABCallbackSafe does it.
                IABInfo(iabInfo);
            
            } 
            catch (Exception ex) 
            {
                SlideUtil.LogException("iab", "onQueryInventoryFinished", ex);
            }            
            
        }
    };

    
    // Starts the purchase flow for the given SKU
    public static void LaunchPurchase(String sku_) 
    {
        try
        {
            Log.d("iab", "LaunchPurchase: " + sku_);
            // Recorded as, for example, Buy_hnt_add_6 when the flow is launched, whether or not
            // the purchase completes.
            SlideUtil.AnalyticsRecordEvent("Buy_"+sku_);
    
            // 50 is the request code. The result reaches mPurchaseFinishedListener only after the
            // activity passes it to handleActivityResult.
            mHelper.launchPurchaseFlow(m_activity, sku_, 50, mPurchaseFinishedListener);
        } catch (Exception ex) {SlideUtil.LogException("iab", "LaunchPurchase", ex);}
    }

    
    /**
     * Returns true when IabHelper treats the result as belonging to its purchase flow. The
     * activity passes the result on to its other handlers only when this returns false.
     */
    public static boolean handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        boolean handled=false;
        if (mHelper == null)
        {
            handled=false;
        }
        else
        {
            Log.d("iab", "onActivityResult("+requestCode+","+resultCode+","+data);
            handled = mHelper.handleActivityResult(requestCode, resultCode, data);
        }
        return handled;
    }

    
    // Callback for when a purchase is finished
    static IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() 
    {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) 
        {
            // A missing purchase or sku is reported as Error before the result is checked, so
            // these failures still reach the game.
            if (purchase == null || purchase.getSku() == null)
            {
                IABCallbackSafe("Error");
                return;
            }
            String sku = purchase.getSku();
            Log.d("iab", "Purchase finished: " + result + ", purchase: " + sku);
    
            if (result.isSuccess()) 
            {
                Log.d("iab", "Purchase successful.");
                // Every id in m_skus starts with hnt_, so listed products are consumed first and
                // reported only after that. Any other id is reported immediately.
                if (sku.startsWith("hnt_"))
                {
                    mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                }
                else
                {
                    IABCallbackSafe(sku);
                }
            } 
            else 
            {
                // handle error
                Log.d("iab", "Purchase failed.");
                IABCallbackSafe("Error");
                return;
            }
        }
    };
    
    // Called when consumption is complete
    static IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() 
    {
        public void onConsumeFinished(Purchase purchase, IabResult result) 
        {
            Log.d("iab", "Consumption finished. Purchase: " + purchase.getSku() + ", result: " + result.isSuccess());
            // The sku is reported only when consumption succeeds; a failed consume sends nothing
            // to the game.
            if (result.isSuccess()) 
            {
                IABCallbackSafe(purchase.getSku());
            }
        }
    };

    
    static void IABCallbackSafe(final String sku_)
    {
        // Queues the native call onto the GL renderer's thread instead of the calling thread.
        // RiddleFrenzyActivity.mGLView must already be set.
        RiddleFrenzyActivity.mGLView.queueEvent(new Runnable() 
        {
            public void run() 
            {
                IABCallback(sku_);
            }
        });
    }

    
    /**
     * IABInfo receives the inventory string; IABCallback receives a sku or Error.
     */
    public static native void IABInfo(String iabValues_);
    public static native void IABCallback(String sku_);

}
