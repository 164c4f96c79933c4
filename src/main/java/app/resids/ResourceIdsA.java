/*
 * Holds two int constants, layoutMain and layoutItem, assigned once in a static initializer.
 */
package app.resids;

public final class ResourceIdsA {
    public static final int layoutMain;
    public static final int layoutItem;

    static {
        layoutMain = 2131558495;
        layoutItem = 2131558502;
    }
}
