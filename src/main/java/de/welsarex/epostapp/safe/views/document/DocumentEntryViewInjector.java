/*
 * Sets the Picasso instance of a DocumentEntryView through setPicasso, a static setter that writes
 * the package-private field; injectMembers itself assigns nothing.
 */
package de.welsarex.epostapp.safe.views.document;

import com.squareup.picasso.Picasso;

import dagger.MembersInjector;

public final class DocumentEntryViewInjector implements MembersInjector<DocumentEntryView> {
  public static void setPicasso(DocumentEntryView instance, Picasso picasso) {
    instance.picasso = picasso;
  }

  @Override
  public void injectMembers(DocumentEntryView instance) {
    // The Picasso instance is set through setPicasso
  }
}
