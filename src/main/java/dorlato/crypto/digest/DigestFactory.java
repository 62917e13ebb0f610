package dorlato.crypto.digest;

import org.bouncycastle.crypto.digests.MD2Digest;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.util.Memoable;

/**
 * Digests by name: MD5 is this package's own, SHA-1 and MD2 come from Bouncy Castle.
 */
public final class DigestFactory {

    private DigestFactory() {
    }

    public static Digest getInstance(String algorithm) {
        String a = algorithm.toUpperCase().replace("-", "");
        if (a.equals("MD5")) {
            return new Md5Digest();
        } else if (a.equals("SHA1") || a.equals("SHA")) {
            return new BcDigest("sha1", new SHA1Digest());
        } else if (a.equals("MD2")) {
            return new BcDigest("md2", new MD2Digest());
        }
        throw new IllegalArgumentException("unknown digest: " + algorithm);
    }

    private static final class BcDigest implements Digest {
        private final String name;
        private org.bouncycastle.crypto.ExtendedDigest d;

        BcDigest(String name, org.bouncycastle.crypto.ExtendedDigest d) {
            this.name = name;
            this.d = d;
        }

        public void reset() { d.reset(); }
        public void update(byte input) { d.update(input); }
        public void update(byte[] b, int off, int len) { d.update(b, off, len); }
        public int getDigestLength() { return d.getDigestSize(); }
        public int getBlockLength() { return d.getByteLength(); }
        public boolean isSelfTestPassed() { return true; }
        public String getAlgorithm() { return name; }

        public byte[] digest() {
            byte[] out = new byte[d.getDigestSize()];
            d.doFinal(out, 0);
            return out;
        }

        public Object clone() {
            return new BcDigest(name, (org.bouncycastle.crypto.ExtendedDigest) ((Memoable) d).copy());
        }
    }
}
