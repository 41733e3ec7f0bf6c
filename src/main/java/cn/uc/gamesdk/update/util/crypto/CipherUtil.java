package cn.uc.gamesdk.update.util.crypto;

/**
 * Scrambles stored text. crypt is its own inverse: crypt(crypt(s)) equals s.
 */
public class CipherUtil {
	/**
	 * Each key value is below 0x20, so a character keeps its block of 32 and text above 0x1F never
	 * turns into a control character.
	 */
	private static final char[] KEY = { 0x0B, 0x1D, 0x03, 0x16, 0x11, 0x07 };

	public static String crypt(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] ^= KEY[i % KEY.length];
		}
		return new String(chars);
	}
}
