package org.apache.commons.io.file;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileAttribute;

/** Delegates to {@link Files#createDirectory(Path, FileAttribute...)}, ignoring the result. */
public abstract class a_2 {

	/**
	 * The created path returned by Files.createDirectory is dropped; an existing path or missing
	 * parent still throws.
	 */
	public static void w(Path path, FileAttribute<?>[] fileAttributeArray) throws IOException {
		Files.createDirectory(path, fileAttributeArray);
	}

}
