/*
 * Browses a fixed tree seeded once in startBackend: the root holds the folder Rechnungen and
 * Vertrag.pdf, Rechnungen holds 2024 and Strom.pdf, and 2024 holds Beleg.txt. The single test logs
 * in through the UI, walks down two levels and back, adds a document on the server and pulls to
 * refresh, switches to the grid, sorts by size ascending and switches back to the list, checking
 * the row order each time. In every asserted order the folder comes before the documents.
 */
package de.welsarex.epostapp.safe;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.AbsListView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;


import de.welsarex.dialog.compat.ButtonType;
import de.welsarex.epostapp.host.AppHost;
import de.welsarex.epostapp.host.SafeScreen;
import de.welsarex.safe.R;
import de.welsarex.stub.server.SafeStore;
import de.welsarex.stub.server.StubServer;

/** Browse the Safe: folders and documents from the server, open a folder, go back, pull to refresh, grid, sort. */
@RunWith(RobolectricTestRunner.class)
public class SafeBrowseTest {

	private static StubServer server;

	@BeforeClass
	public static void startBackend() throws Exception {
		server = AppHost.startBackend();
		String bills = server.safe().createFolder(SafeStore.ROOT_ID, "Rechnungen");
		String year = server.safe().createFolder(bills, "2024");
		// Byte sizes matter for the size sort below: Vertrag.pdf 30 and, added later, Anhang.pdf
		// 40.
		server.safe().addDocument(SafeStore.ROOT_ID, "Vertrag.pdf", "application/pdf", new byte[30]);
		server.safe().addDocument(bills, "Strom.pdf", "application/pdf", new byte[20]);
		server.safe().addDocument(year, "Beleg.txt", "text/plain", new byte[10]);
	}

	@AfterClass
	public static void stopBackend() {
		server.stop();
	}

	@Test
	public void browseTheSafe() throws Exception {
		Activity screen = AppHost.loginThroughUi(server);
		assertEquals(asList("Rechnungen", "Vertrag.pdf"), SafeScreen.rows(screen));

		SafeScreen.tap(screen, "Rechnungen");
		assertEquals(asList("2024", "Strom.pdf"), SafeScreen.rows(screen));
		SafeScreen.tap(screen, "2024");
		assertEquals(asList("Beleg.txt"), SafeScreen.rows(screen));
		// Back goes up one folder level and relists it.
		screen.onBackPressed();
		AppHost.idle();
		assertEquals(asList("2024", "Strom.pdf"), SafeScreen.rows(screen));
		screen.onBackPressed();
		AppHost.idle();
		assertEquals(asList("Rechnungen", "Vertrag.pdf"), SafeScreen.rows(screen));

		// Added only on the server, so the screen shows it only after the refresh, placed before
		// Vertrag.pdf by name.
		server.safe().addDocument(SafeStore.ROOT_ID, "Anhang.pdf", "application/pdf", new byte[40]);
		SafeScreen.pullToRefresh(screen);
		assertEquals(asList("Rechnungen", "Anhang.pdf", "Vertrag.pdf"), SafeScreen.rows(screen));

		Shadows.shadowOf(screen).clickMenuItem(R.id.menu_safe_gridview);
		AppHost.idle();
		assertEquals(asList("Rechnungen", "Anhang.pdf", "Vertrag.pdf"), SafeScreen.gridRows(screen));
		AbsListView grid = screen.findViewById(R.id.grid);
		// The third grid cell, a document, carries the relativeLayoutBackgroud view.
		assertNotNull(grid.getChildAt(2).findViewById(R.id.relativeLayoutBackgroud));

		Shadows.shadowOf(screen).clickMenuItem(R.id.menu_safe_sort);
		AppHost.idle();
		Dialog sort = SafeScreen.dialog();
		// Size ascending: Vertrag.pdf (30 bytes) now comes before Anhang.pdf (40 bytes), and
		// Rechnungen stays first.
		sort.findViewById(R.id.sort_size).performClick();
		sort.findViewById(R.id.sort_ascending).performClick();
		SafeScreen.press(sort, ButtonType.POSITIVE);
		// Waits 500 ms instead of only idling before the sorted grid is read.
		AppHost.waitFor(500);
		assertEquals(asList("Rechnungen", "Vertrag.pdf", "Anhang.pdf"), SafeScreen.gridRows(screen));
		// The list view keeps the order chosen in the grid.
		Shadows.shadowOf(screen).clickMenuItem(R.id.menu_safe_listview);
		AppHost.idle();
		assertEquals(asList("Rechnungen", "Vertrag.pdf", "Anhang.pdf"), SafeScreen.rows(screen));

		// Back at the root level finishes the Safe screen instead of moving up.
		screen.onBackPressed();
		assertTrue(screen.isFinishing());
	}
}
