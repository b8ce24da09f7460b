/*
 * Derives an AES key from a string and decrypts UTF-8 text with it. Decryption only works with the
 * key that stringToKey returns for the same string that was used to encrypt.
 */
package com.base.myapplication;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class classsecurity {
	//ключ AES из строки: первые 16 байт её SHA-256
	public SecretKey stringToKey(String string) throws Exception {
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(string.getBytes("UTF-8"));
		// The same string always gives the same 16-byte key.
		return new SecretKeySpec(hash, 0, 16, "AES");
	}

	//расшифровывает AES строку; неверный ключ или данные кончаются исключением
	public String decryptString(byte[] data, SecretKey secretKey) throws Exception {
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, secretKey);
		return new String(cipher.doFinal(data), "UTF-8");
	}
}
