/*
 * Wires a FileNameValidator to Android: the private constructor keeps the context and fills the
 * inherited document store, so a validator from create can check names at once.
 */
package de.welsarex.epostapp.safe.fileops;

import android.content.Context;

import de.welsarex.epostapp.storage.document.ContextDocumentStore;

/**
 * Supplies the name validator's storage from the given context.
 * */
public final class FileNameValidatorBinder extends FileNameValidator {
	private Context context;
	
	private FileNameValidatorBinder(Context context) {
		this.context = context;
		
		initValidator();
	}

	public static FileNameValidatorBinder create(Context context) {
		return new FileNameValidatorBinder(context);
	}
	
	private void initValidator() {
		storageDao = ContextDocumentStore.create(context);
	}
}
