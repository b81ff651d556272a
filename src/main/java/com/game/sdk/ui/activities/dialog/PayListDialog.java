/*
 * Shows the available payment methods as a tappable list in a dialog fragment. The static show
 * method puts the caller's list and listener on a new instance before showing it, so both are set
 * by the time onCreateView runs. onCreateView inflates the layout, looking up resources by name,
 * and attaches an inner adapter that reads the same methods field. Tapping a row hands that entry
 * to the listener and then dismisses the dialog. If the system recreates the fragment without
 * show, it has an empty list and no listener, so it displays no rows and clicks reach no one.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.game.sdk.app.UGApplicationWrapper;
import com.game.sdk.common.utils.ResourceUtils;
import com.game.sdk.data.PayMethod;
import com.game.sdk.ui.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付方式选择
 */
public class PayListDialog extends DialogFragment {
    // Empty, not null, in a dialog the system recreates without show().
    private List<PayMethod> methods = new ArrayList<>();
    private PayMethodChangedListener changeListener;

    public static void show(Activity activity, List<PayMethod> methods, PayMethodChangedListener listener) {
        PayListDialog ld = new PayListDialog();
        // A null list becomes an empty one so getCount returns 0 rather than failing. A non-null
        // list is kept by reference, so the adapter reads the caller's own list object.
        ld.methods = methods == null ? new ArrayList<>() : methods;
        ld.changeListener = listener;
        ld.show(activity.getFragmentManager(), "PayListDialog");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If there is no window, returning null means nothing is inflated and the dialog has no
        // content.
        Window window = getDialog().getWindow();
        if (window == null) {
            return null;
        }
        UIUtils.adjustFullScreen(window);

        // Requesting no title happens before the view is returned and installed as content, which
        // requestWindowFeature requires.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View view = inflater.inflate(ResourceUtils.getResourceID(getActivity(), "R.layout.ug_pay_methods_dialog"), container);

        ListView listView = view.findViewById(ResourceUtils.getResourceID(getActivity(), "R.id.ug_pay_list"));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The clicked position indexes methods directly. This is valid because the
                // adapter's getCount and getItem use the same list in the same order, with nothing
                // inserted before the rows.
                PayMethod method = methods.get(i);
                if (changeListener != null) {
                    changeListener.onPayMethodChanged(method);
                }
                // The listener runs before the dialog closes, so it gets the choice even if
                // dismissing fails.
                closeSelf();
            }
        });
        // Because the adapter is an inner class, it holds no list of its own and always reads the
        // outer methods field.
        PayMethodListAdapter listAdapter = new PayMethodListAdapter(getActivity());
        listView.setAdapter(listAdapter);

        return view;
    }

    /**
     * Any exception from dismiss is printed and swallowed, so a failed dismissal does not escape
     * the click handler.
     */
    private void closeSelf() {
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface PayMethodChangedListener {
        void onPayMethodChanged(PayMethod method);
    }

    class PayMethodListAdapter extends BaseAdapter {

        private final Context context;

        public PayMethodListAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return methods.size();
        }

        @Override
        public Object getItem(int pos) {
            return methods.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            // Each row's id is simply its position in the list.
            return pos;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            // Holder pattern: the name and icon views are found once per inflated row and stored
            // in the row's tag. Recycled rows then reuse them instead of calling findViewById
            // again.
            UserListCache cache = null;
            if (convertView == null) {
                // Rows are inflated with the application's inflater from UGApplicationWrapper, not
                // the dialog's own inflater. With a null parent, the item root's layout params
                // from XML are not applied.
                LayoutInflater inflater = (LayoutInflater) UGApplicationWrapper.getCurrApplication().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(ResourceUtils.getResourceID(context, "R.layout.ug_pay_method_item"), null);
                cache = new UserListCache();
                cache.txtName = convertView.findViewById(ResourceUtils.getResourceID(context, "R.id.ug_pay_method_name"));
                cache.imgIcon = convertView.findViewById(ResourceUtils.getResourceID(context, "R.id.ug_pay_icon"));

                convertView.setTag(cache);

            } else {
                cache = (UserListCache) convertView.getTag();
            }

            PayMethod method = methods.get(pos);
            cache.txtName.setText(method.getName());
            // The icon is resolved by building a drawable name from the method code. For example,
            // a code "x" looks up "R.drawable.ug_icon_x".
            cache.imgIcon.setImageResource(ResourceUtils.getResourceID(context, "R.drawable.ug_icon_" + method.getMethod()));

            return convertView;

        }

        class UserListCache {
            public TextView txtName;
            public ImageView imgIcon;
        }
    }

}
