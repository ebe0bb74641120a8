package unnamed;

import android.widget.AutoCompleteTextView;

import com.google.android.material.textfield.TextInputLayout;

/** A dropdown field whose end icon shows whether its popup is open. */
public class PopupHolder {
    public final AutoCompleteTextView autoCompleteView;
    public final TextInputLayout layout;
    public boolean popupShowing;

    public PopupHolder(AutoCompleteTextView autoCompleteView, TextInputLayout layout) {
        this.autoCompleteView = autoCompleteView;
        this.layout = layout;
    }

    public void updatePopupState(boolean showing) {
        layout.setEndIconActivated(showing);
    }
}
