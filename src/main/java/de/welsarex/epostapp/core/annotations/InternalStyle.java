package de.welsarex.epostapp.core.annotations;

import org.immutables.value.Value;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Style for package-private abstract "Internal*" value types: the generated type drops the prefix
 * and is public (InternalTokenInfo -> TokenInfo).
 */
@Target({ElementType.PACKAGE, ElementType.TYPE})
@Retention(RetentionPolicy.CLASS)
@Value.Style(typeAbstract = "Internal*", typeImmutable = "*", visibility = Value.Style.ImplementationVisibility.PUBLIC)
public @interface InternalStyle {
}
