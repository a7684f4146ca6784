/*
 * Holds a DES cipher setup and a static Base64 decryption helper. The constructor runs initCipher,
 * which makes a random DES key and a default DES cipher for the instance. decrypt is static and
 * builds its own CBC cipher from the class key string.
 */
package com.obbetor.jdd.util;

import com.obbetor.jdd.util.sql.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DES{
	private KeyGenerator keyGenerator;
	private SecretKey generatedKey;
	private String algorithm ="DES";
	private Cipher cipher;
	/**
	 * Its UTF-8 bytes are the DES key, of which the first 8 are used, and also the IV, which must
	 * be exactly 8 bytes for DES CBC or init throws.
	 */
	private static String secretKey = "YOUR_KEY";

	public DES(){
		this.initCipher();
	}

	/**
	 * 获取加密对象，初始化算法参数
	 */
	public void initCipher(){
		try {
			keyGenerator = KeyGenerator.getInstance(algorithm);// 返回生成指定算法的秘密密钥的 KeyGenerator 对象,生成对称算法密钥生成器
			generatedKey = keyGenerator.generateKey();     //密钥
			cipher = Cipher.getInstance(algorithm);        //加密
		} catch (NoSuchAlgorithmException e) {
			// Failures are only printed, which leaves the fields null.
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		}
	}

	/***
	 * 解码
	 * @param data Base64编码的加密数据
	 */
	public static String decrypt(String data) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		byte[] message = Base64.decode(data);
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		DESKeySpec desKeySpec = new DESKeySpec(secretKey.getBytes("UTF-8"));
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
		// DES.secretKey names the static string, because the local secretKey declared above hides
		// it.
		IvParameterSpec iv = new IvParameterSpec(DES.secretKey.getBytes("UTF-8"));
		cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
		byte[] result = cipher.doFinal(message);
		// The bytes are turned into text with the platform default charset.
		return new String(result);
	}
}
