/*
 * Drives the Safe folder screen through its row menus against one backend per class, checking that
 * a document rename validates the typed name and keeps the extension, and that a delete only
 * happens after confirming. Before each test the app process is started again, because the JVM
 * keeps statics across tests, and the root folder is reset to brief.pdf and bild.png. The rename
 * test later finds the renamed document on the server by the id held in pdf.
 */
package de.welsarex.epostapp.safe;

import static de.welsarex.epostapp.host.SafeScreen.dialog;
import static de.welsarex.epostapp.host.SafeScreen.menu;
import static de.welsarex.epostapp.host.SafeScreen.press;
import static de.welsarex.epostapp.host.SafeScreen.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import de.welsarex.dialog.compat.ButtonType;
import de.welsarex.dialog.compat.CompatDialog;
import de.welsarex.epostapp.host.AppHost;
import de.welsarex.epostapp.host.ProcessRestart;
import de.welsarex.epostapp.host.SafeDocuments;
import de.welsarex.safe.R;
import de.welsarex.stub.server.SafeStore;
import de.welsarex.stub.server.StubServer;

/** Rename a document (the name is checked, also against the folder's names; the extension is kept) and delete one (after asking). */
@RunWith(RobolectricTestRunner.class)
public class DocumentEditTest {

	/**
	 * Shared by every test in the class: started once in startBackend and stopped once in
	 * stopBackend, so its stored documents persist between tests unless a test resets them.
	 */
	private static StubServer server;
	private SafeStore.Document pdf;

	@BeforeClass
	public static void startBackend() throws Exception {
		server = AppHost.startBackend();
	}

	@AfterClass
	public static void stopBackend() {
		server.stop();
	}

	@Before
	public void freshAppAndTwoDocuments() throws Exception {
		ProcessRestart.startProcess();
		// pdfAndPngInRoot first deletes everything in the root folder, so each test starts with
		// exactly two documents; element 0 is brief.pdf.
		pdf = SafeDocuments.pdfAndPngInRoot(server.safe(), SafeDocuments.png())[0];
	}

	@Test
	public void renameChecksTheNameAndKeepsTheExtension() {
		// Added before login so the listing already contains alt.pdf, the name the rename below
		// collides with.
		server.safe().addDocument(SafeStore.ROOT_ID, "alt.pdf", "application/pdf", SafeDocuments.PDF);
		Activity safe = AppHost.loginThroughUi(server);

		menu(safe, "brief.pdf", R.string.safe_context_menu_rename);
		Dialog dialog = dialog();
		EditText name = dialog.findViewById(R.id.folder_name);
		// The field holds the name without ".pdf"; the extension is appended again on confirm, as
		// the "Rechnung.pdf" check below shows.
		assertEquals("brief", name.getText().toString());
		name.setText("");
		assertFalse(canConfirm(dialog));
		name.setText("Rech:nung");
		assertEquals(safe.getString(R.string.safe_rename_error_validation_has_special_char), errorText(dialog));
		// "alt" plus the kept ".pdf" gives alt.pdf, which already exists, so the file-exists error
		// appears and confirming stays disabled.
		name.setText("alt");
		assertEquals(safe.getString(R.string.safe_rename_error_validation_file_exists), errorText(dialog));
		assertFalse(canConfirm(dialog));
		name.setText("Rechnung");
		press(dialog, ButtonType.POSITIVE);

		// Read from the server by id, so this checks that the rename reached the backend and not
		// only the list.
		assertEquals("Rechnung.pdf", server.safe().document(pdf.id).name);
		// Rechnung.pdf comes after the lowercase names, so the list is not in raw character-code
		// order, where uppercase R would come first.
		assertEquals(Arrays.asList("alt.pdf", "bild.png", "Rechnung.pdf"), rows(safe));
	}

	@Test
	public void deleteAsksFirstAndRemovesTheDocument() {
		Activity safe = AppHost.loginThroughUi(server);

		menu(safe, "bild.png", R.string.safe_context_menu_delete);
		// NEGATIVE cancels, so both rows must still be listed afterwards.
		press(dialog(), ButtonType.NEGATIVE);
		assertEquals(Arrays.asList("bild.png", "brief.pdf"), rows(safe));
		menu(safe, "bild.png", R.string.safe_context_menu_delete);
		press(dialog(), ButtonType.POSITIVE);

		assertNull(server.safe().findDocument(SafeStore.ROOT_ID, "bild.png"));
		assertEquals(Arrays.asList("brief.pdf"), rows(safe));
		assertEquals(safe.getString(R.string.safe_toast_document_deleted), ShadowToast.getTextOfLatestToast());
	}

	private static String errorText(Dialog dialog) {
		return ((TextView) dialog.findViewById(R.id.error_text)).getText().toString();
	}

	/**
	 * Reads whether the positive button is enabled, the state the dialog uses to refuse an empty
	 * or conflicting name.
	 */
	private static boolean canConfirm(Dialog dialog) {
		return ((CompatDialog) dialog).getActionButton(ButtonType.POSITIVE).isEnabled();
	}
}
