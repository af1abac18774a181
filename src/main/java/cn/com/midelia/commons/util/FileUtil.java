/*
 * Copies a file, replacing any existing target. The String form rethrows the checked IOException
 * as UncheckedIOException, so its callers need no throws clause.
 */
package cn.com.midelia.commons.util;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileUtil {

	public static void copy(File source, File target) throws IOException {
		Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	public static void copy(String source, String target) {
		try {
			copy(new File(source), new File(target));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
