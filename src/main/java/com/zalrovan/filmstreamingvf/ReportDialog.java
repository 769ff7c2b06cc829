/*
 * Shows a dialog where the user describes a problem with a given video and posts it to the
 * catalog's report endpoint. onCreateDialog builds the view from the report layout and reads the
 * video title from the fragment arguments. On Send it checks the text length before calling
 * SendReportVideo. That method queues a form POST with the title and text on the shared Volley
 * queue, and its listeners do nothing with the outcome.
 */
package com.zalrovan.filmstreamingvf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zalrovan.filmstreamingvf.utils.CustomFunc;

import java.util.HashMap;
import java.util.Map;

public class ReportDialog extends AppCompatDialogFragment {
    EditText report_data;
    TextView sVideo;
    /**
     * Read from the arguments each time the dialog is created and sent with the report.
     */
    String title;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Inflated without a parent because the AlertDialog hosts the view.
        View view = getActivity().getLayoutInflater().inflate(R.layout.report_dialog, null);

        report_data = view.findViewById(R.id.report_data);
        sVideo = view.findViewById(R.id.selected_video);

        // Without a "title" argument, title stays null and the report is sent with a null title.
        if (getArguments() != null) {
            title = getArguments().getString("title");
            sVideo.setText("S'il vous plaît décrire le problème ici pour (" + title + ")");
        }


        builder.setView(view)
                .setTitle("Signaler")
                .setNegativeButton("Annuler", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                })
                .setPositiveButton("Envoyer", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        String rData = report_data.getText().toString();

                        // At least 3 characters are required: "ab" shows the warning and "abc"
                        // sends. Either way the dialog then closes, since an AlertDialog button
                        // dismisses it.
                        if (rData.length() > 2) {
                            SendReportVideo(title, rData);

                        } else {
                            Toast.makeText(getActivity(), "Text devrait avoir au moins 3 caractères", Toast.LENGTH_SHORT).show();

                        }
                    }
                })


        ;
        return builder.create();
    }

    public void SendReportVideo(final String title, final String report_data) {

        String url = "https://api.catalog-service.example/report-video-api";

        RequestQueue queue = CustomFunc.requestQueue(getActivity());
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("title", title);
                params.put("report_data", report_data);

                return params;
            }
        };
        queue.add(postRequest);
    }
}
