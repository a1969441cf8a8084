package net.valmeria.mterm.provider;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;

import net.valmeria.mterm.helper.Log;
import net.valmeria.mterm.helper.MemoryHelper;

/**
 * Static helpers for storing objects and bitmaps in the app's private files folder or its external
 * files folder.
 */
public class PersistenceProvider {
	
	private static final String logTag = PersistenceProvider.class.getSimpleName();
	
    /**
     * Bitmaps are written as PNG, everything else by Java serialization; I/O errors are swallowed,
     * so callers cannot tell if the save worked.
     */
    public static void saveObject(Object o, String filename, Context applicationContext) {
    	Log.d(PersistenceProvider.class, "Saving object " + filename);
    	
    	try {
    		FileOutputStream fos = applicationContext.openFileOutput(filename, Context.MODE_PRIVATE);
    		
    		if(o instanceof Bitmap) {
    			Bitmap bitmap = (Bitmap) o;
    			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
    		} else {
	    		// The object must be Serializable, or writeObject throws and nothing usable is
	    		// written.
	    		ObjectOutputStream os = new ObjectOutputStream(fos);
	    		os.writeObject(o);
	    		os.close();
    		}
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }
    }
    
    public static void deleteObject(String filename, Context applicationContext) {
    	Log.d(PersistenceProvider.class, "Deleting object with filename " + filename);
    	applicationContext.deleteFile(filename);
    }
    
    /**
     * Loads an object from file.
     * 
     * Returns null if the file could not be found and/or deserialized.
     */
    public static Object loadObject(String filename, Context applicationContext) {
    	Log.d(PersistenceProvider.class, "Loading object " + filename);
    	
    	Object result = null;
    	
    	try {
    		FileInputStream fis = applicationContext.openFileInput(filename);
    		ObjectInputStream is = new ObjectInputStream(fis);
    		result = is.readObject();
    		is.close();
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} catch (ClassNotFoundException e) {
		}		
    	if(result == null)
    		Log.i(logTag, String.format("loadObject returns null for filename:\"%s\"", filename));
		return result;
    }

	/**
	 *
	 * Save a Bitmap to the device.
	 *
	 * Firstly, it is decided on which storage to save the file.
	 * For that, MemoryHelper is queried available storage for internal and external memory and the file size of bitmap.
	 *
	 * @param bitmap that needs to be saved
	 * @param filePath Path and name that bitmap should be saved in.
	 * @param applicationContext Context of this APP
	 * @return true when save was successful false if not.
	 *
	 */
	public static boolean saveBitmap(Bitmap bitmap, String filePath, Context applicationContext){
		return saveBitmap(bitmap,new File(filePath),applicationContext);
	}

	/**
	 *
	 * Save a Bitmap to the device.
	 *
	 * Firstly, it is decided on which storage to save the file.
	 * For that, MemoryHelper is queried available storage for internal and external memory and the file size of bitmap.
	 *
	 * @param bitmap that needs to be saved
	 * @param file Path and name that bitmap should be saved in.
	 * @param applicationContext Context of this APP
	 * @return true when save was successful false if not.
	 *
	 */
	public static boolean saveBitmap(Bitmap bitmap, File file, Context applicationContext){

		// Uses the raw pixel size, e.g. 1000 row bytes × 200 rows = 200000 bytes, as the space
		// estimate, though the PNG written is usually smaller.
		int fileSize = bitmap.getRowBytes() * bitmap.getHeight();

		// The return value is ignored.
		MemoryHelper.getAvailableExternalMemorySize();
		long intAvail = MemoryHelper.getAvailableInternalMemorySize();

		// Internal storage is preferred; external storage is tried only when internal space is
		// below the estimate.
		if(intAvail >= fileSize) {
			return saveBitmapInternal(bitmap,file,applicationContext);
		}
		if(MemoryHelper.externalMemoryAvailable()){
			return(saveBitmapExternal(bitmap,file,applicationContext));
		}
		return false;
	}

	/**
	 *
	 * Handles the save process of saving a bitmap save.
	 * Saves bitmap into internal/private memory of the device.
	 * File will be saved in the application's files folder
	 * so the media scanner won't see this in the device's gallery/camera folder
	 *
	 * @param bitmap that needs to be saved
	 * @param relativeFilePath relative Path and name that bitmap should be saved in.
	 * @param applicationContext Context of this APP
	 * @return true when save was successful false if not.
	 *
	 */
    public static boolean saveBitmapInternal(Bitmap bitmap, File relativeFilePath, Context applicationContext) {

    	boolean saved = false;
    	FileOutputStream fos;

    	try {

    		// Save to application folder, not into the device's gallery/camera media folder
    		File file = new File(applicationContext.getFilesDir(), relativeFilePath.getPath());
    		// Creates missing parent folders so nested relative paths can be written.
    		file.getParentFile().mkdirs();
			fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.close();

			saved = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

    	return saved;
    }

	public static boolean saveBitmapInternal(Bitmap bitmap, String relativeFilePath, Context applicationContext) {
		return saveBitmapInternal(bitmap,new File(relativeFilePath), applicationContext);
	}

    /**
     * Loads a bitmap from file. (wrapper for loadBitmapInternal and loadBitmapExternal)
     */
    public static Bitmap loadBitmap(String filePath, Context applicationContext) {
    	return loadBitmap(new File(filePath),applicationContext);
    }

	/**
	 * Loads a bitmap from file. (wrapper for loadBitmapInternal and loadBitmapExternal)
	 */
	public static Bitmap loadBitmap(File fileName, Context applicationContext) {
		// Internal storage is tried first, matching the order saveBitmap writes in.
		Bitmap bitmap = loadBitmapInternal(fileName,applicationContext);
		if(bitmap == null) {
			bitmap = loadBitmapExternal(fileName,applicationContext);
		}
		return bitmap;
	}

    /**
     * Loads a bitmap from internal file.
     */
	public static Bitmap loadBitmapInternal(String filePath, Context applicationContext){
		return loadBitmapInternal(new File(filePath), applicationContext);
	}

	/**
	 * Loads a bitmap from internal file.
	 */
	public static Bitmap loadBitmapInternal(File fileName, Context applicationContext){
		Bitmap bitmap = null;
		FileInputStream fis = null;

		try {

			// Not from media folder, from application folder
			File file = new File(applicationContext.getFilesDir(), fileName.getPath());
			// A missing file returns null without an exception, so loadBitmap can go on to
			// external storage.
			if (!file.exists()) {
				return null;
			}

			fis = new FileInputStream(file);

			// decodeStream returns null when the data is not a decodable image.
			bitmap = BitmapFactory.decodeStream(fis);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if(fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	/**
	 * Loads a bitmap from external file.
	 */
	public static Bitmap loadBitmapExternal(String filePath, Context applicationContext) {
		return loadBitmapExternal(new File(filePath), applicationContext);
	}

	/**
	 * Loads a bitmap from external file.
	 */
	public static Bitmap loadBitmapExternal(File fileName, Context applicationContext) {

		Bitmap bitmap = null;
		FileInputStream fis = null;

		try {

			// Not from media folder, from application folder
			File file = new File(applicationContext.getExternalFilesDir(null), fileName.getPath());
			if(!file.exists()) {
				return null;
			}
			fis = new FileInputStream(file);
			bitmap = BitmapFactory.decodeStream(fis);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if(fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	/**
	 *
	 * Saves bitmap into the application's folder on the external memory of the device.
	 *
	 * @param bitmap the bitmap that should be saved on device
	 * @param relativeFilePath File path relative to the application's external files folder the bitmap should be saved in
	 * @param applicationContext ApplicationContext of the APP
	 * @return true if file was saved. false if not.
	 */
	public static boolean saveBitmapExternal(Bitmap bitmap, File relativeFilePath, Context applicationContext) {
		boolean saved = false;
		FileOutputStream fos = null;

		if(MemoryHelper.externalMemoryAvailable()) {
			long availableSize = MemoryHelper.getAvailableExternalMemorySize();
			long fileSizeWanted = bitmap.getRowBytes()*bitmap.getHeight();

			// Returns false before opening a file when free space is below the raw pixel size.
			if(availableSize < fileSizeWanted) {
				return false;
			}

			try {

				// Save into the application's external files folder, not into the device's root pictures folder
				File file = new File(applicationContext.getExternalFilesDir(null), relativeFilePath.getPath());
				// Creates missing parent folders of the target file.
				file.getParentFile().mkdirs();
				fos = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.close();
				saved = true;
			}
			catch (Throwable e) {

			}
			finally {
				try {
					fos.close();
				}
				catch (Throwable t) {

				}
			}
		}

		return saved;
	}

	public static boolean saveBitmapExternal(Bitmap bitmap, String relativeFilePath, Context applicationContext) {
		return saveBitmapExternal(bitmap,new File(relativeFilePath),applicationContext);
	}

	public static String getAbsolutePathFromFileExternal(String fileName, Context applicationContext){
		if(MemoryHelper.externalMemoryAvailable()) {
			File externalFile = new File(applicationContext.getExternalFilesDir(null),fileName);
			return externalFile.getAbsolutePath();
		}
		return null;
	}

	public static File getFileExternal(String fileName, Context applicationContext){
		if(MemoryHelper.externalMemoryAvailable()) {
			return new File(applicationContext.getExternalFilesDir(null),fileName);
		}
		return null;
	}

	public static String getAbsolutePath(String pathName, Context applicationContext){
		File requestedFile = getFile(pathName,applicationContext);
		if(requestedFile != null) {
			return requestedFile.getAbsolutePath();
		}
		return null;
	}

	public static File getFile(String relativeFilePath, Context applicationContext) {

		// Only internal storage is checked; returns null when the file does not exist.
		File file = new File(applicationContext.getFilesDir(), relativeFilePath);
		if(!file.exists()) {
			return null;
		}
		return file;
	}

	public static boolean writeToFileExternal(String fileName, String writeContent, Context applicationContext, boolean append){
		boolean result = false;
		if(MemoryHelper.externalMemoryAvailable()) {
			File externalFile = null;
			try {
				externalFile = new File(applicationContext.getExternalFilesDir(null), fileName);
				final OutputStreamWriter outputStreamWriter = new OutputStreamWriter(
						new FileOutputStream(externalFile, append), "UTF-8");
				outputStreamWriter.append(writeContent);
				outputStreamWriter.flush();
				outputStreamWriter.close();
				result = true;
			} catch (IOException exc) {
				Log.w(logTag,"appendToFileExternal failed",exc);
			}
		}
		return result;
	}

	public static void deleteFolder(String folderName, Context applicationContext){
		// Deletes the folder from external storage first, then from internal storage; any
		// throwable aborts the rest, including the internal delete.
		try {
			deleteRecursive(new File(applicationContext.getExternalFilesDir(null).getPath()
					.concat(File.separator).concat(folderName), ""));
			deleteRecursive(new File(applicationContext.getFilesDir().getPath()
					.concat(File.separator).concat(folderName), ""));
		} catch (Throwable exc){
			Log.e(logTag,"deleteFolder failed");
		}
	}

	public static void deleteRecursive(File fileOrDirectory) {
		if (fileOrDirectory != null && fileOrDirectory.exists()) {
			if (fileOrDirectory.isDirectory()) {
				// Removes children first because File.delete cannot remove a non-empty directory.
				for (File child : fileOrDirectory.listFiles()) {
					deleteRecursive(child);
				}
			}
			fileOrDirectory.delete();
		}
	}
}
