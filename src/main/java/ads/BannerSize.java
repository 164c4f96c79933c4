package ads;

/**
 * Size of a banner ad; handed on to the signal collector.
 */
public class BannerSize {
}
