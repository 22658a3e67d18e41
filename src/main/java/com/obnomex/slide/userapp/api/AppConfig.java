package com.obnomex.slide.userapp.api;

/**
 * The build's variant switches and shared settings; 1 is the main app of each switch.
 */
public class AppConfig {

    public static int appId = 1;
    public static int appType = 1;
    public static int appVariant = 1;
    public static int projectId = 1;
    public static int appMode = 1;
    public static int appFlavor = 1;
    public static int variant = 1;
    public static int type = 1;
    public static int buildType = 1;
    public static int environment = 1;
    public static int companyType = 1;
    public static int selectedStore = 1;
    public static int transactionStatus = 1;
    public static int indicatorMode = 1;
    public static int loginType = 1;
    public static int providerFilterEnabled = 0;

    public static boolean syariahEnabled = false;
    public static boolean isRevenueSharing = false;
    public static boolean alternateLabels = false;

    public static String versionName = "";

    /** Style of the country picker lists. */
    public static final int STYLE_LIST = 1;
    public static final int COUNTRY_SPINNER_TYPE = STYLE_LIST;

    /** The time zone the server's dates are read in; the invest screens set it to the loan organizer's. */
    public static String SERVER_TIMEZONE = "UTC";

    /** Analytics tracking id of the build; empty sends nowhere. */
    public static final String TRACKING_ID = "";

    /** GCM sender id; empty without Play Services. */
    public static final String SENDER_ID = "";
}
