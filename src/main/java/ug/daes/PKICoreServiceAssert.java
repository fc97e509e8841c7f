/*
 * Static argument checks that throw IllegalArgumentException naming the argument, plus a helper
 * that picks a Result's text by its status.
 */
package ug.daes;

public class PKICoreServiceAssert 
{
	public static void notNullorEmpty(String argument_value,String argument_name)
	{
		if((argument_value==null) || (argument_value.isEmpty()))
		{
			throw new IllegalArgumentException(argument_name+" must not be null or empty");
		}
	}
	public static void notNullorEmpty(Object argument_value,String argument_name)
	{
		if(argument_value==null)
		{
			throw new IllegalArgumentException(argument_name+" must not be null or empty");
		}
	}
	public static String success(Result resultObj)
	{
		// A status of 0 returns the status message, and any other status returns the response.
		if(0==resultObj.getStatus())
			return new String(resultObj.getStatusMessage());
		else
			return new String(resultObj.getResponse());
	}	
}
