package de.welsarex.tools.ui;

import android.app.Activity;
import android.content.Context;

/**
 * The screen a UI component runs in: its activity, context, strings and active state.
 */
public interface UiHost {

	Boolean isUiReady();

	String getString(int resId);

	String getStringRes(int resId);

	Activity findActivity();

	Context getContext();
}
