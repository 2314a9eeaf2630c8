/*
 * A point of edwards25519 in extended coordinates (RFC 8032 §5.1.4): x = X/Z, y = Y/Z,
 * x*y = T/Z, all mod EdwardsCurve.PRIME. add is the unified addition formula, multiply is
 * double-and-add, encode gives the 32-byte form and equals compares projectively, so the same
 * point with different Z is equal. Not constant-time: it only verifies public data.
 */
package app.sticker.ui;

import java.math.BigInteger;

public final class EdwardsPoint {
    public final BigInteger X;
    public final BigInteger Y;
    public final BigInteger Z;
    public final BigInteger T;

    public EdwardsPoint(BigInteger X, BigInteger Y, BigInteger Z, BigInteger T) {
        this.X = X;
        this.Y = Y;
        this.Z = Z;
        this.T = T;
    }

    public EdwardsPoint add(EdwardsPoint q) {
        BigInteger p = EdwardsCurve.PRIME;
        BigInteger a = Y.subtract(X).multiply(q.Y.subtract(q.X)).mod(p);
        BigInteger b = Y.add(X).multiply(q.Y.add(q.X)).mod(p);
        BigInteger c = T.multiply(EdwardsCurve.TWO).multiply(EdwardsCurve.D).multiply(q.T).mod(p);
        BigInteger d = Z.multiply(EdwardsCurve.TWO).multiply(q.Z).mod(p);
        BigInteger e = b.subtract(a);
        BigInteger f = d.subtract(c);
        BigInteger g = d.add(c);
        BigInteger h = b.add(a);
        return new EdwardsPoint(e.multiply(f).mod(p), g.multiply(h).mod(p),
                f.multiply(g).mod(p), e.multiply(h).mod(p));
    }

    // [k]this for k >= 0
    public EdwardsPoint multiply(BigInteger k) {
        EdwardsPoint result = new EdwardsPoint(BigInteger.ZERO, BigInteger.ONE, BigInteger.ONE, BigInteger.ZERO);
        EdwardsPoint q = this;
        for (int i = 0; i < k.bitLength(); i++) {
            if (k.testBit(i)) {
                result = result.add(q);
            }
            q = q.add(q);
        }
        return result;
    }

    // little-endian y with the parity of x in bit 255
    public byte[] encode() {
        BigInteger p = EdwardsCurve.PRIME;
        BigInteger zInv = Z.modInverse(p);
        BigInteger x = X.multiply(zInv).mod(p);
        BigInteger y = Y.multiply(zInv).mod(p);
        byte[] be = y.toByteArray();
        byte[] out = new byte[32];
        for (int i = 0; i < 32 && i < be.length; i++) {
            out[i] = be[be.length - 1 - i];
        }
        if (x.testBit(0)) {
            out[31] |= (byte) 0x80;
        }
        return out;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof EdwardsPoint)) {
            return false;
        }
        EdwardsPoint q = (EdwardsPoint) obj;
        BigInteger p = EdwardsCurve.PRIME;
        // X1/Z1 == X2/Z2 and Y1/Z1 == Y2/Z2 without dividing
        return X.multiply(q.Z).subtract(q.X.multiply(Z)).mod(p).signum() == 0
                && Y.multiply(q.Z).subtract(q.Y.multiply(Z)).mod(p).signum() == 0;
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(encode());
    }
}
