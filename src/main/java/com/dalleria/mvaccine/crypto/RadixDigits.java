package com.dalleria.mvaccine.crypto;

// Digit character of a value in a radix.
final class RadixDigits {
    static char toDigitChar(int digit, int radix) {
        return Character.forDigit(digit, radix);
    }
}
