/*
 * Demonstrates a multi-select list of ActionList entries whose check marks are kept in step with
 * each entry's active flag. The list is filled with three entries, and their check states come
 * from isActive. Each tap copies the row's new checked state back into its entry, and the button
 * shows a toast naming the user of every checked row.
 */
package com.lorlezo.it.skytelburtgel;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class Test extends AppCompatActivity {

    private  String[] numberWords = new String[]{"neg","hoyor","guraw"};
    private ListView listView;
    private Button button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        listView = findViewById(R.id.listView);
        button = findViewById(R.id.button);

        // Change listView choice mode.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list has already toggled the row, so isChecked is its new state.
                CheckedTextView textView = (CheckedTextView)view;
                boolean isChecked = textView.isChecked();
                // The ArrayAdapter wraps the array's own objects, so setActive changes the entry
                // the list is showing.
                ActionList action = (ActionList) listView.getItemAtPosition(position);
                action.setActive(isChecked);
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                printSelectedItems();
            }
        });
        // Initial list data.
        initListViewData();

    }

    private void initListViewData()
    {
        //  Initial list data.
        ActionList[] actionArr = {new ActionList("Tom", "admin", false), new ActionList("Jerry", "user", false), new ActionList("Donald", "guest", false)};
        //  Create an array adapter.
        ArrayAdapter<ActionList> dataAdapter = new ArrayAdapter<ActionList>(this,android.R.layout.simple_list_item_checked, actionArr);
        //  Set the list view's adapter.
        listView.setAdapter(dataAdapter);
        //  Set item check status.
        for(int i=0;i < actionArr.length;i++){
            listView.setItemChecked(i, actionArr[i].isActive());
        }
    }

    public void printSelectedItems()
    {
        // The returned array can hold positions whose state was set to false, so each value is
        // tested before a name is appended.
        SparseBooleanArray checkedPositionList = listView.getCheckedItemPositions();
        StringBuilder sb = new StringBuilder();
        for(int i=0;i < checkedPositionList.size();i++)
        {
            boolean checkedPosition = checkedPositionList.valueAt(i);
            if(checkedPosition){
                ActionList model = (ActionList)listView.getItemAtPosition(i);
                sb.append(" " + model.getUserName());
            }
        }
        Toast.makeText(this, "Selected items are: " + sb.toString(), Toast.LENGTH_SHORT).show();
    }
}
