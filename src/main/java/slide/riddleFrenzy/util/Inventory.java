/*
 * Holds what one inventory query found: store details and verified owned purchases, each keyed by
 * SKU. IabHelper fills the package-private maps, and a SKU that was not found gives false or null.
 */
package slide.riddleFrenzy.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The products' details and the owned purchases that an inventory query found.
 */
public class Inventory
{
    final Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();
    final Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

    public boolean hasDetails(String sku)
    {
        return mSkuMap.containsKey(sku);
    }

    public SkuDetails getSkuDetails(String sku)
    {
        return mSkuMap.get(sku);
    }

    public boolean hasPurchase(String sku)
    {
        return mPurchaseMap.containsKey(sku);
    }

    public Purchase getPurchase(String sku)
    {
        return mPurchaseMap.get(sku);
    }
}
