/*
 * Shows one document inside a pager page and forwards the user's menu actions to a
 * DocumentInlinePresenter2, which loads the document and calls back to toggle the progress,
 * loading and offline views and the toolbar title. onResume attaches the presenter once,
 * re-applies visibility and registers for events; onPause unregisters, so Flag events reach it
 * only while resumed. Menu state flows through menuCreated and menuEnabled: setMenuEnabled stores
 * the flag and invalidates the menu, and onPrepareOptionsMenu applies it to the share and open
 * items.
 */
package de.welsarex.epostapp.safe.views.document.inline;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.welsarex.epostapp.common.events.Flag;
import de.welsarex.epostapp.common.ui.LayoutInfo;
import de.welsarex.epostapp.common.ui.dialogs.FolderErrorDialogs;
import de.welsarex.epostapp.safe.views.folder.SafeFolderActivity;
import de.welsarex.epostapp.util2.EventBusHelper;
import de.welsarex.epostapp.drawer.BaseFragment;
import de.welsarex.epostapp.drawer.ToolbarHelper;
import de.welsarex.safe.R;
import de.welsarex.tools.StringUtils;
import org.greenrobot.eventbus.Subscribe;

public class DocumentInlineFragment extends BaseFragment {

	ToolbarHelper toolbarController;

	DocumentInlinePresenter2 presenter;

	FolderErrorDialogs errorDialogs;

	LayoutInfo layoutInfo;

	EventBusHelper eventBus;

	/**
	 * Passed to the presenter as the uid it looks the document up by; while it is empty,
	 * setUserVisibleHint does nothing beyond the superclass call.
	 */
	protected String folderUid;

	protected boolean readOnly; 

	View shareProgress;

	ProgressBar progressBar;

	View errorView;

	View offlineView;

	View loadingView;

	TextView titleView;

	TextView subtitleView;

	TextView detailView;

	MenuItem shareItem;

	MenuItem openItem;

	/**
	 * Whether share and open are enabled; it is applied on the next onPrepareOptionsMenu.
	 */
	protected boolean menuEnabled;

	/**
	 * Set in onCreateOptionsMenu and cleared in onDestroy, so setItemEnabled touches menu items
	 * only between menu creation and destroy.
	 */
	private boolean menuCreated;

	public void showProgress() {
		if (shareProgress != null) {
			shareProgress.setVisibility(View.VISIBLE);
		}
	}

	public void hideProgress() {
		if (shareProgress != null) {
			shareProgress.setVisibility(View.GONE);
		}
	}

	public void resetToolbar() {
		toolbarController.setupActionBar();
		updateMenuColors();
	}

	private void updateMenuColors() {
		// Recoloring applies only when the host is InlineDocumentActivity or a subclass of it;
		// other hosts keep their colors.
		if (InlineDocumentActivity.class.isAssignableFrom(getActivity().getClass())) {
			progressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
			titleView.setTextColor(getContext().getResources().getColor(R.color.text_white_color));
			subtitleView.setTextColor(getContext().getResources().getColor(R.color.text_white_color));
			detailView.setTextColor(getContext().getResources().getColor(R.color.text_white_color));
		}
	}

	@Override
	public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		menuCreated = true;
		// Read-only hides all five actions; readOnly is true while the loading view is showing.
		if (this.readOnly) {
			shareItem.setVisible(false);
			openItem.setVisible(false);
			menu.findItem(R.id.move).setVisible(false);
			menu.findItem(R.id.rename).setVisible(false);
			menu.findItem(R.id.delete).setVisible(false);
		}
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		setItemEnabled(shareItem, menuEnabled);
		setItemEnabled(openItem, menuEnabled);
	}

	private void setItemEnabled(MenuItem item, boolean enabled) {
		if (!menuCreated) {
			return; 
		}
		item.setEnabled(enabled);
		Drawable menuItemIcon = item.getIcon();
		// mutate gives this item its own drawable state, so the alpha change does not reach other
		// users of the same icon.
		menuItemIcon.mutate();
		// Disabled icons are drawn at 64 of 255, about a quarter opacity.
		final int alpha = enabled ? 255 : 64;
		menuItemIcon.setAlpha(alpha);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A read-only page gets no options menu at all.
		setHasOptionsMenu(!readOnly);
	}

	@Override
	public void onResume() {
		super.onResume();
		// attach sets loaded, so later resumes skip attaching again.
		if (!presenter.loaded) {
			presenter.attach(this, folderUid, true);
		}
		// The pager marks its first page visible before that page has its uid and activity, so the
		// visible page is shown as such once it resumes.
		if (getUserVisibleHint()) {
			setUserVisibleHint(true);
		}
		eventBus.register(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		eventBus.unregister(this);
	}

	@Override
	public void onDestroy() {
		// Cleared first so that menu updates during and after detach return early.
		menuCreated = false;
		presenter.detach();
		hideMenuItems();
		super.onDestroy();
	}


	public void onShare() {
		presenter.onShareRequested();
	}

	public void onOpen() {
		presenter.onOpenRequested();
	}

	public void onRename() {
		presenter.onRenameRequested();
	}

	public void onDelete() {
		presenter.onDeleteRequested();
	}

	public void onMove() {
		presenter.onMoveRequested();
	}

	public void showMediaTypeNotSupported() {
		errorDialogs.showMediaTypeNotSupported();
	}

	public void showMessage(final String message) {
		toolbarController.setTitle(message);
	}


	protected void showToolbarIfHidden() {
		if (!toolbarController.isToolbarShowing()) {
			toolbarController.toggleToolbarVisibility();
		}
		// The presenter hands the document to an external viewer after the toolbar is made
		// visible.
		presenter.onOpenRequested();
	}


	protected void onLoadComplete() {
		hideLoadingView();
		presenter.loadDocumentInBackground();
	}


	private void hideMenuItems() {
		toolbarController.hideMenuItems(R.id.share, R.id.open, R.id.move, R.id.rename, R.id.delete);
	}

	protected void showOfflineView() {
		offlineView.setVisibility(View.VISIBLE);
	}

	protected void hideOfflineView() {
		offlineView.setVisibility(View.GONE);
	}

	protected boolean isOfflineViewVisible() {
		return offlineView.getVisibility() == View.VISIBLE;
	}

	@Subscribe
	public void onEvent(Flag event) {
		// The presenter reloads only if the offline view is up and the device is connected again.
		presenter.refreshIfVisible();
	}

	public void showLoadingView() {
		// Showing sets readOnly to true and hiding clears it; this takes effect on the next options
		// menu creation.
		readOnly = true;
		loadingView.setVisibility(View.VISIBLE);
	}

	public void hideLoadingView() {
		readOnly = false;
		loadingView.setVisibility(View.GONE);
	}

	public void setMenuEnabled(boolean menuEnabled) {
		this.menuEnabled = menuEnabled;
		// getActivity is null when the fragment is not added, so the menu is refreshed only while
		// attached; the stored flag still applies on the next prepare.
		if (isAdded()) {
			getActivity().invalidateOptionsMenu();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && StringUtils.isNotEmpty(folderUid)) {
			// The title is set from the document name except inside SafeFolderActivity, and then
			// the presenter retries a load that failed offline.
			if (!SafeFolderActivity.class.isAssignableFrom(getActivity().getClass())) {
				showMessage(presenter.getDocumentTitle(folderUid));
			}
			presenter.refreshIfVisible();
		}
	}

}
