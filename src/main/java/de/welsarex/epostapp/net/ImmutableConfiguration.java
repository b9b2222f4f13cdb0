package de.welsarex.epostapp.net;

import java.io.File;
import java.util.Objects;

import org.immutables.value.Generated;

@Generated(from = "OkHttpClientFactory.Configuration", generator = "Immutables")
public final class ImmutableConfiguration extends OkHttpClientFactory.Configuration {
  private final File cacheDir;

  private ImmutableConfiguration(Builder builder) {
    this.cacheDir = builder.cacheDir;
  }

  /**
   * @return The value of the {@code cacheDir} attribute
   */
  @Override
  public File cacheDir() {
    return cacheDir;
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
    return Objects.equals(cacheDir, another.cacheDir);
  }

  /**
   * Computes a hash code from attributes: {@code cacheDir}.
   * @return hashCode value
   */
  @Override
  public int hashCode() {
    int h = 5381;
    h += (h << 5) + Objects.hashCode(cacheDir);
    return h;
  }

  /**
   * Prints the immutable value {@code Configuration} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public String toString() {
    return "Configuration{"
        + "cacheDir=" + cacheDir
        + "}";
  }

  /**
   * Creates a builder for {@link ImmutableConfiguration ImmutableConfiguration}.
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
  @Generated(from = "OkHttpClientFactory.Configuration", generator = "Immutables")
  public static final class Builder {
    private File cacheDir;

    private Builder() {
    }

    /**
     * Fill a builder with attribute values from the provided {@code OkHttpClientFactory.Configuration} instance.
     * Regular attribute values will be replaced with those from the given instance.
     * Absent optional values will not replace present values.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder from(OkHttpClientFactory.Configuration instance) {
      Objects.requireNonNull(instance, "instance");
      File cacheDirValue = instance.cacheDir();
      if (cacheDirValue != null) {
        cacheDir(cacheDirValue);
      }
      return this;
    }

    /**
     * Initializes the value for the {@link OkHttpClientFactory.Configuration#cacheDir() cacheDir} attribute.
     * @param cacheDir The value for cacheDir
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder cacheDir(File cacheDir) {
      this.cacheDir = cacheDir;
      return this;
    }

    /**
     * Builds a new {@link ImmutableConfiguration ImmutableConfiguration}.
     * @return An immutable instance of Configuration
     */
    public ImmutableConfiguration build() {
      return new ImmutableConfiguration(this);
    }
  }
}
