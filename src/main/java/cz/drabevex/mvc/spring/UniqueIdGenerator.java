package cz.drabevex.mvc.spring;

import java.security.SecureRandom;

/**
 * Random ids of letters and digits, such as the ids of page contexts and script sessions.
 */
public class UniqueIdGenerator {

	private static final char[] CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz".toCharArray();

	private final SecureRandom random = new SecureRandom();

	/** A new id of 16 characters. */
	public String generate() {
		return generateId(16);
	}

	public String generateId(int length) {
		char[] id = new char[length];
		for (int i = 0; i < length; i++) {
			id[i] = CHARS[random.nextInt(CHARS.length)];
		}
		return new String(id);
	}
}
