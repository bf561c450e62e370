/*
 * Backs a list view with rows that show each NumberItem's number text, taken from the list given
 * at construction. The adapter holds that list directly, so changes the caller makes to it appear
 * on the next redraw. Row views are reused when the list passes back a convertView, and each row
 * is tagged with its item for a shared click listener.
 */
package com.lorlezo.it.skytelburtgel.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lorlezo.it.skytelburtgel.Model.NumberItem;
import com.lorlezo.it.skytelburtgel.R;

import java.util.ArrayList;
import java.util.List;

public class ActionAdapter extends BaseAdapter {

    private String TAG = getClass().getSimpleName();
    private Context context;

    private TextView name;
    private CheckBox checked;

    private List<NumberItem> numberList;
    private LayoutInflater inf;

    private View.OnClickListener clickListener;
    /**
     * The list is stored as given rather than copied, and the inflater is fetched once here for
     * every later getView call.
     */
    public ActionAdapter(Context context, ArrayList<NumberItem> list) {

        this.context = context;
        this.numberList = list;
        inf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount() {
        return numberList.size();
    }

    @Override
    public Object getItem(int position) {
        return numberList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an item's id changes when items are inserted or removed
        // before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;
        if (v == null) {
            v = inf.inflate(R.layout.item_action_list, parent, false);
        }
        name = v.findViewById(R.id.name);
        name.setText(numberList.get(position).getNumber());
        // The tag carries this row's item, so one shared click listener can tell rows apart from
        // the clicked view. Without a listener the row stays unclickable and taps reach the list.
        v.setTag(numberList.get(position));
        if (clickListener != null) {
            v.setOnClickListener(clickListener);
        }

        return v;
    }
}
