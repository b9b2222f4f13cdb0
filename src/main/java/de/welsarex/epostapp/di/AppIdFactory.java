package de.welsarex.epostapp.di;

import a.b.c_2;
import a.b.f;

public final class AppIdFactory implements c_2<String> {
  /**
   * Stateless, so a single shared instance is used.
   */
  private static final AppIdFactory INSTANCE = new AppIdFactory();

  @Override public String get() {
    return provideAppId();
  }

  public static AppIdFactory getInstance() {
    return INSTANCE;
  }

  public static String provideAppId() {
    // Fails if the application's user agent is null.
    return f.a(AppModule.provideAppId(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
