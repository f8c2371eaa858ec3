package unnamed;

import android.view.View;

import meteor.test.and.grade.internet.connection.speed.R;
import meteor.test.and.grade.internet.connection.speed.activities.MessageMonsterActivity;

/** One rating star (kind 0): a tap rates with its number, filling it and the stars before it. */
public final class StarClickListener implements View.OnClickListener {
    public final int star;
    public final int kind;
    public final MessageMonsterActivity activity;

    public StarClickListener(int star, int kind, MessageMonsterActivity activity) {
        this.star = star;
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.ratingValue = star;
        // Indices below star are filled: star 3 of 5 fills 0 to 2 and empties 3 and 4.
        for (int i = 0; i < activity.ratingStars.length; i++) {
            activity.ratingStars[i].setImageResource(i < star ? R.drawable.star_fill : R.drawable.star_empty);
        }
    }
}
