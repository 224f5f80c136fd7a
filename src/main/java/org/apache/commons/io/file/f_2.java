package org.apache.commons.io.file;

import java.io.IOException;
import java.nio.file.FileVisitOption;
import java.nio.file.FileVisitor;
import java.nio.file.Files;
import java.nio.file.OpenOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.FileAttribute;
import java.nio.file.attribute.FileTime;
import java.nio.file.attribute.PosixFilePermission;
import java.util.Set;

/**
 * Static delegates to {@link Files} and {@link Paths}.
 */
public abstract class f_2 {

	/**
	 * Delegates to {@link Paths#get(String, String...)}.
	 *
	 * @param more
	 *          the additional path components after ".".
	 * @return {@link Paths#get(String, String...)}
	 */
	public static Path i(final String[] more) {
		// The result is relative to the current directory; with an empty array it is just ".".
		return Paths.get(".", more);
	}

	/**
	 * Delegates to {@link Files#walkFileTree(Path, FileVisitor)}.
	 *
	 * @param visitor
	 *          the visitor.
	 * @param start
	 *          the start path.
	 *
	 * @throws IOException
	 *           from {@link Files#walkFileTree(Path, FileVisitor)}.
	 */
	public static void s(Path start, FileVisitor<? super Path> visitor) throws IOException {
		// Follows no symbolic links and walks with no depth limit.
		Files.walkFileTree(start, visitor);
	}

	/**
	 * Wraps a call to {@link Files#setLastModifiedTime(Path, java.nio.file.attribute.FileTime)}
	 *
	 * @param modTime  the new last-modified time.
	 * @param path the path.
	 * @throws IOException from {@link Files#setLastModifiedTime(Path, java.nio.file.attribute.FileTime)}
	 */
	public static void t(Path path, FileTime modTime) throws IOException {
		// Sets only the modification time; access and creation times are unchanged.
		Files.setLastModifiedTime(path, modTime);
	}

	/**
	 * Wraps a call to {@link Files#setPosixFilePermissions(Path, java.util.Set)}.
	 *
	 * @param path the path.
	 * @param perms the permissions.
	 * @throws IOException from {@link Files#setPosixFilePermissions(Path, java.util.Set)}.
	 * */
	public static void u(Path path, Set<PosixFilePermission> perms) throws IOException {
		// Throws UnsupportedOperationException on a file system without POSIX attributes.
		Files.setPosixFilePermissions(path, perms);
	}

	/**
	 * Wraps a call to Files.walkFileTree(srcDir, options, maxDepth, visitor)
	 *
	 * @param srcDir
	 *          the start path.
	 * @param options
	 *          options to configure the traversal.
	 * @param maxDepth
	 *          the max number of directory levels to visit.
	 * @param visitor
	 *          the visitor.
	 * @throws IOException
	 *           from {@link Files#walkFileTree(Path, Set, int, FileVisitor)}.
	 */
	public static void v(Path srcDir, Set<FileVisitOption> options, int maxDepth, FileVisitor<? super Path> visitor) throws IOException {
		// A maxDepth of 0 visits only srcDir; a negative value throws IllegalArgumentException.
		Files.walkFileTree(srcDir, options, maxDepth, visitor);
	}

	/**
	 * Wraps a call to {@link Files#write(Path, byte[], OpenOption...)}
	 *
	 * @param path
	 *          the file to open or create
	 * @param bytes
	 *          the {@code byte} array to {@code write}
	 * @param options
	 *          options specifying how the file is opened
	 * @throws IOException
	 *           {@link Files#write(Path, byte[], OpenOption...)}
	 */
	public static void w(Path path, byte[] bytes, OpenOption[] options) throws IOException {
		// With no options the file is created or truncated before writing.
		Files.write(path, bytes, options);
	}

	/**
	 * Wraps a call to {@link Files#createFile(java.nio.file.Path, java.nio.file.attribute.FileAttribute...)}.
	 *
	 * @param path the path.
	 * @param fileAttributes the attributes.
	 * @throws IOException   {@link Files#createFile(java.nio.file.Path, java.nio.file.attribute.FileAttribute...)}
	 */
	public static void x(Path path, FileAttribute<?>[] fileAttributes) throws IOException {
		// Fails if the path already exists; the created path is not returned.
		Files.createFile(path, fileAttributes);
	}

}
