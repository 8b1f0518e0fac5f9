/*
 * Supplies the rows of a drop-down list from a list of AccountInfo entries, building each row in
 * code as a single-line TextView and reusing rows the list hands back through convertView. A null
 * list counts as empty.
 */
package mobi.zendanix.integrate.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import mobi.zendanix.integrate.object.AccountInfo;
import mobi.zendanix.integrate.util.DensityUtil;

/**
 * The saved accounts of the login form's drop-down: one row per account, showing its name.
 */
public class AccountAdapter extends BaseAdapter {

    private Activity activity;
    private List<AccountInfo> accounts;

    public AccountAdapter(Activity activity, List<AccountInfo> accounts) {
        this.activity = activity;
        this.accounts = accounts;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the list never asks getItem for a position in it.
        return accounts == null ? 0 : accounts.size();
    }

    @Override
    public AccountInfo getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow positions and change when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView can only be a row this adapter built earlier, so the cast holds. Only a
        // fresh row gets the 40 dp height, the 14 dp side padding and the black single-line text.
        TextView row = (TextView) convertView;
        if (row == null) {
            row = new TextView(activity);
            row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtil.dpToPx(activity, 40)));
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(DensityUtil.dpToPx(activity, 14), 0, DensityUtil.dpToPx(activity, 14), 0);
            row.setTextColor(Color.parseColor("#000000"));
            row.setSingleLine(true);
        }
        // The text is set on every call, for new and recycled rows alike, since a recycled row
        // still shows the account it held before.
        row.setText(getItem(position).getAccounts());
        return row;
    }
}
