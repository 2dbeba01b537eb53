/*
 * Encrypts strings and verifies signatures with an RSA public key read from an app asset file and
 * parsed again on every call, with Base64Utils encoding the ciphertext and decoding signatures.
 */
package com.baidu.cyvoto.common.util;

import com.baidu.cyvoto.app.AndPatchApplication;
import com.baidu.tuan.core.util.StreamUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;

public class RSATool {

  public static String encrypt(String data, String fileName) throws Exception {

    // PKCS#1 v1.5 encrypts a single block, so the data's bytes must fit the key size minus 11
    // bytes, for example 245 bytes with a 2048-bit key, or doFinal throws.
    Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
    cipher.init(Cipher.ENCRYPT_MODE, parsePublicKey(readKeyFromAssets(fileName)));
    return Base64Utils.encode(cipher.doFinal(data.getBytes()));
  }

  public static boolean verify(String content, String sign, String fileName) throws Exception {
    Signature signature = Signature.getInstance("SHA1WithRSA");
    signature.initVerify(parsePublicKey(readKeyFromAssets(fileName)));
    signature.update(content.getBytes());
    return signature.verify(Base64Utils.decode(sign));
  }

  private static String readKeyFromAssets(String fileName) throws Exception {
    InputStream ins = null;
    try {
      ins = AndPatchApplication.getInstance().getAssets().open(fileName);
      BufferedReader br = new BufferedReader(new InputStreamReader(ins));
      List<String> list = new ArrayList<String>();
      String line = null;
      while ((line = br.readLine()) != null) {
        list.add(line);
      }
      StringBuilder key = new StringBuilder();
      // Skips the file's first and last lines and joins the rest with "\r", so a file of fewer
      // than three lines gives an empty key string.
      for (int i = 1; i < list.size() - 1; i++) {
        key.append(list.get(i)).append("\r");
      }
      return key.toString();
    } finally {
      StreamUtils.closeQuietly(ins);
    }

  }

  private static RSAPublicKey parsePublicKey(String pubKeyString) throws Exception {
    try  {
      // The decoded bytes must be an X.509 public key encoding; failures are rethrown as a plain
      // Exception with a Chinese message (no such algorithm, invalid public key, empty key data)
      // and without the original cause.
      byte[] pubKey = Base64Utils.decode(pubKeyString);
      KeyFactory keyFactory = KeyFactory.getInstance("RSA");
      X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(pubKey);
      return (RSAPublicKey) keyFactory.generatePublic(x509EncodedKeySpec);
    } catch (NoSuchAlgorithmException e) {
      throw new Exception("无此算法");
    } catch (InvalidKeySpecException e) {
      throw new Exception("公钥非法");
    } catch (NullPointerException e) {
      throw new Exception("公钥数据为空");
    }
  }

}
