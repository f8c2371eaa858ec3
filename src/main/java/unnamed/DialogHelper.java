package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import meteor.test.and.grade.internet.connection.speed.R;

/** The mascot's speech bubble: a title, a message and a button, shown over the mascot overlay's root view. */
public class DialogHelper {
    public final AdHelper host;
    /** The bubble's view, added (hidden) to the mascot overlay's root view when the overlay is attached. */
    public View rootView;
    public View contentView;
    public LinearLayout layoutExtension;
    /** The views shown under the message. */
    public final List<View> extensionViews = new ArrayList<>();
    /** The view the bubble tells about. */
    public View anchorView;
    public String title;
    public String message;
    public String buttonText;
    public View.OnClickListener buttonListener;

    public DialogHelper(AdHelper host) {
        this.host = host;
        ViewGroup parent = host.rootView;
        // show and render need rootView, so they work only when the host had a root view. Only
        // hide checks for null.
        if (parent != null) {
            rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.monster_dialog, parent, false);
            // The bubble is added hidden; render makes it visible.
            rootView.setVisibility(View.GONE);
            parent.addView(rootView);
            host.bubbles.add(rootView);
            contentView = rootView;
        }
    }

    public void setButton(String text, View.OnClickListener listener) {
        buttonText = text;
        buttonListener = listener;
    }

    /** Shows the bubble with its title and message and this button. */
    public void show(String buttonText, View.OnClickListener listener) {
        setButton(buttonText, listener);
        // Shows at position 0 with the title and message already set.
        render(0);
    }

    /** Shows the bubble with the given title and message. */
    public void show(int position, String title, String message) {
        this.title = title;
        this.message = message;
        render(position);
    }

    /** Shows the bubble with its title and message; its button hides it, then tells the listener. */
    public void render(int position) {
        ((TextView) rootView.findViewById(R.id.tvDialogTitle)).setText(title);
        ((TextView) rootView.findViewById(R.id.tvDialogMessage)).setText(message);
        Button button = rootView.findViewById(R.id.btDialog);
        button.setText(buttonText);
        // The lambda reads buttonListener at click time, so a later setButton changes what an
        // already shown button does.
        button.setOnClickListener(v -> {
            // The bubble is hidden before the listener runs, so the listener sees it already gone.
            hide();
            if (buttonListener != null) {
                buttonListener.onClick(v);
            }
        });
        rootView.setVisibility(View.VISIBLE);
    }

    /** Removes the views shown under the message. */
    public void clearExtensions() {
        // extensionViews is cleared even when there is no layout to remove them from.
        if (layoutExtension != null) {
            for (View view : extensionViews) {
                layoutExtension.removeView(view);
            }
        }
        extensionViews.clear();
    }

    public void hide() {
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }
    }

    public String secondaryText;
    public View.OnClickListener secondaryListener;

    public void setSecondaryButton(String text, View.OnClickListener listener) {
        secondaryText = text;
        secondaryListener = listener;
    }

    /** Shows the bubble with a view under the message (none when null) and the second button, if one was set. */
    public void show(View extension, String title, String message) {
        show(0, title, message);
        LinearLayout layout = rootView.findViewById(R.id.layoutExtension);
        // Clears whatever an earlier show put under the message, so at most one extension shows.
        layout.removeAllViews();
        if (extension != null) {
            layout.addView(extension);
        }
        Button secondary = rootView.findViewById(R.id.btDialogSecondary);
        secondary.setVisibility(secondaryText == null ? View.GONE : View.VISIBLE);
        secondary.setText(secondaryText);
        // Copied to a local so that clearing the field below leaves this button's click intact.
        View.OnClickListener listener = secondaryListener;
        secondary.setOnClickListener(v -> {
            hide();
            if (listener != null) {
                listener.onClick(v);
            }
        });
        // The second button lasts for one show only; set it again before each show that needs it.
        secondaryText = null;
        secondaryListener = null;
    }
}
