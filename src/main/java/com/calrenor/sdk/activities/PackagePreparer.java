package com.calrenor.sdk.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.shub779app.R;
import com.calrenor.account.AppPreferences;
import com.calrenor.account.BrandingController;
import com.calrenor.account.PackageCreator;
import com.calrenor.account.model.Recipient;
import com.calrenor.onedrive.OneDriveLogin;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.v3.documents.UploadDocument;
import com.calrenor.sdk.apis.v3.recipients.AddRecipientToWorkflow;
import com.calrenor.sdk.apis.v3.recipients.responses.ContactListResponse;
import com.calrenor.sdk.asynctasks.CommonAsyncTask;
import com.microsoft.onedrivesdk.picker.IPicker;
import com.microsoft.onedrivesdk.picker.IPickerResult;
import com.microsoft.onedrivesdk.picker.LinkType;
import com.microsoft.onedrivesdk.picker.Picker;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * New workflow: the user picks who signs (the workflow mode), a package is created for it, its PDF is
 * picked (request 1) or chosen in OneDrive's picker and brought by OneDrive (request 2, "file_path") and
 * uploaded, then unless only the owner signs recipients are taken from the contacts (request 0, offered
 * again after each until the user closes it); the package id goes back to the caller (request 12)
 * under "package_id".
 */
public class PackagePreparer extends CommonActivity {
    private static final String[] MODES = {"ONLY_ME", "ME_AND_OTHERS", "ONLY_OTHERS"};
    private String mode;
    private final IPicker picker = Picker.createPicker(OneDriveLogin.CLIENT_ID);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PackageCreator.getInstance(this).setActivity(this);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                new String[]{getString(R.string.only_me), getString(R.string.me_and_others), getString(R.string.only_others)}));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mode = MODES[position];
                PackageCreator.getInstance(PackagePreparer.this).createPackage(mode);
            }
        });
        setContentView(list);
    }

    /**
     * Called once the package request has ended; without a package id the creator reports the
     * error and ends this screen.
     */
    public void proceed() {
        String packageId = PackageCreator.getInstance(this).getPackageId();
        if (!packageId.isEmpty()) {
            new AlertDialog.Builder(this).setItems(new String[]{getString(R.string.device_file), getString(R.string.one_drive)},
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("application/pdf"), 1);
                            } else {
                                picker.startPicking(PackagePreparer.this, LinkType.DownloadLink);
                            }
                        }
                    }).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        IPickerResult picked = picker.getPickerResult(requestCode, resultCode, data);
        if (picked != null) {
            // signed in to OneDrive in its picker: OneDrive signs in with that login and brings the file
            AppPreferences.putBoolean("key_one_drive_login", true);
            startActivityForResult(new Intent(this, OneDrive.class).putExtra("download_url", picked.getLink().toString())
                    .putExtra("file_name", picked.getName()).putExtra("file_size", picked.getSize()), 2);
            return;
        }
        if (resultCode != RESULT_OK) {
            if (requestCode == 0) {
                done();
            }
            return;
        }
        String packageId = PackageCreator.getInstance(this).getPackageId();
        if (requestCode == 0) {
            ContactListResponse.Contact contact = (ContactListResponse.Contact) data.getSerializableExtra("contact");
            send(new AddRecipientToWorkflow(packageId, new ArrayList<>(Collections.singletonList(
                    new Recipient("users", contact.getUserEmail(), contact.getUserName(), "SIGNER")))), false);
        } else {
            Uri uri = requestCode == 2 ? Uri.fromFile(new File(data.getStringExtra("file_path"))) : data.getData();
            send(new UploadDocument(packageId, displayName(uri), uri, this), "ONLY_ME".equals(mode));
        }
    }

    /** The file's own name: a content URI's display name, else its last path segment. */
    private String displayName(Uri uri) {
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst() && !cursor.isNull(0)) {
                        return cursor.getString(0);
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return uri.getLastPathSegment();
    }

    /** The package id goes back to the caller. */
    private void done() {
        setResult(RESULT_OK, new Intent().putExtra("package_id", PackageCreator.getInstance(this).getPackageId()));
        finish();
    }

    /** Sends a step's request; after the last step the package id goes back to the caller, else the contacts are offered. */
    private void send(Request request, final boolean last) {
        new CommonAsyncTask<Request, Void, Response>(this) {
            @Override
            protected Response doInBackground(Request... requests) {
                return requests[0].send();
            }

            @Override
            protected void onPostExecute(Response response) {
                super.onPostExecute(response);
                if (!isProcessWillContinue) {
                    return;
                }
                if (last) {
                    done();
                } else {
                    new BrandingController(PackagePreparer.this).openContactList(true);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }
}
