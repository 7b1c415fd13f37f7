/*
 * Wraps an AlertDialog that lists the given signing servers in a vertical RecyclerView, and passes
 * a ServerSelectListener through for selection callbacks that carry an int index. The constructor
 * builds everything, including the dialog, and hands both the dialog and the listener to
 * SigningServerAdapter. show() only displays the already-built dialog, so construct the object
 * once and call show() when it is needed.
 */
package com.calrenor.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calrenor.core.IdRes;
import com.calrenor.core.LayoutRes;
import com.calrenor.account.BrandingController;
import com.calrenor.core.adapters.SigningServerAdapter;
import com.calrenor.sdk.activities.CommonActivity;
import com.calrenor.sdk.apis.v3.settings.responses.SignatureSettingsResponse;

import java.util.List;

public class SigningServerDialog {
    /**
     * Implemented by callers to receive the selected index; the listener is passed straight to the
     * adapter.
     */
    public interface ServerSelectListener {
        void onSelect(int index);
    }

    public SigningServerDialog(CommonActivity activity, List<SignatureSettingsResponse.Server.SigningServer> servers, ServerSelectListener listener) {
        this.servers = servers;

        LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(LayoutRes.signingServerDialog, null);

        builder = new AlertDialog.Builder(activity);
        // Back press and outside touches cannot close the dialog; the close button calls cancel()
        // explicitly.
        builder.setCancelable(false);
        builder.setView(view);

        closeButton = view.findViewById(IdRes.closeButton);
        titleView = view.findViewById(IdRes.title);
        recyclerView = view.findViewById(IdRes.serverList);

        titleView.setTextColor(BrandingController.getColorOne());

        // The dialog is created before the adapter so that the adapter can be given it.
        dialog = builder.create();

        adapter = new SigningServerAdapter(activity, servers, dialog, listener);
        layoutManager = new LinearLayoutManager(activity);

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    private AlertDialog.Builder builder;
    private Dialog dialog;
    private ImageView closeButton;
    private TextView titleView;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private SigningServerAdapter adapter;
    private List<SignatureSettingsResponse.Server.SigningServer> servers;
}
