/*
 * Wires a FileDeleter to Android: the private constructor keeps the context and fills the
 * inherited client and storageDao fields from it, so an instance from create is ready to use as
 * soon as it returns.
 */
package de.welsarex.epostapp.safe.fileops;

import android.content.Context;

import de.welsarex.epostapp.rest.safe.SafeRestClientProvider;
import de.welsarex.epostapp.storage.document.ContextDocumentStore;

/**
 * Supplies the file deleter's rest client and storage from the given context.
 * */
public final class FileDeleterBinder extends FileDeleter {
	private Context context;
	
	private FileDeleterBinder(Context context) {
		this.context = context;
		
		initDeleter();
	}

	public static FileDeleterBinder create(Context context) {
		return new FileDeleterBinder(context);
	}
	
	private void initDeleter() {
		client = SafeRestClientProvider.getInstance(context);
		storageDao = ContextDocumentStore.create(context);
	}
}
