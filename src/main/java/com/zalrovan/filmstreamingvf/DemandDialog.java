/*
 * Shows a form where the user asks for a film or series and posts the title and notes to the site.
 * onCreateDialog inflates the form and keeps its two fields. The send button checks the title
 * length and calls SendDemandVideo, which queues a form-encoded POST whose reply or error is only
 * logged.
 */
package com.zalrovan.filmstreamingvf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zalrovan.filmstreamingvf.utils.CustomFunc;

import java.util.HashMap;
import java.util.Map;

public class DemandDialog extends AppCompatDialogFragment {
    /**
     * Kept as fields so the send button's listener can read their text when it is pressed.
     */
    EditText title, details;
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.demand_dialog,null);

        title = (EditText) view.findViewById(R.id.od_title);
        details = (EditText) view.findViewById(R.id.od_note);

        builder.setView(view).setTitle("Film/Série OnDemand")
                .setNegativeButton("Annuler", new DialogInterface.OnClickListener() {
                    // An empty handler is enough: AlertDialog closes itself when any of its
                    // buttons is pressed.
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {}
                })
                .setPositiveButton("Envoyer", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        String title_v = title.getText().toString();
                        // The title needs at least three characters, so "ab" gets a short toast
                        // and "abc" is sent. The details field may be empty.
                        if(title_v.length()>2) {
                            SendDemandVideo(title_v,details.getText().toString());
                            // This toast appears as soon as the request is queued, before the
                            // server answers and whatever it answers.
                            Toast.makeText(getActivity(),"Votre demande a été envoyer avec succés !",Toast.LENGTH_LONG).show();
                        } else Toast.makeText(getActivity(),"Titre devrait avoir au moins 3 caractères",Toast.LENGTH_SHORT).show();
                    }
                });

        return builder.create();
    }

    public void SendDemandVideo(final String title,final String details) {
        RequestQueue requestQueue = CustomFunc.requestQueue(getActivity());
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://www.moviesite.example/ondemand-api",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Response",response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error.Response", ""+error);
            }
        }
        ) {
            // Volley calls getParams to build the POST body and form-encodes the map; the final
            // arguments are captured by this anonymous subclass.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String,String>();
                params.put("title", title);
                params.put("details", details);
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }
}
