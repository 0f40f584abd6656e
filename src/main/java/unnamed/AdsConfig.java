/*
 * Global switch holding whether ads are enabled, on by default.
 */
package unnamed;

public class AdsConfig {
    public static boolean enabled = true;
}
