/*
 * Provides a feedback form activity: it places a subclass's form layout inside a shared frame,
 * validates the input and posts it to the feedback server through Volley. A commit click runs the
 * subclass's validateInput, then buildFormJson, then submitFeedback. submitFeedback adds locale
 * data and an optional log file path and queues a POST request. A reply with code "0000" deletes
 * the local log, shows a self-closing success dialog and clears the fields. Any other reply or a
 * network error shows the request-fail tip dialog.
 */
package com.common.activity;

import locale.AppLocaleUtils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.common.common.AppContextHolder;
import com.common.common.HostConstants;
import com.common.common.KeyboardUtils;
import com.common.common.LocalConfig;
import app.util3.ChannelInfo;
import com.common.common.utils.DevicesUtils;
import app.util3.Logger2;
import app.util3.AppIdProvider;
import com.common.feedback.R;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import gamelog.GameLogUtils;

public abstract class BaseFeedbackActivity extends Activity {
    protected TextView commitView;
    protected TextView wordCountView;
    protected EditText contentInput;
    protected EditText emailInput;
    protected EditText facebookInput;
    private static final Pattern emailPattern = Pattern.compile("^[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,}$");

    private RelativeLayout rootLayout;

    /**
     * This layout is attached before the fields below are looked up, so the input and counter IDs
     * may sit in either this layout or the shared one.
     */
    protected abstract int getContentLayoutId();

    /**
     * Returns true only when the form may be sent; the helpers isContentFilled and checkEmail show
     * their own tip dialog before returning false.
     */
    protected abstract boolean validateInput();

    /**
     * The returned object is passed to submitFeedback, which adds more keys to it and sends each
     * top-level entry as a form parameter.
     */
    protected abstract JSONObject buildFormJson();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_feedback);
        initViews();
    }

    private void initViews() {
        rootLayout = findViewById(R.id.rl_feedback);
        // Attaching to rootLayout here makes the subclass views findable by the findViewById calls
        // that follow.
        LayoutInflater.from(this).inflate(getContentLayoutId(), rootLayout, true);
        emailInput = findViewById(R.id.et_email);
        facebookInput = findViewById(R.id.et_facebook);
        contentInput = findViewById(R.id.et_content);
        wordCountView = findViewById(R.id.tv_num);
        commitView = findViewById(R.id.tv_commit);
        findViewById(R.id.iv_back).setOnClickListener(v -> onBackClick(v));
        commitView.setOnClickListener(v -> onCommitClick(v));
        contentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only displays the count, for example 12 typed characters with the default limit
                // give "12/240"; nothing here stops input beyond the limit.
                wordCountView.setText(contentInput.getText().length() + "/" + getMaxContentLength());
            }
        });
        // Subclass hook that runs after every field is bound and both click listeners and the text
        // watcher are set.
        onViewsReady();
    }

    protected void onViewsReady() {

    }

    private void onCommitClick(View v) {
        if (validateInput()) {
            submitFeedback(buildFormJson());
        }

    }

    private void onBackClick(View v) {
        finish();

    }

    protected boolean isContentFilled() {
        if (TextUtils.isEmpty(contentInput.getText().toString())) {
            showTipDialog(getResources().getString(R.string.com_feedback_content_null));
            return false;
        }
        return true;
    }

    /**
     * A null channel counts as not foreign; any channel name containing "-" counts as foreign, as
     * do the three fixed names in any letter case.
     */
    protected boolean isForeignChannel() {
        String channel = ChannelInfo.getInstance().getChannel();
        return channel != null && ("google".equalsIgnoreCase(channel) ||
                "amazon".equalsIgnoreCase(channel) || "foreign".equalsIgnoreCase(channel) ||
                channel.contains("-"));
    }

    protected boolean isChineseLocale() {
        return "zh".equals(AppLocaleUtils.getLanguage());
    }

    protected void clearText(EditText editText) {
        if (editText != null) {
            editText.setText("");
        }
    }

    private static void dismissDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    protected void showTipDialog(String content) {
        // Skips the dialog once the activity is closing, such as when a network reply arrives
        // after the user has left.
        if (isFinishing()) {
            return;
        }
        final Dialog dialog = new Dialog(this, R.style.dialog_feedback_tip);
        View tipView = View.inflate(this, R.layout.dialog_common_feedback_tip, null);
        TextView confirmView = tipView.findViewById(R.id.tv_ok);
        TextView contentView = tipView.findViewById(R.id.tv_content);
        contentView.setText(content);
        dialog.setContentView(tipView);
        dialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The dialog is 75% of the screen width, for example 810 pixels on a 1080-pixel-wide
        // screen.
        lp.width = (int) (AppIdProvider.getScreenWidth(this) * 0.75f);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
        confirmView.setOnClickListener(v -> dismissDialog(dialog, v));
        dialog.show();
    }

    protected void submitFeedback(JSONObject json) {
        // Locale data goes in first so that it is both logged and sent with the form.
        AppLocaleUtils.addLocaleInfo(json,this);

        String gamelog = null;
        // When log collection is enabled, the device ID names the uploaded archive as
        // "gameLog/<id>.zip". The same ID is later handed to GameLogUtils.deleteLog on success.
        // When collection is disabled, that ID stays null.
        if (LocalConfig.getBoolean("isOpenGameLogCollect", false)) {
            try {
                gamelog = DevicesUtils.getDeviceId();
                json.put("logfile", "gameLog/" + gamelog + ".zip");
            } catch (JSONException e) {
                Logger2.log("FeedBackActivity", "feedbackCommit json exception!");
            }
        }
        Logger2.log("FeedBackActivity", "json: " + json.toString());
        // Final copy so the response lambda can capture the log ID.
        final String logfileId = gamelog;
        StringRequest request = new StringRequest(Request.Method.POST,
                HostConstants.FEEDBACK.getUrl() + "/FeedbackServer/feedback/submit",
                response -> onSubmitResponse(logfileId, response),
                error -> onSubmitError(error)) {

            @Override
            protected Map<String, String> getParams() {
                // Re-parses the JSON text into a string map when Volley builds the request body,
                // so each form key becomes a POST parameter.
                return new Gson().fromJson(json.toString(), new TypeToken<Map<String, String>>() {
                }.getType());
            }

            @Override
            protected boolean useFrameworkEncryption() {
                return true;
            }
        };

        // Allows 30 seconds for the first attempt, then uses Volley's default retry count and
        // backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(
                30 * 1000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // The queue comes from the application-wide context in AppContextHolder rather than from
        // this activity.
        VolleySingleton.getInstance(AppContextHolder.getContext()).getRequestQueue()
                .add(request);
    }

    private void onSubmitError(VolleyError error) {
        Map<String, String> responseMap = new HashMap<>();
        // A failure without any HTTP response, such as no connection or a timeout, is logged as
        // code "9000"; otherwise the HTTP status is logged, e.g. "500". The user sees the same
        // fail tip in both cases.
        if (error.networkResponse == null) {
            responseMap.put("code", "9000");
        } else {
            responseMap.put("code", String.valueOf(error.networkResponse.statusCode));
        }
        responseMap.put("msg", "error");
        Logger2.log("FeedBackActivity", "feedback statusCode: " + new Gson().toJson(responseMap));
        showTipDialog(getResources().getString(R.string.com_feedback_request_fail));
    }

    private void onSubmitResponse(String logfileId, String response) {
        Gson gson = new Gson();
        // An empty body makes Gson return null, and a body that is no JSON object leaves it null;
        // the check below counts both as a failure.
        Map<String, Object> map = null;
        try {
            map = gson.fromJson(response, new TypeToken<Map<String, Object>>() {
            }.getType());
        } catch (JsonParseException e) {
        }

        Logger2.log("FeedBackActivity", "feedback statusCode: " + gson.toJson(map));
        // Only a reply whose code is "0000" deletes the local log, clears the form and shows the
        // success dialog. Any other reply keeps both and shows the request-fail tip.
        if (map != null && "0000".equals(map.get("code"))) {
            GameLogUtils.deleteLog(logfileId);
            resetForm();
        } else {
            showTipDialog(getResources().getString(R.string.com_feedback_request_fail));
        }
    }

    /**
     * With needEmail false an empty address passes; with true it fails. A non-empty address must
     * match emailPattern, so "abc" shows the invalid-email tip and returns false.
     */
    protected boolean checkEmail(boolean needEmail) {
        String email = emailInput.getText().toString();
        if (needEmail) {
            if (TextUtils.isEmpty(email)) {
                showTipDialog(getResources().getString(R.string.com_feedback_contact_email_invalid));
                return false;

            }
        }
        if (!TextUtils.isEmpty(email) && !emailPattern.matcher(email).matches()) {
            showTipDialog(getResources().getString(R.string.com_feedback_contact_email_invalid));
            return false;
        }
        return true;
    }

    /**
     * Default limit shown by the counter; subclasses may override it.
     */
    protected int getMaxContentLength() {
        return 240;
    }

    /**
     * The success dialog is shown before the three fields are cleared and the keyboard is hidden
     * using rootLayout.
     */
    protected void resetForm() {
        showSuccessDialog();
        clearText(contentInput);
        clearText(emailInput);
        clearText(facebookInput);
        KeyboardUtils.hideKeyboard(rootLayout);
    }

    protected void showSuccessDialog() {
        if (isFinishing()) {
            return;
        }

        final Dialog dialog = new Dialog(this, R.style.dialog_feedback_tip);
        View tipView = View.inflate(this, R.layout.dialog_common_feedback_sus, null);
        ImageView imageView = tipView.findViewById(R.id.iv_tip);
        // The embedded Base64 image bytes are decoded into a new bitmap each time this dialog
        // opens.
        byte[] iconBytes = android.util.Base64.decode(
                "iVBORw0KGgoAAAANSUhEUgAAAFwAAABcCAMAAADUMSJqAAAAhFBMVEUAAABB6GBB6GBB6GBB6GBB6GBB6GBB6GBB6GBB6GBB6GBB6GBB6GBB6GBB6GBB6GBB6GBB6GBB6GBB6GBB6GBB6GBB6GBB6GBB6GBB6GBB6GBB6GBB6GBB6GBB6GBB6GBB6GBB6GBB6GBB6GBB6GBB6GBB6GBB6GBB6GBB6GBB6GBB6GB56k1UAAAAK3RSTlMA+w/"
                        + "wxvcMjckEiAjYUqcgL6lG3oMk6k1KM+bi0a2TfGNcQChuacGkmxi3RR87AQAAAqJJREFUaN7Nmoty2jAQRVeWZeO3jYMJkBAgL8j9//9rmclUbZBsyZKmnA84MLBaXe+aTCg2h7yLn3rOGO+f4i4/bAryQXbKY4Yb2CJdFo7mqubQIupqvr/JB0wwpM0sdVszGMC61lq96mBMt7JSJ6mABSJNzN3LHpbsHk1LJMUM9oVRjcSYxcKgbh45ZsLXU+53htmwt3H3C5x4GHPncCTVux8g8f3d3+GBN02dMHiAKWtmxeEF/qq4bZ7gifK20ezhjfNNr4JHfnSxpIdHdsnE6fF3lhoBr7C/K6aGZ56lu2XwzeaPvAMQ6qs3DN5hq8lScS+YbIsAbDO6skYQlnTlE0H4vLozjiCIa5A5IRBL91opqyipSl29xHAhjug3kcq+ICoEHPj4bq4VbmEJtXDg69tNCRS0dHRpIBmNyY8uQai+uvU/C14cWvlZuqNS+eH0gZnsSboX6sROpfs1edFEnp4G58B5KaGGE8ccXqS76aFBEHOMsqsdtMyRs4N0v26hh/hYS4pULYkdpbsdoEfQoHVH6ioTlXRvOEbg+lKs1DUs1tJ94hij1x+iiFR2sZTupcAoC/3xT0hh5yfpXk+4UesbV6U43Xwj3ZWYPgxH/R96Yx9a6T4yTHEcuSzin/btq3QfGCZpqRCm9t1Kut8wDUvkBT1l7xvLEcFCRotJ+8X2MT6VoWjSLsnNQ1HGLe17izhHn7CxZ2ebIEprWNiz2i5CZ1tze/ZsGf4ph6m9+LK+wBtmaE8+7B+4qDPMsrFF0rN4yC3XiUzhJrQhH8+DDhZCjkSCDnNCjqFCDtCCjv5CDi1DjlsDDorfQ464Qw7nQ64VQi5EQq5yQi6hQq7P/v/ib9bK8l6WrXZr4ntbcJut5u/1pYJ/XocoBw5h9TrEL5yP/fpdU6b1AAAAAElFTkSuQmCC",
                android.util.Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(iconBytes, 0, iconBytes.length);
        imageView.setImageBitmap(bitmap);
        dialog.setContentView(tipView);
        dialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = dialog.getWindow();
        // Unlike the tip dialog, this one leaves the screen behind it undimmed.
        dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Half the screen width, for example 540 pixels on a 1080-pixel-wide screen.
        lp.width = (int) (AppIdProvider.getScreenWidth(this) * 0.5f);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
        dialog.show();
        // Closes the dialog 1500 ms later through the image view's message queue, so the user need
        // not tap it.
        imageView.postDelayed(dialog::dismiss, 1500);

    }
}
