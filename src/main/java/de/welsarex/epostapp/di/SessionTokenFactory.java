package de.welsarex.epostapp.di;

import android.app.Application;

import a.b.c_2;
import a.b.f;
import javax.b.a_2;

public final class SessionTokenFactory implements c_2<byte[]> {
  private final a_2<Application> applicationProvider;

  public SessionTokenFactory(a_2<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override public byte[] get() {
    // Each call may block for up to about one second while waiting for key setup.
    return provideSessionToken(applicationProvider.get());
  }

  public static SessionTokenFactory create(a_2<Application> applicationProvider) {
    return new SessionTokenFactory(applicationProvider);
  }

  public static byte[] provideSessionToken(Application app) {
    // Never fails for a missing key, because the module substitutes an empty array.
    return f.a(AppModule.provideSessionToken(app), "Cannot return null from a non-@Nullable @Provides method");
  }
}
