/*
 * Subclass that adds view lookup and view-change notification on top of CreateFolderDialog. During
 * onCreate it makes its own OnViewChangedNotifier the current one, so listeners registered in that
 * window attach to this fragment. After onViewCreated those listeners are notified and can look up
 * views through internalFindViewById. The viewDetached flag, set between onCreateView and
 * onDestroyView, keeps onInputChanged quiet while no view exists.
 */
package de.welsarex.epostapp.common.ui.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CreateFolderDialogFragment extends CreateFolderDialog implements HasViews {

	private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

	private View rootView;
	private volatile boolean viewDetached = true;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// The previous notifier is kept and restored after super.onCreate, so the swap applies
		// only to registrations made during this call.
		final OnViewChangedNotifier scopeGuard = OnViewChangedNotifier.replaceNotifier(injector);
		readArguments(savedInstanceState);

		super.onCreate(savedInstanceState);

		OnViewChangedNotifier.replaceNotifier(scopeGuard);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends View> T internalFindViewById(final int viewId) {
		// Returns null while no root view is held, which is before onCreateView and after
		// onDestroyView.
		return rootView == null ? null : (T) rootView.findViewById(viewId);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		// From here on onInputChanged passes through to the listener.
		viewDetached = false;

		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		rootView = null;
		// Cleared after super.onDestroyView, so later text or resume callbacks no longer reach the
		// listener.
		viewDetached = true;
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		injector.notifyViewChanged((HasViews) this);
	}

	public static Builder builder() {
		return new Builder();
	}

	@Override
	protected void onInputChanged() {
		// Forwards to the base class only while the view is attached; at other times the change is
		// dropped.
		if (!viewDetached) {
			super.onInputChanged();
		}
	}

	private void readArguments(final Bundle savedInstanceState) {
	}

	public static class Builder extends FragmentBuilder<Builder, CreateFolderDialog> {

		@Override
		public CreateFolderDialog build() {
			final CreateFolderDialogFragment fragment = new CreateFolderDialogFragment();
			// The arguments collected by the builder become the fragment arguments, and the
			// concrete subclass is returned as its base type.
			fragment.setArguments(args);

			return fragment;
		}
	}
}
