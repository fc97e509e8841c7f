/*
 * Wraps each native call in a static method that passes the request through unchanged and rejects
 * a null Result before returning it.
 */
package ug.daes;

public class DAESService 
{
	public static Result initPKINativeUtils()
			throws PKICoreServiceException 
	{
		Result result = DAESJNI.initPKINativeUtils();
		// Result is not a String, so the Object overload is chosen and only a null reference is
		// rejected, with an IllegalArgumentException.
		PKICoreServiceAssert.notNullorEmpty(result, "Result");
		return result;
	}

	public static Result addChecksumToTransaction(String request)
			throws PKICoreServiceException 
	{
		Result result = DAESJNI.addChecksumToTransaction(request);
		PKICoreServiceAssert.notNullorEmpty(result, "Result");
		return result;
	}

	public static Result cleanupPKINativeUtils() throws PKICoreServiceException 
	{
		Result result = DAESJNI.cleanupPKINativeUtils();
		PKICoreServiceAssert.notNullorEmpty(result, "Result");
		return result;
	}

	public static Result createSecureWireData(String request)
			throws PKICoreServiceException 
	{
		Result result =  DAESJNI.createSecureWireData(request);
		PKICoreServiceAssert.notNullorEmpty(result, "Result");
		return result;
	}

	public static Result decryptSecureWireData(String request)
			throws PKICoreServiceException 
	{
		Result result =  DAESJNI.decryptSecureWireData(request);
		PKICoreServiceAssert.notNullorEmpty(result, "Result");
		return result;
	}

	public static Result encryptData(String request)
			throws PKICoreServiceException 
	{
		Result result =  DAESJNI.encryptData(request);
		PKICoreServiceAssert.notNullorEmpty(result, "Result");
		return result;
	}
	
	
	
}
