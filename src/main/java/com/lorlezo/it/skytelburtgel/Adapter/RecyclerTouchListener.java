package com.lorlezo.it.skytelburtgel.Adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

// SKELETON: to be written.
public class RecyclerTouchListener extends RecyclerView.SimpleOnItemTouchListener {
    public interface ClickListener {
        void onClick(View view, int position);
    }

    public RecyclerTouchListener(Context context, RecyclerView recyclerView, ClickListener clickListener) {
    }
}
