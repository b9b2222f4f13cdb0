/*
 * Provides a dialog action listener whose six callbacks all have empty bodies, for callers that
 * must pass a listener but want no reaction. UploadErrorReporter calls onPrimaryAction directly
 * for aborted, archived, replaced and skipped statuses, and with this listener those calls have no
 * effect.
 */
package de.welsarex.epostapp.safe.views.document.upload;

import de.welsarex.epostapp.common.ui.dialog.core.BaseDialogHelper;
import de.welsarex.epostapp.common.ui.dialog.core.DialogActionListener;

public class EmptyUploadListener implements DialogActionListener {
	@Override
	public void onPrimaryAction(BaseDialogHelper dialog, Object dialogData, int requestCode, long dialogInstance) {
	}

	@Override
	public void onTextAction(BaseDialogHelper dialog, Object dialogData, int requestCode, long dialogInstance, CharSequence input) {
	}

	@Override
	public void onSecondaryAction(BaseDialogHelper dialog, Object dialogData, int requestCode, long dialogInstance) {
	}

	@Override
	public void onNeutralAction(BaseDialogHelper dialog, Object dialogData, int requestCode, long dialogInstance) {
	}

	@Override
	public void onCancelAction(BaseDialogHelper dialog, Object dialogData, int requestCode, long dialogInstance) {
	}

	@Override
	public void onItemAction(BaseDialogHelper dialog, Object dialogData, int requestCode, long dialogInstance) {
	}
}
