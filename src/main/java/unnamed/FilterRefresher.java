/*
 * Reprocesses a TextView's whole text through EmojiCompat when refresh is called. This happens
 * only while the view and the filter are both still reachable and that filter is still installed
 * on the view. Both are held through weak references, so this listener does not keep either alive;
 * if either has been collected, refresh does nothing.
 */
package unnamed;

import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.widget.TextView;

import androidx.emoji2.text.EmojiCompat;

import java.lang.ref.WeakReference;

public final class FilterRefresher extends InitListener {
    public final WeakReference viewRef;
    public final WeakReference filterRef;

    public FilterRefresher(TextView textView, ProcessingInputFilter filter) {
        super();
        this.viewRef = new WeakReference(textView);
        this.filterRef = new WeakReference(filter);
    }

    @Override
    public final void refresh() {
        TextView textView = (TextView) this.viewRef.get();
        InputFilter inputFilter = (InputFilter) this.filterRef.get();
        if (inputFilter != null && textView != null) {
            InputFilter[] inputFilterArray = textView.getFilters();
            if (inputFilterArray == null) {
                return;
            }
            int i = inputFilterArray.length;
            int j = 0;
            // Identity search: only this exact filter instance counts, and if it is no longer in
            // getFilters nothing is processed.
            while (j < i) {
                if (inputFilterArray[j] == inputFilter) {
                    // A detached view is left untouched, and the search still ends at the return
                    // below.
                    if (textView.isAttachedToWindow()) {
                        CharSequence charSequence = textView.getText();
                        EmojiCompat processor = EmojiCompat.get();
                        int k = charSequence == null ? 0 : charSequence.length();
                        CharSequence processed = processor.process(charSequence, 0, k);
                        // Getting the same instance back means EmojiCompat changed nothing, so
                        // setText and the selection handling are skipped.
                        if (charSequence == processed) {
                            return;
                        }
                        // Selection offsets are -1 when absent. For example, start 3 and end 5
                        // restore a range, while start 3 with no end places the cursor at 3.
                        int selectionStart = Selection.getSelectionStart(processed);
                        int selectionEnd = Selection.getSelectionEnd(processed);
                        textView.setText(processed);
                        if (processed instanceof Spannable) {
                            Spannable spannable = (Spannable) processed;
                            if (selectionStart >= 0 && selectionEnd >= 0) {
                                Selection.setSelection(spannable, selectionStart, selectionEnd);
                            } else if (selectionStart >= 0) {
                                Selection.setSelection(spannable, selectionStart);
                            } else if (selectionEnd >= 0) {
                                Selection.setSelection(spannable, selectionEnd);
                            }
                        }
                    }
                    return;
                }
                ++j;
            }
        }
    }
}
