package com.soltevo.mobius.server.persistence;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Zips the log directory for download.
 */
public class LogZipUtil {

	private LogZipUtil() {
	}

	/**
	 * Writes every file below the directory into a zip file, named relative to the directory.
	 * @param sourceDir The directory to zip
	 * @param zipFile The zip file to write
	 * @throws IOException when the directory is missing or a file cannot be read or written
	 */
	public static void zipDirectory(String sourceDir, String zipFile) throws IOException {
		Path source = Paths.get(sourceDir);
		if (!Files.isDirectory(source)) {
			throw new IOException("Log directory " + sourceDir + " not found");
		}
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipFile));
				Stream<Path> files = Files.walk(source)) {
			for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
				zip.putNextEntry(new ZipEntry(source.relativize(file).toString()
						.replace(File.separatorChar, '/')));
				Files.copy(file, zip);
				zip.closeEntry();
			}
		}
	}
}
