package unnamed;

import meteor.test.and.grade.internet.connection.speed.customviews.Meteor;

/**
 * One tick of a running Meteor (kind 22): gives each ray a new length of up to the travel distance,
 * redraws, and runs again after the meteor's speed delay (at least one frame, 16 ms).
 */
public final class MeteorUpdater implements Runnable {
    public final Meteor meteor;
    public final int kind;

    public MeteorUpdater(Meteor meteor, int kind) {
        this.meteor = meteor;
        this.kind = kind;
    }

    @Override
    public void run() {
        // A stopped meteor ends the loop, since nothing is posted again.
        if (!meteor.running) {
            return;
        }
        for (int i = 0; i < meteor.rayLengths.length; i++) {
            // An interpolated random fraction times the distance: a fraction of 0.5 with a
            // distance of 200 gives a ray of 100.
            meteor.rayLengths[i] = meteor.interpolator.getInterpolation(meteor.random.nextFloat()) * meteor.travelDistance;
        }
        meteor.invalidate();
        // A delay under 16 ms is raised to 16, about one frame at 60 Hz.
        meteor.handler.postDelayed(this, Math.max(meteor.speedDelay, 16));
    }
}
