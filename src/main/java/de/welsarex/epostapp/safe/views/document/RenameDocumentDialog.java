/*
 * Asks the user for a new document name while keeping the file extension fixed. show splits the
 * current name into a base name and an extension and opens a name dialog that holds only the base
 * name. Every edit is validated against the parent folder. On confirm, the listener gets the base
 * name plus the original extension. The validator and activity fields must be set before show,
 * because showDialog and the validation both use them.
 */
package de.welsarex.epostapp.safe.views.document;

import com.google.common.io.Files;
import de.welsarex.epostapp.common.ui.dialogs.CreateFolderDialog2;
import de.welsarex.epostapp.common.ui.dialogs.CreateFolderDialogWithArgs;
import de.welsarex.epostapp.safe.fileops.FileNameValidator;
import de.welsarex.epostapp.drawer.BaseActivity;
import de.welsarex.safe.R;

public class RenameDocumentDialog {
    
    public interface RenameDocumentDialogListener {
        public void onCancel();
        public void onNameChosen(String name);
    }
    private RenameDocumentDialogListener listener;

    FileNameValidator safeDocumentService;
    BaseActivity activity;

    private CreateFolderDialog2 dialog;

    private String parentPath;

    String baseName;

    String extension;

    private boolean folderMode = false;
    
    /**
     * Guava splits at the last dot. "report.final.pdf" gives the base "report.final" and the
     * extension "pdf", while "notes" gives an empty extension.
     */
    public void show(String documentName, String parentPath, RenameDocumentDialogListener listener) {
        this.listener = listener;
        this.parentPath = parentPath;
        this.baseName = Files.getNameWithoutExtension(documentName);
        this.extension = Files.getFileExtension(documentName);
        this.showDialog();
    }
    

    private void showDialog()
    {
        // folderMode is private and is never changed from false, so the dialog opens without an
        // initial error.
        dialog = CreateFolderDialogWithArgs.builder()
                .withName(baseName)
                .withErrorAtStart(folderMode)
                .build();
        
        dialog.setListener(new CreateFolderDialog2.CreateFolderListener() {
            @Override
            public void onNameChanged(String name) {
                validateAndRename(name);
            }
            
            @Override
            public void onCancelled() {
                listener.onCancel();
            }
            
            @Override
            public void onConfirmed(String name) {
                submitName(name);
            }
        });
        dialog.show(activity.getSupportFragmentManager(), "fragment_create_safe_folder");
    }
    
    private void validateAndRename(String name)
    {
        String trimmedName = trimLeadingSpaces(name);
        // The dot and extension are added back only when an extension exists, so the validator
        // checks the full name. For example, "scan" becomes "scan.pdf".
        String fileName = trimmedName + (extension.isEmpty() ? "" : "." + extension);
        // An empty name is checked as such, not as the bare extension (e.g. ".pdf").
        FileNameValidator.NameValidationResult res = trimmedName.trim().isEmpty()
                ? FileNameValidator.NameValidationResult.Length
                : this.safeDocumentService.validate(fileName, parentPath);
        
        switch (res) {
            case Success:
                dialog.clearError();
                break;
                
            case Length:
                // A length failure marks the field with an empty error text instead of a message
                // string.
                dialog.showError("");
                break;
                
            case SpecialCharacter:
                dialog.showError(activity.getString(R.string.safe_rename_error_validation_has_special_char));
                break;
                
            case EndWithPeriod:
                dialog.showError(activity.getString(R.string.safe_rename_error_validation_ends_with_period));
                break;
                
            case Exist:
                dialog.showError(activity.getString(R.string.safe_rename_error_validation_file_exists));
                break;
                
            default:
                // Any result not handled above fails fast with an IllegalStateException whose
                // message includes the result name.
                throw new IllegalStateException(activity.getString(R.string.safe_exception_error_unkown, res.name()));
        }
    }

    /**
     * Confirming does not validate again. It only strips leading spaces and adds the extension
     * back, so " scan" with "pdf" yields "scan.pdf".
     */
    void submitName(String name) {
         String trimmedName = trimLeadingSpaces(name);
         String fileName = trimmedName + (extension.isEmpty() ? "" : "." + extension);
         listener.onNameChosen(fileName);
    }
    
    private String trimLeadingSpaces(String name)
    {
        // Only leading space characters are removed; tabs and trailing spaces stay. For example, "
        // a b " becomes "a b ".
        return name.replaceFirst("^ *", "");
    }
}
