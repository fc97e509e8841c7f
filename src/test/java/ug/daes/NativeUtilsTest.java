/*
 * Checks how the native library is loaded from the jar: it must be extracted into its own folder
 * directly under java.io.tmpdir, and only the owner may access that folder. A failed extraction
 * must come back as PKICoreServiceException with the underlying IOException kept as its cause.
 */
package ug.daes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermissions;

import org.junit.Test;

public class NativeUtilsTest 
{
	@Test
	public void libraryIsLoadedFromAPrivateTempFolder() throws Exception
	{
		DAESService.initPKINativeUtils();
		// This reads the Linux process memory map to find the path the library was actually mapped
		// from.
		String loaded = Files.lines(Paths.get("/proc/self/maps")).filter(line -> line.endsWith("libdaes.so")).findFirst().get();
		// Each map line begins with address and inode columns, so the path starts at the first
		// "/".
		Path dir = Paths.get(loaded.substring(loaded.indexOf('/'))).getParent();
		assertEquals(Paths.get(System.getProperty("java.io.tmpdir")), dir.getParent());
		assertEquals("rwx------", PosixFilePermissions.toString(Files.getPosixFilePermissions(dir)));
	}

	@Test
	public void extractionFailureKeepsItsCause()
	{
		String tmpdir = System.getProperty("java.io.tmpdir");
		// A folder that does not exist makes extraction fail with an I/O error.
		System.setProperty("java.io.tmpdir", tmpdir + "/no such folder");
		try {
			NativeUtils.loadLibraryFromJar();
			throw new AssertionError("extraction into a missing folder succeeded");
		} catch (PKICoreServiceException e) {
			assertTrue(e.getCause() instanceof IOException);
		} finally {
			// The property is restored so that later tests extract into the real temp folder.
			System.setProperty("java.io.tmpdir", tmpdir);
		}
	}
}
