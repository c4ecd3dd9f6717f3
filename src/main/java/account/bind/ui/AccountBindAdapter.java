/*
 * Restyles BaseAccountBindAdapter: the context, bean list and type go straight to the superclass,
 * and only the text color and the background name are overridden.
 */
package account.bind.ui;

import adapter.BaseAccountBindAdapter;

import android.content.Context;
import android.graphics.Color;

import com.common.account.bean.AccountBindBean;

import java.util.ArrayList;

public class AccountBindAdapter extends BaseAccountBindAdapter {

    public AccountBindAdapter(Context context, ArrayList<AccountBindBean> accountBindBeans, int type) {
        super(context, accountBindBeans, type);
    }

    @Override
    public int getTextColor() {

        // Parsed from the hex string on every call, yielding an ARGB int.
        return Color.parseColor("#3875F6");
    }

    @Override
    public String getBackgroundName() {
        return "login_shape_round_bg_gray";
    }

}
