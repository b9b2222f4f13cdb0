package de.welsarex.epostapp.host;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import de.welsarex.dialog.compat.ButtonType;
import de.welsarex.dialog.compat.CompatDialog;
import de.welsarex.safe.R;

/** What a user does on the Safe folder screen (list mode): read the rows, tap them, use their menus and the dialogs. */
public final class SafeScreen {

	private SafeScreen() {
	}

	/** The names of the folders and documents the list shows. */
	public static List<String> rows(Activity screen) {
		ListView list = screen.findViewById(android.R.id.list);
		List<String> names = new ArrayList<>();
		// Only the rows laid out now are read; rows scrolled out of view are missing. Children
		// without the name view are skipped.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = list.getChildAt(i).findViewById(R.id.fragment_safe_folder_entry_text);
			if (name != null) {
				names.add(name.getText().toString());
			}
		}
		return names;
	}

	private static View row(Activity screen, String name) {
		ListView list = screen.findViewById(android.R.id.list);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView text = list.getChildAt(i).findViewById(R.id.fragment_safe_folder_entry_text);
			if (text != null && text.getText().toString().equals(name)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + name + " in " + rows(screen));
	}

	/** Taps the row (opens the folder or the document). */
	public static void tap(Activity screen, String name) {
		ListView list = screen.findViewById(android.R.id.list);
		View row = row(screen, name);
		// Position and id are the adapter's, as a real tap hands them to the click listener.
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		AppHost.idle();
	}

	/** Checks the row, as a long press does: the first one starts the selection mode. */
	public static void select(Activity screen, String name) {
		ListView list = screen.findViewById(android.R.id.list);
		// With the list's modal choice mode, checking the first row starts the action mode, as a
		// long press does.
		list.setItemChecked(list.getPositionForView(row(screen, name)), true);
		AppHost.idle();
	}

	/** Taps an item of the selection mode's action bar. */
	public static void action(Activity screen, int itemId) {
		// Searched in the whole window, as the action mode's bar is not part of the list.
		screen.getWindow().getDecorView().findViewById(itemId).performClick();
		AppHost.idle();
	}

	/** Opens the row's popup menu and chooses the item with this label. */
	public static void menu(Activity screen, String name, int labelRes) {
		row(screen, name).findViewById(R.id.fragment_safe_folder_entry_contextmenu).performClick();
		AppHost.idle();
		// Robolectric does not show the popup; the item found by its label is handed straight to
		// the popup's listener. Labels are compared in the screen's language.
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		String label = screen.getString(labelRes);
		for (int i = 0; i < popup.getMenu().size(); i++) {
			MenuItem item = popup.getMenu().getItem(i);
			if (item.getTitle().toString().equals(label)) {
				Shadows.shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
				AppHost.idle();
				return;
			}
		}
		throw new AssertionError("no menu item " + label);
	}

	/** The dialog shown last. */
	public static Dialog dialog() {
		// The dialog made last, even if it is already dismissed.
		return ShadowDialog.getLatestDialog();
	}

	/** Presses a button of a CompatDialog. */
	public static void press(Dialog dialog, ButtonType button) {
		((CompatDialog) dialog).getActionButton(button).performClick();
		AppHost.idle();
	}

	/** In the folder picker: chooses the folder with this name and confirms. */
	public static void pick(Dialog picker, String folder) {
		ListView list = ((AlertDialog) picker).getListView();
		for (int i = 0; i < list.getCount(); i++) {
			// Trimmed, as a folder's name in the picker may carry spaces around it.
			if (list.getItemAtPosition(i).toString().trim().equals(folder)) {
				// Only items laid out now have a child view; position and id are both i.
				list.performItemClick(list.getChildAt(i), i, i);
				((AlertDialog) picker).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
				AppHost.idle();
				return;
			}
		}
		throw new AssertionError("no folder " + folder + " to pick");
	}

	/** The names the grid shows (grid mode). */
	public static List<String> gridRows(Activity screen) {
		List<String> names = new ArrayList<>();
		AbsListView grid = screen.findViewById(R.id.grid);
		// Empty while the grid is hidden, as in list mode.
		for (int i = 0; grid.isShown() && i < grid.getChildCount(); i++) {
			names.add(((TextView) grid.getChildAt(i).findViewById(R.id.fragment_safe_folder_entry_text)).getText().toString());
		}
		return names;
	}

	/** Pulls the shown list down: the refresh layout calls its listener, as at the end of a pull. */
	public static void pullToRefresh(Activity screen) throws ReflectiveOperationException {
		SwipeRefreshLayout layout = screen.findViewById(R.id.swipeRefreshLayout);
		// Reads the support library's private listener field, since the pull gesture itself is not
		// played.
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
		AppHost.idle();
	}

	/** Taps the toolbar's drawer button and lets the drawer slide in (the clock runs on while the screen is drawn). */
	public static void openDrawer(Activity screen) {
		Toolbar toolbar = screen.findViewById(R.id.toolbar);
		for (int i = 0; i < toolbar.getChildCount(); i++) {
			// Every ImageButton of the toolbar is clicked; the drawer button is one of them.
			if (toolbar.getChildAt(i) instanceof ImageButton) {
				toolbar.getChildAt(i).performClick();
			}
		}
		View window = screen.getWindow().getDecorView();
		// At least 1 x 1, as createBitmap rejects a size of zero, which the window has before
		// layout.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(window.getWidth(), 1), Math.max(window.getHeight(), 1), Bitmap.Config.ARGB_8888);
		// 50 frames of 16 ms move the clock 800 ms; the drawer moves on as it is drawn.
		for (int frame = 0; frame < 50; frame++) {
			ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
			window.draw(new Canvas(bitmap));
		}
		AppHost.idle();
	}
}
