/*
 * Runs the rename of one safe folder, from dialog to server result. startRename records the folder
 * key and, when online, opens a dialog prefilled with the folder's stored name. Each edit is
 * validated against the folder's parent, and confirming checks connectivity again before
 * renameFolder calls ItemRenamer under a progress dialog. A failed result posts a Filler event,
 * reloads the folder tree or shows an error dialog, depending on the error. The collaborator
 * fields are not assigned here, so a subclass must fill them before startRename.
 */
package de.welsarex.epostapp.safe.views.folder;

import de.welsarex.epostapp.common.events.Filler;
import de.welsarex.epostapp.common.ui.dialogs.FolderErrorDialogs;
import de.welsarex.epostapp.common.ui.dialogs.RenameFolderDialog;
import de.welsarex.epostapp.common.ui.dialogs.RenameFolderDialogWithArgs;
import de.welsarex.epostapp.common.ui.dialog.core.ProgressDialogHelper;
import de.welsarex.epostapp.util2.EventBusHelper;
import de.welsarex.epostapp.util2.CountingIdlingResource;
import de.welsarex.epostapp.util2.Logs;
import de.welsarex.epostapp.drawer.BaseActivity;
import de.welsarex.epostapp.rest.common.RestResponse;
import de.welsarex.epostapp.safe.operations.FileNameValidator;
import de.welsarex.epostapp.safe.operations.ItemRenamer;
import de.welsarex.epostapp.safe.operations.SafeFolderTreeLoader;
import de.welsarex.epostapp.storage.document.FolderStore;
import de.welsarex.safe.R;
import de.welsarex.tools.ConnectivityChecker;

public class RenameSafeFolderBase
{
    FileNameValidator folderNameValidator;
    SafeFolderTreeLoader folderStatusLoader;
    ItemRenamer folderRenamer;
    FolderStore folderNames;
    ProgressDialogHelper progressDialog;
    FolderErrorDialogs messageDialog;
    EventBusHelper eventBus;
    ConnectivityChecker networkState;
    /**
     * Created anew by each showRenameDialog; validateFolderName writes its errors to the current
     * instance.
     */
    RenameFolderDialog renameDialog;
    /**
     * Key of the folder being renamed, set by startRename and used for the name and parent lookups
     * and for renameItem.
     */
    String folderName;
    BaseActivity activity;

    public void startRename(String folderName)
    {
        this.folderName = folderName;
        // Connectivity is checked before the dialog opens and again on confirm, since the
        // connection can drop while the dialog is shown.
        if (networkState.getConnected())showRenameDialog();
        else showOfflineMessage();
    }

    private void showOfflineMessage()
    {
        messageDialog.showOfflineDialog();
    }

    private void showRenameDialog()
    {
        String folderNameDisplay = folderNames.getFolderName(folderName);
        // The dialog starts with the stored display name of the folder, not with its key.
        renameDialog = RenameFolderDialogWithArgs.builder().withName(folderNameDisplay).build();

        renameDialog.setListener(new RenameFolderDialog.RenameFolderListener()
        {
            @Override
            public void onNameChanged(String newName)
            {
                validateFolderName(newName);
            }

            @Override
            public void onConfirmed(String newName)
            {
                if (networkState.getConnected())
                {
                    renameFolder(newName);
                } else
                {
                    showOfflineMessage();
                }

            }
        });
        renameDialog.show(activity.getSupportFragmentManager(), "fragment_rename_safe_folder");
    }

    protected void renameFolder(String newName)
    {
        // The idling resource counts as busy from here until the matching decrement after the
        // progress is hidden.
        CountingIdlingResource.getInstance().increment(Logs.getTag());
        // Only the confirmed name is trimmed, e.g. "  Tax  " is renamed to "Tax"; the live
        // validation sees the untrimmed text.
        newName = newName.trim();
        showRenameProgress();

        // renameItem is called synchronously here; RenameSafeFolderFeature moves this whole method
        // to a background thread.
        ItemRenamer.RenameResult result = folderRenamer.renameItem(folderName, newName);
        // A successful result needs no handling beyond hiding the progress below.
        if (!result.success)
        {
            handleRenameResult(result);
        }
        hideRenameProgress();
        CountingIdlingResource.getInstance().decrement(Logs.getTag());
    }

    private void handleRenameResult(ItemRenamer.RenameResult result)
    {
        switch (result.error)
        {
            case UNAUTHORIZED:
                // UNAUTHORIZED only posts the Filler event; renameFolder hides the progress
                // afterwards.
                postSessionExpired();
                break;
            // NOT_FOUND has no break: it reloads the folder tree and then continues into default,
            // so the rename error dialog is shown as well.
            case NOT_FOUND:
                hideRenameProgress();
                loadFolderStatus();
            default:
                hideRenameProgress();
                messageDialog.showRenameFolderError();
                break;

        }
    }

    protected void postSessionExpired()
    {
        // The Filler event is the only signal sent for UNAUTHORIZED, both from the rename and from
        // the tree reload.
        eventBus.postEvent(new Filler());
    }

    private void validateFolderName(String newFolderName)
    {
        // The parent UID of the renamed folder is passed along, so the check, Exist included, is
        // made within that parent.
        final String parentFolderUid = folderNames.getParentUid(folderName);
        final FileNameValidator.ValidationResult result = folderNameValidator.validate(newFolderName, parentFolderUid);
        switch (result)
        {
            case Success:
                renameDialog.clearError();
                break;
            case Length:
                renameDialog.showError("");
                break;
            case SpecialCharacter:
                renameDialog.showError(activity.getString(R.string.string_create_folder_error_validation_has_special_char));
                break;
            case EndWithPeriod:
                renameDialog.showError(activity.getString(R.string.string_create_folder_ends_with_period));
                break;
            case Exist:
                renameDialog.showError(activity.getString(R.string.string_create_folder_folder_exists));
                break;
            default:
                // Any other result is thrown as an IllegalStateException, with the enum name
                // formatted into the localized message.
                throw new IllegalStateException(activity.getString(R.string.safe_exception_error_unkown, result.name()));
        }
    }

    protected void showRenameProgress()
    {
        // The host is set again on every show, so the dialog attaches to the current activity.
        progressDialog.setHost(activity);
        progressDialog.showProgress(R.string.safe_rename_progress_dialog_message, null, false);
    }

    protected void hideRenameProgress()
    {
        progressDialog.dismissProgress();
    }

    protected void loadFolderStatus()
    {
        // The tree is reloaded synchronously, and only a failed load is looked at.
        SafeFolderTreeLoader.FolderTreeResult result = folderStatusLoader.loadTree();
        if (!result.success)
        {
            handleFolderStatus(result);
        }

    }

    protected void handleFolderStatus(SafeFolderTreeLoader.FolderTreeResult result)
    {
        RestResponse response = result.response;
        // Of the failures only an unauthorized error is acted on; any other failed load is left
        // without a message.
        if (!response.success && response.error.isUnauthorized())
        {
            postSessionExpired();
        }
    }
}
