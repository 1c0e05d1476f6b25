/*
 * Forwards text sent from the chat widget to WhatsApp. The message is URL-encoded into the text
 * parameter of a click-to-chat URL and opened with an ACTION_VIEW intent, so the system picks
 * whichever app or browser handles it.
 */
package app.web;

import android.content.Intent;
import android.net.Uri;

import com.frankappweb.ebills.MainActivity;

public class WhatsAppShareCallback implements chat.widget.ui.view.ChatWidget.OnSendListener {

    public final MainActivity activity;

    public WhatsAppShareCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSend(String message) {
        // Uri.encode escapes spaces and reserved characters, so "hi there & bye" becomes
        // hi%20there%20%26%20bye and stays a single query value.
        String whatsappMessage = Uri.encode(message);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/2340000000000?text=" + whatsappMessage));
        activity.startActivity(intent);
    }
}
