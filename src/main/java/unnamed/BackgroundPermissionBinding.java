package unnamed;

import android.view.View;

/** The background-location card: the card, its learn-how button and its minimise text. */
public final class BackgroundPermissionBinding {
    public final View card;
    public final View learnHowButton;
    public final View minimiseButton;
    public final int kind;

    /**
     * The three views are held as given. kind is stored but not read in this class.
     */
    public BackgroundPermissionBinding(View card, View learnHowButton, View minimiseButton, int kind) {
        this.card = card;
        this.learnHowButton = learnHowButton;
        this.minimiseButton = minimiseButton;
        this.kind = kind;
    }
}
