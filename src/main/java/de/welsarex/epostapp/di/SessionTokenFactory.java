/*
 * Dagger factory for the secret key bytes. Each get resolves the Application and calls AppModule,
 * which may block the calling thread for up to about one second while the key manager initializes.
 * A missing key arrives as an empty array, not null.
 */
package de.welsarex.epostapp.di;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SessionTokenFactory implements Factory<byte[]> {
  private final Provider<Application> applicationProvider;

  public SessionTokenFactory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override public byte[] get() {
    return provideSessionToken(applicationProvider.get());
  }

  public static SessionTokenFactory create(Provider<Application> applicationProvider) {
    return new SessionTokenFactory(applicationProvider);
  }

  public static byte[] provideSessionToken(Application app) {
    return Preconditions.checkNotNull(AppModule.provideSessionToken(app), "Cannot return null from a non-@Nullable @Provides method");
  }
}
