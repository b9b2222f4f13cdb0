package de.welsarex.epostapp.token;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javax.annotation.Nonnull;

import org.immutables.value.Generated;

/**
 * Immutable implementation of {@link InternalTokenInfo}.
 * <p>
 * Builds and stores token information retrieved from token endpoint.
 */
@Generated(from = "InternalTokenInfo", generator = "Immutables")
public final class TokenInfo
    extends InternalTokenInfo
{
    private final String accessToken;
    private final TokenType type;
    private final Date expireDate;
    private final IdLevel idLevel;
    private final Set<Scope> scopes;

    private TokenInfo(TokenInfo.Builder builder)
    {
        this.accessToken = builder.accessToken;
        this.type = builder.type;
        this.expireDate = builder.expireDate;
        this.idLevel = builder.idLevel;
        this.scopes = createUnmodifiableEnumSet(builder.scopes);
    }

    /**
     * @return The value of the {@code accessToken} attribute
     */
    @Nonnull
    @Override
    public String accessToken()
    {
        return accessToken;
    }

    /**
     * @return The value of the {@code type} attribute
     */
    @Nonnull
    @Override
    public TokenType type()
    {
        return type;
    }

    /**
     * @return The value of the {@code expireDate} attribute
     */
    @Nonnull
    @Override
    public Date expireDate()
    {
        return expireDate;
    }

    /**
     * @return The value of the {@code idLevel} attribute
     */
    @Nonnull
    @Override
    public IdLevel idLevel()
    {
        return idLevel;
    }

    /**
     * @return The value of the {@code scopes} attribute
     */
    @Nonnull
    @Override
    public Set<Scope> scopes()
    {
        return scopes;
    }

    /**
     * This instance is equal to all instances of {@code TokenInfo} that have
     * equal attribute values.
     * 
     * @return {@code true} if {@code this} is equal to {@code another}
     *         instance
     */
    @Override
    public boolean equals(Object another)
    {
        if (this == another)
            return true;
        return another instanceof TokenInfo && equalTo((TokenInfo) another);
    }

    private boolean equalTo(TokenInfo another)
    {
        return accessToken.equals(another.accessToken)
            && type.equals(another.type)
            && expireDate.equals(another.expireDate)
            && idLevel.equals(another.idLevel)
            && scopes.equals(another.scopes);
    }

    /**
     * Computes a hash code from attributes: {@code accessToken}, {@code type},
     * {@code expireDate}, {@code idLevel}, {@code scopes}.
     * 
     * @return hashCode value
     */
    @Override
    public int hashCode()
    {
        int h = 5381;
        h += (h << 5) + accessToken.hashCode();
        h += (h << 5) + type.hashCode();
        h += (h << 5) + expireDate.hashCode();
        h += (h << 5) + idLevel.hashCode();
        h += (h << 5) + scopes.hashCode();
        return h;
    }

    /**
     * Prints the immutable value {@code TokenInfo} with attribute values.
     * 
     * @return A string representation of the value
     */
    @Override
    public String toString()
    {
        return "TokenInfo{" + "accessToken=" + accessToken + ", type=" + type + ", expireDate=" + expireDate + ", idLevel=" + idLevel + ", scopes=" + scopes + "}";
    }

    /**
     * Creates a builder for {@link TokenInfo TokenInfo}.
     * 
     * @return A new TokenInfo builder
     */
    public static TokenInfo.Builder builder()
    {
        return new TokenInfo.Builder();
    }

    private static <T> List<T> createSafeList(Iterable<? extends T> iterable,
        boolean checkNulls,
        boolean skipNulls)
    {
        ArrayList<T> list;
        if (iterable instanceof Collection<?>) {
            int size = ((Collection<?>) iterable).size();
            if (size == 0) {
                return Collections.emptyList();
            }
            list = new ArrayList<>();
        }
        else {
            list = new ArrayList<>();
        }
        for (T element : iterable) {
            if (skipNulls && element == null) continue;
            if (checkNulls) Objects.requireNonNull(element, "element");
            list.add(element);
        }
        return list;
    }

    private static <T extends Enum<T>> Set<T> createUnmodifiableEnumSet(Iterable<T> iterable)
    {
        if (iterable instanceof EnumSet<?>) {
            return Collections.unmodifiableSet(EnumSet.copyOf((EnumSet<T>) iterable));
        }
        List<T> list = createSafeList(iterable, true, false);
        switch (list.size()) {
        case 0:
            return Collections.emptySet();
        case 1:
            return Collections.singleton(list.get(0));
        default:
            return Collections.unmodifiableSet(
                EnumSet.copyOf(list));
        }
    }

    /**
     * Builds instances of type {@link TokenInfo TokenInfo}. Initialize
     * attributes and then invoke the {@link #build()} method to create an
     * immutable instance.
     * <p>
     * <em>{@code Builder} is not thread-safe and generally should not be stored in a field or
     * collection, but instead used immediately to create instances.</em>
     */
    @Generated(from = "InternalTokenInfo", generator = "Immutables")
    public static final class Builder
        extends InternalTokenInfo.Builder
    {
        private static final long INIT_BIT_ACCESS_TOKEN = 0x1L;
        private static final long INIT_BIT_TYPE = 0x2L;
        private static final long INIT_BIT_EXPIRE_DATE = 0x4L;
        private static final long INIT_BIT_ID_LEVEL = 0x8L;
        private long initBits = 0xfL;

        private String accessToken;
        private TokenType type;
        private Date expireDate;
        private IdLevel idLevel;
        private EnumSet<Scope> scopes = EnumSet.noneOf(Scope.class);

        private Builder()
        {
        }

        /**
         * Fill a builder with attribute values from the provided {@code TokenInfo} instance.
         * 
         * @param instance
         *            The instance from which to copy values
         * @return {@code this} builder for use in a chained invocation
         */
        public final TokenInfo.Builder from(TokenInfo instance)
        {
            return from((InternalTokenInfo) instance);
        }

        final TokenInfo.Builder from(InternalTokenInfo instance)
        {
            Objects.requireNonNull(instance, "instance");
            accessToken(instance.accessToken());
            type(instance.type());
            expireDate(instance.expireDate());
            idLevel(instance.idLevel());
            addAllScopes(instance.scopes());
            return this;
        }

        /**
         * Initializes the value for the {@link TokenInfo#accessToken() accessToken} attribute.
         * 
         * @param accessToken
         *            The value for accessToken
         * @return {@code this} builder for use in a chained invocation
         */
        public final TokenInfo.Builder accessToken(String accessToken)
        {
            this.accessToken = Objects.requireNonNull(accessToken, "accessToken");
            initBits &= ~INIT_BIT_ACCESS_TOKEN;
            return this;
        }

        /**
         * Initializes the value for the {@link TokenInfo#type() type} attribute.
         * 
         * @param type
         *            The value for type
         * @return {@code this} builder for use in a chained invocation
         */
        public final TokenInfo.Builder type(TokenType type)
        {
            this.type = Objects.requireNonNull(type, "type");
            initBits &= ~INIT_BIT_TYPE;
            return this;
        }

        /**
         * Initializes the value for the {@link InternalTokenInfo#expireDate() expireDate} attribute.
         * 
         * @param expireDate
         *            The value for expireDate
         * @return {@code this} builder for use in a chained invocation
         */
        @Override
        public final TokenInfo.Builder expireDate(Date expireDate)
        {
            this.expireDate = Objects.requireNonNull(expireDate, "expireDate");
            initBits &= ~INIT_BIT_EXPIRE_DATE;
            return this;
        }

        /**
         * Initializes the value for the {@link TokenInfo#idLevel() idLevel} attribute.
         * 
         * @param idLevel
         *            The value for idLevel
         * @return {@code this} builder for use in a chained invocation
         */
        public final TokenInfo.Builder idLevel(IdLevel idLevel)
        {
            this.idLevel = Objects.requireNonNull(idLevel, "idLevel");
            initBits &= ~INIT_BIT_ID_LEVEL;
            return this;
        }

        /**
         * Adds one element to {@link TokenInfo#scopes() scopes} set.
         * 
         * @param element
         *            A scopes element
         * @return {@code this} builder for use in a chained invocation
         */
        public final TokenInfo.Builder addScope(Scope element)
        {
            scopes.add(Objects.requireNonNull(element, "scopes element"));
            return this;
        }

        /**
         * Adds elements to {@link TokenInfo#scopes() scopes} set.
         * 
         * @param elements
         *            An array of scopes elements
         * @return {@code this} builder for use in a chained invocation
         */
        public final TokenInfo.Builder addScopes(Scope... elements)
        {
            for (Scope element : elements) {
                scopes.add(Objects.requireNonNull(element, "scopes element"));
            }
            return this;
        }

        /**
         * Sets or replaces all elements for {@link TokenInfo#scopes() scopes} set.
         * 
         * @param elements
         *            An iterable of scopes elements
         * @return {@code this} builder for use in a chained invocation
         */
        @Override
        public final TokenInfo.Builder scopes(Iterable<Scope> elements)
        {
            this.scopes.clear();
            return addAllScopes(elements);
        }

        /**
         * Adds elements to {@link TokenInfo#scopes() scopes} set.
         * 
         * @param elements
         *            An iterable of scopes elements
         * @return {@code this} builder for use in a chained invocation
         */
        public final TokenInfo.Builder addAllScopes(Iterable<Scope> elements)
        {
            for (Scope element : elements) {
                scopes.add(Objects.requireNonNull(element, "scopes element"));
            }
            return this;
        }

        /**
         * Builds a new {@link TokenInfo TokenInfo}.
         * 
         * @return An immutable instance of TokenInfo
         * @throws IllegalStateException
         *             if any required attributes are missing
         */
        public TokenInfo build()
        {
            if (initBits != 0) {
                throw new IllegalStateException(formatRequiredAttributesMessage());
            }
            return new TokenInfo(this);
        }

        private String formatRequiredAttributesMessage()
        {
            List<String> attributes = new ArrayList<>();
            if ((initBits & INIT_BIT_ACCESS_TOKEN) != 0) {
                attributes.add("accessToken");
            }
            if ((initBits & INIT_BIT_TYPE) != 0) {
                attributes.add("type");
            }
            if ((initBits & INIT_BIT_EXPIRE_DATE) != 0) {
                attributes.add("expireDate");
            }
            if ((initBits & INIT_BIT_ID_LEVEL) != 0) {
                attributes.add("idLevel");
            }
            return "Cannot build TokenInfo, some of required attributes are not set " + attributes;
        }
    }
}
