/*
 * Dagger factory that, on each get, resolves the Application from its provider and returns its
 * cache directory through AppModule. It throws NullPointerException with the given message if that
 * directory is null.
 */
package de.welsarex.epostapp.di;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import java.io.File;

public final class CacheDirFactory implements Factory<File> {
  private final Provider<Application> applicationProvider;

  public CacheDirFactory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override public File get() {
    return provideCacheDir(applicationProvider.get());
  }

  public static CacheDirFactory create(Provider<Application> applicationProvider) {
    return new CacheDirFactory(applicationProvider);
  }

  /**
   * Callable without a factory instance when the Application is already at hand.
   */
  public static File provideCacheDir(Application application) {
    return Preconditions.checkNotNull(AppModule.provideCacheDir(application), "Cannot return null from a non-@Nullable @Provides method");
  }
}
