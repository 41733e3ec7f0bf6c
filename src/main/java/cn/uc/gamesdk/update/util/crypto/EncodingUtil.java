package cn.uc.gamesdk.update.util.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * A reversible text encoding of passwords: Base64 of the UTF-8 bytes.
 */
public class EncodingUtil {
	public static String encode(String text) {
		return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}

	public static String decode(String encoded) {
		return new String(Base64.decode(encoded, Base64.NO_WRAP), StandardCharsets.UTF_8);
	}
}
