package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

import meteor.test.and.grade.internet.connection.speed.activities.AppPerformanceActivity;

/**
 * Runs once after the first layout of a view tree, then removes itself. Kind 2: the app-performance
 * screen starts its postponed enter transition; kind 5: a share card redraws its circles at their
 * laid-out size; kind 6: the speed test
 * screen measures itself and brings in its intro circles.
 */
public final class ShareLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final Object target;
    public final int kind;

    public ShareLayoutListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onGlobalLayout() {
        // Any other kind does nothing and stays registered.
        switch (kind) {
            case 2: {
                AppPerformanceActivity activity = (AppPerformanceActivity) target;
                // Must be the observer this listener was added to, or it fires again on every
                // later layout.
                activity.pager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                activity.startPostponedEnterTransition();
                return;
            }
            case 5: {
                SpeedShareCard card = (SpeedShareCard) target;
                // Removed before the redraw, so the circles are invalidated once, at the first
                // laid-out size.
                card.rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                card.getCircleDownload().invalidate();
                card.getCircleUpload().invalidate();
                card.getCirclePing().invalidate();
                return;
            }
            case 6: {
                // The speed test screen's size is known: the card waits below it and the intro circles come in.
                SpeedTestFragment fragment = (SpeedTestFragment) target;
                View root = fragment.getView();
                // Before the screen has a height, stay registered and wait for a later layout; the
                // size below must not be 0.
                if (root == null || root.getHeight() == 0) {
                    return;
                }
                // Removed only once the size is known.
                fragment.mCardSpeedTest.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                fragment.mScreenWidth = root.getWidth();
                fragment.mScreenHeight = root.getHeight();
                // One full screen height down, so the card starts out of view.
                fragment.mCardSpeedTest.setTranslationY(fragment.mScreenHeight);
                fragment.placeIntroCircles();
                return;
            }
        }
    }
}
