/*
 * Moves a document into another folder on the server and then repeats the move in local storage.
 * The target folder uid is first turned into a local id. With makeNameUnique, the document's
 * current name is read from the store, replaced by a name that is free in the target folder, and
 * sent along with a move-and-rename call; otherwise a plain move is sent. The local folder and
 * name are updated only when the server call succeeded.
 */
package de.welsarex.epostapp.safe.fileops;

import de.welsarex.epostapp.rest.common.RestResponse;
import de.welsarex.epostapp.rest.safe.SafeRestClient;
import de.welsarex.epostapp.shared.usecases.result.BaseResult;
import de.welsarex.epostapp.storage.document.cursor.DocumentCursor;
import de.welsarex.epostapp.storage.document.DocumentStore;
import de.welsarex.epostapp.storage.document.FolderStore;

public class FileMover {
	DocumentStore storageDao;
	FolderStore storageLookup;
	SafeRestClient client;
	UniqueNameResolver uniqueNamer;

	public MoveResult move(String documentUid, String targetFolderUid) {
		return moveDocument(documentUid, targetFolderUid, false);
	}

	public MoveResult moveDocument(String documentUid,
			String targetFolderUid, boolean makeNameUnique) {
		
		long targetFolderId = storageLookup.getIdByUid(targetFolderUid);
		MoveResult result = null;
		String uniqueName = null;
		
		if (makeNameUnique) {
			// The cursor is advanced once so that getName reads the first matching row.
			DocumentCursor files = storageDao.getDocumentByUid(documentUid);
			files.moveToNext();
			uniqueName = uniqueNamer.uniqueFileName(files.getName(), targetFolderId);
			
			result = moveRemote(documentUid, uniqueName, targetFolderUid);
		} else {	
			result = validateRemote(documentUid, targetFolderUid);
		}
		
		// When makeNameUnique is false, uniqueName is still null here and is passed on as such to
		// updateFolderAndName.
		if (result.success) {
			long documentId = storageDao.getIdByDocumentUid(documentUid);
			storageDao.updateFolderAndName(documentId, uniqueName, targetFolderId);
		}
		
		return result;
	}

	private MoveResult moveRemote(String documentUid, String newFileName,
			String targetFolderUid) {

		RestResponse moveResult = client.moveAndRenameDocument(documentUid,
				targetFolderUid, newFileName);

		if (moveResult.success) {
			return new MoveResult();
		} else {
			return new MoveResult(moveResult);
		}
	}

	private MoveResult validateRemote(String documentUid, String targetFolderUid) {

		RestResponse moveResult = client.moveDocument(documentUid, targetFolderUid);

		if (moveResult.success) {
			return new MoveResult();
		} else {
			return new MoveResult(moveResult);
		}
	}

	public static class MoveResult extends BaseResult {
		public RestResponse response;
		public MoveFailure failure;

		public MoveResult() {
			success = true;
		}

		/**
		 * Reads response.error.code, so it expects a response that carries an error. The status is
		 * cast to int and mapped: 400 gives WRONGTARGETFOLDER, 404 gives DOCUMENTNOTFOUND, 409
		 * gives CONFLICT, and anything else gives UNKNOWN.
		 */
		public MoveResult(RestResponse response) {
			success = false;
			this.response = response;

			switch ((int) response.error.code) {
			case 400:
				failure = MoveFailure.WRONGTARGETFOLDER;
				break;
			case 404:
				failure = MoveFailure.DOCUMENTNOTFOUND;
				break;
			case 409:
				failure = MoveFailure.CONFLICT;
				break;
			default:
				failure = MoveFailure.UNKNOWN;
			break;
			}
		}

		public static enum MoveFailure {
			UNKNOWN, WRONGTARGETFOLDER, DOCUMENTNOTFOUND, CONFLICT
		}
	}
}
