package de.welsarex.tools.ui;

import android.app.Activity;

/**
 * The screen a UI component runs in: its activity, strings and active state.
 */
public interface UiHost {

	Boolean isActive();

	String getString(int resId);

	Activity getActivity();
}
