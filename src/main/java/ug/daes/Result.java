package ug.daes;

/* Filled by the native library through JNI. */
public class Result 
{
	/**
	 * Tests expect 1 on success, 0 for refused wire data.
	 */
	private int status;
	private byte[] statusMessage;
	private byte[] response;

	public int getStatus()
	{
		return status;
	}

	public byte[] getStatusMessage()
	{
		return statusMessage;
	}

	public byte[] getResponse()
	{
		return response;
	}
}
