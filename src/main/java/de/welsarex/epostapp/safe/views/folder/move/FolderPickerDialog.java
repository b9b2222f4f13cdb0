/*
 * Builds an AlertDialog with a single-choice list from the folder items. pickable drops the
 * excluded subtrees, label indents each remaining item, and show wires the list and buttons to a
 * FolderSelectionListener. The positive button stays disabled until a row is tapped. The index of
 * the checked row refers to the filtered choices, not to the input list. dismiss closes the dialog
 * and forgets it.
 */
package de.welsarex.epostapp.safe.views.folder.move;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import de.welsarex.epostapp.drawer.BaseActivity;
import de.welsarex.epostapp.safe.model.SortItem;
import de.welsarex.safe.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Lets the user pick a target folder from the folder tree. The items come in tree order (key =
 * folder uid, title = parent uid, description = name, position = depth) and are indented by their
 * depth; the excluded folders and everything below them cannot be picked.
 */
public class FolderPickerDialog {

    /**
     * Key of the tree's root item; its label is the Safe title string instead of its description.
     */
    private static final String ROOT_FOLDER_UID = "root";

    protected BaseActivity activity;
    /**
     * Kept so the row click can enable the positive button and dismiss can close the dialog.
     */
    private AlertDialog dialog;

    public void setHost(BaseActivity activity) {
        this.activity = activity;
    }

    public void attachActivity(BaseActivity activity) {
        setHost(activity);
    }

    public void show(List<SortItem> folders, int buttonTextRes, final FolderSelectionListener listener, String... excludedUids) {
        final List<SortItem> choices = pickable(folders, excludedUids);
        String[] labels = new String[choices.size()];
        for (int i = 0; i < choices.size(); i++) {
            labels[i] = label(choices.get(i));
        }
        // A one-element array, so the anonymous listeners can change it. It stays -1 until a row
        // is tapped, which is why the positive button starts disabled.
        final int[] checked = {-1};
        dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.safe_folder_picker_title)
                .setSingleChoiceItems(labels, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        checked[0] = which;
                        // By the time a row can be tapped, create() has returned and dialog is
                        // assigned.
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                    }
                })
                .setPositiveButton(buttonTextRes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // The index refers to choices, not folders. With folders [root, A, B] and
                        // A excluded, which = 1 means B.
                        listener.onFolderSelected(choices.get(checked[0]).key);
                    }
                })
                .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // The negative button dismisses the dialog and reports the cancel here.
                        listener.onCancelled();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        // Back and a touch outside cancel the dialog rather than dismiss it, so
                        // they report through this listener.
                        listener.onCancelled();
                    }
                })
                .create();
        // getButton gives a usable button only once the dialog is shown, so the button is disabled
        // after this call.
        dialog.show();
        // Nothing is picked yet, so there is nothing to confirm.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when the dialog is not showing, so a second dismiss does nothing.
        dialog = null;
    }

    private List<SortItem> pickable(List<SortItem> folders, String... excludedUids) {
        Set<String> excluded = new HashSet<>();
        // Duplicate uids collapse in the set. With no excluded uids, every folder is kept.
        for (String uid : excludedUids) {
            excluded.add(uid);
        }
        List<SortItem> result = new ArrayList<>();
        for (SortItem folder : folders) {
            // Tree order: a folder comes after its parent, so a parent's exclusion is known.
            if (excluded.contains(folder.key) || excluded.contains(folder.title)) {
                // The excluded folder's own key is added, so its children, whose title is its uid,
                // are dropped in turn. For example, excluding A drops A, its child A1 (title A),
                // and A1's child (title A1).
                excluded.add(folder.key);
            } else {
                result.add(folder);
            }
        }
        return result;
    }

    private String label(SortItem folder) {
        String name = ROOT_FOLDER_UID.equals(folder.key) ? activity.getString(R.string.title_activity_safe) : folder.description;
        StringBuilder label = new StringBuilder();
        // Four spaces per depth level; depth 2 gives eight spaces before the name.
        for (int i = 0; i < folder.position; i++) {
            label.append("    ");
        }
        return label.append(name).toString();
    }
}
