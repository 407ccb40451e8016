/* Stand-in for the iFlytek MSC speech SDK (not served by any registry; speech is a device and a cloud service): only the members this app calls. */
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
