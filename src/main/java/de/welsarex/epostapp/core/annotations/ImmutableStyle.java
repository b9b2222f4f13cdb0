package de.welsarex.epostapp.core.annotations;

import org.immutables.value.Value;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Style of the generated immutable value types: "Immutable" + abstract type name, created with
 * builder() and build().
 */
@Target({ElementType.PACKAGE, ElementType.TYPE})
@Retention(RetentionPolicy.CLASS)
@Value.Style(typeImmutable = "Immutable*", builder = "builder", build = "build")
public @interface ImmutableStyle {
}
