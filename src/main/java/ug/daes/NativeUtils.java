/*
 * Extracts the native libraries listed in a properties resource from the jar into a fresh
 * temporary directory, then loads them with System.load. The config keys are integers that fix the
 * load order. setSortedKeys fills the shared static prop and list, extractLibs fills filePathsMap
 * and dirPathFile, and loadLibrary reads both, so they must run in that order. The directory is
 * deleted at once only if loading fails; otherwise deleteOnExit marks remove it when the JVM
 * exits.
 */
package ug.daes;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class NativeUtils 
{
	/**
	 * Classpath resource of key=resource-path entries, and each key must parse as an integer.
	 */
	private static final String LIB_64_CONFIG_FILE = "dllConfig_64.conf";

	private static final String TEMP_64_DIR_NAME = "Checksum64Dir";

	private static final String DLL_SUFFIX = ".so";

	private NativeUtils() {

	}

	private static void extractLibs(String confFileName, String tempDirName) throws PKICoreServiceException {
		
		
		// Resets and refills prop and list; if the config is missing or has no keys, list stays
		// null and nothing is extracted.
		setSortedKeys(confFileName);
		dirPathFile = null;
		File dllFile = null;
		filePathsMap = new HashMap<String, String>();
		if(null != list && !list.isEmpty())
		{
			/*creating a private folder for every call, deleted at exit*/
			try {
				// createTempDirectory adds a random part to tempDirName, so each call gets its own
				// directory under java.io.tmpdir.
				dirPathFile = Files.createTempDirectory(Paths.get(System.getProperty("java.io.tmpdir")), tempDirName).toFile();
			} catch (IOException e) {
				throw new PKICoreServiceException(e);
			}
			dirPathFile.deleteOnExit();
			System.out.println("\ndirPathFile :: "+dirPathFile);
			for(Integer key : list)
			{
				String fileName = prop.getProperty(key.toString());
				
				System.out.println("fileName :: "+fileName);
				// Keeps only the part after the last slash, so /lib/libfoo.so gives libfoo.so; a
				// name without a slash gives null and fails the length check below.
				String[] parts = fileName.split("/");
				String filename = (parts.length>1)?parts[parts.length-1]:null;
				
				String prefix = "";
				String suffix = null;
				
				if (filename != null) {
					// Splits at the first dot only, so libfoo.so.1 gives prefix libfoo and suffix
					// .so.1.
					parts = filename.split("\\.", 2);
					prefix = parts[0];
					suffix = (parts.length > 1) ? "." + parts[parts.length - 1]
							: null;
				}

				// Check if the filename is okay
				if (filename == null || prefix.length() < 3) {
					throw new IllegalArgumentException(
							"The filename has to be at least 3 characters long.");
				}
				String path = dirPathFile.getAbsolutePath() + "/" + prefix + suffix;
				System.out.println("path :: "+path);
				dllFile = new File(path);
				dllFile.deleteOnExit();
				if (DLL_SUFFIX.equalsIgnoreCase(suffix)){
				}
				// Records the path under the config key as a string, so loadLibrary can find it in
				// key order.
				filePathsMap.put(key.toString(), dllFile.getAbsolutePath());
				byte[] buffer = new byte[1024];

				// A config path starting with / is looked up from the classpath root; any other
				// path is looked up relative to the ug/daes package.
				InputStream is = NativeUtils.class
						.getResourceAsStream(fileName);
				
				if (is == null) {
					throw new PKICoreServiceException("File " + fileName
							+ " was not found inside JAR.");
				}
					OutputStream os = null;

					try {
						// Open an output stream
						os = new FileOutputStream(dllFile);

						// Copy the contents of the file to the output stream
						int readBytes;
						// Copies in 1024-byte chunks until read returns -1 at the end of the
						// stream.
						while ((readBytes = is.read(buffer)) != -1) {
							os.write(buffer, 0, readBytes);
						}
					} catch (IOException e) {
						throw new PKICoreServiceException(e);
					} finally {
						try {
							os.close();
							is.close();
						} catch (Exception e) {
							throw new PKICoreServiceException(e);
						}
					}

			}
		}
	}

	public static void loadLibraryFromJar() throws PKICoreServiceException {
		
		System.out.println("Calling linux native util");
		// Must run before loadLibrary, which reads the list and file paths that extraction sets.
		extractLibs(LIB_64_CONFIG_FILE, TEMP_64_DIR_NAME);
		boolean loaded = loadLibrary();
		if (loaded) {
			return;
		}
		/*deleting folder only if lib was not loaded*/
		deleteDir(dirPathFile);
	}
	
	/**
	 * Deletes children before the parent, because File.delete fails on a non-empty directory;
	 * delete results are ignored.
	 */
	private static void deleteDir(File file) {
		File[] contents = file.listFiles();
		if (contents != null) {
			for (File f : contents) {
				deleteDir(f);
			}
		}	
		file.delete();
	}

	private static boolean loadLibrary() {

		String filePath = null;
		try {

			// Loads libraries in ascending key order, so a library that others depend on needs a
			// smaller key. The first failure stops the loop, and later libraries stay unloaded. If
			// no config was found, list is null and the resulting NullPointerException is caught
			// below, so the method returns false.
			for (Integer key : list) {
			    filePath = filePathsMap.get(key.toString());
				if(null != filePath)
				{
					System.out.println("Loading Lib = "+filePath);
					System.load(filePath);
				}
			}
			return true;
		} catch (UnsatisfiedLinkError e) {
			System.out.println("Error loading library : "+filePath +" : "+e.getMessage());
			return false;
		} catch (Exception e) {
			System.out.println("Error loading library : "+filePath +" : "+e.getMessage());
			return false;
		}
	}

	private static void setSortedKeys(String confFileName) {
		InputStream input = null;
		list = null;
		prop = null;
		try {
			// Goes through the class loader, so confFileName is resolved from the classpath root
			// without a leading slash.
			input = NativeUtils.class.getClassLoader().getResourceAsStream(confFileName);
			if (input == null) {
				System.out.println("No properties found in file "+confFileName);
				return;
			}
			// load a properties file
			prop = new Properties();
			prop.load(input);
			
			Enumeration setsEnum = prop.keys();
			if(null != setsEnum && setsEnum.hasMoreElements()) {
				list = new ArrayList<Integer>();
					while(setsEnum.hasMoreElements())
					{
						String key = (String) setsEnum.nextElement();
						// A key that is not an integer throws NumberFormatException, which is not
						// caught here.
						list.add(Integer.parseInt(key));
					}
				// Sorts numerically, so key 10 comes after key 2.
				Collections.sort(list);
			}
			else
			{
				System.out.println("No properties found.");
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
				}
			}
		}
	}
	
	private static Properties prop = null;
	private static List<Integer> list = null;
	private static Map<String, String> filePathsMap = null;
	private static File dirPathFile = null;
}
