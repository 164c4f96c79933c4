/*
 * An immutable pair fixed at construction, with no null checks. It has no equals, so two items
 * compare by identity.
 */
package model;

/** One row of the language pickers: the name shown and the locale code saved on a pick. */
public class LanguageItem {

    private final String name;
    private final String code;

    public LanguageItem(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
