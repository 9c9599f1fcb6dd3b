/*
 * Plain holder for a package name plus four int values named for a title, a message and two
 * buttons.
 */
package slide.riddleFrenzy;

class MyPromoApp
{
    public String PackageName;
    public int Title, Message, BtnNo, BtnYes;
    public MyPromoApp(String packageName_, int title_, int message_, int btnNo_, int btnYes_)
    {
        PackageName = packageName_;
        Title = title_;
        Message = message_;
        BtnNo = btnNo_;
        BtnYes = btnYes_;
    }
}
