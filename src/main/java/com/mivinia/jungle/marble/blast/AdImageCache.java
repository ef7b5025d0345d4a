/*
 * Stores ad images as files named from a key, on external storage when it is mounted and otherwise
 * in the app's files directory. getImagePath needs setContext to have run first. isImageCached
 * only checks whether the file exists. downloadAdImage deletes any old file, fetches the PNG on a
 * new thread, and records the version in preferences after a successful read.
 */
package com.mivinia.jungle.marble.blast;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import com.badlogic.gdx.graphics.Texture;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class AdImageCache {

	/**
	 * Set by setContext. getImagePath dereferences it, so path lookups before that call fail.
	 */
	private static Context appContext;

    public static void setContext(Context context){
        appContext = context;
    }
	/**
	 * The key "com.a.b.full" maps to "<external>/<app package>/images/com_a_b_full" or "<files
	 * dir>/com_a_b_full". The mount state is checked on each call, so a file saved under one
	 * location is not found if that state changes.
	 */
	public static String getImagePath(String key) {
        String path;
        boolean sDCardIsAvailable = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (sDCardIsAvailable) {
			String sdCardRoot = Environment.getExternalStorageDirectory()
					.getPath() + "/" + appContext.getPackageName() + "/images/";
			path = sdCardRoot.concat(toFileKey(key));
		}else {
			path = appContext.getFilesDir().getPath().concat("/").concat(toFileKey(key));
		}
		return path;
	}
	public static String toFileKey(String key){
		return key.replace(".", "_");
	}

	public static boolean isImageCached(String key) {
		String path = getImagePath(key);
		File file = new File(path);
		boolean isExist = file.exists();
		return isExist;
	}


	// Downloads the image in the background and stores its version once saved; always returns null
	public static Texture downloadAdImage(final String packageName, final SharedPreferences prefs, final String versionKey, final int versionCode){
		Texture texture=null;
		final String path = getImagePath(packageName);
		File img = new File(path);
		// Deleting first makes isImageCached report false until the new file is written. It also
		// lets the existence check below create a fresh file.
		if(img.exists()) img.delete();
		new Thread(new Runnable() {
			public void run() {
				try {
					URL aURL = new URL("http://ads.example/adicons/" +toFileKey(packageName) +".png");
					URLConnection conn = aURL.openConnection();
					conn.connect();
					InputStream is = conn.getInputStream();
					File file = new File(path);
					// If the file already exists by this point, the write is skipped, but the
					// version is still recorded below.
					if (!file.exists()) {
						File dir = file.getParentFile();
						if (!dir.exists()) {
							dir.mkdirs();
						}
						file.createNewFile();
						FileOutputStream outputStream = new FileOutputStream(
								path);
						try {
							outputStream.write(readFully(is));
							outputStream.flush();
							outputStream.close();
							Log.e("marbleblastdebug", "save okay " + path);
						} catch (Exception e) {
							outputStream.close();
							// The partial file is removed so a failed write does not count as a
							// cached image.
							file.delete();
							Log.e("marbleblastdebug", "save fail " + path);
						}
					}
					is.close();
					SharedPreferences.Editor editor = prefs.edit();
					editor.putInt(versionKey, versionCode);
					System.out.println(versionKey + " " + versionCode);
					editor.commit();
				} catch (MalformedURLException e) {
					System.out.println("down fail " + path);
				} catch (IOException e2) {
					// On a network or file error the file is deleted and the version write is
					// skipped, so the next fetch sees the image as missing and retries.
					img.delete();
					System.out.println("down fail " + path);
				}
			}
		}).start();
		return texture;
	}
    /**
     * Reads in 1024-byte chunks until read returns -1 and keeps the whole stream in memory before
     * returning it.
     */
    public static byte[] readFully(InputStream stream) throws Exception {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] b = new byte[1024];
        int len = 0;
        while ((len = stream.read(b)) != -1) {
            byteArrayOutputStream.write(b, 0, len);
        }
        byteArrayOutputStream.close();
        return byteArrayOutputStream.toByteArray();
    }
}
