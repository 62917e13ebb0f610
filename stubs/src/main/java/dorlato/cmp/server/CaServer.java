/*
 * Stand-in for the CA's CMP server that CertManager and CmpClient talk to: PKIMessages (RFC 4210)
 * over the TCP transport of RFC 2510 (a four-byte length, one type byte, then the DER message), on
 * this machine at a host and port from its caller (port 0 = any free one); nothing here calls the
 * CA address that the code names. It knows the reference numbers it is given. A genm from a known
 * reference gets a genp that names the CA in its free text and carries the CA certificate for
 * each info type asked; an rr gets an rp that accepts each revocation; a pkiconf (NULL) is taken
 * without a reply. Every message but genm must carry the password-based MAC that CmpClient
 * computes (the first 8 bytes of SHA-1 iterated over salt and secret as a DES key, the last DES-CBC
 * block over the zero-padded header and body), with the salt and iteration count set here and the
 * secret of the senderKID's reference (of any known reference when there is none); a missing or
 * wrong one gets an error message. An unknown reference or any other body gets an error message,
 * and bytes that are no PKIMessage get the transport's error reply. It issues no certificates: the client can't encode
 * ir, cr or kur, whose protection algorithm names are emptied in the code.
 */
package dorlato.cmp.server;

import dorlato.codeguard.server.SelfSignedCert;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Null;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.DLSequence;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CaServer {

    /** Body tags of RFC 4210. */
    static final int GENM = 21, GENP = 22, ERROR = 23, RR = 11, RP = 12, PKICONF = 19;

    public final X509Certificate caCert;
    /** The body tag of each message taken, in order. */
    public final List<Integer> received = Collections.synchronizedList(new ArrayList<Integer>());
    /** The serial numbers revoked. */
    public final List<BigInteger> revoked = Collections.synchronizedList(new ArrayList<BigInteger>());

    private final String caName;
    private final Map<String, String> references = new ConcurrentHashMap<String, String>();
    private final ServerSocket server;
    private byte[] pbmSalt = new byte[0];
    private int pbmIterations = 1;

    public CaServer(String host, int port, String caName) throws Exception {
        this.caName = caName;
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        kpg.initialize(2048);
        KeyPair kp = kpg.generateKeyPair();
        caCert = SelfSignedCert.create("CN=" + caName + ",O=StandIn,C=KR", kp);
        server = new ServerSocket(port, 10, InetAddress.getByName(host));
        Thread t = new Thread(this::acceptLoop, "stand-in CA");
        t.setDaemon(true);
        t.start();
    }

    /** A reference number and its password, as the CA hands them to a user before issuing. */
    public void addReference(String reference, String password) {
        references.put(reference, password);
    }

    /** The salt and iteration count of the password-based MAC, as the client is given them. */
    public void setPbmParameters(byte[] salt, int iterationCount) {
        pbmSalt = salt;
        pbmIterations = iterationCount;
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException e) {
            // closed already
        }
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                Thread t = new Thread(() -> serve(s), "stand-in CA client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        try (Socket socket = s) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            while (true) {
                int length;
                try {
                    length = in.readInt();
                } catch (EOFException e) {
                    return;
                }
                byte[] frame = new byte[length];
                in.readFully(frame);
                byte[] message = new byte[length - 1];
                System.arraycopy(frame, 1, message, 0, message.length);
                byte[] reply;
                int type = 5; // finalMsgRep
                try {
                    reply = handle(ASN1Sequence.getInstance(message));
                } catch (RuntimeException e) {
                    type = 6; // errorMsgRep: the text of the fault
                    reply = ("bad PKIMessage: " + e.getMessage()).getBytes(StandardCharsets.UTF_8);
                }
                if (reply == null) {
                    continue;
                }
                out.write(new byte[] {(byte) ((reply.length + 1) >>> 24), (byte) ((reply.length + 1) >>> 16),
                        (byte) ((reply.length + 1) >>> 8), (byte) (reply.length + 1), (byte) type});
                out.write(reply);
                out.flush();
            }
        } catch (IOException e) {
            // the client went away
        }
    }

    private byte[] handle(ASN1Sequence message) {
        ASN1Sequence header = ASN1Sequence.getInstance(message.getObjectAt(0));
        ASN1TaggedObject body = ASN1TaggedObject.getInstance(message.getObjectAt(1));
        if (body.getTagNo() == PKICONF) {
            ASN1Null.getInstance(body.getExplicitBaseObject()); // PKIConfirmContent ::= NULL
        }
        received.add(body.getTagNo());
        byte[] senderNonce = headerOctets(header, 5);
        byte[] kid = headerOctets(header, 2);
        if (body.getTagNo() != GENM && !macMatches(message, kid == null ? references.values()
                : Collections.singletonList(references.get(new String(kid, StandardCharsets.UTF_8))))) {
            return reply(senderNonce, ERROR, error("bad message protection"));
        }
        switch (body.getTagNo()) {
            case GENM: {
                if (kid == null || !references.containsKey(new String(kid, StandardCharsets.UTF_8))) {
                    return reply(senderNonce, ERROR, error("unknown reference number"));
                }
                ASN1EncodableVector infos = new ASN1EncodableVector();
                for (ASN1Encodable itav : ASN1Sequence.getInstance(body.getExplicitBaseObject())) {
                    infos.add(new DERSequence(new ASN1Encodable[] {
                            ASN1Sequence.getInstance(itav).getObjectAt(0), certificate()}));
                }
                return reply(senderNonce, GENP, new DERSequence(infos));
            }
            case RR: {
                ASN1EncodableVector statuses = new ASN1EncodableVector();
                for (ASN1Encodable details : ASN1Sequence.getInstance(body.getExplicitBaseObject())) {
                    ASN1Sequence template = ASN1Sequence.getInstance(ASN1Sequence.getInstance(details).getObjectAt(0));
                    for (ASN1Encodable field : template) {
                        ASN1TaggedObject f = ASN1TaggedObject.getInstance(field);
                        if (f.getTagNo() == 1) {
                            revoked.add(ASN1Integer.getInstance(f, false).getValue());
                        }
                    }
                    statuses.add(statusInfo(0, "revoked"));
                }
                return reply(senderNonce, RP, new DERSequence(new DERSequence(statuses)));
            }
            case PKICONF:
                return null;
            default:
                return reply(senderNonce, ERROR, error("unsupported request body " + body.getTagNo()));
        }
    }

    /** Whether the message's protection is the MAC of its header and body under one of the secrets. */
    private boolean macMatches(ASN1Sequence message, Collection<String> secrets) {
        if (message.size() < 3 || ASN1TaggedObject.getInstance(message.getObjectAt(2)).getTagNo() != 0) {
            return false;
        }
        byte[] protection = DERBitString.getInstance(ASN1TaggedObject.getInstance(message.getObjectAt(2)), true).getOctets();
        try {
            byte[] part = new DLSequence(new ASN1Encodable[] {message.getObjectAt(0), message.getObjectAt(1)}).getEncoded();
            for (String secret : secrets) {
                if (secret != null && MessageDigest.isEqual(protection, mac(part, secret.getBytes(StandardCharsets.UTF_8)))) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private byte[] mac(byte[] input, byte[] secret) throws Exception {
        byte[] key = new byte[pbmSalt.length + secret.length];
        System.arraycopy(pbmSalt, 0, key, 0, pbmSalt.length);
        System.arraycopy(secret, 0, key, pbmSalt.length, secret.length);
        for (int i = 0; i < pbmIterations; i++) {
            key = MessageDigest.getInstance("SHA-1").digest(key);
        }
        Cipher des = Cipher.getInstance("DES/CBC/NoPadding");
        des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, 0, 8, "DES"), new IvParameterSpec(new byte[8]));
        byte[] out = des.doFinal(Arrays.copyOf(input, input.length + 8 - input.length % 8));
        return Arrays.copyOfRange(out, out.length - 8, out.length);
    }

    private ASN1Primitive certificate() {
        try {
            return ASN1Primitive.fromByteArray(caCert.getEncoded());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** An optional header field by its context tag, as octets (senderKID 2, senderNonce 5). */
    private static byte[] headerOctets(ASN1Sequence header, int tag) {
        for (int i = 3; i < header.size(); i++) {
            ASN1TaggedObject t = ASN1TaggedObject.getInstance(header.getObjectAt(i));
            if (t.getTagNo() == tag) {
                ASN1Primitive p = t.getBaseObject().toASN1Primitive();
                return p instanceof ASN1OctetString ? ((ASN1OctetString) p).getOctets() : null;
            }
        }
        return null;
    }

    private static DERSequence statusInfo(int status, String text) {
        return new DERSequence(new ASN1Encodable[] {new ASN1Integer(status),
                new DERSequence(new DERUTF8String(text))});
    }

    private static DERSequence error(String text) {
        return new DERSequence(statusInfo(2, text)); // rejection
    }

    private byte[] reply(byte[] recipNonce, int tag, ASN1Encodable content) {
        ASN1EncodableVector h = new ASN1EncodableVector();
        h.add(new ASN1Integer(2));
        h.add(new DERTaggedObject(false, 1, new DERIA5String("ca")));
        h.add(new DERTaggedObject(false, 1, new DERIA5String("")));
        if (recipNonce != null) {
            h.add(new DERTaggedObject(true, 6, new org.bouncycastle.asn1.DEROctetString(recipNonce)));
        }
        h.add(new DERTaggedObject(true, 7, new DERSequence(new DERUTF8String(caName))));
        try {
            return new DERSequence(new ASN1Encodable[] {new DERSequence(h), new DERTaggedObject(true, tag, content)})
                    .getEncoded();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
