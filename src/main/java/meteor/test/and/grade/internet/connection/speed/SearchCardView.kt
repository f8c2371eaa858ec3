/*
 * Wraps a search field and a close button, inflated from a layout into this card. The setters pass
 * listeners and the adapter straight to those two views.
 */
package meteor.test.and.grade.internet.connection.speed

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.TextView
import androidx.cardview.widget.CardView
import unnamed.SearchAdapter

/** The coverage map's place search: a text box with suggestions and a close button, on a card. */
class SearchCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : CardView(context, attrs) {
    val searchText: AutoCompleteTextView
    val closeButton: View

    init {
        LayoutInflater.from(context).inflate(R.layout.search_card_view, this, true)
        searchText = findViewById(R.id.searchText)
        closeButton = findViewById(R.id.searchClose)
        // With a threshold of 1, suggestions appear after the first typed character.
        searchText.threshold = 1
    }

    fun setAdapter(adapter: SearchAdapter) = searchText.setAdapter(adapter)

    fun setEditorActionListener(listener: TextView.OnEditorActionListener) = searchText.setOnEditorActionListener(listener)

    fun setCloseClick(listener: View.OnClickListener) = closeButton.setOnClickListener(listener)

    fun setItemClick(listener: AdapterView.OnItemClickListener) {
        searchText.onItemClickListener = listener
    }

    /** Puts the cursor in the text box. */
    fun focus() {
        // Any earlier search text is cleared before the box takes focus.
        searchText.setText("")
        searchText.requestFocus()
    }
}
