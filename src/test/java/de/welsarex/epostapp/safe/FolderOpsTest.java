/*
 * Exercises folder and document operations of the Safe screen against the stub server. Each test
 * seeds the server's SafeStore directly, opens the Safe screen through the launcher, drives the
 * context menus, dialogs and action mode through the SafeScreen helpers, then checks both the
 * visible rows and the store. The server, its store and the app's login all persist across the
 * tests of the class, so every test uses names no other test uses, and safeScreen logs in only
 * when the login button appears. Two tests delete a document on the server after the screen has
 * listed it, so that part of a batch fails.
 */
package de.welsarex.epostapp.safe;

import static de.welsarex.epostapp.host.SafeScreen.dialog;
import static de.welsarex.epostapp.host.SafeScreen.menu;
import static de.welsarex.epostapp.host.SafeScreen.pick;
import static de.welsarex.epostapp.host.SafeScreen.press;
import static de.welsarex.epostapp.host.SafeScreen.rows;
import static de.welsarex.epostapp.host.SafeScreen.select;
import static de.welsarex.epostapp.host.SafeScreen.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import de.welsarex.dialog.compat.ButtonType;
import de.welsarex.dialog.compat.CompatDialog;
import de.welsarex.epostapp.host.AppHost;
import de.welsarex.epostapp.host.SafeScreen;
import de.welsarex.safe.R;
import de.welsarex.stub.server.SafeStore;
import de.welsarex.stub.server.StubServer;

/** Create, rename, delete and move folders, move documents, and move or delete several at once. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // a tall screen: every row of the listing is laid out, so rows() sees them all
public class FolderOpsTest {

	/**
	 * Id of the store's root folder, the parent of every top-level folder and document here.
	 */
	private static final String ROOT = SafeStore.ROOT_ID;
	private static StubServer server;

	@BeforeClass
	public static void startBackend() throws Exception {
		server = AppHost.startBackend();
	}

	@AfterClass
	public static void stopBackend() {
		server.stop();
	}

	/**
	 * The running server's store, where tests seed data and check results.
	 */
	private static SafeStore safe() {
		return server.safe();
	}

	/** The Safe folder screen the launcher leads to, logging in first when the app (this JVM's process) is not logged in yet. */
	private static Activity safeScreen() {
		Activity screen = AppHost.launch();
		// No login button means an earlier test already logged in, and the launcher went straight
		// to the Safe screen.
		if (screen.findViewById(R.id.fragment_login_button_login) == null) {
			return screen;
		}
		AppHost.typeLogin(screen, AppHost.USER, AppHost.PASSWORD);
		// Follows the activity started by the login to the Safe screen.
		return AppHost.follow(screen);
	}

	private static void type(Dialog dialog, String name) {
		((EditText) dialog.findViewById(R.id.folder_name)).setText(name);
		// Idling lets the dialog react to the new text, updating its message and its positive
		// button before the caller checks them.
		AppHost.idle();
	}

	private static boolean shows(Dialog dialog, int message) {
		// True when the string resource appears among the dialog's visible texts; used to check
		// validation messages.
		return AppHost.visibleTexts(dialog).contains(dialog.getContext().getString(message));
	}

	private static boolean canConfirm(Dialog dialog) {
		// The positive button is enabled only while validation accepts the typed name.
		return ((CompatDialog) dialog).getActionButton(ButtonType.POSITIVE).isEnabled();
	}

	@Test
	public void createFolderChecksTheNameAndListsTheNewFolder() {
		// Seeded so that typing "Taxes" later hits the already-exists check.
		safe().createFolder(ROOT, "Taxes");
		Activity screen = safeScreen();

		screen.findViewById(R.id.safe_fab_create_folder).performClick();
		AppHost.idle();
		Dialog dialog = dialog();
		// A single space counts as no name: confirming stays disabled.
		type(dialog, " ");
		assertFalse(canConfirm(dialog));
		// A trailing period, a colon and an existing name each show their own message.
		type(dialog, "Bills.");
		assertTrue(shows(dialog, R.string.string_create_folder_ends_with_period));
		type(dialog, "Bi:lls");
		assertTrue(shows(dialog, R.string.string_create_folder_error_validation_has_special_char));
		type(dialog, "Taxes");
		assertTrue(shows(dialog, R.string.string_create_folder_folder_exists));
		assertFalse(canConfirm(dialog));
		type(dialog, "Bills");
		assertTrue(canConfirm(dialog));
		press(dialog, ButtonType.POSITIVE);

		// The rows are the assertion message, so a failure shows what was listed.
		assertTrue(rows(screen).toString(), rows(screen).contains("Bills"));
		assertEquals(ROOT, safe().findFolder(ROOT, "Bills").parentId);
	}

	@Test
	public void renameFolder() {
		String id = safe().createFolder(ROOT, "Old name");
		Activity screen = safeScreen();

		menu(screen, "Old name", R.string.safe_context_menu_rename);
		Dialog dialog = dialog();
		type(dialog, "New name");
		press(dialog, ButtonType.POSITIVE);

		assertTrue(rows(screen).contains("New name"));
		assertFalse(rows(screen).contains("Old name"));
		// The same folder id now carries the new name on the server.
		assertEquals("New name", safe().folder(id).name);
	}

	@Test
	public void deleteFolderWithItsContent() {
		String id = safe().createFolder(ROOT, "Old stuff");
		// The folder holds a document, so deleting it asks with the with-content message.
		safe().addDocument(id, "old.txt", "text/plain", "old".getBytes());
		Activity screen = safeScreen();

		menu(screen, "Old stuff", R.string.safe_context_menu_delete);
		Dialog confirm = dialog();
		assertTrue(shows(confirm, R.string.safe_delete_folder_with_content_dialog_message));
		press(confirm, ButtonType.POSITIVE);

		assertFalse(rows(screen).contains("Old stuff"));
		assertNull(safe().findFolder(ROOT, "Old stuff"));
	}

	@Test
	public void moveDocumentIntoAFolderAndBackThenMoveTheFolder() {
		String letters = safe().createFolder(ROOT, "Letters");
		String box = safe().createFolder(ROOT, "Box");
		String memo = safe().addDocument(ROOT, "memo.txt", "text/plain", "memo".getBytes()).id;
		Activity screen = safeScreen();

		menu(screen, "memo.txt", R.string.safe_context_menu_move);
		// Picking a target in the folder dialog moves the document there at once.
		pick(dialog(), "Letters");
		assertFalse(rows(screen).contains("memo.txt"));
		assertEquals(letters, safe().document(memo).folderId);

		tap(screen, "Letters");
		// Inside Letters the moved document is the only row.
		assertEquals("[memo.txt]", rows(screen).toString());
		menu(screen, "memo.txt", R.string.safe_context_menu_move);
		// The root is listed in the picker under the Safe screen's title.
		pick(dialog(), screen.getString(R.string.title_activity_safe));
		assertEquals(ROOT, safe().document(memo).folderId);
		// Back leaves Letters for the root listing, where memo.txt shows again.
		screen.onBackPressed();
		AppHost.idle();
		assertTrue(rows(screen).contains("memo.txt"));

		// Folders move the same way: Letters becomes a child of Box.
		menu(screen, "Letters", R.string.safe_context_menu_move);
		pick(dialog(), "Box");
		assertFalse(rows(screen).contains("Letters"));
		assertEquals(box, safe().folder(letters).parentId);
	}

	@Test
	public void moveTwoDocumentsOnNameConflictsKeepingBothAndReplacingThenDeleteThem() {
		// Both names exist in Target and in the root, so each of the two moved documents meets a
		// conflict.
		String target = safe().createFolder(ROOT, "Target");
		safe().addDocument(target, "a.txt", "text/plain", "old a".getBytes());
		safe().addDocument(target, "b.txt", "text/plain", "old b".getBytes());
		safe().addDocument(ROOT, "a.txt", "text/plain", "new a".getBytes());
		safe().addDocument(ROOT, "b.txt", "text/plain", "new b".getBytes());
		Activity screen = safeScreen();

		select(screen, "a.txt");
		select(screen, "b.txt");
		SafeScreen.action(screen, R.id.menu_safe_foldercontent_actionmode_move);
		pick(dialog(), "Target");
		// First conflict, a.txt: keep both, so Target holds the old a.txt and a renamed copy of
		// the new one.
		dialog().findViewById(R.id.button_dialog_keep_both).performClick();
		AppHost.idle();
		// Second conflict, b.txt: replace, so the new content takes the old name.
		dialog().findViewById(R.id.button_dialog_replace).performClick();
		AppHost.idle();

		assertFalse(rows(screen).contains("a.txt"));
		assertFalse(rows(screen).contains("b.txt"));
		// 3 documents: old a.txt, the renamed new a, and the new b.txt.
		assertEquals(3, safe().documents(target).size());
		assertEquals("old a", new String(safe().content(safe().findDocument(target, "a.txt").id).data));
		assertEquals("new b", new String(safe().content(safe().findDocument(target, "b.txt").id).data));

		tap(screen, "Target");
		select(screen, "a.txt");
		select(screen, "b.txt");
		SafeScreen.action(screen, R.id.menu_safe_foldercontent_actionmode_delete);
		press(dialog(), ButtonType.POSITIVE);

		// Deleting a.txt and b.txt in Target leaves only the renamed copy, one row and one
		// document.
		assertEquals(1, rows(screen).size());
		assertEquals(1, safe().documents(target).size());
		assertNull(safe().findDocument(target, "a.txt"));
	}

	@Test
	public void aBatchMoveGoesOnPastADocumentThatCannotBeMoved() {
		String archive = safe().createFolder(ROOT, "Archive");
		String gone = safe().addDocument(ROOT, "gone.txt", "text/plain", "gone".getBytes()).id;
		String kept = safe().addDocument(ROOT, "kept.txt", "text/plain", "kept".getBytes()).id;
		Activity screen = safeScreen();
		// Deleted on the server after the screen listed it, so its row stays but its move fails.
		safe().deleteDocument(gone);

		select(screen, "gone.txt");
		select(screen, "kept.txt");
		SafeScreen.action(screen, R.id.menu_safe_foldercontent_actionmode_move);
		pick(dialog(), "Archive");

		assertEquals(archive, safe().document(kept).folderId);
		// The toast reports 1 of 2 moved: kept.txt went, gone.txt could not.
		assertEquals(screen.getString(R.string.toast_move_batch_feature_documents, 1, 2), ShadowToast.getTextOfLatestToast());
		// dialog() gives the latest dialog, here the batch progress dialog, which must be closed.
		assertFalse("the progress dialog is gone", dialog().isShowing());
	}

	@Test
	public void aFailedBatchDeleteShowsItsErrorAndTheNextBatchItsSuccess() {
		String folder = safe().createFolder(ROOT, "Batch");
		String gone = safe().addDocument(folder, "x.txt", "text/plain", "x".getBytes()).id;
		safe().addDocument(folder, "y.txt", "text/plain", "y".getBytes());
		safe().addDocument(folder, "z.txt", "text/plain", "z".getBytes());
		Activity screen = safeScreen();
		tap(screen, "Batch");
		// x.txt vanishes on the server while its row is still shown, so deleting it fails.
		safe().deleteDocument(gone);

		select(screen, "x.txt");
		select(screen, "y.txt");
		SafeScreen.action(screen, R.id.menu_safe_foldercontent_actionmode_delete);
		press(dialog(), ButtonType.POSITIVE);
		assertEquals(screen.getString(R.string.safe_toast_documents_delete_error_unknown), ShadowToast.getTextOfLatestToast());
		assertFalse("the progress dialog is gone", dialog().isShowing());
		// The whole batch reports the unknown error, yet after reloading only z.txt is left: y.txt
		// was deleted all the same.
		assertEquals("[z.txt]", rows(screen).toString());

		select(screen, "z.txt");
		SafeScreen.action(screen, R.id.menu_safe_foldercontent_actionmode_delete);
		press(dialog(), ButtonType.POSITIVE);
		// The next batch shows the success toast, so the earlier failure does not carry over.
		assertEquals(screen.getString(R.string.safe_toast_documents_deleted), ShadowToast.getTextOfLatestToast());
		assertTrue(safe().documents(folder).isEmpty());
	}
}
