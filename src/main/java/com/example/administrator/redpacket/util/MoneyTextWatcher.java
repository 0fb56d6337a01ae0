/*
 * Limits the text of one EditText after each edit, and edits the Editable in place rather than
 * replacing the text.
 */
package com.example.administrator.redpacket.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/** Keeps a money field to at most two decimals ("." alone becomes "0."). */
public class MoneyTextWatcher implements TextWatcher {
    /**
     * Kept by the constructor, though the checks work only on the Editable passed in.
     */
    private final EditText editText;

    public MoneyTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        // Only the first dot is checked, so the limit counts every character after it.
        int dot = text.indexOf('.');
        if (dot == 0) {
            // The insert fires afterTextChanged again, and on that pass the dot is at index 1, so
            // nothing more changes: ".5" becomes "0.5".
            s.insert(0, "0");
        } else if (dot > 0 && text.length() - dot - 1 > 2) {
            // Example: "12.345" has its dot at 2 and 3 decimals, so index 5 onward is cut, giving
            // "12.34". The re-fired pass finds 2 decimals and stops.
            s.delete(dot + 3, text.length());
        }
    }
}
