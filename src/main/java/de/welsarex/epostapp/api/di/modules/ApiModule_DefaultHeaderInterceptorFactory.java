package de.welsarex.epostapp.api.di.modules;

import a.b.c_2;
import a.b.f;

import de.welsarex.epostapp.net.http.DefaultHeaderInterceptor;

import javax.b.a_2;

/**
 * Each call to get builds a new interceptor with its own empty header caches.
 */
public final class ApiModule_DefaultHeaderInterceptorFactory implements c_2<DefaultHeaderInterceptor> {
  private final a_2<String> userAgentProvider;

  public ApiModule_DefaultHeaderInterceptorFactory(a_2<String> userAgentProvider) {
    this.userAgentProvider = userAgentProvider;
  }

  @Override
  public DefaultHeaderInterceptor get() {
    return defaultHeaderInterceptor(userAgentProvider.get());
  }

  public static ApiModule_DefaultHeaderInterceptorFactory create(a_2<String> userAgentProvider) {
    return new ApiModule_DefaultHeaderInterceptorFactory(userAgentProvider);
  }

  public static DefaultHeaderInterceptor defaultHeaderInterceptor(String userAgent) {
    // Throws with the message instead of passing a null interceptor on.
    return f.a(ApiModule.defaultHeaderInterceptor(userAgent), "Cannot return null from a non-@Nullable @Provides method");
  }
}
