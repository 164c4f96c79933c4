/*
 * Sets a FileViewModel's package-private repository from code outside the view model.
 */
package app.files;

import app.recording.RecordingRepository;

public final class FileViewModelBinder {
    public static void setController(FileViewModel viewModel, RecordingRepository controller) {
        viewModel.controller = controller;
    }
}
