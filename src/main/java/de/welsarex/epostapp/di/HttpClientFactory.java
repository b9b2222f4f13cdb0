/*
 * Dagger factory that supplies a Picasso image loader despite its HTTP-client name. Each get
 * fetches a context from the provider and obtains the loader through AppModule.
 */
package de.welsarex.epostapp.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import com.squareup.picasso.Picasso;

public final class HttpClientFactory implements Factory<Picasso> {
  private final Provider<Context> contextProvider;

  public HttpClientFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override public Picasso get() {
    return provideHttpClient(contextProvider.get());
  }

  public static HttpClientFactory create(Provider<Context> contextProvider) {
    return new HttpClientFactory(contextProvider);
  }

  public static Picasso provideHttpClient(Context context) {
    // Throws NullPointerException with the given message if the loader lookup yields null.
    return Preconditions.checkNotNull(AppModule.provideHttpClient(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
