package de.welsarex.epostapp.api.di.modules;

import a.b.b_2;
import a.b.c_2;
import a.b.f;

import java.io.File;
import java.lang.annotation.Annotation;
import java.util.Map;

import javax.b.a_2;

import retrofit2.Converter;

/**
 * Supplies the encrypted-file converter entry keyed by the EncryptedFile annotation.
 */
public final class ApiModule_FileConverterFactoryFactory 
    implements c_2<Map.Entry<Class<? extends Annotation>, Converter.Factory>> {
  private final a_2<byte[]> secretKeyBytesProvider;

  private final a_2<File> appCacheDirProvider;

  public ApiModule_FileConverterFactoryFactory(
      a_2<byte[]> secretKeyBytesProvider, a_2<File> appCacheDirProvider) {
    this.secretKeyBytesProvider = secretKeyBytesProvider;
    this.appCacheDirProvider = appCacheDirProvider;
  }

  @Override
  public Map.Entry<Class<? extends Annotation>, Converter.Factory> get() {
    // The key bytes provider is wrapped rather than resolved here, so the key is read by the
    // converter later, not at construction; the cache directory is resolved immediately.
    return fileConverterFactory(b_2.b(secretKeyBytesProvider), appCacheDirProvider.get());
  }

  public static ApiModule_FileConverterFactoryFactory create(
      a_2<byte[]> secretKeyBytesProvider, a_2<File> appCacheDirProvider) {
    return new ApiModule_FileConverterFactoryFactory(secretKeyBytesProvider, appCacheDirProvider);
  }

  public static Map.Entry<Class<? extends Annotation>, Converter.Factory> fileConverterFactory(
      a.a_2<byte[]> secretKeyBytes, File cacheDir) {
    // Rejects a null entry from the module method with the message.
    return f.a(
        ApiModule.fileConverterFactory(secretKeyBytes, cacheDir), 
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
