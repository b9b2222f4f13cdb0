/*
 * Picks a name for a file that no document in the given folder already has, comparing without
 * regard to case. The folder's names are read and lower-cased, and the cursor is closed before any
 * name is tried.
 */
package de.welsarex.epostapp.safe.fileops;

import com.google.common.io.Files;

import de.welsarex.epostapp.storage.document.cursor.DocumentCursor;
import de.welsarex.epostapp.storage.document.DocumentStore;
import de.welsarex.tools.CursorUtils;

import java.util.ArrayList;
import java.util.List;

public class UniqueNameResolver {
	DocumentStore storageDao;
	CursorUtils closer;

	public String uniqueFileName(String originalName, long folderId) {
		String fileName = originalName;		
		
		DocumentCursor files = storageDao.getDocumentsInFolder(folderId);
		List<String> existingFileNames = new ArrayList<String>();
		
		while (files.moveToNext()) {
			existingFileNames.add(files.getName().toLowerCase());
		}
		
		closer.closeQuietly(files);
		
		// Guava splits at the last dot, so "a.tar.gz" keeps "a.tar" as its base; a name without a
		// dot gets no extension and no added dot.
		String baseName = Files.getNameWithoutExtension(fileName);
		String extension = Files.getFileExtension(fileName);
		if (!extension.isEmpty()) {
			extension = "." + extension;
		}

		// Each candidate is built from the original base, so suffixes never pile up. Example: with
		// "report.pdf" and "report(2).pdf" present, "Report.pdf" becomes "Report(2).pdf" and then
		// "Report(3).pdf", which is returned.
		int counter = 2;
		
		// Insert (2), (3), ... before the extension until the name is free in the folder
		while (existingFileNames.contains(fileName.toLowerCase())) {
			fileName = String.format("%s(%d)%s", baseName, counter, extension);
			
			counter = counter + 1;
		}

		return fileName;
	}
}
