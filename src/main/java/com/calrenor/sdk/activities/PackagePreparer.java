package com.calrenor.sdk.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.shub779app.R;
import com.calrenor.account.PackageCreator;

/**
 * New workflow: the user picks who signs (the workflow mode), a package is created for it, and the
 * package id goes back to the caller (request 12) under "package_id".
 */
public class PackagePreparer extends CommonActivity {
    private static final String[] MODES = {"ONLY_ME", "ME_AND_OTHERS", "ONLY_OTHERS"};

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
                PackageCreator.getInstance(PackagePreparer.this).createPackage(MODES[position]);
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
            setResult(RESULT_OK, new Intent().putExtra("package_id", packageId));
            finish();
        }
    }
}
