/*
 * Multi-precision modular arithmetic on little-endian arrays of 32-bit words read as unsigned,
 * leading to modPow, which raises a base to an exponent modulo an odd modulus using Montgomery
 * multiplication and a sliding window. modPow first calls negInverse, which returns the negated
 * inverse of the modulus's low word modulo 2^32. Through divide, negInverse also leaves R^2 mod n
 * in remainder, with R = 2^(32·len). Helpers pass results through instance fields: addWithCarry
 * sets addSum and addCarry, multiplyAdd sets mulLow and mulHigh, subtract fills difference and
 * divide fills remainder, so each caller reads those fields right after the call that set them.
 */
package com.dalleria.mvaccine.crypto;

// 몽고메리 모듈러 산술
public final class MontgomeryModulus {
    /**
     * Remainder words left by the last divide; modPow reads it as R^2 mod n after negInverse.
     */
    int[] remainder;
    int[] quotient;
    /**
     * High and low words of the last multiplyAdd result.
     */
    int mulHigh;
    int mulLow;
    int addResult;
    /**
     * Carry bit (0 or 1) and sum word of the last addWithCarry.
     */
    int addCarry;
    int addSum;
    /**
     * Result words of the last subtract that found vals1 at least vals2.
     */
    int[] difference;
    int[] buffer;

    public MontgomeryModulus() {
        // These sizes bound operand lengths: subtract writes up to 65 words, and divide copies up
        // to 66 remainder words.
        difference = new int[65];
        buffer = new int[65];
        quotient = new int[131];
        remainder = new int[66];
    }

    /**
     * Walks from the last character toward the first in pairs, XORing the later character of each
     * pair with 0x4B and the earlier one with 0x17; for an odd length the first character ends up
     * XORed with 0x4B.
     */
    public static String xorDecode(String s) {
        // 뒤에서부터 번갈아 0x4B, 0x17로 XOR
        char[] a = new char[s.length()];
        for (int i = a.length-1; i >= 0; i--) {
            char o1 = s.charAt(i);
            i--;
            a[i + 1] = (char) (o1 ^ 0x4B);
            if (i < 0) break;
            a[i] = (char) (s.charAt(i) ^ 0x17);
        }
        return new String(a);
    }

    // 유효 워드 수를 바이트 단위 길이로 환산
    public static int bitLength(int[] vals, int len) {
        // Drops zero top words, then subtracts the leading zero bytes of the top word, giving a
        // byte count: len 2 with vals[1] = 0x00001234 gives 8 - 2 = 6.
        int p = len - 1;
        for (; vals[p] == 0 && p >= 0; p--) {
            len--;
        }
        if ((vals[p] & 0xff000000) != 0) return len << 2;
        if ((vals[p] & 0xff0000) != 0) return (len << 2) - 1;
        if ((vals[p] & 0xff00) != 0) return (len << 2) - 2;
        return (len << 2) - 3;
    }

    /**
     * Computes vals1 - vals2 into difference by adding the complement of vals2 plus 1 word by
     * word. It returns the trimmed length, or 1 with a single zero word when the values are equal,
     * or -1 without touching difference when vals1 is smaller.
     */
    public int subtract(int[] vals1, int len1, int[] vals2, int len2) {
        clearFlags();
        int cmp = compareMagnitude(vals1, len1, vals2, len2);
        int temp, carry;

        if (cmp == 1) {
            temp = 1;
            int i = 0;
            for (; i < len2; i++) {
                addWithCarry(~vals2[i], temp);
                int sum = addSum;
                carry = addCarry;

                addWithCarry(vals1[i], sum);
                difference[i] = addSum;
                // Either of the two additions can carry; their sum is the carry into the next
                // word, and a 0 here means a borrow is owed.
                temp = addCarry + carry;
            }
            for (; i < len1; i++) {
                // Past vals2's words, a pending borrow takes 1 from vals1[i] and is cleared unless
                // vals1[i] was 0, which wraps and passes the borrow on.
                difference[i] = temp != 0 ? vals1[i] : vals1[i] - 1;
                temp = temp != 0 || vals1[i] != 0 ? 1 : 0;
            }

            while (difference[len1 - 1] == 0 && len1 > 1) {
                len1--;
            }
            return len1;
        } else if (cmp == 0) {
            difference[0] = 0;
            return 1;
        } else {
            return -1;
        }
    }

    public int compare(int[] vals1, int[] vals2) {
        // Compares by full array length, so an array with zero top words counts as longer.
        return compareMagnitude(vals1, vals1.length, vals2, vals2.length);
    }

    /**
     * Shift-and-subtract division of the 64-bit value made of divisor (high word) and p (low word)
     * by q, building 32 quotient bits in accum, so the incoming accum is shifted out entirely.
     * flag records that the high word's top bit was set before a shift, meaning the real 33-bit
     * remainder exceeds q and must be reduced on the next step. divide calls this only after
     * ruling out a high word equal to q.
     */
    public int divideStep(int accum, int divisor, int p, int q) {
        boolean flag = (divisor & 0x80000000) != 0;
        for (int sig = 1; sig <= 32; sig++) {
            int msb = (p >>> (32 - sig)) & 0x00000001;
            divisor = ((divisor << 1) ^ msb);
            accum = accum << 1;
            if (flag) {
                accum ^= 1;
                divisor -= q;
                flag = false;
            }
            if ((divisor & 0x80000000) != 0) {
                if ((divisor & 0xFFFFFFFFL) >= (q & 0xFFFFFFFFL)) {
                    accum ^= 1;
                    divisor -= q;
                } else {
                    flag = true;
                }
            }
        }
        return accum;
    }

    void clearFlags() {
        addSum = 0;
        addCarry = 0;
        addResult = 0;
        mulLow = 0;
        mulHigh = 0;
    }

    /**
     * The carry is the top bit of (A & B) | ((A ^ B) & ~sum), that is, both top bits set, or one
     * set with the sum's top bit clear. Example: 0xFFFFFFFF + 1 gives sum 0 and carry 1.
     */
    public void addWithCarry(int A, int B) {
        addResult = (int) ((A & 0xFFFFFFFFL) + (B & 0xFFFFFFFFL));
        addCarry = ((A & B) | ((A ^ B) & ~addResult)) >>> 31;
        addSum = addResult;
    }

    /**
     * Computes A × B + C as an unsigned 64-bit value from 16-bit halves, with the low word in
     * mulLow and the high word in mulHigh; it cannot overflow because (2^32 - 1)^2 + (2^32 - 1) <
     * 2^64.
     */
    public void multiplyAdd(int A, int B, int C) {
        int temp1, temp2, temp3, temp4, temp5;
        temp4 = A >>> 16;
        A &= 0x0000FFFF;
        temp5 = B >>> 16;
        B &= 0x0000FFFF;
        mulLow = (int) ((A * B & 0xFFFFFFFFL) + (C & 0x0000FFFF));
        temp1 = B * temp4;
        temp3 = A * temp5;
        // temp2 collects the middle 16-bit column: the top of the low partial product, the low
        // halves of both cross products and C's high half; its upper bits carry into mulHigh.
        temp2 = (mulLow >>> 16) + (temp1 & 0x0000FFFF) + (temp3 & 0x0000FFFF) + (C >>> 16);
        mulLow = (mulLow & 0x0000FFFF) ^ (temp2 << 16);
        mulHigh = (int) (((temp4 * temp5) & 0xFFFFFFFFL) + (temp2 >>> 16) + (temp1 >>> 16) + (temp3 >>> 16));
    }

    /**
     * Montgomery reduction: returns vals1 × R^-1 mod n for n = vals2 of len words, given vals1
     * below n × R. Each round picks tt so that adding tt × n at word i clears word i, using mval2
     * = -n^-1 mod 2^32. After len rounds the upper words hold the result, less n once if needed.
     * modPow uses this to turn R^2 mod n into R mod n and to leave Montgomery form at the end.
     */
    public int[] reduce(int[] vals1, int[] vals2, int mval2, int len) {
        int[] vals3 = new int[(len << 1) + 1];
        clearFlags();
        System.arraycopy(vals1, 0, vals3, 0, vals1.length < (len << 1) ? vals1.length : (len << 1));
        int temp = 0;

        for (int i = 0; i < len; i++) {
            int tt = vals3[i] * mval2 & 0xFFFFFFFF;

            int j = 0;
            for (; j < len; j++) {
                multiplyAdd(vals2[j], tt, vals3[i + j]);
                int up = mulHigh;
                int low = mulLow;
                addWithCarry(low, temp);
                vals3[i + j] = addSum;
                temp = addCarry + up;
            }

            // Carries past word i + len ripple upward until they are absorbed.
            while (temp != 0) {
                addWithCarry(vals3[i + j], temp);
                vals3[i + (j++)] = addSum;
                temp = addCarry;
            }
        }

        // 상위 len + 1 워드를 하위로 이동
        int[] vals4 = new int[len + 1];
        // Dropping the cleared low len words divides by R.
        System.arraycopy(vals3, len, vals4, 0, len + 1);
        System.arraycopy(vals4, 0, vals3, 0, len + 1);

        int flag = compareMagnitude(vals3, len, vals2, len);
        if (flag >= 0) {
            int temp2 = 1;
            for (int i = 0; i < len; i++) {
                addWithCarry(~vals2[i], temp2);
                temp = addSum;
                temp2 = addCarry;

                addWithCarry(vals3[i], temp);
                vals3[i] = addSum;
                temp2 = addCarry + temp2; // vals3[i] - vals2[i]
            }
        }

        int[] realRet = new int[len];
        System.arraycopy(vals3, 0, realRet, 0, len);
        return realRet;
    }

    /**
     * Interleaved Montgomery multiplication: returns vals1 × vals2 × R^-1 mod n with n = vals3.
     * Each round adds vals1[i] × vals2 and tt × n, with tt chosen from mval3 to clear the low
     * word, then shifts the accumulator down one word. vals2 may have at most len words, since the
     * accumulator holds len + 1.
     */
    public int[] montgomeryMultiply(int[] vals1, int[] vals2, int[] vals3, int mval3, int len) {
        int temp1, temp2, temp3;
        int len2 = len + 1;
        int[] vals4 = new int[len2];

        for (temp1 = 0; temp1 < vals1.length; temp1++) {
            long mul = (vals1[temp1] & 0x00000000FFFFFFFFL) * (vals2[0] & 0x00000000FFFFFFFFL) + (vals4[0] & 0x00000000FFFFFFFFL);
            // int times long sign-extends mval3, but only the low 32 bits are kept, and those
            // match the unsigned product.
            long tt = mval3 * mul & 0x00000000FFFFFFFFL;
            long add = ((vals3[0] & 0x00000000FFFFFFFFL) * tt + (mul & 0x00000000FFFFFFFFL) >>> 32) + (mul >>> 32);
            for (temp2 = 1; temp2 < vals2.length; temp2++) {
                mul = (vals1[temp1] & 0x00000000FFFFFFFFL) * (vals2[temp2] & 0x00000000FFFFFFFFL) + (vals4[temp2] & 0x00000000FFFFFFFFL);
                long sum = add + ((vals3[temp2] & 0x00000000FFFFFFFFL) * tt + (mul & 0x00000000FFFFFFFFL));
                vals4[temp2 - 1] = (int) (sum & 0x00000000FFFFFFFFL);
                add = (sum >>> 32) + (mul >>> 32);
            }
            for (; temp2 < len; temp2++) {
                long sum = add + ((vals3[temp2] & 0x00000000FFFFFFFFL) * tt + (vals4[temp2] & 0x00000000FFFFFFFFL));
                vals4[temp2 - 1] = (int) (sum & 0x00000000FFFFFFFFL);
                add = sum >>> 32;
            }

            add += (vals4[temp2] & 0x00000000FFFFFFFFL);
            vals4[temp2 - 1] = (int) (add & 0x00000000FFFFFFFFL);
            vals4[temp2] = (int) ((add >>> 32) & 0x00000000FFFFFFFFL);
        }

        // When vals1 has fewer than len words, the remaining rounds only reduce and shift, as if
        // multiplying by zero words, so there are exactly len shifts in all.
        for (; temp1 < len; temp1++) {
            long tt = (vals4[0] & 0x00000000FFFFFFFFL) * (mval3 & 0x00000000FFFFFFFFL) & 0x00000000FFFFFFFFL;
            long add = (vals3[0] & 0x00000000FFFFFFFFL) * tt + (vals4[0] & 0x00000000FFFFFFFFL) >>> 32;
            for (temp2 = 1; temp2 < len; temp2++) {
                long sum = add + ((vals3[temp2] & 0x00000000FFFFFFFFL) * tt + (vals4[temp2] & 0x00000000FFFFFFFFL));
                vals4[temp2 - 1] = (int) sum;
                add = sum >>> 32;
            }

            long last = add + (vals4[temp2] & 0x00000000FFFFFFFFL);
            vals4[temp2 - 1] = (int) last;
            vals4[temp2] = (int) (last >>> 32);
        }

        while (vals4[len2 - 1] == 0 && len2 > 1) {
            len2--;
        }

        // With both inputs below n the result stays below 2n, so one subtraction brings it under
        // n.
        if (compareMagnitude(vals4, len2, vals3, len) >= 0) {
            temp3 = subtract(vals4, len2, vals3, len);
            int[] temp = new int[temp3];
            System.arraycopy(difference, 0, temp, 0, temp3);
            return temp;
        } else {
            int[] temp = new int[len2];
            System.arraycopy(vals4, 0, temp, 0, len2);
            return temp;
        }
    }

    /**
     * Finds the inverse of vals[0] modulo 2^32 one bit at a time: at step k, if bit k - 1 of
     * vals[0] × ansh is set, adding 2^(k-1) to ansh clears it, which needs vals[0] to be odd.
     * Example: vals[0] = 3 gives 0xAAAAAAAB (3 × 0xAAAAAAAB = 0x200000001) and returns its
     * negation 0x55555555.
     */
    public int negInverse(int[] vals, int len) {
        int[] dividend = new int[131];
        int anscarry = 2, mark = 2, nidx, ansh1;
        int ansh = ansh1 = 1;
        for (; anscarry <= 32; anscarry++) {
            // Because >>> binds tighter than &, the mask is the low k bits, and mark is 2^(k-1).
            if (((vals[0] * ansh) & 0xFFFFFFFFL & 0xFFFFFFFF >>> (32 - anscarry)) >= (mark & 0xFFFFFFFFL)) ansh += mark;
            ansh1 = ansh;
            mark <<= 1;
        }
        // Builds R^2 = 2^(64·len) as a dividend of 2·len + 1 words; divide leaves R^2 mod n in
        // remainder for modPow to read next.
        for (nidx = 0; nidx < (len << 1); nidx++) dividend[nidx] = 0;
        dividend[nidx = (len << 1)] = 1;
        int[] result = divide(dividend, nidx + 1, vals, len);
        System.arraycopy(result, 0, quotient, 0, result.length < quotient.length ? result.length : quotient.length);
        return ~ansh1 + 1;
    }

    /**
     * Length decides first, so both lengths must already exclude zero top words; at equal lengths
     * the words are compared from the top as unsigned.
     */
    public int compareMagnitude(int[] vals1, int len1, int[] vals2, int len2) {
        if (len1 > len2) {
            return 1;
        } else if (len1 < len2) {
            return -1;
        } else {
            int i;
            for (i = len1 - 1; i >= 0; i--) {
                if ((vals1[i] & 0xFFFFFFFFL) > (vals2[i] & 0xFFFFFFFFL)) {
                    return 1;
                } else if ((vals1[i] & 0xFFFFFFFFL) < (vals2[i] & 0xFFFFFFFFL)) {
                    return -1;
                }
            }
        }
        return 0;
    }

    /**
     * data1 is the base, data2 the exponent of l2 words and data3 the odd modulus of l3 words. The
     * exponent is spread into one byte per bit at index word × 32 + bit, and ctrlSiz counts its
     * one bits, choosing a 5-bit window above 100 ones and a 4-bit window otherwise.
     */
    public int[] modPow(int[] data1, int l1, int[] data2, int l2, int[] data3, int l3) {
        int wind = 1;
        final int[] z = {2, 4, 8, 16, 32, 64};
        int[][] powTable = new int[64][];
        // 지수를 비트 단위 배열로 펼침
        byte[] expBinary = new byte[(l2 << 5)];
        int expDex = 0, ctrlSiz = 0;
        for (expDex = l2 - 1; expDex >= 0; expDex--) {
            for (int tmp = 31; tmp >= 0; tmp--) {
                if ((data2[expDex] & (1 << tmp)) != 0) {
                    ++ctrlSiz;

                    expBinary[ (expDex << 5) + tmp] = 1;

                }
            }
        }

        // 최상위 1 비트 위치 탐색
        for (expDex = (data2.length << 5) - 1; expBinary[expDex] == 0 && expDex > 0; expDex--) {
        }
        if (ctrlSiz > 100) {
            wind = 5;
        } else {
            wind = 4;
        }

        int mval3 = negInverse(data3, l3);
        // Trims remainder (R^2 mod n from negInverse) to its used words.
        int tat1 = remainder.length;
        for (; remainder[tat1 - 1] == 0 && tat1 > 1; tat1--) ;
        int[] temp = new int[tat1];
        System.arraycopy(remainder, 0, temp, 0, tat1);
        int[] tarr = null;
        // Either branch yields base × R mod n: a base above the modulus is first reduced to base ×
        // R^-1 and then multiplied by R^2 twice, while a smaller base needs a single
        // multiplication by R^2.
        if (compare(data1, data3) > 0) {
            powTable[0] = montgomeryMultiply(montgomeryMultiply(reduce(data1, data3, mval3, l3), temp, data3, mval3, l3), temp, data3, mval3, l3);
        } else {
            powTable[0] = montgomeryMultiply(data1, temp, data3, mval3, l3);
        }
        // data2 is reused for base^2 in Montgomery form, so the table holds odd powers,
        // powTable[k] = base^(2k + 1): 8 entries for a 4-bit window and 16 for a 5-bit one.
        data2 = montgomerySquare(powTable[0], data3, mval3, l3);
        // Reducing R^2 mod n gives R mod n, the Montgomery form of 1, which starts the
        // accumulator.
        temp = reduce(remainder, data3, mval3, l3);

        for (int k = 1; k < z[wind - 2]; k++) { // calculate powTable
            powTable[k] = montgomeryMultiply(powTable[k - 1], data2, data3, mval3, l3);
        }

        //Windows
        for (tarr = temp; expDex >= 0; ) {
            ReloadWindows:
            {
                // A zero bit costs a single squaring.
                if (expBinary[expDex] == 0) {
                    expDex--;
                    tarr = montgomerySquare(tarr, data3, mval3, l3);
                    break ReloadWindows;
                } else {
                    // Window Scan
                    int ones = 1;
                    byte binwindow = 1;
                    // Takes up to wind bits starting at the current top one bit, and fewer near
                    // the end of the exponent.
                    for (int windStart = 1; windStart < wind && expDex - windStart >= 0; windStart++) {
                        binwindow = (byte) ((byte) (binwindow << 1) ^ expBinary[expDex - windStart]);
                        ones++;
                    }

                    // 하위 0 비트 제거
                    while ((binwindow & 1) == 0) {
                        binwindow = (byte) (binwindow >>> 1);
                        ones--;
                    }

                    // Windows Running
                    for (int ex = 0; ex < ones; ex++) {
                        tarr = montgomerySquare(tarr, data3, mval3, l3);
                    }

                    // MULT
                    tarr = montgomeryMultiply(tarr, powTable[(binwindow >>> 1)], data3, mval3, l3);

                    expDex -= ones; // Rewind
                }
            }
        }

        // Removes the last R factor, leaving base^exponent mod n.
        temp = reduce(tarr, data3, mval3, l3);
        return temp;
    }

    /**
     * Montgomery squaring: forms the full square of vals1 in 2·length + 1 words using symmetry,
     * then runs len reduction rounds like reduce and subtracts n once if needed, returning vals1^2
     * × R^-1 mod n.
     */
    public int[] montgomerySquare(int[] vals1, int[] vals2, int mval2, int len) {
        int[] temp = new int[(vals1.length << 1) + 1];
        int temp1, temp2;
        long mul;
        // 교차항 계산
        for (int i = 1; i < vals1.length; i++) {
            mul = 0L;
            for (int j = 0; j < i; j++) {
                // Only products with j < i are summed here; temp[0] is never written, since i + j
                // is at least 1.
                mul = mul + ((vals1[i] & 0xFFFFFFFFL) * (vals1[j] & 0xFFFFFFFFL) + (temp[i + j] & 0xFFFFFFFFL));
                temp[i + j] = (int) (mul & 0xFFFFFFFFL);
                mul = mul >>> 32;
            }
            temp[i << 1] = (int) (mul & 0xFFFFFFFFL);
        }

        // 교차항을 두 배로
        for (int i = vals1.length - 1 << 1; i > 0; i--) {
            if ((temp[i] & 0x80000000) != 0) temp[i + 1] ^= 1;
            temp[i] <<= 1;
        }
        // 대각항 더하기
        mul = 0L;
        for (int i = 0; i < vals1.length; i++) {
            long sq = (vals1[i] & 0xFFFFFFFFL) * (vals1[i] & 0xFFFFFFFFL);
            temp1 = i << 1;
            // mul carries from each diagonal position into the next across the whole pass.
            mul = mul + (sq + (temp[temp1] & 0xFFFFFFFFL));
            temp[temp1] = (int) (mul & 0xFFFFFFFFL);
            mul = (mul >>> 32) + (temp[temp1 + 1] & 0xFFFFFFFFL);
            temp[temp1 + 1] = (int) (mul & 0xFFFFFFFFL);
            mul = mul >>> 32;
        }

        // 몽고메리 축약
        for (int i = 0; i < len; i++) {
            // of is chosen to clear temp[0]; each round writes every word one position lower,
            // which divides by 2^32 exactly.
            long of = (temp[0] & 0xFFFFFFFFL) * (mval2 & 0xFFFFFFFFL) & 0xFFFFFFFFL;
            long r1 = (vals2[0] & 0xFFFFFFFFL) * of + (temp[0] & 0xFFFFFFFFL) >>> 32;
            int j = 1;
            for (; j < len; j++) {
                long mm = r1 + ((vals2[j] & 0xFFFFFFFFL) * of + (temp[j] & 0xFFFFFFFFL));
                temp[j - 1] = (int) (mm & 0xFFFFFFFFL);
                r1 = mm >>> 32;
            }
            // The carry ripples through the upper words; the bound shrinks by one each round as
            // the array shifts down.
            for (; j <= (vals1.length << 1) - i; j++) {
                long mm = r1 + (temp[j] & 0xFFFFFFFFL);
                temp[j - 1] = (int) (mm & 0xFFFFFFFFL);
                r1 = mm >>> 32;
            }
            j--;
            temp[j] = (int) (r1 & 0xFFFFFFFFL);
        }

        int len2;
        // Trimming starts from len + 1 words, where the reduced value sits.
        for (len2 = len + 1; temp[len2 - 1] == 0 && len2 > 1; len2--) ;

        int[] res;
        if (compareMagnitude(temp, len2, vals2, len) >= 0) {
            temp2 = subtract(temp, len2, vals2, len);
            res = new int[temp2];
            System.arraycopy(difference, 0, res, 0, temp2);
        } else {
            res = new int[len2];
            System.arraycopy(temp, 0, res, 0, len2);
        }

        return res;
    }

    /**
     * Long division of vals1 (len1 words) by vals2 (len2 words). The divisor is shifted left by
     * hCnt bits until its top bit is set and the dividend by the same amount, then each quotient
     * word is estimated, corrected, multiplied back and subtracted. It returns the quotient words
     * and stores the unshifted remainder in remainder. vals1 is overwritten and needs a spare word
     * at index len1; the divisor needs at least two nonzero words.
     */
    public int[] divide(int[] vals1, int len1, int[] vals2, int len2) {
        int hCnt = 0;
        int[] temp1 = new int[65 + 1];
        int[] temp2 = new int[131];
        int[] res = new int[len1 << 2];
        int[] tmp = new int[3];

        clearFlags();

        System.arraycopy(vals2, 0, temp1, 0, len2);

        // 제수의 최상위 0 워드 제거
        while (temp1[len2 - 1] == 0) {
            len2--;
        }

        // 제수의 최상위 비트가 1이 되도록 정규화
        int top = len2 - 1;
        while ((temp1[top] & 0x80000000) == 0) {
            for (int j = top; j >= 0; j--) {
                if ((temp1[j] & 0x80000000) != 0) temp1[j + 1] ^= 1;
                temp1[j] <<= 1;
            }
            hCnt++;
        }

        // Shifts the dividend left by hCnt bits, carrying bits into the word above; hCnt is
        // between 1 and 31 here, so the shift by 32 - hCnt is valid.
        if (hCnt > 0) {
            vals1[len1] = 0;
            for (int j = len1 - 1; j >= 0; j--) {
                vals1[j + 1] ^= (vals1[j] >>> (32 - hCnt));
                vals1[j] <<= hCnt;
            }
            len1++;
        }

        // 피제수의 최상위 0 워드 제거
        while (vals1[len1 - 1] == 0) {
            len1--;
        }

        if (len1 >= len2) {
            for (int j = 0; j < len2; j++) temp2[j + len1 - len2] = temp1[j];
        }

        int[] tx4 = new int[3];
        for (int pos = len1 - 1; pos >= len2; pos--) {
            int idx = pos - len2;
            // When the top dividend word equals the top divisor word the estimate would not fit in
            // 32 bits, so 0xFFFFFFFF (-1) is used instead.
            if (vals1[pos] == temp1[len2 - 1]) {
                res[idx] = -1;
            } else {
                res[idx] = divideStep(res[idx], vals1[pos], vals1[pos - 1], temp1[len2 - 1]);
            }
            multiplyAdd(res[idx], temp1[len2 - 2], 0);
            tmp[0] = mulLow;
            multiplyAdd(res[idx], temp1[len2 - 1], mulHigh);
            tmp[1] = mulLow;
            tmp[2] = mulHigh;
            System.arraycopy(vals1, pos - 2, tx4, 0, 3);
            // Lowers the estimate while estimate × the top two divisor words exceeds the top three
            // dividend words.
            while (compareMagnitude(tmp, 3, tx4, 3) > 0) {
                res[idx]--;

                multiplyAdd(res[idx], temp1[len2 - 2], 0);
                tmp[0] = mulLow;
                multiplyAdd(res[idx], temp1[len2 - 1], mulHigh);
                tmp[1] = mulLow;
                tmp[2] = mulHigh;
            }

            // 몫 추정값 * 제수
            temp2[idx] = 0;
            for (int j = 0; j < len2; j++) {
                multiplyAdd(res[idx], temp1[j], temp2[j + idx]);
                temp2[j + idx] = mulLow;
                temp2[j + idx + 1] = mulHigh;
            }

            // 피제수에서 빼기
            int carry = 1;
            for (int j = 0; j <= pos; j++) {
                addWithCarry(~temp2[j], carry);
                int temp = addSum;
                int borrow = addCarry;

                addWithCarry(vals1[j], temp);
                vals1[j] = addSum;
                carry = addCarry + borrow;
            }
            if (carry == 0) {
                // 음수가 되면 제수를 한 번 더해 보정
                for (int j = 0; j < len2; j++) temp2[j + idx] = temp1[j];

                for (int j = 0; j <= pos; j++) {
                    addWithCarry(temp2[j], carry);
                    int temp = addSum;
                    int over = addCarry;

                    addWithCarry(vals1[j], temp);
                    vals1[j] = addSum;
                    carry = addCarry + over;
                }

                // The add-back starts with carry 0, and the decrement matches the one divisor
                // added back.
                res[idx]--;
            }
        }

        // The low len2 words hold the shifted remainder; shifting right by hCnt undoes the
        // normalization, pulling each word's low bits into the word below.
        System.arraycopy(vals1, 0, remainder, 0, len2);
        for (int j = len2; j < remainder.length; j++) remainder[j] = 0;
        if (hCnt != 0) {
            remainder[0] = remainder[0] >>> hCnt;
            for (int j = 1; j < len2; j++) {
                remainder[j - 1] ^= (remainder[j] << (32 - hCnt));
                remainder[j] = remainder[j] >>> hCnt;
            }
        }

        return res;
    }
}
