/* Stand-in for the iFlytek MSC speech SDK (not served by any registry; speech is a device and a cloud service): only the members this app calls. */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dictation without a microphone or cloud: the text "heard" is the utterance set with
 * setUtterance. stopListening ends the speech and hands that text back on the main thread as one
 * final IAT JSON result (one ws entry per word), or an error when no utterance is set.
 */
public class SpeechRecognizer {
    /** iFlytek's code for "no speech heard". */
    private static final int NO_SPEECH = 10118;
    private static String utterance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private RecognizerListener listener;

    /** Sets what the user says into the microphone; null means silence. */
    public static void setUtterance(String text) {
        utterance = text;
    }

    public static SpeechRecognizer createRecognizer(Context context, InitListener initListener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        recognizer.handler.post(() -> initListener.onInit(ErrorCode.SUCCESS));
        return recognizer;
    }

    /** There is no engine to tune, so parameters are accepted and change nothing. */
    public boolean setParameter(String key, String value) {
        return true;
    }

    public int startListening(RecognizerListener recognizerListener) {
        listener = recognizerListener;
        handler.post(recognizerListener::onBeginOfSpeech);
        return ErrorCode.SUCCESS;
    }

    public void stopListening() {
        final RecognizerListener l = listener;
        final String text = utterance;
        if (l == null) return;
        listener = null;
        handler.post(() -> {
            l.onEndOfSpeech();
            if (text == null) {
                l.onError(new SpeechError(NO_SPEECH, "no speech"));
            } else {
                l.onResult(new RecognizerResult(toIatJson(text)), true);
            }
        });
    }

    /** {"sn":1,"ls":true,"bg":0,"ed":0,"ws":[{"bg":0,"cw":[{"sc":0,"w":"word"}]},...]} */
    private static String toIatJson(String text) {
        try {
            JSONArray ws = new JSONArray();
            // Each word keeps the space after it, so joining the words gives back the text.
            for (String word : text.split("(?<=\\s)")) {
                JSONObject cw = new JSONObject().put("sc", 0).put("w", word);
                ws.put(new JSONObject().put("bg", 0).put("cw", new JSONArray().put(cw)));
            }
            return new JSONObject().put("sn", 1).put("ls", true).put("bg", 0).put("ed", 0).put("ws", ws).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
