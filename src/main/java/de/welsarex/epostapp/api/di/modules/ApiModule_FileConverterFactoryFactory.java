/*
 * Provides the map entry that links the EncryptedFile annotation to a file converter factory.
 * get() wraps the key-bytes provider in a Lazy and reads the cache directory, then calls
 * ApiModule.fileConverterFactory. The static method throws a NullPointerException if that returns
 * null.
 */
package de.welsarex.epostapp.api.di.modules;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.io.File;
import java.lang.annotation.Annotation;
import java.util.Map;

import javax.inject.Provider;

import retrofit2.Converter;

public final class ApiModule_FileConverterFactoryFactory 
    implements Factory<Map.Entry<Class<? extends Annotation>, Converter.Factory>> {
  /**
   * Supplies the key bytes; it is read only through the Lazy built in get().
   */
  private final Provider<byte[]> secretKeyBytesProvider;

  private final Provider<File> appCacheDirProvider;

  public ApiModule_FileConverterFactoryFactory(
      Provider<byte[]> secretKeyBytesProvider, Provider<File> appCacheDirProvider) {
    this.secretKeyBytesProvider = secretKeyBytesProvider;
    this.appCacheDirProvider = appCacheDirProvider;
  }

  @Override
  public Map.Entry<Class<? extends Annotation>, Converter.Factory> get() {
    // DoubleCheck.lazy asks the key provider at most once per Lazy and only when the value is
    // first needed, while the cache directory is read right away. Each call makes a new Lazy, so
    // separate entries do not share the key bytes.
    return fileConverterFactory(DoubleCheck.lazy(secretKeyBytesProvider), appCacheDirProvider.get());
  }

  public static ApiModule_FileConverterFactoryFactory create(
      Provider<byte[]> secretKeyBytesProvider, Provider<File> appCacheDirProvider) {
    return new ApiModule_FileConverterFactoryFactory(secretKeyBytesProvider, appCacheDirProvider);
  }

  public static Map.Entry<Class<? extends Annotation>, Converter.Factory> fileConverterFactory(
      dagger.Lazy<byte[]> secretKeyBytes, File cacheDir) {
    return Preconditions.checkNotNull(
        ApiModule.fileConverterFactory(secretKeyBytes, cacheDir), 
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
