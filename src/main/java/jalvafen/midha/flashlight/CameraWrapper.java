/*
 * Wraps two Camera methods through reflection, so a missing method is caught as
 * NoSuchMethodException instead of breaking the call. Each method looks the target up on
 * Camera.class, records in a public static flag whether the lookup succeeded, and keeps the Method
 * in a shared static field. setDisplayOrientation then invokes it on the given camera and logs any
 * failure instead of throwing.
 */
package jalvafen.midha.flashlight;

import android.hardware.Camera;
import android.util.Log;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class CameraWrapper
{
	private static final String TAG = "CameraWrapper";
	
	
	public static boolean bSetDisplayOrientationSupported = false;
	public static boolean bGetNumberOfCameras = false;
	
	private static Method mCamera_setDisplayOrientation = null; 
	
	/**
	 * Sets bGetNumberOfCameras by whether Camera declares a no-argument getNumberOfCameras; the
	 * camera argument is not read.
	 */
	public int getNumberOfCameras(Camera camera) {
	    int cnt = 0;
	    try {
	        mCamera_setDisplayOrientation =
	            Camera.class.getDeclaredMethod("getNumberOfCameras", new Class[]{});
	        bGetNumberOfCameras = true;
	    }
	    catch (NoSuchMethodException nsme) {
	    	bGetNumberOfCameras = false;
	    	Log.e(TAG,"getNumberOfCameras not supported.");
	    }
	    return cnt;
	}


	public void setDisplayOrientation(Camera camera, int angle) {
	    try {
	        mCamera_setDisplayOrientation =
	            Camera.class.getDeclaredMethod("setDisplayOrientation", new Class[] { int.class });
	        bSetDisplayOrientationSupported = true;
	        // A null camera still records support, so the call can serve as a probe that sets
	        // bSetDisplayOrientationSupported without touching a device.
	        if (camera == null)
	        	return;
	    }
	    catch (NoSuchMethodException nsme) {
	    	bSetDisplayOrientationSupported = false;
	    	Log.e(TAG,"setDisplayOrientation not supported.");
	    	return;
	    }

	    try {
	        // The int angle is autoboxed into the varargs array. Every failure is logged, and none
	        // reaches the caller.
	        mCamera_setDisplayOrientation.invoke(camera, angle);
	    }
	    catch (InvocationTargetException ite) {
	        /**
	         * Getting the cause of ITE is the only way to see what the exception from the method you invoke actually is.
	         */
	        Throwable cause = ite.getCause();
	        if (cause instanceof IOException) {
	        	Log.e(TAG, "IOException " + cause);
	        } else if (cause instanceof RuntimeException) {
	        	Log.e(TAG, "RuntimeException " + cause);
	        } else if (cause instanceof Error) {
	        	Log.e(TAG, "Error  " + cause);
	        } else {
	        	Log.e(TAG,"Unexpected Exception " + ite);
	        }
	    }
	    catch (IllegalAccessException ie) {
	    	Log.e(TAG,"Unexpected Exception " + ie);
	    }
	}
}
