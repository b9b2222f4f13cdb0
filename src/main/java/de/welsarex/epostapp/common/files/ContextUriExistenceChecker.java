/*
 * Gives a UriExistenceChecker the Context its content-resolver lookups need; create is the only
 * way to build one.
 */
package de.welsarex.epostapp.common.files;

import android.content.Context;

public final class ContextUriExistenceChecker extends UriExistenceChecker {
	private Context context;

	private ContextUriExistenceChecker(final Context context){
		this.context = context;
		this.initialize();
	}

	public static ContextUriExistenceChecker create(final Context context){
		return new ContextUriExistenceChecker(context);
	}

	private void initialize(){
        // super is required because this class's private context field hides the inherited one
        // that canOpen reads.
        super.context = context;
    }
}
