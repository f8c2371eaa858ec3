package meteor.test.and.grade.internet.connection.speed.customviews;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import meteor.test.and.grade.internet.connection.speed.R;

import unnamed.ColorScheme;
import unnamed.Performance;

/** A round label showing a grade's name in white on the grade's colour. */
public class CircularTextView extends AppCompatTextView {
    /**
     * Indexed by the grade's value, so the order must match values 0 to 4. A value outside that
     * range throws.
     */
    private static final int[] LABELS = {R.string.result_awesome, R.string.result_very_good, R.string.result_good,
            R.string.result_poor, R.string.result_rocket};

    public Performance performance;

    public CircularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
    }

    /** Shows the grade; null shows no text on grey. */
    public void setPerformance(Performance performance) {
        this.performance = performance;
        setText(performance == null ? "" : getResources().getString(LABELS[performance.getValue()]));
        GradientDrawable background = new GradientDrawable();
        // 16 dp in pixels. For example, a density of 2 gives 32.
        background.setCornerRadius(getResources().getDisplayMetrics().density * 16);
        // Null gets its colour from ColorScheme too.
        background.setColor(ColorScheme.INSTANCE.getColorForPerformance(performance));
        setBackground(background);
    }

    /** The small style of a grid cell (true) or the regular one. */
    public void setStyle(boolean small) {
        // setTextSize takes these sizes in sp.
        setTextSize(small ? 12 : 14);
    }
}
