package ug.daes;

public class PKICoreServiceAssert 
{
	public static void notNullorEmpty(String orgument_value,String orgument_name)
	{
		if((orgument_value==null) || (orgument_value.isEmpty()))
		{
			throw new IllegalArgumentException(orgument_name+" must not be null or empty");
		}
	}
	public static void notNullorEmpty(Object orgument_value,String orgument_name)
	{
		if(orgument_value==null)
		{
			throw new IllegalArgumentException(orgument_name+" must not be null or empty");
		}
	}
	public static String success(Result resultObj)
	{
		if(0==resultObj.getStatus())
			return new String(resultObj.getStatusMessage());
		else
			return new String(resultObj.getResponse());
	}	
}
