// Stand-in for the ad SDK's banner settings: the builder and config objects callers fill in.
package banner;

public class BannerAds {
    public enum BannerType { Adaptive, CollapsibleBottom }

    public static class BannerBuilder {
        public String adId;
        public BannerType bannerType;
        public int reloadTimeInSeconds;
        public int autoReloadTimeInSeconds;
    }

    public static class BannerConfig {
        public String label;
        public BannerType type;
        public int reloadInterval;
        public int fetchInterval;
    }
}
