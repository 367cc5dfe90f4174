package com.app.common.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.app.common.R;
import com.app.common.util.CommonUtil;

public class FeedBackActivity extends ToolbarAC {

    private EditText inputEdit;
    private TextView hintText;
    private View submitButton;
    private Dialog loadingDialog;
    private ResultHandler resultHandler ;

    public static class ResultHandler extends WebChromeClient {
        public void handleResult(int requestCode, int resultCode, Intent data) {
            throw null;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultHandler != null) {
            resultHandler.handleResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed, which normally finishes the activity, so the keyboard is
        // hidden as the screen goes away.
        CommonUtil.hideKeyboard(activity);
    }

    private WebView webView ;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (webView != null) {
                webView.onPause();
                webView.removeAllViews();
                webView.destroy();
                webView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, FeedBackActivity.class);
        context.startActivity(intent);
    }

    /**
     * feedbackText is used only for the empty check in this method; the delayed callback just
     * dismisses, toasts and finishes.
     */
    private void submitFeedback() {
        CommonUtil.hideKeyboard(activity);
        String feedbackText = inputEdit.getText().toString().trim();
        // Text made only of spaces counts as empty after trim(), so "   " stops here with a toast.
        if(TextUtils.isEmpty(feedbackText)){
            Toast.makeText(activity,"输入内容为空",Toast.LENGTH_SHORT).show();
            return;
        }
        if(! CommonUtil.isNetworkAvailable(activity)){
            Toast.makeText(activity,"网络连接失败，请稍候尝试",Toast.LENGTH_SHORT).show();
            return;
        }
        // A dialog still showing is dismissed before the field is replaced, so repeated taps do
        // not leave an older dialog on screen with no reference to it.
        if(loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
        loadingDialog = CommonUtil.createLoadingDialog(activity,false);
        loadingDialog.show();
        // The main looper makes the dismiss, toast and finish run on the UI thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        // The delay is 1000 ms plus a random part below 1000 ms, so it falls between 1000 and just
        // under 2000 ms; a random value of 0.4 gives 1400 ms.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingDialog.dismiss();
                Toast.makeText(activity, "反馈成功", Toast.LENGTH_SHORT).show();
                finish();
            }
        },1000+(long)(Math.random()*1000));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.c_ac_feedback;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle(R.string.c_title_feedback);

        submitButton = findViewById(R.id.bt_submit);
        inputEdit = findViewById(R.id.et_input);
        hintText = findViewById(R.id.tv_hint);
        // The keyboard opens at once so the user can start typing.
        CommonUtil.showKeyboard(activity, inputEdit);

        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length against 100; for example, 12 characters display as
                // "12/100".
                hintText.setText(inputEdit.length() + "/100");
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitFeedback();
            }
        });
    }


}
