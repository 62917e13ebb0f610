/*
 * Parameter annotation kept at runtime, with a value string defaulting to empty and an encoding
 * string defaulting to "binary".
 */
package http.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface Part {
  public String value() default "";

  String encoding() default "binary";
}
