/*
 * A single-method callback, so Java callers can pass a lambda.
 */
package listener;

/** Told the code of the language row the user tapped. */
public interface LanguageSelectListener {
    void onLanguageSelected(String code);
}
