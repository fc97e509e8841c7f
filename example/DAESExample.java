/*
 * Runs the full service sequence once on the text given as the first argument and prints each
 * result: load the native layer, add a checksum, encrypt, build secure wire data, decrypt that
 * same wire data back, then clean up.
 */
import ug.daes.DAESService;
import ug.daes.PKICoreServiceAssert;

/* Run against the built jar: java -cp target/daes-1.0.jar example/DAESExample.java "some text" */
public class DAESExample
{
	public static void main(String[] args) throws Exception
	{
		// With no argument this throws ArrayIndexOutOfBoundsException before the native layer is
		// touched.
		String text = args[0];
		System.out.println("initPKINativeUtils: " + PKICoreServiceAssert.success(DAESService.initPKINativeUtils()));
		System.out.println("addChecksumToTransaction: " + PKICoreServiceAssert.success(DAESService.addChecksumToTransaction(text)));
		System.out.println("encryptData: " + PKICoreServiceAssert.success(DAESService.encryptData(text)));
		// The wire string is kept so the decrypt step below can be given exactly what was
		// produced.
		String wire = PKICoreServiceAssert.success(DAESService.createSecureWireData(text));
		System.out.println("createSecureWireData: " + wire);
		System.out.println("decryptSecureWireData: " + PKICoreServiceAssert.success(DAESService.decryptSecureWireData(wire)));
		// Cleanup comes last; the tests show later calls are refused after it.
		System.out.println("cleanupPKINativeUtils: " + PKICoreServiceAssert.success(DAESService.cleanupPKINativeUtils()));
	}
}
