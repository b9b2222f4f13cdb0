/*
 * Dagger factory for the Cache binding: each get reads the cache directory from its provider and
 * delegates to NetModule.okHttpCache.
 */
package de.welsarex.epostapp.net.di.modules;

import dagger.internal.Factory;

import java.io.File;

import javax.inject.Provider;

import okhttp3.Cache;

public final class NetModule_OkHttpCacheFactory implements Factory<Cache> {
  private final Provider<File> cacheDirProvider;

  public NetModule_OkHttpCacheFactory(Provider<File> cacheDirProvider) {
    this.cacheDirProvider = cacheDirProvider;
  }

  @Override
  public Cache get() {
    return okHttpCache(cacheDirProvider.get());
  }

  public static NetModule_OkHttpCacheFactory create(Provider<File> cacheDirProvider) {
    return new NetModule_OkHttpCacheFactory(cacheDirProvider);
  }

  /**
   * Unlike the other factories, no null check wraps the result, so the null from
   * NetModule.okHttpCache passes through.
   */
  public static Cache okHttpCache(File cacheDir) {
    return NetModule.okHttpCache(cacheDir);
  }
}
