/*
 * Declares an empty public class with no fields or methods.
 */
package kr.co.sellefen.wiseportal.library.common;

 public class http {
}
