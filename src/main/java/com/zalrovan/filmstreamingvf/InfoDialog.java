package com.zalrovan.filmstreamingvf;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;

/**
 * Shows the server's news, its "info_txt" argument, when the home screen opens.
 */
public class InfoDialog extends AppCompatDialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The OK button's null listener means a tap only closes the dialog; the text is read from
        // the arguments each time the dialog is created.
        return new AlertDialog.Builder(getActivity())
                .setTitle("Infos")
                .setMessage(getArguments().getString("info_txt"))
                .setPositiveButton("OK", null)
                .create();
    }
}
