/*
 * Wires a FileUploader2 to Android: the private constructor keeps the context and fills the
 * inherited rest client from it, so create returns an uploader ready to send files.
 */
package de.welsarex.epostapp.safe.fileops;

import android.content.Context;

import de.welsarex.epostapp.rest.safe.SafeRestClientProvider;

/**
 * Supplies the uploader's rest client from the given context.
 * */
public final class FileUploaderBinder extends FileUploader2 {
	private Context context;
	
	private FileUploaderBinder(Context context) {
		this.context = context;
		
		initUploader();
	}

	public static FileUploaderBinder create(Context context) {
		return new FileUploaderBinder(context);
	}
	
	private void initUploader() {
		client = SafeRestClientProvider.getInstance(context);
	}
}
