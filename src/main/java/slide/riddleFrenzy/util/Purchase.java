/*
 * Parses a store purchase JSON into its SKU and the purchase token used for consuming it.
 */
package slide.riddleFrenzy.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An in-app purchase as the store reports it (JSON).
 */
public class Purchase
{
    private final String mSku;
    final String mToken;

    public Purchase(String json) throws JSONException
    {
        JSONObject o = new JSONObject(json);
        // A missing productId gives a null SKU, while a missing token gives an empty string.
        mSku = o.optString("productId", null);
        mToken = o.optString("purchaseToken");
    }

    public String getSku()
    {
        return mSku;
    }
}
