package de.welsarex.epostapp.safe.views.folder;

import org.androidannotations.api.BackgroundExecutor;

import de.welsarex.epostapp.common.events.Change;
import de.welsarex.epostapp.common.events.Filler;
import de.welsarex.epostapp.common.ui.dialog.core.ProgressDialogHelper;
import de.welsarex.epostapp.common.ui.dialogs.CreateFolderDialog;
import de.welsarex.epostapp.common.ui.dialogs.CreateFolderDialogFragment;
import de.welsarex.epostapp.common.ui.dialogs.FolderErrorDialogs;
import de.welsarex.epostapp.drawer.BaseActivity;
import de.welsarex.epostapp.safe.operations.FileNameValidator;
import de.welsarex.epostapp.safe.operations.SafeAuthenticator;
import de.welsarex.epostapp.safe.operations.SafeFolderTreeLoader;
import de.welsarex.epostapp.util2.EventBusHelper;
import de.welsarex.safe.R;
import de.welsarex.tools.ConnectivityChecker;

/**
 * Create-folder flow of the folder screen: brings the folder tree up to date, asks for a name that
 * is checked against the sibling folders as it is typed, creates the folder on the server and
 * stores the new tree.
 */
public class CreateSafeFolderBase {

    FileNameValidator fileNameValidator;
    SafeAuthenticator authenticatorFactory;
    SafeFolderTreeLoader folderTreeLoaderFactory;
    ProgressDialogHelper progressHelper;
    FolderErrorDialogs safeDialogs;
    EventBusHelper eventBusProvider;
    ConnectivityChecker connectivityChecker;
    BaseActivity activity;

    private String parentFolderUid;
    private CreateFolderDialog nameDialog;
    private SafeAuthenticator.AuthResult createResult;

    /**
     * Runs in the background: the folder tree is loaded first, so the name check sees the
     * server's folders, then the name dialog is shown.
     */
    protected void createFolder(String folderUid) {
        // Offline, the flow stops here, with no tree load and no dialog.
        if (!connectivityChecker.getConnected()) {
            safeDialogs.showOfflineDialog();
            return;
        }
        // Kept for the name check and the create call, which run later from dialog callbacks.
        parentFolderUid = folderUid;
        SafeFolderTreeLoader.FolderTreeResult tree = folderTreeLoaderFactory.loadTree();
        // Only an unauthorized error ends the flow with Filler; any other failed load still goes
        // on to the name dialog.
        if (!tree.success && tree.response != null && tree.response.error != null && tree.response.error.isUnauthorized()) {
            eventBusProvider.postEvent(new Filler());
            return;
        }
        prepareFolder();
    }

    /**
     * Shows the name dialog; runs on the UI thread.
     */
    protected void prepareFolder() {
        // A new dialog on every call; the field always refers to the one shown last.
        nameDialog = CreateFolderDialogFragment.builder().build();
        nameDialog.setListener(new CreateFolderDialog.CreateFolderListener() {
            @Override
            public void onNameChanged(String name) {
                validateName(name);
            }

            @Override
            public void onNameConfirmed(String name) {
                // Checked again on confirm because the check while typing only shows an error and
                // does not block confirming.
                if (fileNameValidator.validate(name, parentFolderUid) == FileNameValidator.ValidationResult.Success) {
                    // Validation sees the raw text and only creation trims it; " Tax " is checked
                    // as typed and created as "Tax".
                    startCreate(name.trim());
                }
            }
        });
        nameDialog.show(activity.getSupportFragmentManager(), "fragment_create_safe_folder");
    }

    private void validateName(String name) {
        // A result with no case below leaves the dialog's current error as it is.
        switch (fileNameValidator.validate(name, parentFolderUid)) {
            case Success:
                nameDialog.clearError();
                break;
            case Length:
                nameDialog.showError("");
                break;
            case SpecialCharacter:
                nameDialog.showError(activity.getString(R.string.string_create_folder_error_validation_has_special_char));
                break;
            case EndWithPeriod:
                nameDialog.showError(activity.getString(R.string.string_create_folder_ends_with_period));
                break;
            case Exist:
                nameDialog.showError(activity.getString(R.string.string_create_folder_folder_exists));
                break;
        }
    }

    private void startCreate(final String name) {
        // Checked again because the connection can drop while the dialog is open.
        if (!connectivityChecker.getConnected()) {
            safeDialogs.showOfflineDialog();
            return;
        }
        progressHelper.setHost(activity);
        progressHelper.showProgress(R.string.safe_create_folder_progress_dialog_message, null, false);
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    // Stored in a field because saveFolder reads the outcome from there.
                    createResult = authenticatorFactory.authenticate(parentFolderUid, name);
                    if (createResult.success) {
                        // The new folder reaches the local store, and so the listing, with the tree.
                        folderTreeLoaderFactory.loadTree();
                    }
                    // Runs for success and failure alike, so the progress dialog closes in both; a
                    // throw skips it.
                    saveFolder();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Ends the flow on the UI thread with the outcome of the create call.
     */
    protected void saveFolder() {
        progressHelper.dismissProgress();
        // The Change event carries the parent uid, not the uid of the new folder.
        if (createResult.success) {
            eventBusProvider.postEvent(new Change(parentFolderUid, Change.ChangeType.NEW));
        } else if (createResult.error == SafeAuthenticator.AuthResult.AuthError.INVALIDGRANT) {
            eventBusProvider.postEvent(new Filler());
        } else {
            safeDialogs.showCreateFolderError();
        }
    }
}
