package com.lorlezo.it.skytelburtgel.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.lorlezo.it.skytelburtgel.Adapter.NumberAdapter;
import com.lorlezo.it.skytelburtgel.Model.NumberM;
import com.lorlezo.it.skytelburtgel.Model.NumberSearchResult;
import com.lorlezo.it.skytelburtgel.Networking.FingerRequest;
import com.lorlezo.it.skytelburtgel.Networking.SkyRequestError;
import com.lorlezo.it.skytelburtgel.OrgActivity;
import com.lorlezo.it.skytelburtgel.R;
import com.lorlezo.it.skytelburtgel.SearchFingerPrintActivity;

import java.util.ArrayList;

/**
 * Lists the free numbers that match the searched pattern, page by page. The picked row goes on as
 * the "phoneNumber" extra to the person or the organisation registration.
 */
public class NumberDialogFragment extends DialogFragment {
    /**
     * Read by NumberAdapter: the toggle marks row selection once isNumClicked is set.
     */
    public static boolean isNumClicked;
    public static int selection;

    private ArrayList<NumberM> numberList = new ArrayList<>();
    private NumberAdapter adapter;
    private View progressBar;
    private TextView emptyText;
    private Button nextButton;
    private int page = 1;

    public static NumberDialogFragment newInstance(String service, String prefix, String affix, String type) {
        NumberDialogFragment fragment = new NumberDialogFragment();
        Bundle args = new Bundle();
        args.putString("service", service);
        args.putString("prefix", prefix);
        args.putString("affix", affix);
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_number, container, false);
        // Each search starts without a pick.
        isNumClicked = false;
        selection = -1;
        progressBar = view.findViewById(R.id.progressBar);
        emptyText = view.findViewById(R.id.number_empty);
        nextButton = view.findViewById(R.id.number_next);
        ListView listView = view.findViewById(R.id.number_list);
        adapter = new NumberAdapter(numberList, getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                isNumClicked = true;
                selection = position;
                adapter.notifyDataSetChanged();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getNumbers(page + 1);
            }
        });
        view.findViewById(R.id.number_person).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWithNumber(SearchFingerPrintActivity.class);
            }
        });
        view.findViewById(R.id.number_org).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWithNumber(OrgActivity.class);
            }
        });
        getNumbers(1);
        return view;
    }

    /**
     * Loads one page and appends it, so selection stays the index of the picked row.
     */
    private void getNumbers(final int nextPage) {
        progressBar.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.GONE);
        Bundle args = getArguments();
        FingerRequest.getNumbersList(new FingerRequest.FingerRequestEvent<NumberSearchResult>() {
            @Override
            public void onSuccess(NumberSearchResult result) {
                progressBar.setVisibility(View.GONE);
                page = nextPage;
                if (result.getNumberList() != null) {
                    numberList.addAll(result.getNumberList());
                }
                adapter.notifyDataSetChanged();
                emptyText.setVisibility(numberList.isEmpty() ? View.VISIBLE : View.GONE);
                nextButton.setVisibility(result.isHasNextPage() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(SkyRequestError error) {
                progressBar.setVisibility(View.GONE);
                // A failed next page can be asked for again.
                nextButton.setVisibility(nextPage > 1 ? View.VISIBLE : View.GONE);
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), error.getErrorMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccessError(String data) {}
        }, getActivity(), args.getString("service"), args.getString("prefix"), args.getString("affix"),
                args.getString("type"), String.valueOf(nextPage));
    }

    private void openWithNumber(Class<?> activity) {
        if (!isNumClicked || selection < 0 || selection >= numberList.size()) {
            Toast.makeText(getActivity(), "Дугаараа сонгоно уу", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(getActivity(), activity);
        intent.putExtra("phoneNumber", numberList.get(selection).getNumberM());
        startActivity(intent);
    }
}
