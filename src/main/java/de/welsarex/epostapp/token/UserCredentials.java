package de.welsarex.epostapp.token;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;

import org.immutables.value.Generated;

/**
 * Immutable implementation of {@link InternalUserCredentials}.
 */
@Generated(from = "InternalUserCredentials", generator = "Immutables")
public final class UserCredentials
    extends InternalUserCredentials
{
    private final String name;
    private final String password;

    private UserCredentials(Builder builder)
    {
        this.name = builder.name;
        this.password = builder.password;
    }

    /**
     * @return The value of the {@code name} attribute
     */
    @Nonnull
    @Override
    public String name()
    {
        return name;
    }

    /**
     * @return The value of the {@code password} attribute
     */
    @Nonnull
    @Override
    public String password()
    {
        return password;
    }

    /**
     * This instance is equal to all instances of {@code UserCredentials} that have equal attribute
     * values.
     * 
     * @return {@code true} if {@code this} is equal to {@code another} instance
     */
    @Override
    public boolean equals(Object another)
    {
        if (this == another)
            return true;
        return another instanceof UserCredentials
            && equalTo((UserCredentials) another);
    }

    private boolean equalTo(UserCredentials another)
    {
        return name.equals(another.name)
            && password.equals(another.password);
    }

    /**
     * Computes a hash code from attributes: {@code name}, {@code password}.
     * 
     * @return hashCode value
     */
    @Override
    public int hashCode()
    {
        int h = 5381;
        h += (h << 5) + name.hashCode();
        h += (h << 5) + password.hashCode();
        return h;
    }

    /**
     * Prints the immutable value {@code UserCredentials} with attribute values.
     * 
     * @return A string representation of the value
     */
    @Override
    public String toString()
    {
        return "UserCredentials{" + "name=" + name + ", password=" + password + "}";
    }

    /**
     * Creates a builder for {@link UserCredentials UserCredentials}.
     * 
     * @return A new UserCredentials builder
     */
    public static Builder builder()
    {
        return new Builder();
    }

    /**
     * Builds instances of type {@link UserCredentials UserCredentials}. Initialize
     * attributes and then invoke the {@link #build()} method to create an
     * immutable instance.
     * <p>
     * <em>{@code Builder} is not thread-safe and generally should not be stored in a field or
     * collection, but instead used immediately to create instances.</em>
     */
    @Generated(from = "InternalUserCredentials", generator = "Immutables")
    public static final class Builder
    {
        private static final long INIT_BIT_NAME = 0x1L;
        private static final long INIT_BIT_PASSWORD = 0x2L;
        private long initBits = 0x3L;

        private String name;
        private String password;

        private Builder()
        {
        }

        /**
         * Fill a builder with attribute values from the provided {@code UserCredentials} instance.
         * 
         * @param instance
         *            The instance from which to copy values
         * @return {@code this} builder for use in a chained invocation
         */
        public final Builder from(UserCredentials instance)
        {
            return from((InternalUserCredentials) instance);
        }

        final Builder from(InternalUserCredentials instance)
        {
            Objects.requireNonNull(instance, "instance");
            name(instance.name());
            password(instance.password());
            return this;
        }

        /**
         * Initializes the value for the {@link UserCredentials#name() name} attribute.
         * 
         * @param name
         *            The value for name
         * @return {@code this} builder for use in a chained invocation
         */
        public final Builder name(String name)
        {
            this.name = Objects.requireNonNull(name, "name");
            initBits &= ~INIT_BIT_NAME;
            return this;
        }

        /**
         * Initializes the value for the {@link UserCredentials#password() password} attribute.
         * 
         * @param password
         *            The value for password
         * @return {@code this} builder for use in a chained invocation
         */
        public final Builder password(String password)
        {
            this.password = Objects.requireNonNull(password, "password");
            initBits &= ~INIT_BIT_PASSWORD;
            return this;
        }

        /**
         * Builds a new {@link UserCredentials UserCredentials}.
         * 
         * @return An immutable instance of UserCredentials
         * @throws IllegalStateException
         *             if any required attributes are missing
         */
        public UserCredentials build()
        {
            if (initBits != 0) {
                throw new IllegalStateException(formatRequiredAttributesMessage());
            }
            return new UserCredentials(this);
        }

        private String formatRequiredAttributesMessage()
        {
            List<String> attributes = new ArrayList<>();
            if ((initBits & INIT_BIT_NAME) != 0) {
                attributes.add("name");
            }
            if ((initBits & INIT_BIT_PASSWORD) != 0) {
                attributes.add("password");
            }
            return "Cannot build UserCredentials, some of required attributes are not set " + attributes;
        }
    }
}
