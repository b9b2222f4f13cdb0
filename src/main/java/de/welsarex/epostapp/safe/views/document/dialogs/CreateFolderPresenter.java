/*
 * Drives CreateFolderDialog so the user can pick a name for an item in a parent folder while the
 * original extension is kept. show splits the proposed name into base and extension and opens the
 * dialog prefilled with the base. Each edit is validated with the extension added back, and the
 * result sets the dialog's error state and the fileExists flag. On confirm, a name that already
 * exists first goes through a replace confirmation. The View then gets the full name and whether
 * the existing item should be overwritten.
 */
package de.welsarex.epostapp.safe.views.document.dialogs;

import de.welsarex.epostapp.common.ui.dialog.core.ConfirmCallback;
import de.welsarex.epostapp.common.ui.dialogs.FolderErrorDialogs;
import de.welsarex.epostapp.safe.fileops.FileNameValidator;
import de.welsarex.epostapp.storage.document.DocumentStore;
import de.welsarex.epostapp.storage.document.FolderStore;
import de.welsarex.epostapp.drawer.BaseActivity;
import de.welsarex.safe.R;

public class CreateFolderPresenter {
    BaseActivity activity;
    FileNameValidator validator;
    FolderErrorDialogs dialogHelper;
    DocumentStore storage;
    FolderStore storageHelper;
    String baseName;
    String extension;
    private CreateFolderDialog dialog;
    private CreateFolderPresenter.View listener;
    private String parentPath;
    private boolean keepExisting = false;
    /**
     * Set by the latest validation and read by confirmReplace, so it reflects the name most
     * recently typed.
     */
    private boolean fileExists = false;

    public void show(String name, String parentPath, boolean swapForExisting, CreateFolderPresenter.View listener) {
        this.listener = listener;
        this.parentPath = parentPath;
        // Passed to the dialog as allowErrorAtStart, so an existing-name message can show as soon
        // as the dialog opens.
        this.keepExisting = swapForExisting;
        // Example: report.pdf splits into report and pdf; a name with no dot gives an empty
        // extension.
        this.baseName = com.google.common.io.Files.getNameWithoutExtension(name);
        this.extension = com.google.common.io.Files.getFileExtension(name);

        showDialog();
    }

    /**
     * Each call builds a fresh dialog prefilled with baseName. This includes calls after a
     * cancelled replace prompt, so the user returns to the original base name, not the last typed
     * one.
     */
    private void showDialog() {

        dialog = InjectedCreateFolderDialog.builder()
                .folderName(baseName)
                .allowErrorAtStart(keepExisting)
                .build();
        dialog.setListener(new CreateFolderDialog.Listener() {
            @Override
            public void onNameChanged(String name) {
                validateAndCreate(name, extension);
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }

            @Override
            public void onConfirm(String name) {
                CreateFolderPresenter.this.confirmReplace(name);
            }
        });

        dialog.show(activity.getSupportFragmentManager(), "fragment_create_safe_folder");
    }

    private void validateAndCreate(String name, String extension) {
        String cleanName = trimLeading(name);
        // Example: a typed name with two leading spaces, "  letter", and extension pdf gives
        // letter.pdf. Only leading spaces are removed.
        String fullPath = cleanName + (extension.isEmpty() ? "" : '.' + extension);
        FileNameValidator.NameValidationResult result = validator.validate(fullPath, parentPath);
        switch (result) {
            case Success:
                fileExists = false;
                dialog.resetError();
                break;
            case Length:
                fileExists = false;
                // Length errors disable confirmation but show an empty message.
                dialog.showError("", false);
                break;
            case SpecialCharacter:
                fileExists = false;
                dialog.showError(activity.getString(R.string.safe_rename_error_validation_has_special_char), false);
                break;
            case EndWithPeriod:
                fileExists = false;
                dialog.showError(activity.getString(R.string.safe_rename_error_validation_ends_with_period), false);
                break;
            case Exist:
                // An existing name is the only error that still allows confirming; confirmReplace
                // then asks about replacing.
                fileExists = true;
                dialog.showError(activity.getString(R.string.safe_replace_error_validation_file_exists), true);
                break;
            default:
                // Any result not listed ends in an exception with a localized message.
                throw new IllegalStateException(activity.getString(R.string.safe_exception_error_unkown, result.name()));
        }
    }

    /**
     * Rebuilds the full name the same way validateAndCreate does, so the name passed on matches
     * the one last validated.
     */
    void confirmReplace(String fullName) {
        fullName = trimLeading(fullName);
        fullName = fullName + (extension.isEmpty() ? "" : '.' + extension);

        if (fileExists) {
            final String finalName = fullName;
            dialogHelper.showReplaceConfirm(new ConfirmCallback() {
                @Override
                public void onConfirm() {
                    listener.onFolderNameSelected(finalName, true);
                }

                @Override
                public void onCancel() {
                    // Cancelling the replace prompt reopens the name dialog instead of ending the
                    // flow.
                    showDialog();
                }
            });
        } else {
            listener.onFolderNameSelected(fullName, false);
        }
    }

    /**
     * Removes leading space characters only; tabs and trailing spaces are kept.
     */
    private String trimLeading(String word) {
        return word.replaceFirst("^ *", "");
    }

    public void dismissDialog() {
        // Only a visible dialog is dismissed and dropped; otherwise the reference stays.
        if (dialog != null && dialog.isVisible()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Receives the outcome. erase is true only when the user confirmed replacing an existing item.
     */
    public interface View {
        void onCancel();

        void onFolderNameSelected(String name, boolean erase);
    }
}
