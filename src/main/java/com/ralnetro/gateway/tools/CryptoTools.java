/*
 * Encrypts and decrypts with AES and wraps the ciphertext as Base64 text. One group of methods
 * takes the transformation, key and IV as arguments, converts them with a charset, builds a fresh
 * Cipher each call and returns null on any failure. A second group, encrypt(byte[]) and
 * decrypt(String), uses a fixed key and IV that the static initializer builds once with
 * AES/CBC/PKCS5Padding. Encoding runs text to bytes, through the cipher, to Base64, then back to a
 * String; decoding runs the same chain in reverse.
 */
package com.ralnetro.gateway.tools;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoTools {

    /**
     * With PKCS5 padding any plaintext length is accepted and the ciphertext is a whole number of
     * 16-byte blocks, so 20 plain bytes give 32 cipher bytes.
     */
    private static final String CIPHERMODEPADDING = "AES/CBC/PKCS5Padding";	
	private static final int HASH_ITERATIONS = 10000;    
	private static final int KEY_LENGTH = 128;
	private static final String KEY_GENERATION_ALG = "PBEWITHSHAANDTWOFISH-CBC";
	
	private static String ivParameter = "YOUR_AES_IV_16BY";
	 
	private static String sKey = "YOUR_AES_KEY_16B";
	
	public static final Charset DEFAULT_CHARSET = Charset.forName("utf-8");

	private static char[] humanPassphrase = {'P','L','A','C','E','H','O','L','D','E','R'};
	private static byte[] salt = {
		(byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0,
		(byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0};
	/**
	 * The static initializer passes this to the key factory; HASH_ITERATIONS is its iteration
	 * count and KEY_LENGTH is the derived key size in bits.
	 */
	private static PBEKeySpec pbeKeySpec = new PBEKeySpec(humanPassphrase, salt, HASH_ITERATIONS, KEY_LENGTH);
	/**
	 * getBytes() here uses the platform default charset, unlike the explicit ASCII conversion of
	 * the key.
	 */
	private static byte[] iv = ivParameter.getBytes();
	private static SecretKeyFactory keyfactory;
	private static SecretKey pbeKey;
	private static SecretKeySpec aesKey;
	private static IvParameterSpec aesIv;
	
	static {
		
		// If no installed provider offers KEY_GENERATION_ALG, keyfactory and pbeKey stay null, the
		// exception goes to Tools.d and class loading continues.
		try {
			CryptoTools.keyfactory = SecretKeyFactory.getInstance(KEY_GENERATION_ALG);
			CryptoTools.pbeKey = keyfactory.generateSecret(pbeKeySpec);
		} catch (NoSuchAlgorithmException ex) {
			Tools.d("AESdemo","no key factory support for " + KEY_GENERATION_ALG);
		} catch (InvalidKeySpecException ex) {
			Tools.d("AESdemo", "invalid key spec for " + KEY_GENERATION_ALG);
		}
		
		// aesKey backs encrypt(byte[]) and decrypt(String); ASCII gives one byte per character, so
		// 16 characters make a 128-bit key, and if the conversion fails aesKey stays null.
		try {
			byte[] skAsByteArray = sKey.getBytes("ASCII");
			CryptoTools.aesKey = new SecretKeySpec(skAsByteArray, "AES");
		} catch (UnsupportedEncodingException e) {
			// don't know what to do when ASCII not supported
			e.printStackTrace();
		}
		CryptoTools.aesIv = new IvParameterSpec(iv);
	}	

	/**
	 * The chunked flag is passed on to Base64.encode unchanged.
	 */
	public static byte[] encodeBase64Bytes(byte[] input, boolean chunked) {		
		return Base64.encode(input, chunked);		
	}

	public static byte[] decodeBase64Bytes(byte[] input) {		
		return Base64.decode(input);		
	}
	
	/**
	 * Overload that converts the strings with DEFAULT_CHARSET, which is UTF-8.
	 */
	public static String encodeAesBase64(String transformation, String secretKey, String secretIV,
							 				String plainText, boolean chunked) {
		return encodeAesBase64(transformation, secretKey, secretIV, plainText, DEFAULT_CHARSET, chunked);					 				
	}

	/**
	 * The key and IV go through the same charset as the text, so their byte lengths depend on it:
	 * 16 ASCII characters give a 16-byte AES-128 key, but a non-ASCII character takes two or more
	 * bytes in UTF-8 and changes the key size.
	 */
	public static String encodeAesBase64(String transformation, String secretKey, String secretIV,
							 				String plainText, Charset charset, boolean chunked) {
		byte[] secretKeyBytes = secretKey.getBytes(charset);
		byte[] secretIVBytes = secretIV.getBytes(charset);
		byte[] plainBytes = plainText.getBytes(charset);
		
		byte[] cipherBytes = encodeAESBytes(transformation, secretKeyBytes, secretIVBytes, plainBytes);
		// Encryption failed, so null is returned without Base64-encoding anything.
		if (cipherBytes == null) return null;
		byte[] cipherBase64Bytes = encodeBase64Bytes(cipherBytes, chunked);			
				
		return new String(cipherBase64Bytes, charset);
		
	}

	public static byte[] encodeAESBytes(String transformation,
			byte[] secretKeyBytes, byte[] secretIVBytes, byte[] plainBytes) {
		try {
		    // A new Cipher is created on every call, so calls share no cipher state.
		    Cipher cipher = Cipher.getInstance(transformation);
		    SecretKeySpec secretSpec = new SecretKeySpec(secretKeyBytes, "AES");
		    IvParameterSpec secretIV = new IvParameterSpec(secretIVBytes);
		    // A key that is not 16, 24 or 32 bytes, or an IV that is not 16 bytes under CBC, fails
		    // here and the catch turns it into null.
		    cipher.init(Cipher.ENCRYPT_MODE, secretSpec, secretIV);
		    byte[] cipherBytes = cipher.doFinal(plainBytes);

		    return cipherBytes;
		} catch (Throwable t){
			return null;
		}

		
	}
	
	/**
	 * Reverses encodeAesBase64; it needs the same transformation, key, IV and charset that
	 * produced the text.
	 */
	public static String decodeAesBase64(String transformation, String secretKey, String secretIV,
							 				String cipherStringBase64, Charset charset) {
		
		byte[] secretKeyBytes = secretKey.getBytes(charset);
		byte[] secretIVBytes = secretIV.getBytes(charset);
		byte[] cipherBase64Bytes = cipherStringBase64.getBytes(charset);
		byte[] cipherBytes = decodeBase64Bytes(cipherBase64Bytes);
		
		byte[] plainBytes = decodeAesBytes(transformation, secretKeyBytes, secretIVBytes, cipherBytes);
				
		// Null here means decryption failed, for example a padding check that failed because the
		// key was wrong.
		return plainBytes == null ? null : new String(plainBytes, charset);
		
	}

	/**
	 * Under CBC a wrong IV only corrupts the first plaintext block, so this can return garbled
	 * bytes instead of null.
	 */
	public static byte[] decodeAesBytes(String transformation,
			byte[] secretKeyBytes, byte[] secretIVBytes, byte[] cipherBytes) {
		try {
		    Cipher cipher = Cipher.getInstance(transformation);
		    SecretKeySpec secretSpec = new SecretKeySpec(secretKeyBytes, "AES");
		    IvParameterSpec secretIV = new IvParameterSpec(secretIVBytes);
		    cipher.init(Cipher.DECRYPT_MODE, secretSpec, secretIV);
		    byte[] plainBytes = cipher.doFinal(cipherBytes);

		    return plainBytes;
		} catch (Throwable t){
			return null;
		}

		
	}


	
	public static String encrypt(byte[] plainbytes) {
		byte[] ciphertext = encrypt(CryptoTools.CIPHERMODEPADDING,CryptoTools.aesKey, CryptoTools.aesIv, plainbytes);		
	    // The Base64 bytes are turned into a String with the platform default charset, and the
	    // output has no line breaks because chunked is false.
	    String ciphertextBase64 = new String(Base64.encode(ciphertext, false));
	    return ciphertextBase64;
	}

	public static String decrypt(String cipherStringBase64) {
		byte[] cipherbytes =Base64.decode(cipherStringBase64,DEFAULT_CHARSET);
		byte[] plaintext = decrypt(CryptoTools.CIPHERMODEPADDING,CryptoTools.aesKey,CryptoTools.aesIv, cipherbytes);
		// The plaintext is decoded with the platform default charset, not DEFAULT_CHARSET, and the
		// result is null when decryption failed.
		String plaintextstring = plaintext == null ? null : new String(plaintext);
		return plaintextstring;
	}
	
	// prepare plaintext for encryption by adding padding
	private byte[] addPadding(byte[] input) {
		int paddinglength = 16 - input.length % 16;
		paddinglength = (paddinglength == 0) ? 16 : paddinglength;
		byte[] padded = new byte[input.length + paddinglength];
		// copy unencrypted input into padded array
		for (int i=0; i<input.length; i++) {
		    padded[i] = input[i];
	    }
		// add padding to array
		for (int i=input.length; i<(input.length+paddinglength); i++) {
		    padded[i] = (byte) paddinglength;
	    }
		return padded;
	}

	// remove padding after decryption
	private byte[] dropPadding(byte[] decryptedinput) {
		byte paddingLength = decryptedinput[decryptedinput.length - 1];
		byte[] unpadded = new byte[decryptedinput.length - paddingLength];
		for (int i=0; i<unpadded.length; i++) {
		    unpadded[i] = decryptedinput[i];
		    decryptedinput[i] = (byte) 0;
	    }
		return unpadded;
	}
	
	/**
	 * Catches only the six listed checked exceptions, passes a message to Tools.d and returns
	 * null; runtime exceptions reach the caller.
	 */
	private static byte[] encrypt(String CipherModeAndPadding, SecretKey secretKey, IvParameterSpec ivSpec, byte[] plaintext) {		
		byte[] encrypted = null;				
		try {
			Cipher aesCipher = Cipher.getInstance(CipherModeAndPadding);			
			aesCipher.init(Cipher.ENCRYPT_MODE, secretKey,ivSpec);
			encrypted = aesCipher.doFinal(plaintext);
		} 
		catch (NoSuchAlgorithmException ex) {
			Tools.d("AESdemo","no cipher getinstance support for " + CipherModeAndPadding);
		}
		catch (NoSuchPaddingException ex) {
			Tools.d("AESdemo","no cipher getinstance support for padding " + CipherModeAndPadding);
		}
		catch (InvalidKeyException ex) {
			Tools.d("AESdemo","invalid key exception");
		}
		catch (InvalidAlgorithmParameterException ex) {
			Tools.d("AESdemo","invalid algorithm parameter exception");
		}
		catch (IllegalBlockSizeException ex) {
			Tools.d("AESdemo","illegal block size exception");
		}
		catch (BadPaddingException ex) {
			Tools.d("AESdemo","bad padding exception");
		}
		
		return encrypted;
	}	
	
	// decrypt ciphertext using standard cipher interface	
	private static  byte[] decrypt(String CipherModeAndPadding, SecretKey secretKey, IvParameterSpec ivSpec, byte[] ciphertext) {		
		byte[] decrypted = null;
		try {
			Cipher aesCipher = Cipher.getInstance(CipherModeAndPadding);
			aesCipher.init(Cipher.DECRYPT_MODE, secretKey,ivSpec);
			decrypted = aesCipher.doFinal(ciphertext);			
		} 
		catch (NoSuchAlgorithmException ex) {
			Tools.d("AESdemo","no cipher getinstance support for " + CipherModeAndPadding);
		}
		catch (NoSuchPaddingException ex) {
			Tools.d("AESdemo","no cipher getinstance support for padding " + CipherModeAndPadding);
		}
		catch (InvalidKeyException ex) {
			Tools.d("AESdemo","invalid key exception");
		}
		catch (InvalidAlgorithmParameterException ex) {
			Tools.d("AESdemo","invalid algorithm parameter exception");
		}
		catch (IllegalBlockSizeException ex) {
			Tools.d("AESdemo","illegal block size exception");
		}
		catch (BadPaddingException ex) {
			Tools.d("AESdemo","bad padding exception");
		}
		return decrypted;
	}
	
	
}
