package co.midalor.xmlscene.util;

import java.io.File;

/**
 * File name helpers.
 */
public final class Files {

	private Files() {
	}

	/**
	 * "img/spin.9.png" gives "spin.9"; a name without a dot is returned whole.
	 */
	public static String getNameWithoutExtension(String file) {
		String fileName = new File(file).getName();
		int dotIndex = fileName.lastIndexOf('.');
		return (dotIndex == -1) ? fileName : fileName.substring(0, dotIndex);
	}

	/**
	 * "img/spin.png" gives "png"; a name without a dot gives "".
	 */
	public static String getFileExtension(String file) {
		String fileName = new File(file).getName();
		int dotIndex = fileName.lastIndexOf('.');
		return (dotIndex == -1) ? "" : fileName.substring(dotIndex + 1);
	}
}
