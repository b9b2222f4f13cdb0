/*
 * Provides a DefaultHeaderInterceptor by passing the user agent from its provider to
 * ApiModule.defaultHeaderInterceptor. A null interceptor is rejected with a NullPointerException,
 * but a null user agent is allowed and only drops that header.
 */
package de.welsarex.epostapp.api.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.welsarex.epostapp.net.http.DefaultHeaderInterceptor;

import javax.inject.Provider;

public final class ApiModule_DefaultHeaderInterceptorFactory implements Factory<DefaultHeaderInterceptor> {
  private final Provider<String> userAgentProvider;

  public ApiModule_DefaultHeaderInterceptorFactory(Provider<String> userAgentProvider) {
    this.userAgentProvider = userAgentProvider;
  }

  @Override
  public DefaultHeaderInterceptor get() {
    // Each call returns a new interceptor with empty header caches, so its caching helps only for
    // as long as that one instance is kept.
    return defaultHeaderInterceptor(userAgentProvider.get());
  }

  public static ApiModule_DefaultHeaderInterceptorFactory create(Provider<String> userAgentProvider) {
    return new ApiModule_DefaultHeaderInterceptorFactory(userAgentProvider);
  }

  public static DefaultHeaderInterceptor defaultHeaderInterceptor(String userAgent) {
    return Preconditions.checkNotNull(ApiModule.defaultHeaderInterceptor(userAgent), "Cannot return null from a non-@Nullable @Provides method");
  }
}
