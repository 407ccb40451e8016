/*
 * A full-width, bottom-anchored dialog that records speech while the user holds an image and turns
 * it into text with the iFlytek SpeechRecognizer. show() asks for microphone permission, and
 * onCreate builds the views, creates the SDK utility and recognizer, and applies setParam.
 * Pressing the image starts listening and releasing it stops listening. The listener animates the
 * recording view, collects partial results by their "sn" field, and on the last piece passes the
 * joined text to OnVoiceResult. The error, end-of-speech and result callbacks all call endReset,
 * which closes the dialog half a second later.
 */
package com.obleto.zsy.widget;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.github.ybq.android.spinkit.SpinKitView;
import com.github.ybq.android.spinkit.style.MultiplePulse;
import com.haozhang.lib.AnimatedRecordingView;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.obleto.zsy.main.R;
import com.obleto.zsy.utils.JsonParser;
import com.obleto.zsy.utils.ViewHelper;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class VoiceToTextDialog extends Dialog implements View.OnClickListener, View.OnTouchListener {
    private Context context;
    private AnimatedRecordingView mRecordingView;
    private SpeechRecognizer mIat;
    /**
     * Maps each result piece's "sn" to its text; the LinkedHashMap created in onCreate keeps
     * insertion order, so joining follows arrival order.
     */
    private HashMap<String, String> mIatResults;
    private TextView tv_msg;
    private SpinKitView spin_kit;
    private ImageView tv;
    private OnVoiceResult onVoiceResult;

    public VoiceToTextDialog(Context context) {
        super(context);
        this.context = context;
    }

    public void setOnVoiceResult(OnVoiceResult onVoiceResult) {
        this.onVoiceResult = onVoiceResult;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Created here, next to the view it serves, so it exists before onTouch can clear it.
        mIatResults = new LinkedHashMap<>();
        Window window = getWindow();
        View view = LayoutInflater.from(getContext()).inflate(R.layout.voice_to_text_dialog, null);
        mRecordingView = view.findViewById(R.id.recording);
        tv = view.findViewById(R.id.tv);
        // Long-clickable makes the ImageView consume ACTION_DOWN, so ACTION_UP is still delivered
        // even though onTouch returns false.
        tv.setLongClickable(true);
        tv.setOnTouchListener(this);
        tv_msg = view.findViewById(R.id.tv_msg);
        spin_kit = view.findViewById(R.id.spin_kit);
        MultiplePulse pulse = new MultiplePulse();
        spin_kit.setIndeterminateDrawable(pulse);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        // The utility must be created before createRecognizer is called below.
        SpeechUtility.createUtility(getContext(), SpeechConstant.APPID + "=YOUR_IFLYTEK_APP_ID");
        //1.创建SpeechRecognizer对象，第二个参数：本地听写时传InitListener
        mIat = SpeechRecognizer.createRecognizer(getContext(), new InitListener() {
            @Override
            public void onInit(int code) {
                LogUtils.e("SpeechRecognizer init() code = " + code);
                if (code != ErrorCode.SUCCESS) {
                    LogUtils.e("初始化失败，错误码：" + code + ",请点击网址https://www.xfyun.cn/document/error-code查询解决方案");
                }
            }
        });
        // Must follow createRecognizer, since setParam writes to mIat.
        setParam();
        window.setContentView(view);
        // 设置显示位置
        window.setGravity(Gravity.BOTTOM);
        // 设置宽度
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Casts the constructor's context to Activity, so the dialog must be built with an
        // Activity or this throws ClassCastException.
        Point windowSize = ViewHelper.getWindowSize((Activity) context);
        attributes.width = windowSize.x;
        window.setAttributes(attributes);
        // Transparent background lets only the inflated layout's own shapes show.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        //设置点击外部可取消
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                cancel();
                break;
        }
    }

    /**
     * 听写监听器。
     */
    private RecognizerListener mRecognizerListener = new RecognizerListener() {
        @Override
        public void onBeginOfSpeech() {
            // 此回调表示：sdk内部录音机已经准备好了，用户可以开始语音输入
            LogUtils.e("讯飞听写准备完毕,开始录音");
            tv_msg.setText("松开结束");
            spin_kit.setVisibility(View.VISIBLE);
            mRecordingView.start();
        }

        @Override
        public void onError(SpeechError error) {
            // No text is delivered on error; the dialog just resets and closes.
            LogUtils.e(error.getPlainDescription(true));
            endReset();
        }

        @Override
        public void onEndOfSpeech() {
            // 此回调表示：检测到了语音的尾端点，已经进入识别过程，不再接受语音输入
            LogUtils.e("讯飞听写,录音结束");
            endReset();
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            // printResult notifies the caller only when the piece is flagged as last.
            printResult(results);
            endReset();
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            LogUtils.e("当前正在录音，音量大小：" + volume);
            // The volume is scaled by four before being drawn; for example, a volume of 10 becomes
            // setVolume(40).
            mRecordingView.setVolume(volume * 4);
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    /**
     * Restores the idle prompt, hides the spinner and switches the recording view to loading, then
     * stops the animation and cancels the dialog after 500 ms so the loading state is visible
     * briefly.
     */
    private void endReset() {
        tv_msg.setText("按住说话");
        spin_kit.setVisibility(View.GONE);
        mRecordingView.loading();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mRecordingView.stop();
                cancel();
            }
        }, 500);
    }

    private void printResult(RecognizerResult results) {
        // The text comes from JsonParser, while sn and the last-piece flag "ls" are read below
        // from the same raw string.
        String text = JsonParser.parseIatResult(results.getResultString());
        String sn = null;
        // 读取json结果中的sn字段
        boolean isLast = false;
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            // If the JSON fails to parse, sn stays null and isLast stays false, so the piece is
            // stored under a null key and nothing is delivered.
            sn = resultJson.optString("sn");
            isLast = resultJson.optBoolean("ls");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A repeated sn replaces the earlier text in its original slot. For example, sn "1" → "你"
        // followed by sn "2" → "好" with ls true delivers "你好".
        mIatResults.put(sn, text);
        StringBuffer resultBuffer = new StringBuffer();
        // Rebuilt from every stored piece on each call.
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }
        if (isLast) {
            LogUtils.e(resultBuffer.toString());
            if (onVoiceResult != null) {
                onVoiceResult.getResult(resultBuffer.toString());
            }
        }
    }

    /**
     * Reads mIat, so it only works after onCreate has created the recognizer.
     */
    public void setParam() {
        // 清空参数
        mIat.setParameter(SpeechConstant.PARAMS, null);
        // 设置听写引擎
        mIat.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
        // 设置返回结果格式
        mIat.setParameter(SpeechConstant.RESULT_TYPE, "json");
        //设置语言
        mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
        // 设置语言区域
        mIat.setParameter(SpeechConstant.ACCENT, "mandarin");
        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理 //单位是ms
        mIat.setParameter(SpeechConstant.VAD_BOS, "4000");
        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音 //单位是ms
        mIat.setParameter(SpeechConstant.VAD_EOS, "1000");
        // 设置标点符号,1（有标点）或:0（无标点）
        mIat.setParameter(SpeechConstant.ASR_PTT, "0");
        // 设置音频保存路径，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
        mIat.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
        mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH, Environment.getExternalStorageDirectory() + "/msc/iat.wav");
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Clearing here gives each press a fresh transcript.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mIatResults.clear();
            //2.开始听写   需动态录音权限
            int ret = mIat.startListening(mRecognizerListener);
            // A failed start is only logged; the UI stays in its idle state.
            if (ret != ErrorCode.SUCCESS) {
                LogUtils.e("听写失败,错误码：" + ret + ",请点击网址https://www.xfyun.cn/document/error-code查询解决方案");
            }
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            //stopListening()将停止录音及停止语音识别
            mIat.stopListening();
        }
        // Not consuming the event lets the view's own long-click handling keep the event stream
        // coming.
        return false;
    }

    /**
     * Called with the joined transcript once the recognizer reports the last piece.
     */
    public interface OnVoiceResult {
        void getResult(String result);
    }

    @Override
    public void show() {
        // Showing first runs onCreate on the first show, so the views exist before the permission
        // prompt appears.
        super.show();
        getPermissions();
    }

    // 动态获取录音权限
    public void getPermissions() {
        // The request uses code 110 and its outcome goes to the Activity. If access is denied,
        // startListening fails and only logs.
        if (!EasyPermissions.hasPermissions(context, Manifest.permission.RECORD_AUDIO)) {
            EasyPermissions.requestPermissions((Activity) context, "\"" + context.getString(R.string.app_name) + "\"需要获取相关权限才能正常使用,请确认", 110, Manifest.permission.RECORD_AUDIO);
        }
    }
}
