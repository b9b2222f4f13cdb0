/*
 * Wires a SafeRequestBase to Android: the private constructor keeps the context and fills the
 * inherited rest client from it, so an instance from create can run queries at once.
 */
package de.welsarex.epostapp.safe.fileops;

import android.content.Context;

import de.welsarex.epostapp.rest.safe.SafeRestClientProvider;

/**
 * Supplies the requester's rest client from the given context.
 * */
public final class SafeRequestBinder extends SafeRequestBase {
	private Context context;
	
	private SafeRequestBinder(Context context) {
		this.context = context;
		
		initClient();
	}

	public static SafeRequestBinder create(Context context) {
		return new SafeRequestBinder(context);
	}
	
	private void initClient() {
		client = SafeRestClientProvider.getInstance(context);
	}
}
