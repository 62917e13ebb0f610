/*
 * Package-private class with no fields, methods or constructors declared.
 */
package com.WellaVik.mVaccine.b2b2c.service;

final class EmptyServiceHolder {
}
