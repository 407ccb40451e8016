/* Stand-in for the iFlytek MSC speech SDK (not served by any registry; speech is a device and a cloud service): only the members this app calls. */
package com.iflytek.cloud;

public class ErrorCode {
    public static final int SUCCESS = 0;
}
