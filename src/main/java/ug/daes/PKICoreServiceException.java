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
	}
	public PKICoreServiceException(FileNotFoundException fileNotFoundException) {
	}
	public PKICoreServiceException(Exception generalException) {
	}
	
	
}
