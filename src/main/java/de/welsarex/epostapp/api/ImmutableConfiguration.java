package de.welsarex.epostapp.api;

import de.welsarex.epostapp.token.TokenStore;
import de.welsarex.epostapp.token.UserCredentialStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.immutables.value.Generated;

@Generated(from = "EPostApiClient.Configuration", generator = "Immutables")
public final class ImmutableConfiguration implements EPostApiClient.Configuration {
  private final ApiCredentials credentials;
  private final File cacheDir;
  private final TokenStore<String> tokenStore;
  private final String environment;
  private final UserCredentialStore userCredentialsStore;
  private final String defaultScope;

  private ImmutableConfiguration(Builder builder) {
    this.credentials = builder.credentials;
    this.cacheDir = builder.cacheDir;
    this.tokenStore = builder.tokenStore;
    this.environment = builder.environment;
    this.userCredentialsStore = builder.userCredentialsStore;
    this.defaultScope = builder.defaultScope;
  }

  /**
   * @return the credentials
   */
  @Override
  public ApiCredentials credentials() {
    return credentials;
  }

  /**
   * @return the cacheDir
   */
  @Override
  public File cacheDir() {
    return cacheDir;
  }

  /**
   * @return the tokenStore
   */
  @Override
  public TokenStore<String> tokenStore() {
    return tokenStore;
  }

  /**
   * @return the environment
   */
  @Override
  public String environment() {
    return environment;
  }

  /**
   * @return the userCredentialsStore
   */
  @Override
  public UserCredentialStore userCredentialsStore() {
    return userCredentialsStore;
  }

  /**
   * @return the defaultScope
   */
  @Override
  public String defaultScope() {
    return defaultScope;
  }

  /**
   * This instance is equal to all instances of {@code ImmutableConfiguration} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutableConfiguration
        && equalTo((ImmutableConfiguration) another);
  }

  private boolean equalTo(ImmutableConfiguration another) {
    return credentials.equals(another.credentials)
        && Objects.equals(cacheDir, another.cacheDir)
        && tokenStore.equals(another.tokenStore)
        && environment.equals(another.environment)
        && userCredentialsStore.equals(another.userCredentialsStore)
        && defaultScope.equals(another.defaultScope);
  }

  /**
   * Computes a hash code from attributes: {@code credentials}, {@code cacheDir}, {@code tokenStore}, {@code environment}, {@code userCredentialsStore}, {@code defaultScope}.
   * @return hashCode value
   */
  @Override
  public int hashCode() {
    int h = 5381;
    h += (h << 5) + credentials.hashCode();
    h += (h << 5) + Objects.hashCode(cacheDir);
    h += (h << 5) + tokenStore.hashCode();
    h += (h << 5) + environment.hashCode();
    h += (h << 5) + userCredentialsStore.hashCode();
    h += (h << 5) + defaultScope.hashCode();
    return h;
  }

  /**
   * Prints the immutable value {@code Configuration} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public String toString() {
    return "Configuration{"
        + "credentials=" + credentials
        + ", cacheDir=" + cacheDir
        + ", tokenStore=" + tokenStore
        + ", environment=" + environment
        + ", userCredentialsStore=" + userCredentialsStore
        + ", defaultScope=" + defaultScope
        + "}";
  }

  /**
   * Creates a builder for {@link ImmutableConfiguration ImmutableConfiguration}.
   * <pre>
   * ImmutableConfiguration.builder()
   *    .credentials(de.welsarex.epostapp.api.ApiCredentials) // required {@link EPostApiClient.Configuration#credentials() credentials}
   *    .cacheDir(java.io.File) // optional {@link EPostApiClient.Configuration#cacheDir() cacheDir}
   *    .tokenStore(de.welsarex.epostapp.token.TokenStore&lt;java.lang.String&gt;) // required {@link EPostApiClient.Configuration#tokenStore() tokenStore}
   *    .environment(String) // required {@link EPostApiClient.Configuration#environment() environment}
   *    .userCredentialsStore(de.welsarex.epostapp.token.UserCredentialStore) // required {@link EPostApiClient.Configuration#userCredentialsStore() userCredentialsStore}
   *    .defaultScope(String) // required {@link EPostApiClient.Configuration#defaultScope() defaultScope}
   *    .build();
   * </pre>
   * @return A new ImmutableConfiguration builder
   */
  public static ImmutableConfiguration.Builder builder() {
    return new ImmutableConfiguration.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableConfiguration ImmutableConfiguration}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  @Generated(from = "EPostApiClient.Configuration", generator = "Immutables")
  public static final class Builder {
    private static final long INIT_BIT_CREDENTIALS = 0x1L;
    private static final long INIT_BIT_TOKEN_STORE = 0x2L;
    private static final long INIT_BIT_ENVIRONMENT = 0x4L;
    private static final long INIT_BIT_USER_CREDENTIALS_STORE = 0x8L;
    private static final long INIT_BIT_DEFAULT_SCOPE = 0x10L;
    private long initBits = 0x1fL;

    private ApiCredentials credentials;
    private File cacheDir;
    private TokenStore<String> tokenStore;
    private String environment;
    private UserCredentialStore userCredentialsStore;
    private String defaultScope;

    private Builder() {
    }

    /**
     * Fill a builder with attribute values from the provided {@code Configuration} instance.
     * Regular attribute values will be replaced with those from the given instance.
     * Absent optional values will not replace present values.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder from(EPostApiClient.Configuration instance) {
      Objects.requireNonNull(instance, "instance");
      credentials(instance.credentials());
      File cacheDirValue = instance.cacheDir();
      if (cacheDirValue != null) {
        cacheDir(cacheDirValue);
      }
      tokenStore(instance.tokenStore());
      environment(instance.environment());
      userCredentialsStore(instance.userCredentialsStore());
      defaultScope(instance.defaultScope());
      return this;
    }

    /**
     * Initializes the value for the {@link EPostApiClient.Configuration#credentials() credentials} attribute.
     * @param credentials The value for credentials 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder credentials(ApiCredentials credentials) {
      this.credentials = Objects.requireNonNull(credentials, "credentials");
      initBits &= ~INIT_BIT_CREDENTIALS;
      return this;
    }

    /**
     * Initializes the value for the {@link EPostApiClient.Configuration#cacheDir() cacheDir} attribute.
     * @param cacheDir The value for cacheDir (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder cacheDir(File cacheDir) {
      this.cacheDir = cacheDir;
      return this;
    }

    /**
     * Initializes the value for the {@link EPostApiClient.Configuration#tokenStore() tokenStore} attribute.
     * @param tokenStore The value for tokenStore 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder tokenStore(TokenStore<String> tokenStore) {
      this.tokenStore = Objects.requireNonNull(tokenStore, "tokenStore");
      initBits &= ~INIT_BIT_TOKEN_STORE;
      return this;
    }

    /**
     * Initializes the value for the {@link EPostApiClient.Configuration#environment() environment} attribute.
     * @param environment The value for environment 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder environment(String environment) {
      this.environment = Objects.requireNonNull(environment, "environment");
      initBits &= ~INIT_BIT_ENVIRONMENT;
      return this;
    }

    /**
     * Initializes the value for the {@link EPostApiClient.Configuration#userCredentialsStore() userCredentialsStore} attribute.
     * @param userCredentialsStore The value for userCredentialsStore 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder userCredentialsStore(UserCredentialStore userCredentialsStore) {
      this.userCredentialsStore = Objects.requireNonNull(userCredentialsStore, "userCredentialsStore");
      initBits &= ~INIT_BIT_USER_CREDENTIALS_STORE;
      return this;
    }

    /**
     * Initializes the value for the {@link EPostApiClient.Configuration#defaultScope() defaultScope} attribute.
     * @param defaultScope The value for defaultScope 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder defaultScope(String defaultScope) {
      this.defaultScope = Objects.requireNonNull(defaultScope, "defaultScope");
      initBits &= ~INIT_BIT_DEFAULT_SCOPE;
      return this;
    }

    /**
     * Builds a new {@link ImmutableConfiguration ImmutableConfiguration}.
     * @return An immutable instance of Configuration
     * @throws IllegalStateException if any required attributes are missing
     */
    public ImmutableConfiguration build() {
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutableConfiguration(this);
    }

    private String formatRequiredAttributesMessage() {
      List<String> attributes = new ArrayList<>();
      if ((initBits & INIT_BIT_CREDENTIALS) != 0) attributes.add("credentials");
      if ((initBits & INIT_BIT_TOKEN_STORE) != 0) attributes.add("tokenStore");
      if ((initBits & INIT_BIT_ENVIRONMENT) != 0) attributes.add("environment");
      if ((initBits & INIT_BIT_USER_CREDENTIALS_STORE) != 0) attributes.add("userCredentialsStore");
      if ((initBits & INIT_BIT_DEFAULT_SCOPE) != 0) attributes.add("defaultScope");
      return "Cannot build Configuration, some of required attributes are not set " + attributes;
    }
  }
}
