package com.framework.storage;

import android.content.Context;
import android.os.Environment;

import com.framework.util.PSNEnvironment;
import com.framework.util.PSNLog;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Process-wide singleton, built on first use from the PSNEnvironment context.
 */
public class PSNFileIO {

	private static PSNFileIO fileIO;
	private String internalFilePath;
	private String externalFilePath;
	public static boolean SUCCESS = true;
	public static boolean FAILURE = false;
	private File file;
	private Context context;
	
	private String TAG = getClass().getName();
	
	
	private PSNFileIO(Context context) {
	
		this.context = context;
		internalFilePath = context.getFilesDir().getAbsolutePath();
		// The external path is set at construction time, or on a later getFileDir call if storage
		// wasn't mounted then.
		externalFilePath = isExternalStorageAvailable() ? context.getExternalFilesDir(null).getPath() : null;
	}
	
	/**
	 * Returns the whole stream as text, or null if a read fails.
	 */
	private String readInputstream(InputStream isRead) {
		
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		
		try {
			
			byte[] bytBuffer = new byte[1024];
			int bytesRead;
			while ((bytesRead = isRead.read(bytBuffer, 0, 1024)) != -1) {
				byteStream.write(bytBuffer, 0, bytesRead);
			}
			return byteStream.toString();
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return null;		
	}

	private void closeQuietly(Closeable stream) {
		if (stream == null)
			return;
		try {
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static PSNFileIO sharedInstance() {
		
		if(fileIO == null) {
			fileIO = new PSNFileIO(PSNEnvironment.sharedInstance().getContext());
		}
		
		return fileIO;
	}
	
	public boolean createFileDir(String filePath) {
		
		File dir = new File(filePath);
		
		// Returns true when the directory already exists. Otherwise it returns whether mkdirs
		// created it.
		if(!dir.isDirectory())
			return new File(filePath).mkdirs();
		else
			return true;
	}
	
	public boolean delete(String filePath) {
		
		file = new File(filePath);
		return file.delete();
	}

	public String getFileDir() {
		// The mount state is checked on every call, so the directory returned can change from one
		// call to the next.
		boolean external = isExternalStorageAvailable();
		if (external && externalFilePath == null) {
			File externalDir = context.getExternalFilesDir(null);
			if (externalDir != null)
				externalFilePath = externalDir.getPath();
		}
		return external && externalFilePath != null ? externalFilePath : internalFilePath;
	}
	
	public boolean isExternalStorageAvailable() {
		
		if(Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))
			return true;
		else
			return false;
	}
	
	/**
	 * This method reads a file and returns returns it's contents as an string.
	 * 
	 * @param filePath, the complete path to the file in the user defined location,
	 * use getFileDir() function to use the default location on the device. <br><br>
	 * e.g. use <code>getFileDir() + "/example.txt";</code>
	 *
	 * @return returns the contents of the file as a {@link java.lang.String}
	 */
	public String read(String filePath) {
		InputStream isRead = null;

		// Returns null instead of throwing when the file is missing or unreadable.
		file = new File(filePath);

		try {
			isRead = new BufferedInputStream(new FileInputStream(file));
			return readInputstream(isRead);
		}
		catch (Exception e) {
			PSNLog.print(TAG, "File read failed.\n" + e.getMessage());
		}
		finally {
			closeQuietly(isRead);
		}
		return null;
	}
	
	public String readRawResource(int rawResId) {
		InputStream isRead = context.getResources().openRawResource(rawResId);
		try {
			return readInputstream(isRead);
		} finally {
			closeQuietly(isRead);
		}
	}
	
	/**
	 * This method writes the string value passed into a file at the location specified.
	 * 
	 * @param filePath, the complete path to the file in the user defined location, 
	 * use getFileDir() function to use the default location on the device.
	 * @param value, a {@link java.lang.String} value to be written to the file
	 * 
	 * @return a boolean indicating SUCCESS or FAILURE.
	 */
	public boolean write(String filePath, String value) {
		FileOutputStream outputStream = null;
		
		file = new File(filePath);
		
		try {
			
			// Overwrites any existing file. A null value makes the call throw, which is caught and
			// returned as FAILURE.
			outputStream = new FileOutputStream(file);
			outputStream.write(value.getBytes());
			outputStream.close();
			return SUCCESS;
		}
		catch (Exception e) {
			PSNLog.print(TAG, "File write failed.\n" + e.getMessage());
		}
		finally {
			closeQuietly(outputStream);
		}
		return FAILURE; 
	}

	/**
	 * @return the externalFilePath
	 */
	public String getExternalFilePath() {
		return externalFilePath;
	}

	/**
	 * @return the internalFilePath
	 */
	public String getInternalFilePath() {
		return internalFilePath;
	}
}
