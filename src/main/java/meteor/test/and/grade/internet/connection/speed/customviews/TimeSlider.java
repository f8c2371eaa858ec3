/*
 * Draws a horizontal track with one stop per label and lets the user pick a stop by tapping, with
 * the labels coming from an entries attribute or the built-in list. The constructor reads
 * attributes and prepares the shared Paint, and onMeasure turns the measured size into stop
 * positions in points and snaps thumbX to the selected stop. onDraw renders everything from that
 * state and draws nothing until a size is known. Taps on release go through onTouch to
 * animateToIndex, while setValue jumps without animation.
 */
package meteor.test.and.grade.internet.connection.speed.customviews;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import meteor.test.and.grade.internet.connection.speed.Application;
import meteor.test.and.grade.internet.connection.speed.R;

import unnamed.FontLoader;
import unnamed.OnTimeSliderValueChangeListener;
import unnamed.PermissionUtils;
import unnamed.ErrorLogger;
import unnamed.SliderAnimationListener;
import unnamed.SliderUpdateListener;

/**
 * Slider view for picking one entry from a fixed list of time ranges.
 */

public class TimeSlider extends View implements View.OnTouchListener {

    /**
     * Fallback labels, used when the layout gives no entries attribute.
     */
    public static final CharSequence[] labels = {"Today", "1 week", "1 month", "3 months"};
    public static final int defaultColor = Color.parseColor("#FF213453");

    public CharSequence[] labelTexts;
    public int color, foregroundColor;
    public int circleRadius, padding;
    public int textSize;
    public int typefaceRes = R.font.oxygen;
    public int selectedIndex;
    public float width = 0;
    public float height = 0;
    /**
     * Current x of the thumb. onDraw fills the stops at or left of it and shows the raised thumb
     * only while it sits on the selected stop.
     */
    public float thumbX = 0;
    /**
     * Subtracted from both the thumb radius and its shadow radius in onDraw.
     */
    public float shadowOffset = 0;
    /**
     * Stop centres, one per label, created in onMeasure; they stay null until the first measure.
     */
    public PointF[] points;
    /**
     * Own enabled flag, read by onTouch and isEnabled instead of View's state.
     */
    public boolean enabled = true;

    /**
     * One Paint is shared by every draw step, so each step sets its own color, style and shader
     * first.
     */
    public final Paint paint;
    public final Interpolator interpolator;
    public ValueAnimator valueAnimator;
    public ValueAnimator rippleAnimator;

    public OnTimeSliderValueChangeListener onTimeSliderValueChangeListener;

    public TimeSlider(final Context context, AttributeSet attrs) {
        super(context, attrs);

        color = Color.WHITE;
        foregroundColor = defaultColor;

        labelTexts = labels;

        // If the entries attribute is missing, getTextArray returns null and the fallback labels
        // stay.
        final TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.entries});
        try {
            final CharSequence[] entries = array.getTextArray(0);
            if (entries != null) {
                labelTexts = entries;
            }
            // If obtaining the labels throws before this line runs, points stays null and the view
            // cannot be measured.
            points = new PointF[labelTexts.length];
        } catch (Exception e) {
            ErrorLogger.log(e, "TimeSlider");
        } finally {
            array.recycle();
        }
        // Theme attributes override the defaults set above. textSize read here lasts only until
        // onMeasure replaces it with the small dimension resource.
        final TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TimeSlider, 0, 0);
        try {
            color = ta.getColor(R.styleable.TimeSlider_time_slider_track_color, Color.WHITE);
            foregroundColor = ta.getColor(R.styleable.TimeSlider_time_slider_track_color_inactive, defaultColor);
            selectedIndex = ta.getInteger(R.styleable.TimeSlider_time_slider_index, 0);
            textSize = ta.getInteger(R.styleable.TimeSlider_time_slider_typeface_text_size, 10);
            typefaceRes = ta.getInteger(R.styleable.TimeSlider_time_slider_typeface, R.font.oxygen);
        } finally {
            ta.recycle();
        }

        setOnTouchListener(this);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(PermissionUtils.dpToPx(getContext(), 3));
        paint.setColor(color);
        paint.setStrokeCap(Paint.Cap.ROUND);

        interpolator = AnimationUtils.loadInterpolator(getContext(),
                android.R.interpolator.accelerate_decelerate);
    }

    /**
     * Out-of-range or unchanged indexes are ignored. The index is stored before any animation, so
     * getValue reports the new stop at once. Before the first measure nothing animates, and
     * onMeasure later snaps the thumb to the stored index.
     */
    public final void animateToIndex(int nextIndex) {
        if (selectedIndex != nextIndex && nextIndex >= 0 && nextIndex <= points.length - 1) {
            selectedIndex = nextIndex;
            if (height != 0 || width != 0) {
                // Runs from 0 to padding - circleRadius, which is about 5 dp with the 12 dp
                // padding and 7 dp radius that onMeasure sets.
                valueAnimator = ValueAnimator.ofFloat(0, padding - circleRadius);
                valueAnimator.setDuration(110);
                valueAnimator.setInterpolator(interpolator);
                valueAnimator.addUpdateListener(new SliderUpdateListener(this, 6));
                valueAnimator.addListener(new SliderAnimationListener(this, nextIndex));
                valueAnimator.start();
            }
        }
    }

    public int getValue() {
        return selectedIndex;
    }

    @Override
    public final boolean isEnabled() {
        return enabled;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Before measurement the entries of points are not created yet.
        if (height == 0 || width == 0) {
            return;
        }

        paint.setColor(foregroundColor);
        paint.setStyle(Paint.Style.STROKE);
        // The inactive track spans from the first to the last stop position.
        canvas.drawLine(padding * 2, padding + circleRadius, width - padding * 2, padding + circleRadius, paint);

        paint.setColor(foregroundColor);
        paint.setStyle(Paint.Style.FILL);
        for (PointF point : points) {
            canvas.drawCircle(point.x, point.y, circleRadius, paint);
        }

        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawLine(points[0].x, points[0].y, thumbX, points[selectedIndex].y, paint);

        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);

        // Within half a pixel counts as resting on the stop, so the shadow and large thumb appear
        // only when the thumb is not between stops.
        if (points[selectedIndex].x >= thumbX - 0.5f &&
                points[selectedIndex].x <= thumbX + 0.5f) {
            // The shadow centre drops 0.1 * padding below the stop; with padding 36 px, dy is 39.6
            // and the centre is 3.6 px lower.
            final float dy = padding * 1.1f;
            // Shadow under the selected thumb
            paint.setShader(new RadialGradient(points[selectedIndex].x, dy - padding + points[selectedIndex].y,
                    dy - shadowOffset, Color.BLACK, Color.TRANSPARENT, Shader.TileMode.CLAMP));
            canvas.drawCircle(points[selectedIndex].x, dy - padding + points[selectedIndex].y,
                    dy - shadowOffset,
                    paint);
            // Clearing the shader keeps the later fills solid.
            paint.setShader(null);
        }

        for (PointF point : points) {
            if (point.x <= thumbX) {
                canvas.drawCircle(point.x, point.y, circleRadius, paint);
            }
        }

        if (points[selectedIndex].x >= thumbX - 0.5f &&
                points[selectedIndex].x <= thumbX + 0.5f) {
            canvas.drawCircle(points[selectedIndex].x, points[selectedIndex].y, padding - shadowOffset, paint);
        }

        final Rect bounds = new Rect();
        paint.setTextSize(textSize);
        if (typefaceRes > 0) {
            final Typeface typeface = FontLoader.load(getContext(), typefaceRes);
            paint.setTypeface(typeface);
        }

        for (int i = 0; i < labelTexts.length; i++) {
            String label = labelTexts[i].toString();
            paint.getTextBounds(label, 0, label.length(), bounds);
            // Zeroing bottom keeps only the part above the baseline, so the 1.5 factor spaces
            // labels by cap height, not descenders.
            bounds.bottom = 0;
            canvas.drawText(label, points[i].x - bounds.width() / 2,
                    points[i].y + padding + bounds.height() * 1.5f,
                    paint);
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the spec sizes as given, whatever the measure mode.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        circleRadius = PermissionUtils.dpToPx(getContext(), 7);
        padding = PermissionUtils.dpToPx(getContext(), 12);
        textSize = Application.instance.getApplicationContext().getResources().getDimensionPixelSize(R.dimen.small);
        paint.setTextSize(textSize);

        // The end stops sit 2 * padding in from each edge, and the inner stops are spaced evenly
        // between them. With width 400, padding 24 and n 4, they land at 48, 149.3, 250.7 and 352.
        points[0] = new PointF(padding * 2, padding + circleRadius);
        for (int i = 1; i < labelTexts.length - 1; i++) {
            points[i] = new PointF((width - padding * 4) / (labelTexts.length - 1) * i + padding * 2, padding + circleRadius);
        }
        // With a single label this overwrites points[0], so the only stop sits at the right end.
        points[labelTexts.length - 1] = new PointF(width - padding * 2, padding + circleRadius);
        // Any thumb position left over from an animation is dropped on each measure.
        thumbX = points[selectedIndex].x;
        invalidate();
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (!enabled) {
            // Returning false leaves the gesture unconsumed while disabled.
            return false;
        }
        // Only the release picks a stop; returning true for the other actions keeps the gesture
        // coming to this view.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // getX is relative to the view, as the zones below are.
            float x = event.getX();

            for (int i = 0; i < labelTexts.length; i++) {
                float unitWidth = width;
                if (i == 0) {
                    // The width is cut into equal zones shifted right by padding. With width 400,
                    // 4 labels and padding 24, the zones end at 124, 224, 324 and 424. The first
                    // zone also takes everything to its left, and a tap past 424 selects nothing.
                    if (x <= unitWidth / labelTexts.length * (i + 1) + padding) {
                        animateToIndex(i);
                    }
                } else if (x > unitWidth / labelTexts.length * i + padding && x <= unitWidth / labelTexts.length * (i + 1) + padding) {
                    animateToIndex(i);
                }
            }
        }
        return true;
    }

    public void setColor(int color) {
        this.color = color;
        postInvalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only the local flag changes; View's own enabled state is left as it was.
        this.enabled = enabled;
    }

    public void setForegroundColor(int foregroundColor) {
        this.foregroundColor = foregroundColor;
        postInvalidate();
    }

    public void setOnTimeSliderValueChange(OnTimeSliderValueChangeListener timeSliderValueChange) {
        this.onTimeSliderValueChangeListener = timeSliderValueChange;
    }

    public void setValue(int index) {
        // Same guard as animateToIndex, but the thumb jumps straight to the stop.
        if (selectedIndex != index && index >= 0 && index <= points.length - 1) {
            selectedIndex = index;
            // Unmeasured views keep thumbX, and onMeasure sets it from selectedIndex later.
            if (width != 0 && height != 0) {
                thumbX = points[index].x;
            }
            postInvalidate();
        }
    }
}
