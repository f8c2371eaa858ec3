/*
 * Sends TextView emoji handling to EmojiHelperImpl only while EmojiConfig.instance is non-null.
 * With no config, transformation methods and input filters come back unchanged and setEnabled does
 * nothing.
 */
package unnamed;

import android.text.InputFilter;
import android.text.method.TransformationMethod;
import android.widget.TextView;

public final class EmojiTextViewHelper extends TextViewHelperBase {

   public final EmojiHelperImpl helper;


   public EmojiTextViewHelper(TextView textView) {
      super();
      helper = new EmojiHelperImpl(textView);
   }

   @Override
   public final TransformationMethod wrapTransformationMethod(TransformationMethod transformationMethod) {
      return EmojiConfig.instance != null ? helper.wrapTransformationMethod(transformationMethod) : transformationMethod;
   }

   @Override
   public final InputFilter[] getFilters(InputFilter[] inputFilters) {
      return EmojiConfig.instance != null ? helper.getFilters(inputFilters) : inputFilters;
   }

   @Override
   public final boolean isEnabled() {
      // Reads the helper's flag whether or not a config exists.
      return helper.enabled;
   }

   @Override
   public final void setEnabled(boolean z) {
      if (EmojiConfig.instance != null) {
         helper.setEnabled(z);
      }
   }

   @Override
   public final void applyEnabled(boolean z) {
      if (EmojiConfig.instance == null) {
         // With no config, the flag is still stored directly, so isEnabled reports it even though
         // no emoji work is done.
         helper.enabled = z;
      } else {
         helper.applyEnabled(z);
      }
   }
}
