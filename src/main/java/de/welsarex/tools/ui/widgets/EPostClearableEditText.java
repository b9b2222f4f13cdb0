/*
 * EditText that shows a clear icon in the right compound drawable slot while it is focused and
 * holds text, and tapping that icon empties the text. The view installs itself as the real touch
 * and focus listener and as a text watcher. Listeners set by callers are only stored and receive
 * the events the icon does not consume. A paste listener can take over the context menu paste
 * action.
 */
package de.welsarex.tools.ui.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import de.welsarex.tools.StringUtils;

public class EPostClearableEditText extends EditText implements View.OnFocusChangeListener, View.OnTouchListener, ClearIconWatcher.TextChangeListener {

	private OnClearListener clearListener;
	private OnTouchListener touchListener;
	private OnFocusChangeListener focusListener;

	private Drawable clearDrawable;

	private ColorStateList textColors = getTextColors();

	private OnPasteListener pasteListener;

	public EPostClearableEditText(final Context context, final AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public EPostClearableEditText(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		initClearIcon();
	}

	private void initClearIcon() {
		// Uses a right drawable given in XML if there is one, otherwise the platform default icon.
		// Bounds are set here because setCompoundDrawables only draws drawables that already have
		// bounds.
		clearDrawable = getCompoundDrawables()[2];
		if (clearDrawable == null) {
			clearDrawable = getResources().getDrawable(getDefaultClearIconId());
		}
		clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
		setClearIconVisible(false);
		// Calling super is needed because the overrides below only store the caller's listeners
		// and never install them.
		super.setOnTouchListener(this);
		super.setOnFocusChangeListener(this);
		addTextChangedListener(new ClearIconWatcher(this, this));
	}

	protected void setClearIconVisible(final boolean show) {
		// Only the right slot changes; the left, top and bottom drawables are passed back
		// unchanged.
		final Drawable clearDrawable = show ? this.clearDrawable : null;
		setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], clearDrawable, getCompoundDrawables()[3]);
	}

	public void setListener(final OnClearListener listener) {
		clearListener = listener;
	}

	@Override
	public void setOnTouchListener(final OnTouchListener listener) {
		touchListener = listener;
	}

	@Override
	public void setOnFocusChangeListener(final OnFocusChangeListener listener) {
		focusListener = listener;
	}

	public void setOnPasteTextListener(final OnPasteListener listener) {
		pasteListener = listener;
	}

	@Override
	public boolean onTouch(final View v, final MotionEvent event) {
		// A non-null right drawable means the icon is currently shown.
		if ((getCompoundDrawables()[2] != null)) {

			// The hit area starts one icon width left of the right padding. For example, width
			// 300, padding 10 and a 24px icon mean x must be greater than 266.
			final boolean tappedX = event.getX() > (getWidth() - getPaddingRight() - clearDrawable.getIntrinsicWidth());

			if (tappedX) {
				// Every event in the icon area is consumed, so the caller's listener never sees
				// it, but only ACTION_UP clears the text.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					setText("");
					if (clearListener != null) {
						clearListener.onClear();
					}
				}
				return true;
			}
		}

		if (touchListener != null) {
			return touchListener.onTouch(v, event);
		}

		return false;
	}

	@Override
	public void onFocusChange(final View v, final boolean hasFocus) {
		if (hasFocus) {
			setClearIconVisible(StringUtils.isNotEmpty(getText()));
		} else {
			setClearIconVisible(false);
		}

		if (focusListener != null) {
			focusListener.onFocusChange(v, hasFocus);
		}
	}

	@Override
	public void onTextChanged(final EditText editText, final String text) {
		// Text changes while the field is unfocused, such as setText from code, leave the icon
		// hidden.
		if (isFocused()) {
			setClearIconVisible(StringUtils.isNotEmpty((CharSequence) text));
		}
	}

	@Override
	public boolean onTextContextMenuItem(final int id) {
		if (id == android.R.id.paste) {
			// Paste is consumed only when the listener returns true; otherwise the normal paste
			// runs.
			if (pasteListener != null && pasteListener.onPaste()) {
				return true;
			}
		}
		return super.onTextContextMenuItem(id);
	}

	public void setPrefixTextColor(final int colors) {
		textColors = ColorStateList.valueOf(colors);
	}

	public void setPrefixTextColor(final ColorStateList colors) {
		textColors = colors;
	}

	private int getDefaultClearIconId() {
		return android.R.drawable.presence_offline;
	}

	public interface OnClearListener {

		void onClear();
	}

	public interface OnPasteListener {

		boolean onPaste();
	}
}
