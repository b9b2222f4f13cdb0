package de.welsarex.epostapp.di;

import android.content.Context;

import a.b.c_2;
import a.b.f;
import javax.b.a_2;

import com.c.a.u;

/**
 * Factory that supplies the image-loader client from the module.
 */
public final class HttpClientFactory implements c_2<u> {
  private final a_2<Context> contextProvider;

  public HttpClientFactory(a_2<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  /**
   * Resolves the context and fetches the loader on each call.
   */
  @Override public u get() {
    return provideHttpClient(contextProvider.get());
  }

  public static HttpClientFactory create(a_2<Context> contextProvider) {
    return new HttpClientFactory(contextProvider);
  }

  public static u provideHttpClient(Context context) {
    // Fails fast with this message if the module returns null.
    return f.a(AppModule.provideHttpClient(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
