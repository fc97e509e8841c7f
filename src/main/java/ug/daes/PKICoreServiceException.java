/*
 * Checked exception for this package, built from a message or wrapping a cause. The IOException
 * and FileNotFoundException overloads keep the cause just as the general one does.
 */
package ug.daes;

import java.io.FileNotFoundException;
import java.io.IOException;

public class PKICoreServiceException extends Exception{

	private static final long serialVersionUID = 1L;

	public PKICoreServiceException(String message)
	{
		super(message);
	}
	public PKICoreServiceException(IOException ioException) {
		super(ioException);
	}
	public PKICoreServiceException(FileNotFoundException fileNotFoundException) {
		super(fileNotFoundException);
	}
	public PKICoreServiceException(Exception generalException) {
		super(generalException);
	}
	
	
}
