package slide.riddleFrenzy.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product's details as the store lists them (JSON).
 */
public class SkuDetails
{
    final String mSku;
    private final String mPrice;

    SkuDetails(String json) throws JSONException
    {
        JSONObject o = new JSONObject(json);
        // Missing fields read as empty strings instead of throwing.
        mSku = o.optString("productId");
        mPrice = o.optString("price");
    }

    public String getPrice()
    {
        return mPrice;
    }
}
