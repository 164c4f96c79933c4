/*
 * Holds a single int constant, buttonText, assigned once in a static initializer.
 */
package app.resids;

public final class ResourceIdsC {
    public static final int buttonText;

    static {
        buttonText = 2132148232;
    }
}
