/*
 * Feeds a list view with NumberM entries, showing each entry's number and a toggle image that
 * marks the row picked in NumberDialogFragment. Selection state is not kept here: getView reads
 * the static isNumClicked flag and selection index from that fragment. The list must therefore be
 * redrawn after those values change for the mark to move.
 */
package com.lorlezo.it.skytelburtgel.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlezo.it.skytelburtgel.Fragments.NumberDialogFragment;
import com.lorlezo.it.skytelburtgel.Model.NumberM;
import com.lorlezo.it.skytelburtgel.R;

import java.util.ArrayList;
import java.util.List;

public class NumberAdapter extends BaseAdapter {

    private final String TAG = getClass().getSimpleName();
    private List<NumberM> numberList;
    private Context context;
    private LayoutInflater inf;


    public NumberAdapter(ArrayList<NumberM> searchResults, Context context) {
        this.numberList = searchResults;
        this.context = context;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when no recycled view is passed in. Its child views are
        // looked up once and stored in a ViewHolder tag, and recycled rows reuse that holder
        // instead of searching again.
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inf.inflate(R.layout.adapter_number, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.number = convertView.findViewById(R.id.adapter_number);
            viewHolder.numberToggle = convertView.findViewById(R.id.adapter_number_toggle);
            viewHolder.position = position;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.number.setText(numberList.get(position).getNumberM());

        // Visibility changes only once the flag is set; with selection 2, row 2 shows the toggle
        // and rows 0, 1 and 3 hide it. Before that, a row keeps whatever visibility it already
        // had.
        if (NumberDialogFragment.isNumClicked == true) {
            viewHolder.numberToggle.setVisibility(NumberDialogFragment.selection == position? View.VISIBLE : View.INVISIBLE);
        }
        return convertView;
    }
    public static class ViewHolder {
        public TextView number;
        public ImageView numberToggle;
        public int position;
    }
}
