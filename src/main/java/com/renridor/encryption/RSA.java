package com.renridor.encryption;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA for the member registration request. The key is an X.509 "PUBLIC KEY" PEM. Text longer than
 * one block is encrypted block by block (RSA/ECB/PKCS1Padding, at most key bytes - 11 of UTF-8
 * text per block); the cipher blocks are joined in order and Base64-encoded without line breaks.
 */
public class RSA {

    public static RSAPublicKey getPublicKey(File pemFile) throws IOException, GeneralSecurityException {
        byte[] pem = new byte[(int) pemFile.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(pemFile))) {
            in.readFully(pem);
        }
        String base64 = new String(pem, "UTF-8").replaceAll("-----[^-]+-----", "").replaceAll("\\s", "");
        X509EncodedKeySpec spec = new X509EncodedKeySpec(Base64.decode(base64, Base64.DEFAULT));
        return (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(spec);
    }

    public static String encrypt(String plain, RSAPublicKey key) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] data = plain.getBytes("UTF-8");
        int block = (key.getModulus().bitLength() + 7) / 8 - 11;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < data.length; i += block) {
            out.write(cipher.doFinal(data, i, Math.min(block, data.length - i)));
        }
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
