/*
 * The callbacks OptionDialog sends. onOptionDismissed arrives on every close, including after a
 * rename or delete pick.
 */
package dialog;

/**
 * Receives the choice made in OptionDialog.
 */
public interface OptionCallback {
    void onRenameSelected();

    void onDeleteSelected();

    void onOptionDismissed();
}
