package co.midalor.sdk.internal.util;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;

/**
 * TTF font analyzer.
 * 
 */
public class TTFAnalyzer {

	/** UTF-16 for 'platform 0' */
	private final static Charset UTF_16_CHARSET = Charset.forName("UTF-16");
	/** Unicode for 'platform 3' */
	private final static Charset UNICODE_CHARSET = Charset.forName("Unicode");

	/**
	 * Extracts font name from TTF file.
	 * 
	 * @param fontFilename
	 *            name of a TTF font
	 */
	public static String getTtfFontName(String fontFilename) {
		// Returns null if the file is missing or unreadable, has an unrecognized version, or has
		// no usable name record.
		try (RandomAccessFile f = new RandomAccessFile(fontFilename, "r")) {

			// extract version; either x00010000 or 'true'
			int version = readDword(f);

			if (version != 0x74727565 && version != 0x00010000) {
				return null;
			}

			int numTables = readWord(f);

			// skip binary search fields
			readWord(f);
			readWord(f);
			readWord(f);

			// for each record in the offset table
			for (int i = 0; i < numTables; i++) {
				// get the tag of the record
				int tag = readDword(f);

				// skip the checksum
				readDword(f);

				// get offset and length
				int offset = readDword(f);
				int length = readDword(f);

				// tag 'name' found
				if (tag == 0x6E616D65) {
					byte[] data = new byte[length];

					f.seek(offset);
					read(f, data);

					// Name table header: count at byte 2, start of string storage at byte 4;
					// 12-byte records begin at byte 6.
					int count = getWord(data, 2);
					int strOffset = getWord(data, 4);

					String familyName = null;
					String subfamilyName = null;

					// Record r starts at 6 + r*12; e.g. record 2 starts at 30, with its length at
					// 38 and its offset at 40.
					for (int record = 0; record < count; record++) {
						// read platform id
						int platform = getWord(data, 6 + record * 12);

						// read name id
						int nameid = getWord(data, 6 + record * 12 + 6);

						// read name string length
						int slen = getWord(data, 6 + record * 12 + 8);

						// read name string offset
						int soffs = getWord(data, 6 + record * 12 + 10);

						/**
						 * String offsets are relative to the string storage, not to the table
						 * start.
						 */
						soffs += strOffset;

						/**
						 * Skips records whose string would run past the loaded table.
						 */
						if (soffs < 0 || soffs + slen > data.length) {
							continue;
						}

						String tmpStr = getString(data, platform, soffs, slen);

						/**
						 * Later records overwrite earlier family and subfamily values, also with
						 * null for an unsupported platform.
						 */
						switch (nameid) {
							case 1:
								familyName = tmpStr;
								break;
							case 2:
								subfamilyName = tmpStr;
								break;
							case 4:
								// full font name wins
								if (tmpStr != null) {
									return tmpStr;
								}
								break;
						}
					}

					if (familyName != null) {
						StringBuilder sb = new StringBuilder(familyName);
						if (subfamilyName != null) {
							sb.append(' ').append(subfamilyName);
						}

						return sb.toString();
					}
				}
			}
		}
		catch (FileNotFoundException e) {}
		catch (IOException e) {}
		catch (ArrayIndexOutOfBoundsException e) {}
		return null;
	}

	private static String getString(byte[] data, int plat, int offset, int len) {
		switch (plat) {
			case 0:
				return new String(data, offset, len, UTF_16_CHARSET);
			case 1:
				// Platform 1 strings are decoded with the platform default charset.
				return new String(data, offset, len);
			case 3:
				return new String(data, offset, len, UNICODE_CHARSET);
		}
		return null;
	}

	private static int readByte(RandomAccessFile f) throws IOException {
		// At end of file read() returns -1, which the mask turns into 0xFF, so short files yield
		// 0xFF bytes instead of an error.
		return f.read() & 0xFF;
	}

	private static int readWord(RandomAccessFile f) throws IOException {
		int b1 = readByte(f);
		int b2 = readByte(f);

		// Big-endian: bytes 0x01, 0x02 give 258.
		return b1 << 8 | b2;
	}

	private static int readDword(RandomAccessFile f) throws IOException {
		int b1 = readByte(f);
		int b2 = readByte(f);
		int b3 = readByte(f);
		int b4 = readByte(f);

		return b1 << 24 | b2 << 16 | b3 << 8 | b4;
	}

	private static void read(RandomAccessFile f, byte[] b) throws IOException {
		// A single read must fill the whole buffer; a short read fails the lookup.
		if (f.read(b) != b.length) {
			throw new IOException();
		}
	}

	private static int getWord(byte[] data, int offset) {
		int b1 = data[offset] & 0xFF;
		int b2 = data[offset + 1] & 0xFF;

		return b1 << 8 | b2;
	}
}
