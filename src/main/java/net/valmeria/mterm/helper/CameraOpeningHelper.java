package net.valmeria.mterm.helper;

import android.os.Build;

public class CameraOpeningHelper {
	public static final int OPENING_UNDEFINED = -1;
	public static final int OPENING_LEFT = 0;
	public static final int OPENING_LEFTRIGHT = 1;
	public static final int OPENING_MIDDLE = 2;
	public static final int OPENING_TOP = 3;
	public static final int OPENING_TOPBOTTOM = 4;
	public static final int OPENING_BOTTOM = 5;
	public static final int OPENING_RIGHT = 6;
	
	/** Returns the position of the built in camera of the device.
	 * 
	 * @return the opening as defined in this class or OPENING_UNDEFINED if
	 * 		unknown
	 */
	public static int getOpening(){
		// Always OPENING_UNDEFINED; callers can use getDefaultOpening for a model-based guess.
		return OPENING_UNDEFINED;
	}
	
	/** Returns a guess of the camera opening based on the device model. */
	public static int getDefaultOpening(){
		// Models are matched by prefix, so variants of the same model number get the same opening;
		// all others default to middle.
		if (Build.MODEL.startsWith("GT-P5200") ||
				Build.MODEL.startsWith("GT-P5220"))
			return OPENING_TOP;
		else if (Build.MODEL.startsWith("GT-P5210") ||
				Build.MODEL.startsWith("SM-T53"))
			return OPENING_RIGHT;
		else
			return OPENING_MIDDLE;
	}
}
