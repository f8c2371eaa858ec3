package meteor.test.and.grade.internet.connection.speed.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/** A ScrollView whose scrolling can be turned off, so that a drag over it is not taken over. */
public class CustomScrollView extends ScrollView {
    public boolean enableScrolling = true;

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setEnableScrolling(boolean enableScrolling) {
        this.enableScrolling = enableScrolling;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While scrolling is off, touches are never intercepted, so children keep the drag; the
        // short-circuit skips ScrollView's own handling.
        return enableScrolling && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the event unconsumed, so it goes back up to the parent.
        return enableScrolling && super.onTouchEvent(event);
    }
}
