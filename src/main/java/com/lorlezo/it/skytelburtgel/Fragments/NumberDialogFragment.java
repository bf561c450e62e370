package com.lorlezo.it.skytelburtgel.Fragments;

import androidx.fragment.app.DialogFragment;

// SKELETON: to be written.
public class NumberDialogFragment extends DialogFragment {
    public static boolean isNumClicked;
    public static int selection;

    public static NumberDialogFragment newInstance(String service, String prefix, String affix, String type) {
        return new NumberDialogFragment();
    }
}
