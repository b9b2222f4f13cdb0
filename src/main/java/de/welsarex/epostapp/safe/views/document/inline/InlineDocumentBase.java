/*
 * Adds the host activity and a share launcher, stored in documentStore, to the error dialog base
 * for its subclasses.
 */
package de.welsarex.epostapp.safe.views.document.inline;

import de.welsarex.epostapp.common.sharing.ShareIntentLauncher;
import de.welsarex.epostapp.common.ui.dialog.core.ErrorMessageDialogs;
import de.welsarex.epostapp.drawer.BaseActivity;

public class InlineDocumentBase extends ErrorMessageDialogs {

	BaseActivity activity;
	ShareIntentLauncher documentStore;
}
