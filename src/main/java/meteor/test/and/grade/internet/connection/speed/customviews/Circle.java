/*
 * Draws a circular gauge: a thin ring, a thicker arc starting at 12 o'clock whose sweep in degrees
 * is kept in `value`, and optional label, value and unit texts. The constructor reads styled
 * attributes and builds the two paints. onMeasure then sets the size and radius that onDraw needs,
 * and onDraw draws nothing until both sizes are non-zero. Readings enter through setValue (at
 * once) or animateValue (animated). Both store the reading in rawValue, refresh the text through
 * updateContentDescription and map the reading to an angle with valueToAngle. In inverted mode a
 * smaller reading gives a larger sweep.
 */
package meteor.test.and.grade.internet.connection.speed.customviews;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import java.text.DecimalFormat;
import java.text.Format;

import meteor.test.and.grade.internet.connection.speed.R;

import unnamed.ColorAnimationListener;
import unnamed.ColorTransition;
import unnamed.FontLoader;
import unnamed.WarningLogger;
import unnamed.PermissionUtils;
import unnamed.ValueUpdateListener;

public class Circle extends View {
    public final Interpolator interpolator;
    public ValueAnimator animator;
    /**
     * -1 as an ARGB int is opaque white, and it stays the default when the attribute is missing.
     */
    public int color = -1;
    public int textColor = -1;
    /**
     * Holds the sweep angle in degrees that onDraw draws, not the reading; the reading itself is
     * kept in rawValue.
     */
    public float value = 0;
    public final Paint arcPaint;
    public final Paint textPaint;
    public float minValue = 0;
    /**
     * With the default range 0..360 a reading maps to the same number of degrees.
     */
    public float maxValue = 360.0f;
    public int valueTextSize = 26;
    public int labelTextSize = 16;
    public int unitTextSize = 12;
    /**
     * In inverted mode, animateValue fills the whole circle for readings at or below this.
     */
    public float maxAwesomePingValue = 100.0f;
    public boolean showInvertedValue = false;
    public int typefaceResId = 0;
    /**
     * Set by onMeasure to the circle radius in pixels; onDraw insets both the ring and the arc
     * from it by padding.
     */
    public float radiusOffset = 0f;
    public float strokeWidth = 5.0f;
    public float arcWidth = 20.0f;
    public float padding = 10.0f;
    public DecimalFormat numberFormat = new DecimalFormat("0.0");
    public String unit = "";
    public String label = "";
    /**
     * Null until the first updateContentDescription call, and that null is what selects the
     * first-time symbol for a zero inverted reading.
     */
    public String valueText;
    public String formatPattern = "0.0";
    public float rawValue;
    /**
     * Both stay 0 until onMeasure runs, and onDraw draws nothing while either is 0.
     */
    public float viewHeight = 0;
    public float viewWidth = 0;
    public int colorChangeAnimationTime = 900;
    public boolean showValueLabel = true;
    public int topLabelOffset = 8;
    public int valueLabelOffset = 20;

    public Circle(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.Circle, 0, 0);

        // In the layout editor the attributes are not read, so the field defaults above are used.
        if (! isInEditMode()) try {
            color = typedArray.getColor(R.styleable.Circle_circle_color, -1);
            textColor = typedArray.getColor(R.styleable.Circle_circle_text_color, -1);
            minValue = typedArray.getInteger(R.styleable.Circle_circle_min_value, 0);
            maxValue = typedArray.getInteger(R.styleable.Circle_circle_max_value, 360);
            // A layout without the unit attribute keeps the empty unit.
            if (typedArray.hasValue(R.styleable.Circle_circle_unit)) unit = typedArray.getString(R.styleable.Circle_circle_unit);
            typefaceResId = typedArray.getResourceId(R.styleable.Circle_circle_text_font, 0);
            // Comes after the min and max attributes are read, since valueToAngle maps against
            // them.
            value = valueToAngle(typedArray.getInteger(R.styleable.Circle_circle_value, 0));
            valueTextSize = typedArray.getDimensionPixelSize(R.styleable.Circle_circle_text_size_value, PermissionUtils.dpToPx(context, 26));
            labelTextSize = typedArray.getDimensionPixelSize(R.styleable.Circle_circle_text_size_label, PermissionUtils.dpToPx(context, 16));
            unitTextSize = typedArray.getDimensionPixelSize(R.styleable.Circle_circle_text_size_unit, PermissionUtils.dpToPx(context, 12));
            strokeWidth = PermissionUtils.dpToPx(context, 1);
            arcWidth = PermissionUtils.dpToPx(context, 8);
            padding = PermissionUtils.dpToPx(context, 4);

            // getString gives null when the attribute is missing, which is why onDraw checks label
            // for null.
            label = typedArray.getString(R.styleable.Circle_circle_label);
            showValueLabel = typedArray.getBoolean(R.styleable.Circle_circle_show_value_label, true);

            showInvertedValue = typedArray.getBoolean(R.styleable.Circle_circle_show_inverted_value, false);

            topLabelOffset = (int) getResources().getDimension(R.dimen.speed_circle_top_label_offset);
            valueLabelOffset = (int) getResources().getDimension(R.dimen.speed_circle_value_label_offset);

            String patternAttr = typedArray.getString(R.styleable.Circle_circle_number_format);
            if (! TextUtils.isEmpty(patternAttr)) {
                formatPattern = patternAttr;
            }
            // An empty or missing pattern attribute keeps the default "0.0", so for example 12.345
            // is shown as "12.3".
            numberFormat = new DecimalFormat(formatPattern);
        } finally {
            typedArray.recycle();
        }
        // Draws the thin ring with strokeWidth; onDraw widens it to arcWidth only while drawing
        // the arc.
        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setColor(color);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(textColor);
        textPaint.setTextSize(valueTextSize);
        // Centered alignment makes the x of viewWidth / 2 in onDraw the middle of each text.
        textPaint.setTextAlign(Paint.Align.CENTER);
        if (typefaceResId > 0) {
            textPaint.setTypeface(FontLoader.load(getContext(), typefaceResId));
        }

        // The anticipate-overshoot interpolator makes animateValue swing back slightly, then pass
        // the target before settling.
        interpolator = AnimationUtils.loadInterpolator(getContext(), android.R.interpolator.anticipate_overshoot);
    }

    public final void animateToColor(final int newColor) {
        animateColor(newColor, colorChangeAnimationTime);
    }

    /**
     * Returns without animating when the color already matches. Otherwise a ValueAnimator runs a
     * fraction from 0 to 1 over time milliseconds and hands each frame to a ColorAnimationListener
     * together with the start-to-end color transition. This animator is not stored, so the cancel
     * step in animateValue never touches it.
     */
    public final void animateColor(final int newColor, int time) {
        if (this.color == newColor) {
            return;
        }
        final ColorTransition colorAnimator = new ColorTransition(color, newColor);
        final ValueAnimator anim = ValueAnimator.ofFloat(0, 1);
        anim.setDuration(time);
        anim.addUpdateListener(new ColorAnimationListener(this, colorAnimator, 0));
        anim.start();
    }

    /**
     * Sets rawValue and the text first, then animates the sweep from the current angle to the new
     * one. Negative readings are ignored unless inverted. In inverted mode a reading of 0 or below
     * is shown as 0 but animated as 100000, so its target falls below 0.
     */
    public final void animateValue(float value) {

        if (value < 0 && ! showInvertedValue) {
            return;
        }
        this.rawValue = value;

        if (rawValue <= 0 && showInvertedValue) {
            rawValue = 0;
            value = 100000f;
        }

        updateContentDescription();

        float target = showInvertedValue ? maxValue - value : value;

        // A target of 0 or below becomes 2, so the arc keeps a small sweep. Example with min 0,
        // max 360, maxAwesomePingValue 100 and inversion: reading 50 gives 360, the full circle.
        // Reading 200 gives 360 - 200 + 100 = 260, and reading 400 gives -40 and so 2. Without
        // inversion a reading of 0 also gives 2.
        if (target <= 0) {
            target = 2;
        } else if (showInvertedValue && value > maxAwesomePingValue) {
            target = maxValue - value + maxAwesomePingValue;
        } else if (showInvertedValue) {
            // a ping at or below the awesome value fills the whole circle
            target = maxValue;
        }

        float angle = valueToAngle(target);

        float durationMillis = 950;

        // end() moves the running animation to its final frame before cancel() stops it, and only
        // then is the new animator built from the current value.
        if (animator != null && animator.isRunning()) {
            animator.end();
            animator.cancel();
        }

        // Animates between angles, not readings: from the angle now in value to the one
        // valueToAngle returned.
        animator = ValueAnimator.ofFloat(this.value, angle);
        animator.setDuration((long) durationMillis);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(new ValueUpdateListener(this, 1));
        animator.start();
    }

    /**
     * The clamp keeps the result in 0..360, e.g. max 360 and value 90 give 90 degrees. The angle is
     * 360*(value-min)/(max-min), so the minimum is at 0 degrees.
     */
    public final float valueToAngle(float value) {

        // With min 20 and max 120, a reading of 10 is raised to 20 and gives 0 degrees. A reading
        // of 70 gives 360 * 50 / 100 = 180, and 500 is cut to 120 and gives 360.
        if (value < 0) {
            value = 0;
        }
        if (value > this.maxValue) {
            value = this.maxValue;
        }
        if (value < this.minValue) {
            value = this.minValue;
        }

        float divider = (this.maxValue - this.minValue);
        // Guards an equal min and max, which the setters refuse but the attributes can still
        // produce; the value is then clamped to min, so the angle is 0.
        if (divider == 0) {
            divider = 1;
        }
        return 360 * (value - this.minValue) / divider;
    }

    /**
     * Update the content description.
     */
    public final void updateContentDescription() {

        if (rawValue < 0) {
            valueText = "-";
        } else if (showInvertedValue && rawValue > -0.1f && rawValue < 0.1f) {
            if (valueText == null) {
                valueText = "\u221e";
            } else {
                valueText = "0.0";
            }
        } else if (rawValue >= 100) {
            valueText = numberFormat.format(rawValue);
        } else {
            valueText = numberFormat.format(rawValue);
        }
        // The unit is appended for accessibility services, e.g. "42.0 ms" for rawValue 42 with
        // unit "ms" and the default pattern.
        setContentDescription(valueText + " " + unit);
    }

    public int getColor() {
        return color;
    }

    public float getMaxValue() {
        return maxValue;
    }

    public float getMinValue() {
        return minValue;
    }

    /**
     * Adds half the arc stroke to the radius from onMeasure, e.g. 100 + 8 / 2 = 104 pixels with an
     * 8-pixel arc.
     */
    public float getRadius() {
        return radiusOffset + arcWidth / 2;
    }

    public String getUnit() {
        return unit;
    }

    /**
     * Returns the sweep angle in degrees, not the reading passed to setValue.
     */
    public float getValue() {
        return this.value;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewHeight != 0 && viewWidth != 0) {

            float radius = radiusOffset;

            // outer circle
            canvas.drawCircle(viewWidth / 2, viewHeight / 2, radius - padding, arcPaint);

            // inner colored arc
            arcPaint.setStrokeWidth(arcWidth);
            // The rectangle is inset by padding on every side, so the arc follows the ring drawn
            // just above at radius - padding, with the wider stroke centered on it.
            RectF arcRect = new RectF(viewWidth / 2 - radius + padding,
                                         viewHeight / 2 - radius + padding,
                                         viewWidth / 2 + radius - padding,
                                         viewHeight / 2 + radius - padding);

            // Start the arc at the 12 o'clock position instead of the standard 3 o'clock (0°)
            int startAngle = -90;

            // A zero or negative angle is drawn as 1 degree, which with the round cap shows as a
            // dot at the top.
            float drawValue = value > 0 ? value : 1;
            canvas.drawArc(arcRect, startAngle, drawValue, false, arcPaint);

            // set pen back
            arcPaint.setStrokeWidth(strokeWidth);

            // label
            if (label != null && ! label.isEmpty()) {
                textPaint.setTextSize(labelTextSize);
                // The label baseline sits topLabelOffset + padding from the top of the view,
                // whatever the circle size.
                canvas.drawText(label, viewWidth / 2, topLabelOffset + padding, textPaint);
            }

            // text
            if (showValueLabel && valueText != null) {

                // Draw value
                textPaint.setTextSize(valueTextSize);
                textPaint.setTypeface(Typeface.DEFAULT_BOLD);
                // The value baseline is padding below the center, and the unit baseline a further
                // valueLabelOffset below it.
                canvas.drawText(valueText, viewWidth / 2, viewHeight / 2 + padding, textPaint);

                // draw unit
                textPaint.setTextSize(unitTextSize);
                canvas.drawText(unit, viewWidth / 2, viewHeight / 2 + padding + valueLabelOffset, textPaint);
            }
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the offered sizes whatever the measure mode.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        // A view wider than tall uses half the height; otherwise half the width minus padding and
        // a further 15 dp. E.g. 300 x 200 gives 100, while 200 x 300 gives 100 - padding - 15 dp.
        float size = (viewWidth > viewHeight) ? viewHeight / 2 : viewWidth / 2 - padding - PermissionUtils.dpToPx(getContext(), 15);
        radiusOffset = size;

        postInvalidate();

        setMeasuredDimension(
            MeasureSpec.getSize(widthMeasureSpec),
            MeasureSpec.getSize(heightMeasureSpec));
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        invalidate();
    }

    /**
     * Sets the color at once, without the animation of animateToColor, and requests a redraw.
     */
    public void setColor(int color) {
        this.color = color;

        if (arcPaint != null) {
            arcPaint.setColor(color);
            postInvalidate();
        }
    }

    public void setColorChangeAnimationTime(int colorChangeAnimationTime) {
        this.colorChangeAnimationTime = colorChangeAnimationTime;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setMaxAwesomePingValue(float maxAwesomePingValue) {
        this.maxAwesomePingValue = maxAwesomePingValue;
    }

    /**
     * Rejects a negative max, one below min or one equal to min with a warning, and keeps the old
     * max. The current angle in value is not recomputed; the new range applies from the next
     * setValue or animateValue.
     */
    public void setMaxValue(float maxValue) {
        if (maxValue < 0) {
            WarningLogger.logValue("maxValue: ", maxValue, " < 0");
            return;
        }

        if (maxValue < minValue) {
            WarningLogger.logValues("maxValue: ", maxValue, " + < mMinValue: ", minValue);
            return;
        }

        if (maxValue == minValue) {
            WarningLogger.logValues("maxValue", maxValue, " == mMinValue: ", minValue);
            return;
        }
        this.maxValue = maxValue;
    }

    /**
     * Applies the same checks as setMaxValue against the current max; an invalid min is logged and
     * ignored.
     */
    public void setMinValue(float minValue) {
        if (minValue < 0) {
            WarningLogger.logValue("minValue: ", minValue, " < 0");
            return;
        }

        if (minValue > maxValue) {
            WarningLogger.logValues("minValue: ", minValue, " > mMaxValue: ", maxValue);
            return;
        }

        if (minValue == maxValue) {
            WarningLogger.logValues("minValue: ", minValue, " == mMaxValue: ", maxValue);
            return;
        }
        this.minValue = minValue;
    }

    public void setNumberFormat(Format format) {
        // Any Format that is not a DecimalFormat makes this cast throw ClassCastException.
        this.numberFormat = (DecimalFormat) format;
    }

    public void setShowInvertedValue(boolean showInvertedValue) {
        // Only affects later setValue and animateValue calls; the drawn angle stays the same until
        // then.
        this.showInvertedValue = showInvertedValue;
    }

    public void setShowValueLabel(boolean showValueLabel) {
        this.showValueLabel = showValueLabel;
    }

    /**
     * Unlike setColor, this does not request a redraw.
     */
    public void setTextColor(int color) {
        this.textColor = color;
        if (textPaint != null) {
            textPaint.setColor(color);
        }
    }

    /**
     * The content description keeps the old unit until the next updateContentDescription call.
     */
    public void setUnit(String unit) {
        this.unit = unit;
    }

    /**
     * Sets the angle at once. Negative readings are ignored even in inverted mode. Inversion here
     * is plain maxValue - reading, without the maxAwesomePingValue rule of animateValue, e.g. max
     * 360 and reading 60 give 300 degrees.
     */
    public void setValue(float newValue) {

        if (newValue < 0) {
            return;
        }

        rawValue = newValue;
        updateContentDescription();

        if (showInvertedValue) {
            newValue = maxValue - newValue;
        }

        // A running animation would overwrite the angle set here, so it is stopped first.
        if (animator != null) {
            animator.cancel();
        }
        this.value = valueToAngle(newValue);
        postInvalidate();
    }
}
