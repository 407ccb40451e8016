/* Stand-in for the iFlytek MSC speech SDK (not served by any registry; speech is a device and a cloud service): only the members this app calls. */
package com.iflytek.cloud;

import android.content.Context;

/** Registration with the speech cloud; the stand-in has no cloud, so there is nothing to set up. */
public class SpeechUtility {

    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}
