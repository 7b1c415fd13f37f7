package com.calrenor.sdk.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.calrenor.core.AppStrings;
import com.calrenor.onedrive.FileDownloadTask;
import com.calrenor.onedrive.OneDriveLogin;

import java.io.File;

/**
 * Brings a OneDrive file (extras download_url, file_name, file_size) into the app's cache with a
 * progress bar, and returns its path under "file_path" with RESULT_OK.
 */
public class OneDrive extends CommonActivity {
    private ProgressBar progressBar;
    private File destination;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OneDriveLogin.signIn(this);
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        setContentView(progressBar);
        destination = new File(getCacheDir(), new File(getIntent().getStringExtra("file_name")).getName());
        new FileDownloadTask(this, getIntent().getStringExtra("download_url"), destination,
                getIntent().getLongExtra("file_size", 0)).execute();
    }

    public void onDownloadProgress(Long percent, Long read, Long total) {
        progressBar.setProgress(percent.intValue());
    }

    public void onDownloadFinished(boolean failed) {
        if (failed) {
            destination.delete();
            showErrorMessage(getString(AppStrings.genericError));
        } else {
            setResult(RESULT_OK, new Intent().putExtra("file_path", destination.getPath()));
            finish();
        }
    }
}
