package torvitix.birthdaysongswithname.birthdaysongsmaker;

/**
 * Links and ad unit ids shared by the screens. The ad unit ids are the ad network's published test
 * ids.
 */
public class ZupitarApps_Const {
    /**
     * Read only in BirthdayApplication.onCreate. Changing it later neither starts nor stops
     * app-open ads.
     */
    public static boolean isActive_Flag = true;
    public static String SHARE_APP = "https://store.example/store/apps/developer?id=ZupitarApps";
    public static String PRIVACY_POLICY = "http://adservice.example/latest_adservice/privacy_policy.html";
    public static String ADS_BY = "<u>Ads by ZupitarApps</u>";
    public static String BANNER_AD_PUB_ID = "ca-app-pub-3940256099942544/6300978111";
    public static String INTRESTITIAL_AD_PUB_ID = "ca-app-pub-3940256099942544/1033173712";
    public static String APP_OPEN_AD_PUB_ID = "ca-app-pub-3940256099942544/9257395921";
}
