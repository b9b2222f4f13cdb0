/*
 * Wires a UniqueNameResolver to Android: the private constructor keeps the context and fills the
 * inherited document store and cursor helper from it, so a resolver from create can read folder
 * contents and close its cursor.
 */
package de.welsarex.epostapp.safe.fileops;

import android.content.Context;

import de.welsarex.epostapp.storage.document.ContextDocumentStore;
import de.welsarex.tools.SharedCursorUtils;

/**
 * Supplies the name resolver's storage and cursor helper from the given context.
 * */
public final class UniqueNameResolverBinder extends UniqueNameResolver {
	private Context context;
	
	private UniqueNameResolverBinder(Context context) {
		this.context = context;
		
		initResolver();
	}

	public static UniqueNameResolverBinder create(Context context) {
		return new UniqueNameResolverBinder(context);
	}
	
	private void initResolver() {
		storageDao = ContextDocumentStore.create(context);
		closer = SharedCursorUtils.getInstance(context);
	}
}
