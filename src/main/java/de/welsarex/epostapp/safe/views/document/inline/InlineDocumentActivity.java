/*
 * Hosts a full-screen document pager for one folder and document, and reports the last shown pair
 * back to its caller. deliverPendingResult installs the pager fragment. Bus events then finish the
 * activity, toggle the toolbar, or update the uids and the result.
 */
package de.welsarex.epostapp.safe.views.document.inline;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;

import de.welsarex.epostapp.common.events.Entry;
import de.welsarex.epostapp.common.events.Placeholder;
import de.welsarex.epostapp.common.events.Spacer;
import de.welsarex.epostapp.common.events.Title;
import de.welsarex.epostapp.drawer.BaseActivity;
import de.welsarex.epostapp.drawer.ToolbarHelper;
import de.welsarex.safe.R;
import org.greenrobot.eventbus.Subscribe;

public class InlineDocumentActivity extends BaseActivity {

	String folderUid;

	String documentUid;

	ToolbarHelper toolbarController;

	public void deliverPendingResult() {
		fragment = DocumentSwipeFragment_.restorePosition()
				.setFolderUid(folderUid)
				.setDocumentUid(documentUid)
				.build();
		fragment.setHasOptionsMenu(true);
		// replace drops any fragment already in content_frame, so calling this again swaps in a
		// fresh pager.
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
		toolbarController.setLayoutFullscreen(true);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		toolbarController.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		if (item.getItemId() != android.R.id.home) {
			return super.onOptionsItemSelected(item);
		}
		onBackPressed();
		return true;
	}

	@Subscribe
	public void onEvent(Title title) {
		finish();
	}

	@Subscribe
	public void onEvent(Placeholder placeholder) {
		finish();
	}

	/**
	 * The entry's path and title are taken as the folder and document uids. The result is reset on
	 * each event, so the caller gets the latest pair.
	 */
	@Subscribe
	public void onEvent(Entry entry) {
		folderUid = entry.path;
		documentUid = entry.title;
		setResultUids(folderUid, documentUid);
	}

	@Subscribe
	public void onEvent(Spacer spacer) {
		toolbarController.toggleToolbarVisibility();
	}

	private void setResultUids(String folderUid, String documentUid) {
		Bundle bundle = new Bundle();
		bundle.putString("extra_folder_uid", folderUid);
		bundle.putString("extra_document_uid", documentUid);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		// RESULT_OK is set on every Entry event, even if the activity later finishes through a
		// Title or Placeholder event.
		setResult(Activity.RESULT_OK, intent);
	}

	DocumentPagerFragment fragment;

}
