/*
 * Parameter annotation kept at runtime whose only element, encoded, is false unless explicitly set
 * to true.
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
public @interface FieldMap {

  boolean encoded() default false;

}
