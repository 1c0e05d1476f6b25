/*
 * Stand-in for the chat widget library, which no registry serves: a text field and a send button.
 * Sending hands the typed text to the OnSendListener and reports the send to the
 * OnProgressListener, from started (0) to done (1).
 */
package chat.widget.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class ChatWidget extends LinearLayout {

    public interface OnSendListener {
        void onSend(String message);
    }

    public interface OnProgressListener {
        void onProgress(float fraction, boolean started);
    }

    public final EditText messageText;
    public final Button sendButton;
    private OnSendListener onSendListener;
    private OnProgressListener onProgressListener;

    public ChatWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        messageText = new EditText(context);
        messageText.setHint("Chat with us on WhatsApp");
        sendButton = new Button(context);
        sendButton.setText("Send");
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                send();
            }
        });
        addView(messageText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(sendButton);
    }

    public void setOnSendListener(OnSendListener listener) {
        onSendListener = listener;
    }

    public void setOnProgressListener(OnProgressListener listener) {
        onProgressListener = listener;
    }

    private void send() {
        String message = messageText.getText().toString().trim();
        if (message.isEmpty() || onSendListener == null) {
            return;
        }
        if (onProgressListener != null) {
            onProgressListener.onProgress(0f, true);
        }
        onSendListener.onSend(message);
        messageText.setText("");
        if (onProgressListener != null) {
            onProgressListener.onProgress(1f, false);
        }
    }
}
