/*
 * Lists the packages of one type through GetPackages and appends each page to packages. The
 * adapter wraps that list directly, so notifyDataSetChanged redraws it. page counts how many
 * PAGE_SIZE pages are loaded, and the footer button asks for the one after. A tap passes the
 * package id to BrandingController, and a long tap confirms and then runs DeletePackageTask.
 * onPackageDeleted reloads the list, and onDocumentStatisticsLoaded updates the drawer's
 * statistics.
 */
package com.calrenor.activities;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.calrenor.account.BrandingController;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.v2.DocumentStatistics;
import com.calrenor.sdk.apis.v2.responses.DocumentStatisticsResponse;
import com.calrenor.sdk.apis.v3.workflow.DeletePackage;
import com.calrenor.sdk.apis.v3.workflow.GetPackages;
import com.calrenor.sdk.apis.v3.workflow.responses.PackageListResponse;
import com.calrenor.sdk.apis.v3.workflow.responses.PackageResponse;
import com.calrenor.tasks.BaseTask;
import com.calrenor.tasks.DeletePackageTask;
import com.calrenor.tasks.DocumentStatisticsTask;
import com.calrenor.util.DialogUtils;
import com.shub779app.R;

import java.util.ArrayList;

/**
 * The documents of one status (document_type extra), a page at a time: "more" loads the next page
 * until a page comes back short. A tap opens the package, a long tap offers to delete it.
 */
public class PackageListing extends DrawerActivity {
    /**
     * The number of rows per request, which is also the unit in which page is counted.
     */
    static final int PAGE_SIZE = 10;
    /**
     * This is the backing list the adapter wraps, and the click handlers index it by row position.
     */
    private final ArrayList<PackageResponse> packages = new ArrayList<>();
    private ArrayAdapter<PackageResponse> adapter;
    private Button more;
    private String type;
    /**
     * The number of PAGE_SIZE pages loaded so far; it is 0 until the first response arrives.
     */
    private int page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getStringExtra("document_type");
        ListView list = new ListView(this);
        more = new Button(this);
        more.setText("+");
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPage(page + 1, PAGE_SIZE);
            }
        });
        list.addFooterView(more);
        adapter = new ArrayAdapter<PackageResponse>(this, android.R.layout.simple_list_item_1, packages) {
            @Override
            public View getView(int position, View view, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, view, parent);
                row.setText(getItem(position).getPackageName());
                return row;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> p, View v, int position, long id) {
                // The package id is passed on as a string.
                new BrandingController(PackageListing.this)
                        .loadWorkflowDetails(String.valueOf(packages.get(position).getPackageId()));
            }
        });
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> p, View v, int position, long id) {
                final PackageResponse item = packages.get(position);
                DialogUtils.showConfirmDialog(PackageListing.this, item.getPackageName(), getString(R.string.confirm), true,
                        getString(R.string.cancel), getString(R.string.confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                new DeletePackageTask(PackageListing.this).executeOnExecutor(
                                        AsyncTask.THREAD_POOL_EXECUTOR, new DeletePackage(item));
                            }
                        });
                // Returning true consumes the long press, so the tap handler does not also open
                // the package.
                return true;
            }
        });
        setUpDrawer(list, getIntent().getStringExtra("localised_type"));
        loadPage(1, PAGE_SIZE);
    }

    /** Page number of size rows; a reload of the first pages asks for them as one page 1. */
    private void loadPage(final int number, final int size) {
        new BaseTask<GetPackages, Void, PackageListResponse>(this) {
            @Override
            protected PackageListResponse doInBackground(GetPackages... params) {
                return params[0].send();
            }

            @Override
            protected void onPostExecute(PackageListResponse response) {
                super.onPostExecute(response);
                if (isConnected) {
                    // Converts the request into PAGE_SIZE pages using integer division.
                    // loadPage(3, 10) sets page to 3, and a reload of loadPage(1, 30) also sets
                    // 30/10 = 3, so the next "more" asks for page 4 of 10.
                    page = number * size / PAGE_SIZE;
                    // A null package list is treated as empty, which also hides the "more" button.
                    ArrayList<PackageResponse> got = response.getPackages() == null ? new ArrayList<>() : response.getPackages();
                    packages.addAll(got);
                    // A short page marks the end. For a size of 10, 7 rows hide the button, while
                    // exactly 10 rows keep it visible even if the next page turns out empty.
                    more.setVisibility(got.size() < size ? View.GONE : View.VISIBLE);
                    adapter.notifyDataSetChanged();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new GetPackages(type, String.valueOf(number), String.valueOf(size)));
    }

    /** A delete shifts the platform's pages: the pages shown are loaded again, for "more" to go on from. */
    public void onPackageDeleted(PackageResponse deleted, Response response) {
        // The list is emptied and redrawn at once so that rows, including the deleted one, cannot
        // be tapped while the reload runs.
        packages.clear();
        adapter.notifyDataSetChanged();
        // Reloads everything shown so far as one request; for example, with page at 3 this asks
        // for page 1 with 30 rows.
        loadPage(1, page * PAGE_SIZE);
        // The document counts have changed, so the drawer statistics are fetched again.
        new DocumentStatisticsTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new DocumentStatistics());
    }

    public void onDocumentStatisticsLoaded(DocumentStatisticsResponse response) {
        drawerMenu.setStatistics(response);
    }
}
