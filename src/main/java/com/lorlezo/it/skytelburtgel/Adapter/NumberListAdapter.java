/*
 * Shows NumberItem numbers in a RecyclerView and asks for confirmation before reporting a
 * long-pressed row to a BasketClickInterface. Each holder is built with the interface passed to
 * the adapter's constructor and keeps it only through a weak reference. On a confirmed long press,
 * the holder calls basketOnLongClicked with the row's current adapter position, leaving any
 * removal from the list to the receiver.
 */
package com.lorlezo.it.skytelburtgel.Adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlezo.it.skytelburtgel.BasketClickInterface;
import com.lorlezo.it.skytelburtgel.Model.NumberItem;
import com.lorlezo.it.skytelburtgel.R;

import java.lang.ref.WeakReference;
import java.util.List;

public class NumberListAdapter extends RecyclerView.Adapter<NumberListAdapter.MyViewHolder> {

    SparseBooleanArray checkedItems = new SparseBooleanArray();

    private List<NumberItem> numberList;
    private LayoutInflater mInflater;

    private BasketClickInterface basketInterface;

    public NumberListAdapter(Context context, List<NumberItem> numberList, BasketClickInterface basketInterface) {
        this.mInflater = LayoutInflater.from(context);
        this.numberList = numberList;
        this.basketInterface = basketInterface;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Rows are inflated from the parent's context, and every holder gets the same
        // basketInterface instance.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.number_lv_cell, parent, false);
        return new MyViewHolder(itemView, basketInterface);
    }
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Binding sets only the text, because click handling is wired once per holder in its
        // constructor rather than on each bind.
        NumberItem number = numberList.get(position);
        holder.title.setText(number.getNumber());

    }
    @Override
    public void onViewRecycled(MyViewHolder holder) {
        super.onViewRecycled(holder);
    }
    @Override
    public int getItemCount() {
        return numberList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener{

        public TextView title;
        private WeakReference<BasketClickInterface> listenerRef;


        public MyViewHolder(View view, BasketClickInterface bci) {

            super(view);



            listenerRef = new WeakReference<>(bci);
            title = view.findViewById(R.id.numberName);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);

        }
        @Override
        public void onClick(View view) {

        }


        @Override
        public boolean onLongClick(View view) {

            // One listener serves both buttons and tells them apart by the which code. The
            // negative button does nothing beyond closing the dialog.
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which){
                        case DialogInterface.BUTTON_POSITIVE:
                            // The position is read when the button is pressed, not when the long
                            // press began, so it reflects any shifts in the list while the dialog
                            // was open.
                            listenerRef.get().basketOnLongClicked(getAdapterPosition());
                            System.out.println("LongClick = "+ getAdapterPosition());
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            break;
                    }
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setMessage("Та энэ дугаарыг устгахыг хүсэж байна уу?").setPositiveButton("Тийм", dialogClickListener)
                    .setNegativeButton("Үгүй", dialogClickListener).show();
            // Returning true marks the long press as handled, so it is not followed by a regular
            // click.
            return true;
        }
    }
}
