/*
 * Feeds a list view from a shared list of account beans: getCount and getItem read that list, and
 * getView builds or reuses one TextView per row, styled through the two overridable getters.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.common.account.bean.AccountBindBean;

import java.util.ArrayList;

/**
 * Lists account-binding rows: each row shows its account in the text colour and on the drawable
 * (looked up by name) that a subclass may restyle.
 */
public class BaseAccountBindAdapter extends BaseAdapter {
    protected final Context context;
    /**
     * The adapter reads this list on each call, and a position outside it throws from
     * ArrayList.get.
     */
    protected final ArrayList<AccountBindBean> accountBindBeans;
    protected final int type;

    public BaseAccountBindAdapter(Context context, ArrayList<AccountBindBean> accountBindBeans, int type) {
        this.context = context;
        this.accountBindBeans = accountBindBeans;
        this.type = type;
    }

    public int getTextColor() {
        return Color.BLACK;
    }

    public String getBackgroundName() {
        return "";
    }

    @Override
    public int getCount() {
        return accountBindBeans.size();
    }

    @Override
    public AccountBindBean getItem(int position) {
        return accountBindBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // A row's id is its position, so position 3 has id 3.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is a TextView; any other view is replaced by a
        // new one.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        row.setText(getItem(position).account);
        row.setTextColor(getTextColor());
        int background = context.getResources().getIdentifier(getBackgroundName(), "drawable", context.getPackageName());
        // getIdentifier returns 0 when no drawable has that name, so a reused row then keeps its
        // earlier background.
        if (background != 0) {
            row.setBackgroundResource(background);
        }
        return row;
    }
}
