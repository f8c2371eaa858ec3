package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/** A dialog's three buttons with the message each sends, and the handler told of every click. */
public class MessageHolder {
    public View firstView;
    public View secondView;
    public View thirdView;
    /**
     * Each message belongs to the view in the same position: first, second, third.
     */
    public Message firstMessage;
    public Message secondMessage;
    public Message thirdMessage;
    public Handler handler;
    public Object arg;
}
