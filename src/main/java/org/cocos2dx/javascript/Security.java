/*
 * Checks that a purchase payload was signed by the holder of a given RSA public key.
 * verifyPurchase rejects empty input, generatePublicKey decodes the Base64 X.509 key, and verify
 * checks the Base64 signature over the payload bytes with SHA1withRSA. A malformed key spec raises
 * IOException, while an undecodable or mismatched signature gives false. A missing algorithm
 * becomes a RuntimeException.
 */
package org.cocos2dx.javascript;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

/**
 * 用于验证支付是否成功的java工具类，主要作用是签名验证
 *
 */
public class Security {
    private static final String TAG = "GooglePay--";

    /**
     * 密钥工厂算法
     */
    private static final String KEY_FACTORY_ALGORITHM = "RSA";

    /**
     * 签名算法
     */
    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

    /**
     * Generate a public key from the encoded key string and return it. Throws IOException 给Base64编码的公钥字符串，解码为公钥
     */
    public static PublicKey generatePublicKey(String encodedPublicKey) throws IOException {
        try {
            // Malformed Base64 throws IllegalArgumentException, which is not caught here and
            // reaches the caller unchecked.
            byte[] decodeEncodedPublicKey = Base64.decode(encodedPublicKey, Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance(KEY_FACTORY_ALGORITHM);
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(decodeEncodedPublicKey);
            PublicKey publicKey = keyFactory.generatePublic(keySpec);
            return publicKey;
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException e) {
            String msg = "Invalid key specification: " + e;
            Log.d(TAG, msg);
            throw new IOException(msg);
        }
    }

    /**
     * signature — 需要验证的Base64编码的签名(sign) signedData — 签名的原始数据(json)
     * publicKey — 应用获取到的公钥
     */
    public static boolean verify(PublicKey publicKey, String signedData, String signature) {
        byte[] decodeSign;
        try {
            decodeSign = Base64.decode(signature, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            Log.d(TAG, "Base64 decoding failed.");
            return false;
        }

        try {
            Signature sig = Signature.getInstance(SIGNATURE_ALGORITHM);
            sig.initVerify(publicKey);
            // getBytes uses the platform default charset, so these bytes must equal the bytes that
            // were originally signed.
            sig.update(signedData.getBytes());
            if (!sig.verify(decodeSign)) {
                Log.d(TAG, "Signature verification failed.");
                return false;
            }
            return true;
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeyException e) {
            Log.d(TAG, "Invalid key specification.");
        } catch (SignatureException e) {
            Log.d(TAG, "Signature exception.");
        }
        // Reached only after an InvalidKeyException or SignatureException has been logged, so
        // those cases count as failed verification.
        return false;
    }

    public static boolean verifyPurchase(String base64PublicKey, String signData, String signature) throws IOException {
        // Null and empty strings are both rejected before any decoding, so no key is built from
        // missing data.
        if (TextUtils.isEmpty(signData) || TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signature)) {
            Log.w(TAG, "购买验证失败,数据丢失");

            return false;
        }
        PublicKey key = Security.generatePublicKey(base64PublicKey);
        return Security.verify(key, signData, signature);
    }
}
