/*
 * Declares static native entry points that each take a request string and return a Result. The
 * static initializer extracts and loads the native libraries first, and only prints any failure.
 */
package ug.daes;

public class DAESJNI {
	
	static
	{
		try
		{
			NativeUtils.loadLibraryFromJar();
		}
		catch(Exception excObj)
		{
			excObj.printStackTrace();
		}
	}
	
	public native static Result initPKINativeUtils();
	public native static Result addChecksumToTransaction(String request);
	public native static Result createSecureWireData( String request );
	public native static Result decryptSecureWireData( String request );
	public native static Result encryptData(String request);
	public native static Result cleanupPKINativeUtils();

}
