/*
 * Draws a ring-shaped trail with five straight rays of random length beside it, placing the ring
 * at one end of the view according to its aspect ratio and the position attribute. The constructor
 * reads colors, position and the background color from XML attributes and fixes the ray lengths
 * once. onMeasure stores the size, derives the ring radius and rebuilds the head paint's gradient,
 * and onDraw reads those shared fields to paint every frame. start and stop post or remove a
 * MeteorUpdater on a Handler, setValue turns a level into delay and distance fields, and
 * animateColor runs color changes through a ValueAnimator.
 */
package meteor.test.and.grade.internet.connection.speed.customviews;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import java.util.Random;

import meteor.test.and.grade.internet.connection.speed.R;

import unnamed.AnimationListener;
import unnamed.ColorTransition;
import unnamed.HashUtils;
import unnamed.WarningLogger;
import unnamed.MeteorUpdater;

public class Meteor extends View {

    /**
     * Size in px taken from the measure specs; both stay 0 until the first onMeasure, and onDraw
     * and setValue return early while either is 0.
     */
    public int height = 0;
    public int width = 0;

    /**
     * Given in dp and scaled to px by the constructor, except in edit mode; with density 2 the
     * trail stroke becomes 12 px.
     */
    public float trailWidth = 6f;
    public float headWidth = 2.5f;
    /**
     * Set in onMeasure to half the smaller side minus half the trail stroke, so the stroked ring
     * fits inside that side.
     */
    public float radius = 0f;
    /**
     * Each entry is a whole number of px from 0 to 249, drawn once in the constructor, so the rays
     * keep their lengths from frame to frame.
     */
    public final float[] rayLengths = new float[5];

    public Position position = Position.TOP;
    public int color = 0;
    public int gradientColor = 0;
    public int backgroundColor = 0;
    /**
     * Overwritten by setValue as 200 - value * 100.
     */
    public int speedDelay = 500;
    public int colorAnimationDuration = 900;


    public final Random random = new Random();
    public final Paint headPaint;
    public final Paint trailPaint;
    public final Handler handler = new Handler();
    public final MeteorUpdater updater = new MeteorUpdater(this, 22);
    public final Interpolator interpolator;

    /**
     * Scratch coordinates that onDraw reuses for each ray's start point; they are not read between
     * frames.
     */
    public float headX = 0, headY = 0;
    /**
     * Both are written only by setValue; headSize is the ring's diameter.
     */
    public int travelDistance = 0;

    public int headSize = 0;
    /**
     * Set by start and cleared by stop, so stop removes callbacks only after a start.
     */
    public boolean running = false;


    public Meteor(Context context, AttributeSet attrs) {
        super(context, attrs);

        // In the layout editor no attributes are read, so the colors stay 0, the widths stay in dp
        // and position stays TOP.
        if (!isInEditMode()) {
            TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.Meteor, 0, 0);
            try {

                // The literal defaults apply only when the attribute is missing from the XML.
                color = ta.getColor(R.styleable.Meteor_meteor_color_solid, -1);
                gradientColor = ta.getColor(R.styleable.Meteor_meteor_color_gradient, -16776961);
                // CONVERT DP INTO PX
                trailWidth *= context.getResources().getDisplayMetrics().density;
                headWidth *= context.getResources().getDisplayMetrics().density;
                //MATCH THE ANIMATION BACKGROUND WITH THE VIEW'S BACKGROUND
                Drawable backgroundDrawable = this.getBackground();
                // Only a plain ColorDrawable background is copied; any other background leaves
                // backgroundColor at 0 for onDraw's fill.
                if (backgroundDrawable instanceof ColorDrawable) {
                    backgroundColor = ((ColorDrawable) backgroundDrawable).getColor();
                }

                //SET POSITION OF ANIMATION
                setPosition(ta.getInteger(R.styleable.Meteor_meteor_position, 0));
            } finally {
                // Recycling in finally returns the TypedArray even if one of the reads throws.
                ta.recycle();
            }
        }

        // The round caps give the rays rounded ends; once updateShader installs a gradient, it
        // paints the rays in place of the white color.
        headPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        headPaint.setStyle(Paint.Style.FILL);
        headPaint.setStrokeWidth(headWidth);
        headPaint.setColor(Color.WHITE);
        headPaint.setStrokeCap(Paint.Cap.ROUND);

        // onDraw sets this paint's style and color again before each ring, so a new color reaches
        // the ring on the next draw.
        trailPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trailPaint.setStyle(Paint.Style.STROKE);
        trailPaint.setStrokeWidth(trailWidth);
        trailPaint.setColor(color);
        // PREPARE RAY LENGTHS
        for (int i = 0; i < rayLengths.length; i++) {
            rayLengths[i] = random.nextInt(250);
        }
        // Get the interpolator once.
        interpolator = AnimationUtils.loadInterpolator(getContext(), android.R.interpolator.accelerate_cubic);

    }

    /**
     * The integer codes match the XML position attribute read through setPosition and the cases in
     * getShader.
     */
    public enum Position {
        TOP(0), BOTTOM(1), RIGHT(2), LEFT(3);

        private int value;

        Position(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

    }

    /**
     * The gradient runs from color to gradientColor along a diagonal of the view; CLAMP extends
     * the end colors beyond it. For BOTTOM it starts at the bottom-left corner (0, height) and
     * ends at the top-right corner (width, 0). Any other code logs a warning and returns null,
     * which clears the head paint's shader.
     */
    private Shader getShader() {
        Shader shader;
        switch (position.getValue()) {
            case 0: //TOP
                shader = new LinearGradient(0, 0, width, height, color, gradientColor, Shader.TileMode.CLAMP);
                break;
            case 1: //BOTTOM
                shader = new LinearGradient(0, height, width, 0, color, gradientColor, Shader.TileMode.CLAMP);
                break;
            case 2: //RIGHT
                shader = new LinearGradient(width, 0, 0, height, color, gradientColor, Shader.TileMode.CLAMP);
                break;
            case 3: //LEFT
                shader = new LinearGradient(0, 0, width, height, color, gradientColor, Shader.TileMode.CLAMP);
                break;
            default:
                WarningLogger.warn("Position wrong");
                return null;
        }
        return shader;
    }

    /**
     * Codes outside 0 to 3 fall back to TOP.
     */
    private void setPosition(int value) {
        switch (value) {
            case 0: // TOP
                position = Position.TOP;
                break;
            case 1: // BOTTOM
                position = Position.BOTTOM;
                break;
            case 2: // RIGHT
                position = Position.RIGHT;
                break;
            case 3: // LEFT
                position = Position.LEFT;
                break;
            default:
                position = Position.TOP;
                break;
        }
    }


    /**
     * set solid color
     *
     * @param color The new solid color used for drawing this comet
     */
    public void setColor(int color) {
        // Rebuilding the shader updates the rays' gradient; the ring takes the new color when it
        // is next drawn.
        this.color = color;
        updateShader();
    }

    /**
     * set gradient color
     *
     * @param gradientColor The new gradient color used for drawing part of this comet
     */
    public void setGradientColor(int gradientColor) {
        this.gradientColor = gradientColor;
        updateShader();
    }

    /**
     * set color animation duration
     *
     * @param animationTime The time in ms of the color transition animation.
     */
    public void setColorAnimationTime(int animationTime) {
        // Only later animateColor calls use the new duration; a running animator keeps its own.
        this.colorAnimationDuration = animationTime;
    }


    /**
     * Animates from the current solid color to the new one using a
     * {@link ColorTransition}. The duration of this animation can be configured in the
     * {@link #setColorAnimationTime(int)} call.
     *
     * @param newColor The color to transition to
     */
    public final void animateColor(int newColor) {
        // Each call starts a new animator running from 0 to 1 over colorAnimationDuration; earlier
        // animators are not cancelled, and the listener gets this view, the transition and the
        // literal 1.
        ColorTransition colorTransition = new ColorTransition(color, newColor);
        ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 1.0F);
        animator.setDuration(colorAnimationDuration);
        animator.addUpdateListener(new AnimationListener(this, colorTransition, 1));
        animator.start();
    }

    /**
     * Generates a new shader for the Paint object.
     */
    public final void updateShader() {
        // The gradient uses width and height, so before the first measure it is built at zero
        // size; onMeasure calls this again once the size is known.
        Shader shader = getShader();
        headPaint.setShader(shader);
    }


    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //ZULEGEN SIZE
        width = MeasureSpec.getSize(widthMeasureSpec);
        // The fields keep the raw spec sizes whatever super.onMeasure then records as the measured
        // size.
        height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //CALCULATE MISSING VALUES
        if (width > height) {
            // The halving uses integer division: height 201 with a 12 px trail gives 100 - 6 = 94.
            radius = (float) (height / 2) - (trailWidth / 2f);
        } else {
            radius = (float) (width / 2) - (trailWidth / 2f);
        }
        // Invalidating after the new radius and shader makes the next frame use both.
        updateShader();
        invalidate();
    }


    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (height == 0 || width == 0)
            return;
        // Filling the canvas first erases the previous frame.
        canvas.drawColor(backgroundColor);
        // A wide view puts the ring at its left or right end with horizontal rays; a tall or
        // square view puts it at the top or bottom with vertical rays.
        if (width > height) {
            // Only LEFT draws on the left in a wide view; TOP, BOTTOM and RIGHT all use the
            // right-hand branch.
            if (position == Position.LEFT) {
                //DRAW THE COMET
                headX = radius;
                headY = headPaint.getStrokeWidth();
                canvas.drawLine(headX + (headPaint.getStrokeWidth() * 1.5f), HashUtils.scaledOffset(2f, headY, headPaint), headX + headPaint.getStrokeWidth() + rayLengths[0], HashUtils.scaledOffset(2f, headY, headPaint), headPaint);
                // Ray starts lie on the ring at 0, 34 and -34 degrees around (height/2, height/2)
                // and extend to the right. With height 200 and radius 94, 0 degrees gives (194,
                // 100) and 34 degrees gives about (177.9, 152.6).
                headX = (float) ((height / 2) + radius * Math.cos(Math.toRadians(0)));
                headY = (float) ((height / 2) + radius * Math.sin(Math.toRadians(0)));
                canvas.drawLine(headX, headY, headX + rayLengths[1], headY, headPaint);
                headX = (float) ((height / 2) + radius * Math.cos(Math.toRadians(34)));
                headY = (float) ((height / 2) + radius * Math.sin(Math.toRadians(34)));
                canvas.drawLine(headX, headY, headX + rayLengths[2], headY, headPaint);
                headX = (float) ((height / 2) + radius * Math.cos(Math.toRadians(-34)));
                headY = (float) ((height / 2) + radius * Math.sin(Math.toRadians(-34)));
                canvas.drawLine(headX, headY, headX + rayLengths[3], headY, headPaint);
                headX = radius;
                headY = height - headPaint.getStrokeWidth();
                // The outer ray sits half a head stroke below height minus the stroke, mirroring
                // the top ray near the upper edge.
                canvas.drawLine(headX + (headPaint.getStrokeWidth() * 1.5f), headY + (headPaint.getStrokeWidth() / 2f), headX + headPaint.getStrokeWidth() + rayLengths[4], headY + (headPaint.getStrokeWidth() / 2f), headPaint);
                //DRAW THE TRAIL
                trailPaint.setStyle(Paint.Style.STROKE);
                trailPaint.setColor(color);
                // Half the stroke plus the radius puts the ring's outer edge on the left side of
                // the view.
                float leftCircleCenterX = trailPaint.getStrokeWidth() / 2f + radius;
                canvas.drawCircle(leftCircleCenterX, height / 2, radius, trailPaint);
            } else {
                //DRAW THE COMET
                headX = HashUtils.scaledOffset(2f, width - radius, headPaint);
                headY = headPaint.getStrokeWidth() / 2f;
                canvas.drawLine(headX, headY, headX - rayLengths[0], headY, headPaint);
                // The right-hand case mirrors the left one: angles are measured about x = width -
                // height/2, cosine is subtracted and rays extend to the left.
                headX = (float) ((width - height / 2) - radius * Math.cos(Math.toRadians(0)));
                headY = (float) ((height / 2) + radius * Math.sin(Math.toRadians(0)));
                canvas.drawLine(headX, headY, headX - rayLengths[1], headY, headPaint);
                headX = (float) ((width - height / 2) - radius * Math.cos(Math.toRadians(-34)));
                headY = (float) ((height / 2) + radius * Math.sin(Math.toRadians(-34)));
                canvas.drawLine(headX, headY, headX - rayLengths[2], headY, headPaint);
                headX = (float) ((width - height / 2) - radius * Math.cos(Math.toRadians(34)));
                headY = (float) ((height / 2) + radius * Math.sin(Math.toRadians(34)));
                canvas.drawLine(headX, headY, headX - rayLengths[3], headY, headPaint);
                headX = HashUtils.scaledOffset(2f, width - radius, headPaint);
                headY = height - headPaint.getStrokeWidth();
                canvas.drawLine(headX, headY + (headPaint.getStrokeWidth() / 2f), headX - rayLengths[4], headY + (headPaint.getStrokeWidth() / 2f), headPaint);
                //DRAW THE TRAIL
                trailPaint.setStyle(Paint.Style.STROKE);
                trailPaint.setColor(color);
                canvas.drawCircle(HashUtils.scaledOffset(2f, width - radius, trailPaint), height / 2, radius, trailPaint);
            }
        } else {
            // Only TOP draws at the top of a tall view; every other position uses the bottom
            // branch.
            if (position == Position.TOP) {
                //DRAW THE COMET
                headX = 0;
                headY = width / 2;
                canvas.drawLine(0 + (headPaint.getStrokeWidth() / 2f), HashUtils.scaledOffset(4f, headY, headPaint), headX + (headPaint.getStrokeWidth() / 2f), HashUtils.scaledOffset(4f, headY, headPaint) + rayLengths[0], headPaint);
                // Ray starts lie on the ring at 90, 57.5 and 122.5 degrees around (width/2,
                // width/2) and extend downward, since y grows down the screen. With width 200 and
                // radius 94, 90 degrees gives (100, 194) and 57.5 degrees gives about (150.5,
                // 179.3).
                headX = (float) ((width / 2) + radius * Math.cos(Math.toRadians(90)));
                headY = (float) ((width / 2) + radius * Math.sin(Math.toRadians(90)));
                canvas.drawLine(headX, HashUtils.scaledOffset(4f, headY, headPaint), headX, HashUtils.scaledOffset(4f, headY, headPaint) + rayLengths[1], headPaint);
                headX = (float) ((width / 2) + radius * Math.cos(Math.toRadians(57.5f)));
                headY = (float) ((width / 2) + radius * Math.sin(Math.toRadians(57.5f)));
                canvas.drawLine(headX, HashUtils.scaledOffset(4f, headY, headPaint), headX, HashUtils.scaledOffset(4f, headY, headPaint) + rayLengths[2], headPaint);
                headX = (float) ((width / 2) + radius * Math.cos(Math.toRadians(122.5f)));
                headY = (float) ((width / 2) + radius * Math.sin(Math.toRadians(122.5f)));
                canvas.drawLine(headX, HashUtils.scaledOffset(4f, headY, headPaint), headX, HashUtils.scaledOffset(4f, headY, headPaint) + rayLengths[3], headPaint);
                // The outermost right ray starts half a head stroke inside the right edge,
                // matching the first ray half a stroke inside the left edge.
                headX = width - headPaint.getStrokeWidth();
                headY = (float) ((width / 2) + radius * Math.sin(Math.toRadians(0)));
                canvas.drawLine(headX + (headPaint.getStrokeWidth() / 2f), HashUtils.scaledOffset(4f, headY, headPaint), headX + (headPaint.getStrokeWidth() / 2f), HashUtils.scaledOffset(4f, headY, headPaint) + rayLengths[4], headPaint);
                //DRAW THE TRAIL
                trailPaint.setStyle(Paint.Style.STROKE);
                trailPaint.setColor(color);
                // A center at the radius plus half the stroke puts the ring's outer edge on the
                // top of the view.
                canvas.drawCircle(width / 2, radius + (trailPaint.getStrokeWidth() / 2f), radius, trailPaint);
            } else {
                //DRAW THE COMET
                headX = 0;
                // The bottom case reuses the top-case points mirrored through height - headY, and
                // its rays extend upward.
                headY = height - (width / 2);
                canvas.drawLine(0 + (headPaint.getStrokeWidth() / 2f), HashUtils.scaledOffset(4f, headY, headPaint), headX + (headPaint.getStrokeWidth() / 2f), HashUtils.scaledOffset(4f, headY, headPaint) - rayLengths[0], headPaint);
                headX = (float) ((width / 2) + radius * Math.cos(Math.toRadians(90)));
                headY = (float) ((width / 2) + radius * Math.sin(Math.toRadians(90)));
                canvas.drawLine(headX, HashUtils.scaledOffset(4f, height - headY, headPaint), headX, HashUtils.scaledOffset(4f, height - headY, headPaint) - rayLengths[1], headPaint);
                headX = (float) ((width / 2) + radius * Math.cos(Math.toRadians(57.5f)));
                headY = (float) ((width / 2) + radius * Math.sin(Math.toRadians(57.5f)));
                canvas.drawLine(headX, HashUtils.scaledOffset(4f, height - headY, headPaint), headX, HashUtils.scaledOffset(4f, height - headY, headPaint) - rayLengths[2], headPaint);
                headX = (float) ((width / 2) + radius * Math.cos(Math.toRadians(122.5f)));
                headY = (float) ((width / 2) + radius * Math.sin(Math.toRadians(122.5f)));
                canvas.drawLine(headX, HashUtils.scaledOffset(4f, height - headY, headPaint), headX, HashUtils.scaledOffset(4f, height - headY, headPaint) - rayLengths[3], headPaint);
                headX = width - headPaint.getStrokeWidth();
                headY = (float) ((width / 2) + radius * Math.sin(Math.toRadians(0)));
                canvas.drawLine(headX + (headPaint.getStrokeWidth() / 2f), HashUtils.scaledOffset(4f, height - headY, headPaint), headX + (headPaint.getStrokeWidth() / 2f), HashUtils.scaledOffset(4f, height - headY, headPaint) - rayLengths[4], headPaint);
                //DRAW THE TRAIL
                trailPaint.setStyle(Paint.Style.STROKE);
                trailPaint.setColor(color);
                canvas.drawCircle(width / 2, HashUtils.scaledOffset(2f, height - radius, trailPaint), radius, trailPaint);
            }
        }
    }


    /**
     * Restarts the periodic updates posted on the handler.
     */
    public final void start() {
        // Calling stop first removes any pending updater, so repeated starts leave one update
        // chain on the handler.
        stop();
        if (handler == null || running)
            return;
        running = true;
        // The first update runs on the handler's next pass instead of after a delay.
        handler.post(updater);
    }

    /**
     * Removes the pending updates from the handler.
     */
    public final void stop() {
        if (handler == null || !running || updater == null)
            return;
        running = false;
        handler.removeCallbacks(updater);
    }

    /**
     * A negative level is clamped to 0. A level of 0 gives a speedDelay of 200 and 1 gives 100.
     * travelDistance is 80% of the longer side minus the ring diameter, times the level: a 400 x
     * 200 view with radius 94 gives headSize 188, (320 - 188) = 132, and 264 at level 2.
     */
    public void setValue(int value) {
        if (height == 0 || width == 0)
            return;
        if (value < 0)
            value = 0;
        speedDelay = 200 - (value * 100);
        headSize = (int) (radius * 2);
        travelDistance = ((int) (Math.max(width, height) * 0.8f) - headSize) * value;
    }

}
