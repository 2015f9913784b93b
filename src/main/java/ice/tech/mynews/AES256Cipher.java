package ice.tech.mynews;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Makes the request's "hash": the query string encrypted with AES-256 in CBC mode with PKCS5
 * padding, under the key and IV that the news server shares, then Base64 without line breaks.
 */
public class AES256Cipher {

	public static final String secretKey = "mYnEwS-2016-rEqUeSt-kEy-32-bYtEs";
	public static final byte[] ivBytes = { 0x11, 0x22, 0x33, 0x44, 0x55, 0x66, 0x77, 0x08,
			0x19, 0x2A, 0x3B, 0x4C, 0x5D, 0x6E, 0x7F, 0x00 };

	public static String AES_Encode(String str)
			throws UnsupportedEncodingException, GeneralSecurityException {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(secretKey.getBytes("UTF-8"), "AES"),
				new IvParameterSpec(ivBytes));
		return Base64.encodeToString(cipher.doFinal(str.getBytes("UTF-8")), Base64.NO_WRAP);
	}
}
