/*
 * Shows signing server names from the settings response as a list inside a dialog. Tapping a row
 * closes that dialog and hands the row's index in servers to the ServerSelectListener.
 */
package com.calrenor.core.adapters;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calrenor.dialogs.SigningServerDialog;
import com.calrenor.sdk.activities.CommonActivity;
import com.calrenor.sdk.apis.v3.settings.responses.SignatureSettingsResponse;

import java.util.List;

/**
 * Rows of signing server names; a tap dismisses the dialog and reports the row's index.
 */
public class SigningServerAdapter extends RecyclerView.Adapter<SigningServerAdapter.Holder> {
    /**
     * Indexed the same way as the position passed to the listener, so a caller can fetch the
     * chosen server with servers.get(index).
     */
    private final List<SignatureSettingsResponse.Server.SigningServer> servers;
    private final Dialog dialog;
    private final SigningServerDialog.ServerSelectListener listener;

    public SigningServerAdapter(CommonActivity activity, List<SignatureSettingsResponse.Server.SigningServer> servers,
                                Dialog dialog, SigningServerDialog.ServerSelectListener listener) {
        this.servers = servers;
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder((TextView) LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        holder.text.setText(servers.get(position).getInfo().getName());
        holder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the listener runs, so the listener acts with the dialog already
                // closing.
                dialog.dismiss();
                // Read at click time rather than captured at bind, so it stays right if rows moved
                // after binding; RecyclerView returns NO_POSITION (-1) when the position cannot be
                // resolved.
                listener.onSelect(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return servers.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(TextView text) {
            super(text);
            this.text = text;
        }
    }
}
