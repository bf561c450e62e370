/*
 * Shows the logged-in user's phone numbers as a paged list, with pull-to-refresh, search, delete
 * on long-press, and a tap that opens ChooseActivity for a number. Every request goes through
 * FingerRequest with the "uid" read from the "loginPrefs" preferences. getListData either replaces
 * itemList and builds a new adapter (first page) or appends to it. The scroll listener asks for
 * the next page only while the shared ending flag is true. That flag is set by each load and
 * cleared while a page is in flight, after an empty page, after an error or after a search.
 */
package com.lorlezo.it.skytelburtgel.Fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorlezo.it.skytelburtgel.Adapter.NumberListAdapter;
import com.lorlezo.it.skytelburtgel.Adapter.RecyclerTouchListener;
import com.lorlezo.it.skytelburtgel.BasketClickInterface;
import com.lorlezo.it.skytelburtgel.ChooseActivity;
import com.lorlezo.it.skytelburtgel.Model.NumberItem;
import com.lorlezo.it.skytelburtgel.Networking.FingerRequest;
import com.lorlezo.it.skytelburtgel.Networking.SkyRequestError;
import com.lorlezo.it.skytelburtgel.R;

import java.util.ArrayList;
import java.util.List;

public class NumberListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener , BasketClickInterface {
    View view;
    private SwipeRefreshLayout swipeRefresh;
    private NumberListAdapter adapter;
    /**
     * The first-page load and search replace this reference with the list the server returned, and
     * the new adapter is built on that same list. Appending in place afterwards is therefore
     * enough for notifyDataSetChanged to show the new rows.
     */
    private List<NumberItem> itemList = new ArrayList<NumberItem>();
    private RecyclerView recyclerView;
    /**
     * This is the one-based page number sent to FingerRequest.NumberList. It is reset to 1 on
     * refresh and first load, and the scroll listener raises it by one before each follow-up load.
     */
    private int page = 1;
    /**
     * True means another page may be requested. A non-empty page sets it, and the scroll listener
     * clears it before requesting, so only one follow-up load is in flight at a time.
     */
    private boolean ending = false;
    private SharedPreferences loginPreferences;
    private EditText searchText;
    private ImageView search;
    private ImageView clear;
    private Button button;
    private TextView emptyView;
    private View progress_bar;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_number_list, container, false);
        // The uid is read from these preferences on every request; it falls back to "" when
        // absent.
        loginPreferences = getActivity().getSharedPreferences("loginPrefs",
                Context.MODE_PRIVATE);
        emptyView = view.findViewById(R.id.empty_view);
        swipeRefresh = view.findViewById(R.id.swipeRefresh);
        searchText = view.findViewById(R.id.searchText);
        search = view.findViewById(R.id.search);
        clear = view.findViewById(R.id.clear);
        button = view.findViewById(R.id.button);
        progress_bar = view.findViewById(R.id.progress_bar);
        swipeRefresh.setOnRefreshListener(this);
        // The posted runnable runs after onCreateView returns, so it starts another first-page
        // load after the direct getListData(true) call at the end of this method.
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(false);
                getListData(true);
            }
        });
        recyclerView = view.findViewById(R.id.drawerList);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addOnScrollListener(recyclerViewOnScrollListener);
        // The scroll listener reads this field, so it must be the same instance the RecyclerView
        // uses; it replaces the manager set two lines above.
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getContext(), recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // The position indexes itemList, which is the list the current adapter displays.
                NumberItem item = itemList.get(position);
                Intent intent = new Intent(getContext(), ChooseActivity.class);
                intent.putExtra("phoneNumber", item.getNumber());
                startActivity(intent);

                Toast.makeText(getContext(), item.getNumber(), Toast.LENGTH_SHORT).show();
            }
        }));

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a completely empty field is rejected; whitespace is sent as a search.
                if(searchText.getText().toString().equals("")){
                    Toast.makeText(getActivity(), "Хайх утасны дугаараа оруулна уу", Toast.LENGTH_SHORT).show();
                }else {
                    getSearchNumber(searchText.getText().toString());
                }
            }
        });

        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text leaves search mode by reloading the full list from page 1,
                // which also turns paging back on once a non-empty page arrives.
                searchText.setText("");
                getListData(true);
            }
        });



        getListData(true);
        return view;
    }
    private String daragdsan = "";

    @Override
    public void basketOnLongClicked(int position) {
        Log.e(" ", "position ======= "+ position);
        getDeleteNumber(position);
        System.out.println("result Position Bla =" + position);
    }

    /**
     * The row's number is sent for deletion. A response of "1000" or an onSuccessError reload the
     * list from page 1. Any other success response only hides the progress bar, and an error also
     * pauses paging.
     */
    public void getDeleteNumber(int position){
        progress_bar.setVisibility(View.VISIBLE);
        NumberItem item = itemList.get(position);
        FingerRequest.getDeleteNumber(new FingerRequest.FingerRequestEvent<String>() {
            @Override
            public void onSuccess(String response) {
                progress_bar.setVisibility(View.GONE);
                if (response.equalsIgnoreCase("1000")) {
                    getListData(true);
                }
            }

            @Override
            public void onSuccessError(String response) {
                progress_bar.setVisibility(View.GONE);
                getListData(true);
            }
            @Override
            public void onError(SkyRequestError error) {
                progress_bar.setVisibility(View.GONE);
                ending = false;
                swipeRefresh.setRefreshing(false);
            }
        }, getContext(), item.getNumber());
    }

    /**
     * size carries the search text. The results replace the whole list and stop paging, so no page
     * of the full list is appended to them.
     */
    public void getSearchNumber(String size){
        progress_bar.setVisibility(View.VISIBLE);
        String uid = loginPreferences.getString("uid", "");
        FingerRequest.getSearchNumber(new FingerRequest.FingerRequestEvent<ArrayList<NumberItem>>() {
            @Override
            public void onSuccess(ArrayList<NumberItem> argumentList) {
                progress_bar.setVisibility(View.GONE);
                // Clearing empties the list the old adapter still holds before the reference is
                // swapped for the search results.
                itemList.clear();
                itemList = argumentList;
                ending = false;
                // On an empty result the old adapter stays attached but hidden, and the empty view
                // is shown instead.
                if(itemList.isEmpty()){
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    adapter = new NumberListAdapter(getContext(), itemList, NumberListFragment.this);
                    recyclerView.setAdapter(adapter);
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSuccessError(String response) {
                progress_bar.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
            }

            @Override
            public void onError(SkyRequestError error) {
                progress_bar.setVisibility(View.GONE);
                ending = false;
                swipeRefresh.setRefreshing(false);
            }
        },getContext(), uid, size);
    }

    @Override
    public void onRefresh() {
        // A swipe gesture restarts from page 1; getListData(true) resets page itself as well.
        page = 1;
        getListData(true);
    }
    //--------------------------------------------Get Data -----------------------------------------
    public void getListData(final boolean isFirst) {
        // A fresh load always starts from the first page
        if (isFirst) {
            page = 1;
        }
        progress_bar.setVisibility(View.VISIBLE);
        // The swipe indicator is stopped at once, and progress_bar shows the request instead.
        swipeRefresh.setRefreshing(false);
        String uid = loginPreferences.getString("uid", "");
        FingerRequest.NumberList(new FingerRequest.FingerRequestEvent<ArrayList<NumberItem>>() {
            @Override
            public void onSuccess(ArrayList<NumberItem> argumentList) {
                progress_bar.setVisibility(View.GONE);
                // A first load replaces the list and adapter wholesale; page is set to 1 again
                // here in case the scroll listener raised it meanwhile.
                if (isFirst) {
                    page = 1;
                    itemList.clear();
                    itemList = argumentList;
                    if(itemList.isEmpty()){
                        recyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        adapter = new NumberListAdapter(getContext(), itemList, NumberListFragment.this);
                        recyclerView.setAdapter(adapter);
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    }
                } else {
                    // Appending needs the adapter from an earlier first load, because it mutates
                    // the list that adapter was built on.
                    itemList.addAll(argumentList);
                    adapter.notifyDataSetChanged();
                }
                // Example: page 1 returns 20 items, so ending becomes true; scrolling to the
                // bottom asks for page 2. If page 2 returns 0 items, ending stays false and the
                // toast shows, so no further page is requested until a refresh or clear.
                if (argumentList.size() == 0) {
                    ending = false;
                    Toast.makeText(getContext(),"Татаж дууслаа", Toast.LENGTH_SHORT).show();
                } else {
                    ending = true;
                }
            }
            @Override
            public void onSuccessError(String response) {
                progress_bar.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
            }
            @Override
            public void onError(SkyRequestError error) {
                progress_bar.setVisibility(View.GONE);
                // A failed load pauses paging until a later load returns a non-empty page.
                ending = false;
                swipeRefresh.setRefreshing(false);
            }
        }, getContext(), uid, page);
    }
    //--------------------------------------------Get Data End --------------------------------------

    int visibleItemCount; // Number of items currently shown
    int totalItemCount; // Total number of items
    int firstVisibleItem; //Position of first visible item

    LinearLayoutManager layoutManager = null;
    /**
     * Paging is driven from scroll state changes, not from each scroll delta, so the end check
     * runs when a fling or drag starts or stops.
     */
    private RecyclerView.OnScrollListener recyclerViewOnScrollListener = new RecyclerView.OnScrollListener(){
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            Log.v("...", "onScrollStateChanged "+ending);

            // Loads the next page once the end of the list is reached
            visibleItemCount = layoutManager.getChildCount();
            totalItemCount =  layoutManager.getItemCount();
            firstVisibleItem =  layoutManager.findFirstVisibleItemPosition();

            Log.v("...", "visibleItemCount = "+visibleItemCount);
            Log.v("...", "totalItemCount = "+totalItemCount);
            Log.v("...", "pastVisiblesItems = "+firstVisibleItem);
            Log.v("...", "ending = "+ending);
            Log.v("...", "page = "+page);

            // The counts come from the layoutManager field, which is the manager actually attached
            // to the RecyclerView.
            if (ending) {

                // Example: with 10 items, 6 of them visible from position 4, 6 + 4 = 10 equals the
                // total, so page goes up by one and the next page is appended. Paging pauses until
                // that page arrives, so later scroll states do not ask for more pages.
                if ((visibleItemCount + firstVisibleItem) == totalItemCount) {

                    Log.v("...", "page = "+page);
                    ending = false;
                    page = page + 1;
                    getListData(false);
                } else if((visibleItemCount + firstVisibleItem) > totalItemCount){
                    // Here the visible range runs past the item count, so paging is turned off
                    // without a request.
                    ending = false;
                    Log.v("...", "finsih");
                }
            }
        }
    };


}
