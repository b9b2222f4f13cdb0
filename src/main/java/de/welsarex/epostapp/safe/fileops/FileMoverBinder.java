/*
 * Wires a FileMover to Android: the private constructor keeps the context and fills all four
 * inherited collaborators from it, so create returns a mover whose move calls can run at once.
 */
package de.welsarex.epostapp.safe.fileops;

import android.content.Context;

import de.welsarex.epostapp.rest.safe.SafeRestClientProvider;
import de.welsarex.epostapp.storage.document.ContextDocumentStore;
import de.welsarex.epostapp.storage.document.ContextFolderStore;

/**
 * Supplies the file mover's storage, rest client and name resolver from the given context.
 * */
public final class FileMoverBinder extends FileMover {
	private Context context;
	
	private FileMoverBinder(Context context) {
		this.context = context;
		
		initMover();
	}

	public static FileMoverBinder create(Context context) {
		return new FileMoverBinder(context);
	}
	
	private void initMover() {
		storageDao = ContextDocumentStore.create(context);
		storageLookup = ContextFolderStore.create(context);
		client = SafeRestClientProvider.getInstance(context);
		// The name resolver comes through its own binder, so it gets its own document store and
		// cursor helper from the same context.
		uniqueNamer = UniqueNameResolverBinder.create(context);
	}
}
