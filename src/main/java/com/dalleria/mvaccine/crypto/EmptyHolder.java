/*
 * Declares a class with no fields or methods.
 */
package com.dalleria.mvaccine.crypto;

public class EmptyHolder {
}
