/*
 * Logs a long string in 2000-character chunks, each labelled with its position, such as
 * "post(2/3):...".
 */
package co.midalor.sdk.internal.util;

import co.midalor.util.logger.RaveLog;

public class GGTextUtils {

	private static final String TAG = GGTextUtils.class.getSimpleName();
	private static final String PRINT_PATTERN = "%s(%d/%d):%s";

	// Logs the value in chunks of 2000 characters
	public static void print(String subTag, String postfixTxt, String value) {
		int lineSz = 2000;
		// A 4500-character value gives 3 chunks; an exact multiple such as 4000 adds a third,
		// empty chunk.
		int lineesCount = value.length() / lineSz + 1;

		for (int i = 0; i < lineesCount; i++) {
			int exactPos = i * lineSz;
			int chunkEnd = exactPos + lineSz;
			// In the last chunk of a 4500-character value, reading starts at 4000 and copies the
			// remaining 500.
			int copyLen = chunkEnd <= value.length() ? lineSz : value.length() - exactPos;
			RaveLog.d(subTag, String.format(PRINT_PATTERN, postfixTxt, i + 1, lineesCount, value.substring(i * lineSz, i * lineSz + copyLen)));
		}
	}
}
