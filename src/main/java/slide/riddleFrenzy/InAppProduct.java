/*
 * Plain holder that pairs a product id with a managed flag.
 */
package slide.riddleFrenzy;

class InAppProduct
{
    String Sku;
    boolean IsManaged;
    public InAppProduct(String sku_, boolean isManaged_)
    {
        Sku = sku_;
        IsManaged = isManaged_;
    }
}
