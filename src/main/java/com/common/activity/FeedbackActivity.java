/*
 * Concrete feedback form that requires non-empty content and accepts an optional but well-formed
 * email. It sends the content, the email and a third contact field.
 */
package com.common.activity;

import com.common.feedback.R;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends BaseFeedbackActivity {
    @Override
    protected boolean validateInput() {
        return isContentFilled() && checkEmail(false);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.view_common_feedback;
    }

    @Override
    protected JSONObject buildFormJson() {
        JSONObject json = new JSONObject();
        String content = contentInput.getText().toString();
        String email = emailInput.getText().toString();
        String facebook = facebookInput.getText().toString();
        try {
            json.put("content", content);
            json.put("email", email);
            // The third input is sent as "facebook" only for a non-Chinese locale on a foreign
            // channel; otherwise it is sent under the key "qq".
            if (!isChineseLocale() && isForeignChannel()){
                json.put("facebook", facebook);
            } else {
                json.put("qq", facebook);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

}
