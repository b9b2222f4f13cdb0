/*
 * Wires a FolderCreator to Android: the private constructor keeps the context and fills the
 * inherited rest client and upload cache from it, so create returns a creator ready for
 * createDocument.
 */
package de.welsarex.epostapp.safe.fileops;

import android.content.Context;

import de.welsarex.epostapp.rest.safe.SafeRestClientProvider;

/**
 * Supplies the creator's rest client and cache from the given context.
 * */
public final class FolderCreatorBinder extends FolderCreator {
	private Context context;
	
	private FolderCreatorBinder(Context context) {
		this.context = context;
		
		initCreator();
	}

	public static FolderCreatorBinder create(Context context) {
		return new FolderCreatorBinder(context);
	}
	
	private void initCreator() {
		client = SafeRestClientProvider.getInstance(context);
		cache = CacheFactory.create(context);
	}
}
