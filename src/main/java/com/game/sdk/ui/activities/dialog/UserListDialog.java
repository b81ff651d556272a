/*
 * Lists the saved accounts from AccountStore in a dialog fragment and lets the user pick one or
 * delete entries. show() creates the fragment and sets its account list and listener; onCreateView
 * sets up a transparent, title-less window, a button that toggles remove mode and a ListView
 * backed by UserListAdapter. Tapping a row reports the account through onAccountChanged and
 * dismisses the dialog. In remove mode, each row's delete icon removes that account from the
 * store, reloads the list and reports onAccountRemoved. The adapter reads users and isRemoveMode
 * from the dialog, so changing either and invalidating the adapter redraws every row.
 */
package com.game.sdk.ui.activities.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.game.sdk.app.UGApplicationWrapper;
import com.game.sdk.common.constants.Constants;
import com.game.sdk.common.utils.GUtils;
import com.game.sdk.common.utils.ResourceUtils;
import com.game.sdk.store.AccountStore;
import com.game.sdk.ui.utils.TimeUtils;
import com.game.sdk.ui.utils.UIUtils;

import java.util.List;

public class UserListDialog extends DialogFragment {

    private UserListAdapter listAdapter;

    /**
     * A copy of the store's list; row positions index into it, and it is reloaded from the store
     * after each removal.
     */
    private List<AccountStore.UserAccountItem> users;

    /**
     * Controls whether getView shows each row's delete icon; starts off.
     */
    private boolean isRemoveMode = false;

    /**
     * The fields are set before show(), so they are in place when onCreateView runs. The fragment
     * is added under the tag "UserListDialog".
     */
    public static UserListDialog show(Activity activity, UserAccountChangedListener listener){
        UserListDialog dialog = new UserListDialog();
        dialog.users = AccountStore.getInstance().getAccountList();
        dialog.changeListener = listener;
        dialog.show(activity.getFragmentManager(), "UserListDialog");
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a window no view is created.
        if(getDialog().getWindow() == null)
            return null;
        // A dialog the system recreates without show() loads the accounts itself.
        if(users == null)
            users = AccountStore.getInstance().getAccountList();
        // requestWindowFeature has to come before the content view is added; Android rejects it
        // afterwards.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        UIUtils.adjustFullScreen(getDialog().getWindow());

        View view = inflater.inflate(ResourceUtils.getResourceID(getActivity(), "R.layout.ug_user_list_dialog"), container);

        final Button btnRemove = view.findViewById(ResourceUtils.getResourceID(getActivity(), "R.id.ug_btn_remove"));
        btnRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Flips remove mode and swaps the button drawable. For example, the first tap
                    // sets isRemoveMode to true and shows the pressed image, and the redraw below
                    // then makes every delete icon visible.
                    if (isRemoveMode) {
                        isRemoveMode = false;
                        btnRemove.setBackgroundResource(ResourceUtils.getResourceID(getActivity(), "R.drawable.ug_common_remove"));

                    } else {
                        isRemoveMode = true;
                        btnRemove.setBackgroundResource(ResourceUtils.getResourceID(getActivity(), "R.drawable.ug_common_remove_pressed"));
                    }
                    // Invalidating makes the list rebuild its rows, so getView applies the new
                    // delete-icon visibility.
                    listAdapter.notifyDataSetInvalidated();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        ListView listView = view.findViewById(ResourceUtils.getResourceID(getActivity(), "R.id.ug_account_list"));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position indexes users directly; the listener is told first and then
                // the dialog closes.
                AccountStore.UserAccountItem user = users.get(position);
                if(changeListener != null){
                    changeListener.onAccountChanged(user);
                }
                closeSelf();
            }
        });
        listAdapter = new UserListAdapter(getActivity());
        listView.setAdapter(listAdapter);
        return view;
    }

    public void closeSelf(){
        try {
            this.dismiss();
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * May be null; both callers check before calling it.
     */
    private UserAccountChangedListener changeListener;

    public interface UserAccountChangedListener{
        void onAccountChanged(AccountStore.UserAccountItem user);
        void onAccountRemoved(AccountStore.UserAccountItem user);
    }

    /**
     * The row position comes from the tag set in getView. The list is reloaded from the store
     * rather than edited in place, so it matches what was removed. The dialog stays open, and the
     * listener hears about the removal after the redraw.
     */
    private final View.OnClickListener onRemoveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag();
            AccountStore.UserAccountItem user = users.get(position);
            AccountStore.getInstance().removeAccount(user);
            users = AccountStore.getInstance().getAccountList();
            listAdapter.notifyDataSetInvalidated();
            if(changeListener != null){
                changeListener.onAccountRemoved(user);
            }
        }
    };

    class UserListAdapter extends BaseAdapter {
        private Context context;
        public UserListAdapter(Context ctx) {
            this.context = ctx;
        }

        @Override
        public int getCount() {
            // The row count follows users, so it drops by one after a reload that follows a
            // removal.
            return users.size();
        }

        @Override
        public Object getItem(int position) {
            return users.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses recycled row views. A new view is inflated with its child views cached in a
         * UserListCache stored as the view's tag; a recycled view gets its cache back from that
         * tag.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            UserListCache cache;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) UGApplicationWrapper.getCurrApplication().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(ResourceUtils.getResourceID(context, "R.layout.ug_user_list_item"), null);
                cache = new UserListCache();
                cache.txtUsername = convertView.findViewById(ResourceUtils.getResourceID(this.context,"R.id.ug_account_name"));
                cache.btnRemove = convertView.findViewById(ResourceUtils.getResourceID(this.context,"R.id.ug_del_button"));
                cache.imgLoginType = convertView.findViewById(ResourceUtils.getResourceID(this.context,"R.id.ug_login_type_img"));
                cache.txtLastTime = convertView.findViewById(ResourceUtils.getResourceID(this.context,"R.id.ug_account_last_time"));
                convertView.setTag(cache);
            } else {
                cache = (UserListCache) convertView.getTag();
            }

            AccountStore.UserAccountItem user = users.get(position);
            // The login type picks the icon. Phone accounts show their name through
            // GUtils.markPhone, and any type not listed falls to default with the generic user
            // icon.
            switch (user.getLoginType()){
                default:{
                    cache.imgLoginType.setImageResource(ResourceUtils.getResourceID(this.context, "R.drawable.ug_login_user"));
                    cache.txtUsername.setText(user.getName());
                    break;
                }
                case Constants.LoginType.Phone:{
                    cache.imgLoginType.setImageResource(ResourceUtils.getResourceID(this.context, "R.drawable.ug_common_iphone"));
                    cache.txtUsername.setText(GUtils.markPhone(user.getName()));
                    break;
                }
                case Constants.LoginType.WeiXin:{
                    cache.imgLoginType.setImageResource(ResourceUtils.getResourceID(this.context, "R.drawable.ug_login_wx"));
                    cache.txtUsername.setText(user.getName());
                    break;
                }
                case Constants.LoginType.QQ:{
                    cache.imgLoginType.setImageResource(ResourceUtils.getResourceID(this.context, "R.drawable.ug_login_qq"));
                    cache.txtUsername.setText(user.getName());
                    break;
                }
                case Constants.LoginType.TapTap:{
                    cache.imgLoginType.setImageResource(ResourceUtils.getResourceID(this.context, "R.drawable.ug_login_tap"));
                    cache.txtUsername.setText(user.getName());
                    break;
                }
            }

            // The last-login time is formatted by TimeUtils and inserted into the
            // ug_last_login_time string template.
            cache.txtLastTime.setText(
                    String.format(ResourceUtils.getString(this.context, "R.string.ug_last_login_time"),
                            TimeUtils.formatLastTime(this.context,user.getLastLoginTime())));

            // The tag is reset on every bind because a recycled view can come back at a different
            // position.
            cache.btnRemove.setTag(position);
            cache.btnRemove.setOnClickListener(onRemoveClickListener);
            if (isRemoveMode) {
                cache.btnRemove.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE hides the icon but keeps its space, so row layout does not shift when
                // remove mode toggles.
                cache.btnRemove.setVisibility(View.INVISIBLE);

            }
            return convertView;
        }

        /**
         * Holds one row's child views, so findViewById runs only when a row view is first
         * inflated.
         */
        class UserListCache {
            public ImageView btnRemove;
            public TextView txtUsername;
            public ImageView imgLoginType;
            public TextView txtLastTime;
        }
    }
}
