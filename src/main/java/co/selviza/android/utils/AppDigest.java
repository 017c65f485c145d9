package co.selviza.android.utils;

import android.util.Log;

import java.io.FileInputStream;
import java.security.MessageDigest;

/**
 * SHA-256 digest of an app's APK file, as lowercase hex.
 */
public class AppDigest {

	//this function creates the SHA-256 hash of the app 
	public static String getAppDigest(String filename) {

		String result = null;
		try {
			StringBuffer hexString = new StringBuffer("");

			MessageDigest md = MessageDigest.getInstance("SHA-256");

			Log.e("PATH", "PATH: " + filename);
			FileInputStream fis = new FileInputStream(filename);
			byte[] dataBytes = new byte[1024];

			int nread = 0;

			while ((nread = fis.read(dataBytes)) != -1) {
				md.update(dataBytes, 0, nread);
			};
			byte[] mdbytes = md.digest();

			for (int i = 0; i < mdbytes.length; i++) {
				// Adding 0x100 forces three hex digits, and the leading one is dropped. For
				// example, byte 0x0a becomes "10a" and then "0a", so every byte gives exactly two
				// digits.
				hexString.append(Integer.toString((mdbytes[i] & 0xff) + 0x100, 16).substring(1));
			}

			fis.close();
			result = hexString.toString();

		} catch (Exception e) {

		}
		return result;
	}
}
