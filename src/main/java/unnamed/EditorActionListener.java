package unnamed;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.jacksoftw.webcam.R;

/** Ends a passcode edit on the keyboard's Done: the hint tells whether one is set, focus and keyboard go. */
public final class EditorActionListener implements TextView.OnEditorActionListener {
    public final TextInputLayout layout;
    public final TextInputEditText edit;

    public EditorActionListener(TextInputLayout layout, TextInputEditText edit) {
        this.layout = layout;
        this.edit = edit;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Any action other than Done returns false, so TextView's default handling still runs for
        // it.
        if (actionId != EditorInfo.IME_ACTION_DONE) {
            return false;
        }
        // An empty field gets the not-set hint; any text, even one character, gets the plain
        // passcode hint.
        layout.setHint(edit.length() == 0 ? R.string.passcode_not_set : R.string.passcode);
        edit.clearFocus();
        // Hiding uses the field's window token to name the window whose keyboard goes; a missing
        // input method service is tolerated.
        InputMethodManager imm = (InputMethodManager) edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
        }
        // True marks the Done action as handled.
        return true;
    }
}
