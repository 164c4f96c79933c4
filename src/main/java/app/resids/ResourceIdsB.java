/*
 * Holds a single int constant, titleText, assigned once in a static initializer.
 */
package app.resids;

public final class ResourceIdsB {
    public static final int titleText;

    static {
        titleText = 2132017198;
    }
}
