package unnamed;

import java.util.ArrayList;

/**
 * The promoted apps of the ad feed, one list per field, filled by the splash screen.
 */
public class ServerAds {
    /**
     * The lists run in parallel: index i of each describes the same app, so their lengths must
     * stay equal.
     */
    public static ArrayList<String> packageNames = new ArrayList<>();
    public static ArrayList<String> appNames = new ArrayList<>();
    public static ArrayList<String> iconUrls = new ArrayList<>();
    public static ArrayList<String> appDescriptions = new ArrayList<>();
    public static ArrayList<String> bannerUrls = new ArrayList<>();
}
