/*
 * Wires a SafeClientBase to Android: the private constructor keeps the context and fills the
 * inherited remote field from SafeRestClientProvider, so create returns a ready instance.
 */
package de.welsarex.epostapp.safe.fileops;

import android.content.Context;

import de.welsarex.epostapp.rest.safe.SafeRestClientProvider;

/**
 * Supplies the Safe rest client from the given context.
 * */
public final class SafeClientBinder extends SafeClientBase {
	private Context context;
	
	private SafeClientBinder(Context context) {
		this.context = context;
		
		initClient();
	}

	public static SafeClientBinder create(Context context) {
		return new SafeClientBinder(context);
	}
	
	private void initClient() {
		remote = SafeRestClientProvider.getInstance(context);
	}
}
