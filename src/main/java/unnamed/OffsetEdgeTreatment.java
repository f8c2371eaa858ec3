/*
 * Shifts another EdgeTreatment's edge by a fixed offset and clamps the result at zero. Nested
 * offsets are merged at construction, so the stored delegate is never itself an
 * OffsetEdgeTreatment.
 */
package unnamed;

import android.graphics.RectF;

import java.util.Arrays;

public final class OffsetEdgeTreatment implements EdgeTreatment {
    public final EdgeTreatment delegate;
    public final float offset;

   public OffsetEdgeTreatment(float offset, EdgeTreatment delegate) {
      super();

      // flatten nested offsets into a single one
      while (delegate instanceof OffsetEdgeTreatment) {
         offset += ((OffsetEdgeTreatment) delegate).offset;
         delegate = ((OffsetEdgeTreatment) delegate).delegate;
      }
      this.delegate = delegate;
      this.offset = offset;
   }

   @Override
   public final float getEdge(RectF bounds) {
      float adjusted = this.delegate.getEdge(bounds) + this.offset;
      // A delegate edge of 4 with an offset of -6 gives max(0, -2) = 0.
      return Math.max(0.0F, adjusted);
   }

   @Override
   public final boolean equals(Object o) {
      if (this == o) {
         return true;
      } else {
         if (o instanceof OffsetEdgeTreatment) {
            OffsetEdgeTreatment edge = (OffsetEdgeTreatment)o;
            return this.delegate.equals(edge.delegate) && this.offset == edge.offset;
         }

         return false;
      }
   }

   @Override
   public final int hashCode() {
      Object[] values = new Object[]{this.delegate, this.offset};
      return Arrays.hashCode(values);
   }
}
