package de.welsarex.epostapp.common.ui.filedialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import de.welsarex.epostapp.util2.MainThreadToaster;
import de.welsarex.safe.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Dialog that lets the user choose a File on his file system. It can be used for saving or loading
 * data
 */
public class FileSelectorDialog {

  /** The context object of the dialog */
  private Context context;

  /** The listener for the selected file */
  final FileSelectionListener listener;

  /** The file list of the FileSelectorDialog */
  private ListView fileList;

  /** The dialog object of the FileSelectorDialog */
  private final Dialog dialog;

  /** The load or save button of the fileSelectorDialog */
  private Button saveLoadButton;

  /**
   * The cancel button of the dialog. Pressing the button will close the dialog without choosing a file
   */
  private Button cancelButton;

  /** The create new folder button */
  private Button newFolderButton;

  /** The current directory. Only present as the class field for easier data transportation. */
  private File currentDir;

  /** Stores the selected path for two-click-saving */
  private String selectedPath = "";

  /** An array of files which can be opened */
  private String[] filters = {};

  /**
   * Constructs a new FileSelectorDialog object
   * 
   * @param context
   *          The context of the fileselectordialog
   * @param mode
   *          The mode of the FileSelectorDialog. Defines whether it is used for saving or loading
   * @param listener
   *          The listener for the selected file which is called, as the user chose a file.
   * @param filters
   *          An array of file extensions, such as .txt which are permitted.
   * @param startdir
   *          The directory with which the FileSelectorDialog should start..
   */
  public FileSelectorDialog(Context context, DialogMode mode, FileSelectionListener listener,
      String[] filters, File startdir) {
    this.context = context;
    this.listener = listener;
    this.filters = filters;
    /** if there's no default start dir, use sd card */
    if (startdir == null || !startdir.exists()) {
      // No usable start directory given: use external storage if it is readable, else the system
      // root directory.
      File standardFile = Environment.getExternalStorageDirectory();
      if (standardFile.canRead()) {
        this.currentDir = standardFile;
      } else {
        this.currentDir = Environment.getRootDirectory();
      }
    } else {
      this.currentDir = startdir;
    }
    // The dialog and its layout must exist before the init steps, because each of them looks up
    // its views in it.
    dialog = new Dialog(context);
    dialog.setContentView(R.layout.dialog_fileselector_dialog);
    dialog.setTitle(currentDir.getAbsolutePath());
    // Loads the start directory as well, so the list is filled before the dialog is shown.
    initFileList();
    initSaveLoadButton(mode);
    initNewFolderButton(mode);
    initCancelButton();

    // In LOAD mode the name field is hidden, so the name can only be filled in by tapping a file.
    switch (mode) {
      case SAVE:
        dialog.findViewById(R.id.fileName).setVisibility(View.VISIBLE);
        dialog.findViewById(R.id.fileTextView1).setVisibility(View.VISIBLE);
        break;
      case LOAD:
        dialog.findViewById(R.id.fileName).setVisibility(View.GONE);
        dialog.findViewById(R.id.fileTextView1).setVisibility(View.GONE);
    }
  }

  /**
   * Initializes the filesystem navigation list. It is not opened. This method gives the file list
   * its logic so that double clicking on a directory opens that directory in the list and double
   * clicking on a file performs the buttons logic.
   */
  private void initFileList() {
    this.fileList = (ListView) dialog.findViewById(R.id.fileList);
    fileList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // reset edittext
        EditText edit = (EditText) dialog.findViewById(R.id.fileName);
        // Every tap clears the name first; a tap on a file fills it again below.
        edit.setText("");

        // Row 0 is the "../" entry only when the current directory has a parent; at the root it is
        // an ordinary entry and is handled as a choice.
        if (id == 0) { // first entry, the parent folder if there is one
          String parent1 = currentDir.getParent();
          if (parent1 != null) {
            currentDir = new File(parent1);
            loadFiles(currentDir, filters);
          } else {
            onFileChosen(parent, position);
          }
        } else {
          onFileChosen(parent, position);
        }
      }
    });
    // Load dir
    loadFiles(currentDir, filters);
  }

  private void initSaveLoadButton(DialogMode mode) {
    this.saveLoadButton = (Button) dialog.findViewById(R.id.fileSaveLoad);

    switch (mode) {
      case SAVE:
        saveLoadButton.setText(R.string.dialog_fileselector_saveButtonText);
        break;
      case LOAD:
        saveLoadButton.setText(R.string.dialog_fileselector_loadButtonText);
    }

    saveLoadButton.setOnClickListener(new SaveLoadClickListener(mode, this, context));
  }


  /**
   * Initializes the new folder button.
   * 
   * @param mode
   *          The Mode of the FileSelectorDialog. Defines whether the button is used for saving or
   *          loading
   */
  private void initNewFolderButton(DialogMode mode) {
    newFolderButton = (Button) dialog.findViewById(R.id.newFolder);
    View.OnClickListener listener = new View.OnClickListener() {

      public void onClick(View v) {
        showNewFolderDialog();
      }
    };

    switch (mode) {
      case SAVE:
        newFolderButton.setVisibility(View.VISIBLE);
        newFolderButton.setOnClickListener(listener);
        break;
      case LOAD:
        newFolderButton.setVisibility(View.GONE);
    }
  }

  /**
   * Initializes the cancel button. Pressing the button closes the dialog without choosing a file.
   */
  private void initCancelButton() {
    cancelButton = (Button) dialog.findViewById(R.id.fileCancel);
    cancelButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        dialog.cancel();
      }
    });
  }

  /**
   * Loads all the files in the given directory into the list. Only files with the given extensions are
   * loaded
   * 
   * @param rootDir
   *          The directory to open. Cannot be a file.
   * @param acceptedExtensions
   *          All the accepted file extensions
   */
  private void loadFiles(File rootDir, String[] acceptedExtensions) {
    List<FileEntry> entries = new ArrayList<FileEntry>();
    File files[];
    // Adds the parent folder
    if (rootDir.getParent() != null) {
      // TYPE_PARENT sorts before every other type, so "../" stays at row 0 after the sort.
      entries.add(new FileEntry("../", FileEntryAdapter.TYPE_PARENT));
    }
    files = rootDir.listFiles();
    // listFiles returns null when the directory cannot be listed; then only the "../" entry is
    // shown.
    if (files != null) {
      ArrayList<FileEntry> tempEntries = new ArrayList<FileEntry>();
      for (int i = 0; i < files.length; i++) {
        Boolean accept = false;// Determines whether the filters accept a given file
        // A file is kept when any filter matches. Directories pass every filter, but an empty
        // filter array hides everything, directories included.
        for (String filter : acceptedExtensions) {
          if (FileFilters.matches(files[i], filter)) {
            accept = true;
          }
        }
        if (accept) {
          tempEntries.add(new FileEntry(files[i].getName(), files[i].isDirectory()
              ? FileEntryAdapter.TYPE_DIR
              : FileEntryAdapter.TYPE_FILE));
        }

      }
      entries.addAll(tempEntries);
      Collections.sort(entries);
    }

    FileEntryAdapter filesAdapter;

    if (fileList != null) {
      filesAdapter = new FileEntryAdapter(context, entries);
      fileList.setAdapter(filesAdapter);
    }
    // Set Filedialog title to current folder
    dialog.setTitle(currentDir.getAbsolutePath());
  }

  /**
   * The user has seleced a file. If the file is a directory, the contents of the list are changed with the
   * ones of that directory. If the file is a regular file, the text in the field is replaced with that name.
   * 
   * @param parent
   *          The AdapterView.
   * @param position
   *          The position of the file in the list of entries.
   */
  private void onFileChosen(AdapterView<?> parent, int position) {
    FileEntry chosen = (FileEntry) parent.getItemAtPosition(position);
    String fileChosen = chosen.getName();
    String choosenPath = currentDir.getAbsolutePath() + File.separator + fileChosen;

    File sel = new File(choosenPath);

    // Unreadable entries, directories included, are refused with a toast and the list stays as it
    // is.
    if (!sel.canRead()) {
      MainThreadToaster.create(context).showToast("Access denied!");
    } else {

      if (sel.isDirectory()) {
        currentDir = sel;
        loadFiles(currentDir, filters);
      } else if (sel.isFile()) {
        EditText fileName = (EditText) dialog.findViewById(R.id.fileName);
        fileName.setText(fileChosen);
        // Second-click-saving
        String newPath = currentDir + "/" + fileChosen;
        if (!newPath.equals(selectedPath)) {
          selectedPath = newPath;
        } else {
          saveLoadButton.performClick();
        }
      }
    }
  }

  /**
   * Opens the dialog for creating a new folder.
   */
  private void showNewFolderDialog() {
    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
    alertBuilder.setTitle(R.string.dialog_fileselector_newFolderButtonText);
    alertBuilder.setMessage(R.string.dialog_fileselector_newFolderDialogMessage);

    final EditText input = new EditText(context);
    alertBuilder.setView(input);
    alertBuilder.setPositiveButton(R.string.dialog_fileselector_createButtonText,
        new DialogInterface.OnClickListener() {

          @Override
          public void onClick(DialogInterface dialog, int which) {

            // mkdir creates a single level and returns false if the folder exists or cannot be
            // made; either result gets a toast.
            File newFolder = new File(currentDir.getAbsolutePath() + File.separator + input.getText().toString());
            Toast toast;
            if (newFolder.mkdir()) {
              toast =
                  Toast.makeText(context, R.string.dialog_fileselector_folderCreationOk, Toast.LENGTH_SHORT);
              toast.setGravity(Gravity.CENTER, 0, 0);
              toast.show();
            } else {
              toast =
                  Toast.makeText(context, R.string.dialog_fileselector_folderCreationError, Toast.LENGTH_SHORT);
              toast.setGravity(Gravity.CENTER, 0, 0);
              toast.show();
            }
            // Reloads in both cases so the list matches the disk.
            loadFiles(currentDir, filters);
          }
        });
    alertBuilder.show();
  }

  public String getFileName() {
    return ((EditText) dialog.findViewById(R.id.fileName)).getText().toString();
  }

  public File getCurrentDir() {
    return currentDir;
  }

  public void show() {
    WindowManager.LayoutParams dialogParams = new WindowManager.LayoutParams();
    // The current window attributes are copied so that only width and height change to full
    // screen; they are applied after show().
    dialogParams.copyFrom(dialog.getWindow().getAttributes());
    dialogParams.width = WindowManager.LayoutParams.MATCH_PARENT;
    dialogParams.height = WindowManager.LayoutParams.MATCH_PARENT;
    dialog.show();
    dialog.getWindow().setAttributes(dialogParams);
  }

  public void dismiss() {
    dialog.dismiss();
  }

}
