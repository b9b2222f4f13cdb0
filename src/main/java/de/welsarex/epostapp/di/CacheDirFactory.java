package de.welsarex.epostapp.di;

import android.app.Application;

import a.b.c_2;
import a.b.f;
import javax.b.a_2;

import java.io.File;

/**
 * Factory that supplies the cache directory from the module.
 */
public final class CacheDirFactory implements c_2<File> {
  private final a_2<Application> applicationProvider;

  public CacheDirFactory(a_2<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override public File get() {
    // Resolves the Application on every call, so nothing is cached between calls.
    return provideCacheDir(applicationProvider.get());
  }

  public static CacheDirFactory create(a_2<Application> applicationProvider) {
    return new CacheDirFactory(applicationProvider);
  }

  public static File provideCacheDir(Application application) {
    // The f.a check turns a null from the module method into an immediate failure with this
    // message, instead of a later null dereference.
    return f.a(AppModule.provideCacheDir(application), "Cannot return null from a non-@Nullable @Provides method");
  }
}
