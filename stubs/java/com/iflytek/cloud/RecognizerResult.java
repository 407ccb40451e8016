/* Stand-in for the iFlytek MSC speech SDK (not served by any registry; speech is a device and a cloud service): only the members this app calls. */
package com.iflytek.cloud;

/** One dictation result in iFlytek's IAT JSON format. */
public class RecognizerResult {
    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
