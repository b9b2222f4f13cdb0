/*
 * Passes each edited text of one EditText to a listener as a String, together with the field, so
 * one listener can serve several fields.
 */
package de.welsarex.tools.ui.widgets;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Reports every finished text change of an EditText to a TextChangeListener.
 */
public class ClearIconWatcher implements TextWatcher {

	private final EditText editText;
	private final TextChangeListener listener;

	public ClearIconWatcher(EditText editText, TextChangeListener listener) {
		this.editText = editText;
		this.listener = listener;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Runs after the change is applied; toString copies the Editable, which later edits keep
		// changing.
		listener.onTextChanged(editText, s.toString());
	}

	public interface TextChangeListener {
		void onTextChanged(EditText editText, String text);
	}
}
