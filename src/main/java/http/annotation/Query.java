/*
 * Parameter annotation kept at runtime that requires a value string; encoded is optional and stays
 * false unless set.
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
public @interface Query {

  String value();

  boolean encoded() default false;

}
