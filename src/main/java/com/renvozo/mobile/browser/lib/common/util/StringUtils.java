/*
 * String helpers for request signing and encoding. sign sorts parameters into a query string,
 * computes an HMAC-SHA1 with a fixed key, Base64-encodes it and then URL-encodes it; the other
 * methods give MD5 hex digests, Base64 and URL encoding and decoding, and empty-value filtering.
 * Failures are mostly printed or ignored and yield an empty or unchanged string rather than an
 * exception.
 */
package com.renvozo.mobile.browser.lib.common.util;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Comparator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import com.renvozo.mobile.browser.lib.common.logging.Logger2;

public class StringUtils {
	private static final String signKey = "YOUR_SIGN_KEY";
	private static final String hmacAlgorithm = "HmacSHA1";
	private static final String charsetName = "UTF-8";

	/**
	 * Any exception along the way yields "" instead of a signature.
	 */
	public static String sign(Map<String, String> params) {
		String result = "";
		try {
			String text = buildSortedQuery(params);
			String signStr = hmacSha1(text, signKey);
			// URL encoding turns the Base64 '+', '/' and '=' into %2B, %2F and %3D so the value
			// can sit in a query.
			signStr = urlEncode(signStr);
			result = signStr;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Computes the HMAC-SHA1 of the given text with the given key and
	 * returns it Base64-encoded.
	 *
	 * @param text the text to sign.
	 * @param key the secret key.
	 * @return the Base64-encoded HMAC-SHA1 of the text.
	 */
	private static String hmacSha1(String text, String key) throws Exception {
		// The text is encoded with the platform default charset, while the key in hmacSha1Base64
		// uses UTF-8.
		return hmacSha1Base64(text.getBytes(), key);
	}

	private static String hmacSha1Base64(byte[] text, String key)
			throws Exception {
		byte[] keyBytes = key.getBytes(charsetName);
		SecretKeySpec secretKey = new SecretKeySpec(keyBytes, hmacAlgorithm);
		Mac mac = Mac.getInstance(hmacAlgorithm);
		mac.init(secretKey);
		byte[] rawHmac = mac.doFinal(text);
		// NO_WRAP keeps line breaks out of the result, which is 28 characters for the 20-byte SHA1
		// MAC.
		byte[] base64Encode = Base64.encode(rawHmac, Base64.NO_WRAP);
		return new String(base64Encode);
	}

	/**
	 * Sorts keys in natural String order, drops entries whose value is null or empty, and joins
	 * the rest as key=value with '&', removing the last '&'; {b=2, a=1, c=} gives "a=1&b=2".
	 * Values are used as they are, with no encoding.
	 */
	private static String buildSortedQuery(final Map<String, String> params) {
		String result = "";
		if (params != null && params.size() > 0) {
			StringBuilder b = new StringBuilder();
			Map<String, String> sortedMap = new TreeMap<String, String>(
					new Comparator<String>() {
						public int compare(String object1, String object2) {
							return compareStrings(object1, object2);
						}

						public int compareStrings(String object1, String object2) {
							return object1.compareTo(object2);
						}
					});
			sortedMap.putAll(params);
			Set<String> keys = sortedMap.keySet();
			for (String key : keys) {
				String value = sortedMap.get(key);
				if (!TextUtils.isEmpty(value)) {
					b.append(key).append("=").append(value).append("&");
				}
			}
			Logger2.v("sortedStr-original:" + b);
			result = b.substring(0, b.length() - 1);
		}
		return result;
	}

	/**
	 * Returns a new map holding only entries with non-empty values; the input map is left
	 * unchanged.
	 */
	public static Map<String, String> removeEmptyValues(Map<String,String> params) {
		Map<String, String> result = new ArrayMap<String, String>();
		Set<Map.Entry<String, String>> set = params.entrySet();
		for (Map.Entry<String, String> entry : set) {
			if (!TextUtils.isEmpty(entry.getValue())) {
				result.put(entry.getKey(), entry.getValue());
			}
		}
		return result;
	}

	/**
	 * Each char is cast to a byte, keeping only its low 8 bits, before hashing; the digest is
	 * written as lowercase hex, 32 characters. Returns "" when MD5 is unavailable.
	 */
	public static String md5(String s) {
		MessageDigest messageDigest = null;
		try {
			messageDigest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		if (messageDigest == null) {
			return "";
		}
		byte[] bytes = null;
		char [] chars = s.toCharArray();
		bytes = new byte[chars.length];

		for(int i =0 ;i < chars.length; i++){
			bytes[i] = (byte)chars[i];
		}
		bytes = messageDigest.digest(bytes);

		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// Pads bytes below 0x10, so 0x0a gives "0a" rather than "a".
			if (((int) b & 0xff) < 0x10)
				sb.append("0");
			sb.append(Integer.toHexString((int) b & 0xFF));
		}

		return sb.toString();
	}

	/**
	 * Base64编码，没有NO_WRAP选项
	 * */
	public static String base64Encode(String s) {
		return base64EncodeWithUrl(s, false);
	}

	/**
	 * Null or empty input gives "". DEFAULT mode inserts a newline every 76 output characters and
	 * at the end, which URL encoding then turns into %0A; the one-argument URLEncoder.encode uses
	 * the platform default charset.
	 */
	public static String base64EncodeWithUrl(String s, boolean withUrlEncoding) {
		String result = "";
		if (!TextUtils.isEmpty(s)) {
			byte[] bytes = Base64.encode(s.getBytes(), Base64.DEFAULT);
			result = new String(bytes);
			if (withUrlEncoding) {
				result = URLEncoder.encode(result);
				result = result != null ? result : "";
			}
		}
		return result;
	}

	/**
	 * Uses UTF-8 and turns spaces into '+'; if the charset were refused, the input would come back
	 * unchanged.
	 */
	public static String urlEncode(String s) {
		String result = s;
		try {
			result = URLEncoder.encode(result, StandardCharsets.UTF_8.name());
		} catch (UnsupportedEncodingException e) {
			//ignore
		}
		return result;
	}

	/**
	 * Null or empty input is returned as is; other input is decoded and the bytes read with the
	 * platform default charset.
	 */
	public static String base64Decode(String s) {
		if (!TextUtils.isEmpty(s)) {
			return new String(Base64.decode(s, Base64.DEFAULT));
		} else {
			return s;
		}
	}

	/**
	 * Returns a string that is decoded from the given {@code s}.
	 */
	@Deprecated
	public static String urlDecodeLegacy(String s) {
		// Turns '+' into a space and each "%XY" into the single char with that code, so "a%41+b"
		// gives "aA b"; if a '%' has fewer than two chars after it, the whole input is returned
		// undecoded.
		char[] cArr = s.toCharArray();
		StringBuilder ret = new StringBuilder();
		for (int i = 0; i < cArr.length; ++i) {
			if (cArr[i] == '+') {
				ret.append(' ');
			} else if (cArr[i] == '%') {
				if (i + 2 >= cArr.length) {
					return s;
				}
				int value = hexvalue(cArr[++i]) * 16;
				value += hexvalue(cArr[++i]);
				ret.append((char) value);
			} else {
				ret.append(cArr[i]);
			}
		}
		return ret.toString();
	}

	/**
	 * Returns a string that is encoded from the given {@code s}.
	 */
	@Deprecated
	public static String urlEncodeLegacy(String s) {
		StringBuilder ret = new StringBuilder();
		char[] cArr = s.toCharArray();
		// Letters, digits, '-', '_', '.' and '~' pass through and a space becomes '+'. Any other
		// char becomes '%' plus its hex code in upper case, two digits at least, e.g. "a b/\n"
		// gives "a+b%2F%0A".
		for(char ch : cArr) {
			// Character.isLetter and isDigit accept non-ASCII letters and digits too, so 'é' is
			// kept rather than escaped.
			if (Character.isLetter(ch) || Character.isDigit(ch) || ch == '-' || ch == '_' || ch == '.' || ch == '~') {
				ret.append(ch);
			} else if (ch == ' ') {
				ret.append("+");
			} else {
				ret.append(String.format("%%%02X", (int) ch));
			}
		}
		return ret.toString();
	}

	private static char hexdigit(char c) {
		return Character.highSurrogate(c > 9 ? c + 55 : c + 48);
	}

	/**
	 * Maps a hex digit to its value, case-insensitively; letters past 'F' continue the count ('G'
	 * gives 16) and any other char gives 0.
	 */
	private static char hexvalue(char c) {
		char ch = 0;
		if (c >= 'A' && c <= 'Z') {
			ch = (char) ((c - 'A') + 10);
		} else if (c >= 'a' && c <= 'z') {
			ch = (char) ((c - 'a') + 10);
		} else if (c >= '0' && c <= '9') {
			ch = (char) (c - '0');
		}
		return ch;
	}
}
