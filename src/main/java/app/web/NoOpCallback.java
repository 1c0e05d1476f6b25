/*
 * Implements the chat widget's progress callback with an empty body, so every progress fraction
 * and started flag is discarded.
 */
package app.web;

import com.frankappweb.ebills.MainActivity;

public class NoOpCallback implements chat.widget.ui.view.ChatWidget.OnProgressListener {

    public NoOpCallback(MainActivity activity) {
    }

    @Override
    public void onProgress(float fraction, boolean started) {
        // No-op implementation
    }
}
