/*
 * Animates between two matrices by blending their nine entries linearly and records each fraction
 * in the shared TransformState. One result Matrix and two scratch arrays are reused, so each
 * returned matrix is overwritten by the next evaluate call.
 */
package unnamed;

import android.animation.TypeEvaluator;
import android.graphics.Matrix;

public final class MatrixEvaluator implements TypeEvaluator {
	public final float[] endValues;
	public final Matrix result;
	public final float[] startValues;
	public final TransformState state;

	public MatrixEvaluator(TransformState state) {
		this.state = state;
		this.startValues = new float[9];
		this.endValues = new float[9];
		this.result = new Matrix();
	}

	@Override
	public final Object evaluate(float fraction, Object startValue, Object endValue) {
		Matrix startMatrix = (Matrix) startValue;
		Matrix endMatrix = (Matrix) endValue;
		this.state.progress = fraction;
		startMatrix.getValues(this.startValues);
		endMatrix.getValues(this.endValues);
		for (int i = 0; i < 9; i++) {
			float end = this.endValues[i];
			// Blend: start + (end - start) * fraction, e.g. 2 to 6 at fraction = 0.25 gives 3.
			this.endValues[i] = ((end - this.startValues[i]) * fraction) + this.startValues[i];
		}
		this.result.setValues(this.endValues);
		return this.result;
	}
}
