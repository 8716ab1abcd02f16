/*
 * Generates RSA key pairs and creates or checks MD5withRSA signatures, with keys given as encoded
 * bytes or Base64 text. Private keys are read as PKCS#8 and public keys as X.509
 * SubjectPublicKeyInfo, both through a KeyFactory from the "BC" provider, while Signature uses the
 * default provider lookup. The String overloads Base64-decode their input and pass it to the byte
 * overloads, and the map from initKey feeds getPublicKey and getPrivateKey. fortest chains these
 * steps: generate a pair, print both encoded keys, then sign a sample.
 */
package com.talsavia.pdk.api;

import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

/**
 * RSA数字签名
 */
class RSAUtils {

	public static final String signKey="YOUR_RSA_PRIVATE_KEY";
	
	/**
	 * Public key as Base64 text, in the form that verify(byte[], String, String) decodes.
	 */
	public static final String verifyKey="MIIBIDANBgkqhkiG9w0BAQEFAAOCAQ0AMIIBCAKCAQEA2g8gr4xEmeQdFxJ9wP6kUTX4KU45k3vDbPa23warIhBzC2Gok+hwfP1QhYxRwgGYs1C0niKzgO16KkdyV8pjvOFVebZpurJ23BIW2hBwKyQT2mGtoeAfe4zQARtcwfYw3lEYaekpWKnNhQa78c+26CWiNAz53oqL3WbTolKJwi/+xUpIvvzqyVQeeU3z557x1aVngDyWunKwIFFftd+Q8nq602O05RkUd07OeUL6PnTlwWZJ+yGijEh9DHeYJbWOO2brFjtFr5VCyMsVze8m48Il4+vBT6OkGRkEtXeV9VduPPn5r2MUUx9GznUY1l5fWF45PwtR+5Kh2b3aDrEuawIBEQ==";
	
	
	/**
	 * Signer and verifier must both use this algorithm, since a signature made with another digest
	 * will not verify.
	 */
	public static final String SIGNATURE_ALGORITHM = "MD5withRSA";

	private static final String KEY_ALGORITHM = "RSA";

	/**
	 * Map keys under which initKey stores the pair; getPublicKey and getPrivateKey look up the
	 * same strings.
	 */
	private static final String PUBLIC_KEY = "RSAPublicKey";

	private static final String PRIVATE_KEY = "RSAPrivateKey";
	
	/**
	 * Modulus size in bits for generated pairs.
	 */
	private static final int KEY_SIZE = 1024;

	public static void fortest() {
		try {

			Map<String, Object> map = initKey();
			
			byte[] publicKeyBytes=getPublicKey(map);
			byte[] privateKeyBytes=getPrivateKey(map);
			// Base64.DEFAULT inserts line breaks, so the printed keys span several lines.
			Debug.d("---------pukey------------"+Base64.encodeToString(publicKeyBytes, Base64.DEFAULT));
			Debug.d("--------prikey------------"+Base64.encodeToString(privateKeyBytes, Base64.DEFAULT));
			// The returned signature is discarded; only the key printout and any exception are
			// visible.
			sign("RSA数字签名算法".getBytes(), privateKeyBytes);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 取得私钥
	 */
	public static byte[] getPrivateKey(Map<String, Object> keyMap) {
		Key key = (Key) keyMap.get(PRIVATE_KEY);

		// Throws NullPointerException if the map has no RSAPrivateKey entry; for an RSA private
		// key, getEncoded gives PKCS#8 bytes, the form sign reads back.
		return key.getEncoded();
	}

	/**
	 * 取得公钥
	 */
	public static byte[] getPublicKey(Map<String, Object> keyMap) {
		Key key = (Key) keyMap.get(PUBLIC_KEY);

		// Gives X.509 SubjectPublicKeyInfo bytes, the layout verify turns back into a key.
		return key.getEncoded();
	}

	/**
	 * 初始化密钥
	 * 
	 * @throws NoSuchAlgorithmException
	 */
	public static Map<String, Object> initKey() throws NoSuchAlgorithmException {
		KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance(KEY_ALGORITHM);
		// No exponent or random source is given, so the provider defaults apply.
		keyPairGen.initialize(KEY_SIZE);
		KeyPair keyPair = keyPairGen.generateKeyPair();

		RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();
		RSAPrivateKey privateKey = (RSAPrivateKey) keyPair.getPrivate();

		Map<String, Object> keyMap = new HashMap<String, Object>(2);
		keyMap.put(PUBLIC_KEY, publicKey);
		keyMap.put(PRIVATE_KEY, privateKey);

		return keyMap;
	}

	
	/**
	 * 签名
	 * 
	 * @param data
	 *            待签名数据
	 * @param privateKeyBytes
	 *            私钥
	 * @return Base64编码的签名
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws NoSuchProviderException
	 * @throws SignatureException
	 * @throws InvalidKeySpecException
	 */
	public static String sign(byte[] data,byte[] privateKeyBytes) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException,
	SignatureException, InvalidKeySpecException {
		PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(privateKeyBytes);

		// Naming "BC" throws NoSuchProviderException when no provider with that name is installed.
		KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM, "BC");
		PrivateKey privateK = keyFactory.generatePrivate(pkcs8KeySpec);

		// No provider is named, so the first installed provider that supports MD5withRSA is used.
		Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
		signature.initSign(privateK);
		signature.update(data);

		// A 1024-bit key gives a 128-byte signature, which is 172 Base64 characters before DEFAULT
		// adds its line break.
		return Base64.encodeToString(signature.sign(), Base64.DEFAULT);
	} 

	/**
	 * 签名，私钥为Base64编码的PKCS8
	 */
	public static String sign(byte[] data, String privateKey) throws InvalidKeyException, NoSuchAlgorithmException,
			NoSuchProviderException, SignatureException, InvalidKeySpecException {
		// Base64.decode throws IllegalArgumentException on malformed text before any key work
		// starts.
		return sign(data, Base64.decode(privateKey, Base64.DEFAULT));
	}

	/**
	 * 校验数字签名，公钥(X509)与签名均为Base64编码
	 */
	public static boolean verify(byte[] data, String publicKey, String sign) throws InvalidKeyException,
			NoSuchAlgorithmException, NoSuchProviderException, SignatureException, InvalidKeySpecException {
		// The key and the signature are both decoded with the same flags that sign uses to encode.
		return verify(data, Base64.decode(publicKey, Base64.DEFAULT), Base64.decode(sign, Base64.DEFAULT));
	}

	/**
	 * 校验数字签名
	 * 
	 * @param data
	 *            数据
	 * @param publicKey
	 *            公钥
	 * @param sign
	 *            数字签名
	 * 
	 * @return 校验成功返回true 失败返回false
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws NoSuchProviderException
	 * @throws SignatureException
	 * @throws InvalidKeySpecException
	 * 
	 */
	public static boolean verify(byte[] data, byte[] publicKey, byte[] sign) throws InvalidKeyException, NoSuchAlgorithmException,
			NoSuchProviderException, SignatureException, InvalidKeySpecException {

		// 实例化密钥工厂
		KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM, "BC");
		// 密钥材料转换
		X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(publicKey);

		// 产生公钥
		PublicKey pubKey = keyFactory.generatePublic(x509KeySpec);

		// 实例化Signature
		Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
		// 初始化Signature
		signature.initVerify(pubKey);
		// 更新
		signature.update(data);
		// 验证
		return signature.verify(sign);
	}

}
