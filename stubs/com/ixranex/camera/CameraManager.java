/*
 * Stand-in for the device camera that the QR capture screen (qr.CaptureActivity) reads its picture from.
 * No camera can be had here: the picture is the image file (PNG/JPG) named by the system property
 * "ixranex.camera.image", or the one a test hands over with setPicture(String). With neither, the camera
 * gives no picture and the capture screen decodes nothing.
 */
package com.ixranex.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;

public class CameraManager {

	/** System property naming the picture file the camera sees. */
	public static final String PROPERTY_IMAGE = "ixranex.camera.image";

	private static String mPicturePath;

	/**
	 * Sets the picture file the camera sees (a test's own call); null hands the choice back to the
	 * system property.
	 */
	public static void setPicture(String path) {
		mPicturePath = path;
	}

	/**
	 * Takes one picture.
	 * 
	 * @return the picture, or null when no picture is given or the file cannot be read
	 */
	public static Bitmap takePicture() {
		String mPath = mPicturePath != null ? mPicturePath : System.getProperty(PROPERTY_IMAGE);
		if (mPath == null || mPath.length() == 0) {
			return null;
		}
		// read through a plain file stream: decodeFile's own stream cannot be closed under the JVM host (JDK 17)
		try (FileInputStream in = new FileInputStream(mPath)) {
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			return null;
		}
	}
}
