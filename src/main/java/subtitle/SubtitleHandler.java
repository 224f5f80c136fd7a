package subtitle;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

/**
 * Shows on the main thread the caption text the subtitle ticker sends in "MSG_SUBTITLE_CONTENT";
 * a null text clears the view.
 */
public class SubtitleHandler extends Handler {
    public final TextView view;

    public SubtitleHandler(TextView view) {
        // The main looper makes setText run on the UI thread, whatever thread sends the message.
        super(Looper.getMainLooper());
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        CharSequence text = msg.getData().getCharSequence("MSG_SUBTITLE_CONTENT");
        if (view != null) {
            // A missing key also clears the view.
            view.setText(text == null ? "" : text);
        }
    }
}
