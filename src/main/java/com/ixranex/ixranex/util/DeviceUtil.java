/*
 * Returns the telephony device identifier for the given context.
 */
package com.ixranex.ixranex.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class DeviceUtil {

	
	/**
	 * 获取IMEI
	 * @param context
	 * @return
	 */
    public static String getDeviceId(Context context) {
       TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
       // Reading it needs the READ_PHONE_STATE permission; without it Android throws a
       // SecurityException.
       return tm.getDeviceId();
    }

}
