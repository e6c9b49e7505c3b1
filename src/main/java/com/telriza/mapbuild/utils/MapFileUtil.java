/*
 * Manages an on-disk map cache and provides byte, bitmap and network helpers around it.
 * createMapFile must run first, because it stores the cache root in the static MAP_PATH that
 * getLayerImageForUrl later uses to find the layer directory. Cached tiles are looked up by the
 * MD5 hex name from MD5For32 plus a .success suffix. Network reads go either through the Apache
 * HTTP client, which returns an open stream the caller must close, or through URL.openStream,
 * whose stream getBytes drains and which is closed here.
 */
package com.telriza.mapbuild.utils;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.telriza.mapbuild.constants.MapConstants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

public class MapFileUtil {

	/**
	 * Mutable and static, so one cache root is shared by all callers, and each createMapFile call
	 * replaces it.
	 */
	public static String MAP_PATH = "";
	public static final String MAP_DOWN_PATH = "down";
	public static final String MAP_IMAGE_PATH = "image";
	public static final String MAP_LAYER_PATH = "layer";
	public static final String MAP_DB_PATH = "db";

	/**
	 * Creates the root and its four subdirectories when absent. mkdirs also creates missing
	 * parents, and its result is not checked, so a failed creation passes silently.
	 */
	public static void createMapFile(String filePath) {
		MAP_PATH = filePath;
		File file = new File(filePath);
		if (!isFileExist(file)) {
			file.mkdirs();
		}
		File downFile = new File(file, MAP_DOWN_PATH);
		if (!isFileExist(downFile)) {
			downFile.mkdirs();
		}
		File imgFile = new File(file, MAP_IMAGE_PATH);
		if (!isFileExist(imgFile)) {
			imgFile.mkdirs();
		}
		File layerFile = new File(file, MAP_LAYER_PATH);
		if (!isFileExist(layerFile)) {
			layerFile.mkdirs();
		}
		File dbFile = new File(file, MAP_DB_PATH);
		if (!isFileExist(dbFile)) {
			dbFile.mkdirs();
		}
	}

	/**
	 * Returns at once and deletes on a new thread. Children are removed on that same thread
	 * before the directory itself. A missing file is ignored.
	 */
	public static void deleteFile(final File file) {
		new Thread() {
			@Override
			public void run() {
				super.run();
				deleteNow(file);
			}
		}.start();
	}

	/**
	 * listFiles returns null when a directory cannot be read; that directory then keeps its
	 * children, and its own delete fails. Every delete result is ignored.
	 */
	private static void deleteNow(File file) {
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteNow(child);
				}
			}
		}
		file.delete();
	}

	public static boolean isFileExist(File file) {
		if (file == null)
			return false;
		return file.exists();
	}

	// Cached layer tile, named by the MD5 of url + token; null when not cached
	public static Bitmap getLayerImageForUrl(String urlPath, String token) {
		Bitmap bitmap = null;
		File dirs = new File(MAP_PATH, MapFileUtil.MAP_LAYER_PATH);
		String fileName = MD5For32(urlPath + token) + ".success";
		File file = new File(dirs,  fileName);
		if (file.exists()) {
			 bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
		} 
		return bitmap;
	}

	/**
	 * PNG is lossless, so the quality argument 100 has no effect. A null bitmap gives null.
	 */
	public static byte[] bitmapToByte(Bitmap bitmap) {
		if (bitmap == null)
			return null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * MapConstants.context must be set beforehand, and the resource must be a BitmapDrawable or
	 * the cast throws ClassCastException. Returns null only when there is no bitmap.
	 */
	public static byte[] initBitmapByte() {
		Drawable d = MapConstants.context.getResources().getDrawable(
				MapConstants.transparentR);
		Bitmap bmp = null == d ? null : ((BitmapDrawable) d).getBitmap();
		if (bmp == null)
			return null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bmp.compress(CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * Catches every Exception, not just IOException, so a malformed URL or a runtime failure
	 * inside the client also yields null.
	 */
	public static InputStream getInputStreamFromUrl(String urlstr, int timeout) {
		InputStream is = null;
		try {
			is = getInputStreamFromUrl(urlstr, timeout, null);
		} catch (Exception e) {
			return null;
		}
		return is;
	}

	/**
	 * The same millisecond value is used for both the connect timeout and the read timeout. On
	 * IOException the trace is printed and null is returned. A returned stream is not closed here.
	 */
	public static InputStream getInputStreamFromUrl(String url, int timeout,
			Map<String, String> requestParams) {
		InputStream responseIn = null;
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), timeout);
			HttpConnectionParams.setSoTimeout(httpClient.getParams(), timeout);
			HttpGet httpGet = new HttpGet(url);
			HttpResponse resp = httpClient.execute(httpGet);
			HttpEntity entity = resp.getEntity();
			 responseIn = entity.getContent();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return responseIn;
	}

	/**
	 * A failed close is rethrown unchecked, so a caller's finally block can throw even after the
	 * data was read.
	 */
	private static void closeInputStream(InputStream rs) {
		if (rs == null) {
			return;
		}
		try {
			rs.close();
		} catch (IOException e) {
			throw new RuntimeException("IOException occurred. ", e);
		}
	}

	/**
	 * Emits two lowercase hex digits per byte. A negative byte is shifted into 0..255, and values
	 * below 16 get a leading zero: -1 becomes 255 and "ff", 10 becomes "0a". A 16-byte digest
	 * therefore gives 32 characters. If MD5 is unavailable, the empty string is returned. The
	 * input is encoded with the platform default charset.
	 */
	public static String MD5For32(String value) {
		String md5 = "";
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.update(value.getBytes());
			byte[] resultByte = messageDigest.digest();
			StringBuffer resultString = new StringBuffer("");
			for (int i = 0; i < resultByte.length; i++) {
				int byteValue = resultByte[i];
				if (byteValue < 0)
					byteValue += 256;
				if (byteValue < 16)
					resultString.append("0");
				resultString.append(Integer.toHexString(byteValue));
			}
			md5 = resultString.toString();
		} catch (NoSuchAlgorithmException ex) {
			System.out.println(ex);
		}
		return md5;
	}

	/**
	 * Reads the whole body into memory, and the finally block closes the stream on both paths. On
	 * IOException the trace is printed and null is returned.
	 */
	public static byte[] getLayerByteForUrl(String url, String token) {
		InputStream in = null;
		try {
			URL urls = new URL(url);
			in = urls.openStream();

			return MapFileUtil.getBytes(in);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeInputStream(in);
		}
		return null;
	}

	/**
	 * Reads 1024-byte chunks until read returns -1. It does not close inputStream, which stays the
	 * caller's to close.
	 */
	public static byte[] getBytes(InputStream inputStream) throws IOException {
		ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
		int bufferSize = 1024;
		byte[] buffer = new byte[bufferSize];
		int len = 0;
		while ((len = inputStream.read(buffer)) != -1) {
			byteBuffer.write(buffer, 0, len);
		}
		byteBuffer.close();
		return byteBuffer.toByteArray();
	}

	private static synchronized void writeToFile(final byte[] data, File file)
			throws IOException {
		try {
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
		} catch (Exception e) {
			e.printStackTrace();
		}
		FileOutputStream out = new FileOutputStream(file);
		out.write(data, 0, data.length);
		out.flush();
		out.close();

		file.renameTo(new File(file.getPath() + ".success"));
		file.delete();
	}
}
