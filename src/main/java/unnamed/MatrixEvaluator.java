package unnamed;

import android.animation.TypeEvaluator;
import android.graphics.Matrix;

/**
 * Animates a Matrix by blending its nine values linearly.
 */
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
	public final Object evaluate(float f, Object obj, Object obj2) {
		Matrix startMatrix = (Matrix) obj;
		Matrix endMatrix = (Matrix) obj2;
		// Progress is saved in the shared state before blending.
		this.state.progress = f;
		startMatrix.getValues(this.startValues);
		endMatrix.getValues(this.endValues);
		for (int i = 0; i < 9; i++) {
			float[] fArr = this.endValues;
			float f2 = fArr[i];
			float[] fArr2 = this.startValues;
			// Blend: start + (end - start) * f, e.g. 2 to 6 at f = 0.25 gives 3.
			fArr[i] = ((f2 - fArr2[i]) * f) + fArr2[i];
		}
		Matrix matrix = this.result;
		float[] fArr3 = this.endValues;
		matrix.setValues(fArr3);
		return matrix;
	}
}
