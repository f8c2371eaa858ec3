package unnamed;

import android.view.View;

import meteor.test.and.grade.internet.connection.speed.R;

/**
 * Four views of a layout, by position: the no-permission card (card, button, message, card) or the
 * operator card (change button, network type, card, operator) and the map's top stats.
 */
public final class ViewTuple {
    public final View first;
    public final View second;
    public final View third;
    public final View fourth;

    public ViewTuple(View first, View second, View third, View fourth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    /** Binds the no-permission card: its root, its grant button and its message. */
    public static ViewTuple bind(View card) {
        View button = ViewLookup.findChildViewById(card, R.id.btnGrantPermission);
        View message = ViewLookup.findChildViewById(card, R.id.tvNoPermissionMessage);
        if (button == null || message == null) {
            int missing = button == null ? R.id.btnGrantPermission : R.id.tvNoPermissionMessage;
            ErrorUtils.throwNpe("Missing required view with ID: " + card.getResources().getResourceName(missing));
        }
        return new ViewTuple(card, button, message, card);
    }
}
