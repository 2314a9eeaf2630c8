/*
 * Constants and point decoding for edwards25519, the curve of Ed25519 (RFC 8032 §5.1), in plain
 * BigInteger arithmetic mod p = 2^255 - 19. recoverX finds x from y and the sign bit, and decode
 * reads a 32-byte point encoding (little-endian y, sign of x in bit 255). Both give null for
 * bytes that are not a point on the curve. Used only to verify the licence signature.
 */
package app.sticker.ui;

import java.math.BigInteger;

public final class EdwardsCurve {
    public static final BigInteger TWO = BigInteger.valueOf(2L);
    public static final BigInteger PRIME = TWO.pow(255).subtract(BigInteger.valueOf(19L));
    /** d = -121665/121666 mod p */
    public static final BigInteger D = BigInteger.valueOf(-121665L)
            .multiply(BigInteger.valueOf(121666L).modInverse(PRIME)).mod(PRIME);
    /** order of the base point: 2^252 + 27742317777372353535851937790883648493 */
    public static final BigInteger L = TWO.pow(252)
            .add(new BigInteger("27742317777372353535851937790883648493"));
    /** sqrt(-1) = 2^((p-1)/4) mod p */
    static final BigInteger SQRT_M1 = TWO.modPow(PRIME.subtract(BigInteger.ONE).shiftRight(2), PRIME);

    private EdwardsCurve() {
    }

    // x from x^2 = (y^2 - 1) / (d*y^2 + 1), the root whose parity is sign; null when there is none
    public static BigInteger recoverX(BigInteger y, int sign) {
        BigInteger yy = y.multiply(y);
        BigInteger xx = yy.subtract(BigInteger.ONE)
                .multiply(D.multiply(yy).add(BigInteger.ONE).modInverse(PRIME)).mod(PRIME);
        if (xx.signum() == 0) {
            return sign == 0 ? BigInteger.ZERO : null;
        }
        BigInteger x = xx.modPow(PRIME.add(BigInteger.valueOf(3L)).shiftRight(3), PRIME);
        if (!x.multiply(x).subtract(xx).mod(PRIME).equals(BigInteger.ZERO)) {
            x = x.multiply(SQRT_M1).mod(PRIME);
        }
        if (!x.multiply(x).subtract(xx).mod(PRIME).equals(BigInteger.ZERO)) {
            return null;
        }
        if (x.testBit(0) != (sign == 1)) {
            x = PRIME.subtract(x);
        }
        return x;
    }

    // 32 bytes -> point, or null when y >= p or no x fits
    public static EdwardsPoint decode(byte[] s) {
        if (s.length != 32) {
            return null;
        }
        byte[] be = new byte[32];
        for (int i = 0; i < 32; i++) {
            be[i] = s[31 - i];
        }
        int sign = (be[0] >> 7) & 1;
        be[0] &= 0x7F;
        BigInteger y = new BigInteger(1, be);
        if (y.compareTo(PRIME) >= 0) {
            return null;
        }
        BigInteger x = recoverX(y, sign);
        if (x == null) {
            return null;
        }
        return new EdwardsPoint(x, y, BigInteger.ONE, x.multiply(y).mod(PRIME));
    }
}
