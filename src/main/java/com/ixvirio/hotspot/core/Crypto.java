/*
 * Loads a public key from a stream and encrypts bytes with an RSA key. readPublicKey accepts
 * either raw DER or PEM text, which it reduces to DER before building the key that RSAEncrypt
 * uses.
 */
package com.ixvirio.hotspot.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import android.util.Base64;

/**
 * RSA helpers: read a public key (PEM or DER, X.509 SubjectPublicKeyInfo) and encrypt with it.
 */
public class Crypto {

    public static PublicKey readPublicKey(String algorithm, InputStream in)
            throws IOException, GeneralSecurityException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        try {
            // Reads to the end of the stream, and the finally block closes it even when a read
            // throws.
            while ((n = in.read(buf)) > 0) {
                bos.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
        byte[] der = bos.toByteArray();
        String text = new String(der, "US-ASCII");
        // Input counts as PEM only when it contains a BEGIN armor line; otherwise the bytes are
        // used as DER unchanged.
        if (text.contains("-----BEGIN")) {
            String b64 = text.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
            der = Base64.decode(b64, Base64.DEFAULT);
        }
        return KeyFactory.getInstance(algorithm).generatePublic(new X509EncodedKeySpec(der));
    }

    public static byte[] RSAEncrypt(byte[] data, PublicKey key) throws GeneralSecurityException {
        // PKCS#1 v1.5 padding limits the data to the key size in bytes less 11, for example 245
        // bytes for a 2048-bit key; longer input makes doFinal throw.
        Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        c.init(Cipher.ENCRYPT_MODE, key);
        return c.doFinal(data);
    }
}
