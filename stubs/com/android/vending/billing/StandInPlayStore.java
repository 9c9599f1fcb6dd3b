/*
 * Plays the billing service from a catalogue and a set of owned purchases kept in memory, and
 * signs purchase data with its own RSA key.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import org.json.JSONObject;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Play Store's billing service (not rebuilt): answers from a catalogue (SKU,
 * price) and a set of owned purchases, both given by its caller. It owns nothing until a caller
 * confirms a purchase, and signs purchase data with a key pair of its own, which no app holds.
 */
public class StandInPlayStore extends IInAppBillingService.Stub
{
    private static final int OK = 0, UNAVAILABLE = 3, ITEM_UNAVAILABLE = 4, ALREADY_OWNED = 7, NOT_OWNED = 8;
    private final Context mContext;
    private final KeyPair mKeys;
    private final Map<String, String> mPrices = new LinkedHashMap<String, String>();
    private final Map<String, String> mOwned = new LinkedHashMap<String, String>();

    public StandInPlayStore(Context context) throws Exception
    {
        mContext = context;
        mKeys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
    }

    public synchronized void addSku(String sku, String price)
    {
        mPrices.put(sku, price);
    }

    /**
     * The public half of the store's signing key, base64.
     */
    public String getPublicKey()
    {
        return Base64.encodeToString(mKeys.getPublic().getEncoded(), Base64.NO_WRAP);
    }

    /**
     * The user confirms the purchase on the store's screen: the store owns the SKU from then on,
     * and this is the result that the screen hands back.
     */
    public synchronized Intent confirmPurchase(String sku) throws Exception
    {
        // Purchase data here holds only three fields, whereas the Play Store also includes the
        // order id, purchase time, purchase state and developer payload.
        String data = new JSONObject().put("packageName", mContext.getPackageName()).put("productId", sku)
                .put("purchaseToken", UUID.randomUUID().toString()).toString();
        mOwned.put(sku, data);
        return new Intent().putExtra("RESPONSE_CODE", OK).putExtra("INAPP_PURCHASE_DATA", data)
                .putExtra("INAPP_DATA_SIGNATURE", sign(data));
    }

    private String sign(String data) throws Exception
    {
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(mKeys.getPrivate());
        signature.update(data.getBytes());
        return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
    }

    public int isBillingSupported(int apiVersion, String packageName, String type)
    {
        // Only in-app products are supported here, whereas the Play Store also answers OK for
        // subscriptions ("subs").
        return apiVersion >= 3 && "inapp".equals(type) ? OK : UNAVAILABLE;
    }

    public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
    {
        ArrayList<String> details = new ArrayList<String>();
        try
        {
            for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST"))
            {
                if (mPrices.containsKey(sku))
                {
                    details.add(new JSONObject().put("productId", sku).put("type", type).put("price", mPrices.get(sku)).toString());
                }
            }
        }
        catch (Exception ex)
        {
            throw new IllegalStateException(ex);
        }
        Bundle answer = response(OK);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
    {
        if (!mPrices.containsKey(sku))
        {
            return response(ITEM_UNAVAILABLE);
        }
        if (mOwned.containsKey(sku))
        {
            return response(ALREADY_OWNED);
        }
        Intent screen = new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku);
        Bundle answer = response(OK);
        answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(mContext, 0, screen, PendingIntent.FLAG_IMMUTABLE));
        return answer;
    }

    /**
     * The continuation token is ignored and every purchase comes back in one page, whereas the
     * Play Store may split them into pages.
     */
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
    {
        ArrayList<String> skus = new ArrayList<String>(), data = new ArrayList<String>(), signatures = new ArrayList<String>();
        try
        {
            for (Map.Entry<String, String> owned : mOwned.entrySet())
            {
                skus.add(owned.getKey());
                data.add(owned.getValue());
                signatures.add(sign(owned.getValue()));
            }
        }
        catch (Exception ex)
        {
            throw new IllegalStateException(ex);
        }
        Bundle answer = response(OK);
        answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return answer;
    }

    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken)
    {
        for (Map.Entry<String, String> owned : mOwned.entrySet())
        {
            if (owned.getValue().contains("\"" + purchaseToken + "\""))
            {
                mOwned.remove(owned.getKey());
                return OK;
            }
        }
        return NOT_OWNED;
    }

    private static Bundle response(int code)
    {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", code);
        return answer;
    }
}
