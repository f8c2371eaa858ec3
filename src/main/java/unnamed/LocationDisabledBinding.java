/*
 * Binds the location-off card by looking up its message child by id and wrapping both views.
 */
package unnamed;

import android.view.View;

import meteor.test.and.grade.internet.connection.speed.R;

/** The location-off card: the card and its message. */
public final class LocationDisabledBinding {
    public final View card;
    public final View message;

    public LocationDisabledBinding(View card, View message) {
        this.card = card;
        this.message = message;
    }

    public static LocationDisabledBinding bind(View card) {
        View message = ViewLookup.findChildViewById(card, R.id.tvLocationDisabledMessage);
        // When the message view is not found, ErrorUtils.throwNpe is called with the id's resource
        // name in its message.
        if (message == null) {
            ErrorUtils.throwNpe("Missing required view with ID: " + card.getResources().getResourceName(R.id.tvLocationDisabledMessage));
        }
        return new LocationDisabledBinding(card, message);
    }
}
