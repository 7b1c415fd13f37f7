package com.calrenor.sdk.activities;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.calrenor.account.PendingViewBinder;
import com.calrenor.app.adapters.DocumentPagerAdapter;
import com.calrenor.app.fragments.dialogs.DeclineReasonDialog;
import com.calrenor.core.AppStrings;
import com.calrenor.core.IdRes;
import com.calrenor.core.LayoutRes;
import com.calrenor.core.MenuRes;
import com.calrenor.core.PackageStatus;
import com.calrenor.core.callbacks.InputCallback;
import com.calrenor.fragments.BaseFieldFragment;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.v3.documents.responses.DocumentImageResponse;
import com.calrenor.sdk.apis.v3.permissions.DocumentOpeningOtp;
import com.calrenor.sdk.asynctasks.CommonAsyncTask;
import com.calrenor.sdk.apis.v3.fields.responses.GetDocumentFieldsResponse;
import com.calrenor.sdk.apis.v3.settings.SignatureSettings;
import com.calrenor.sdk.apis.v3.recipients.responses.GetWorkflowDetailsResponse;
import com.calrenor.sdk.views.DragViews.DocumentFieldView;
import com.calrenor.sdk.views.DragViews.ScalableFrameLayout;
import com.calrenor.tasks.SignatureSettingsTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Viewer of a package that is not a draft: the recipient fills and signs its fields, declines,
 * or opens package info, documents and verifications through the PendingViewBinder actions.
 */
public class PendingViewer extends DocumentSigningActivity {
    /** The package's password and SMS code as the recipient typed them; DocumentOpeningOtp sends them as x-password / x-otp. */
    public static String password, otp;

    private PendingViewBinder viewBinder;
    private final HashMap<String, ArrayList<GetDocumentFieldsResponse.FieldResponse>> fieldResponseMap = new HashMap<>();
    private boolean refreshRequired;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViewer(this);
        viewBinder = new PendingViewBinder(this);
        password = otp = null;
        for (final GetWorkflowDetailsResponse.Users user : workflowDetails.getUsers()) {
            final GetWorkflowDetailsResponse.Users.Authentications.Authentication lock = user.getAuthentications() == null ? null : user.getAuthentications().getAuthentication();
            if (lock != null && lock.isEnabled() && isCurrentUser(user, true)) {
                if (lock.getPassword() != null && lock.getPassword().isEnabled()) {
                    ask(AppStrings.password_dialog_title, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, new InputCallback() {
                        @Override
                        public void onInput(String value) {
                            password = value;
                            unlock(user, lock);
                        }
                    });
                } else {
                    unlock(user, lock);
                }
                return;
            }
        }
        loadDocumentFields();
    }

    /** A package protected for this recipient opens with its password and, when it asks for one, the SMS code sent for it. */
    private void unlock(GetWorkflowDetailsResponse.Users user, GetWorkflowDetailsResponse.Users.Authentications.Authentication lock) {
        if (lock.getSmsOtp() == null || !lock.getSmsOtp().isEnabled()) {
            openPackage(password, null);
            return;
        }
        new CommonAsyncTask<DocumentOpeningOtp, Void, Response>(this) {
            @Override
            protected Response doInBackground(DocumentOpeningOtp... requests) {
                return requests[0].send();
            }

            @Override
            protected void onPostExecute(Response response) {
                super.onPostExecute(response);
                if (isProcessWillContinue) {
                    ask(AppStrings.signatureOtpTitle, InputType.TYPE_CLASS_NUMBER, new InputCallback() {
                        @Override
                        public void onInput(String value) {
                            otp = value;
                            openPackage(password, otp);
                        }
                    });
                }
            }
        }.execute(new DocumentOpeningOtp(workflowDetails.getPackageId(), String.valueOf(user.getOrder())));
    }

    private void ask(int title, int inputType, final InputCallback callback) {
        final EditText input = new EditText(this);
        input.setInputType(inputType);
        new AlertDialog.Builder(this).setTitle(title).setView(input).setCancelable(false)
                .setPositiveButton(AppStrings.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onInput(input.getText().toString());
                    }
                })
                .setNegativeButton(AppStrings.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).show();
    }

    /** Content view, toolbar, pager and the signature settings the signing screens read, shared by both viewers. */
    static void setupViewer(final DocumentSigningActivity viewer) {
        viewer.setContentView(LayoutRes.documentViewer);
        Toolbar toolbar = viewer.findViewById(IdRes.toolbar);
        viewer.setSupportActionBar(toolbar);
        viewer.applyToolbarStyle(toolbar);
        viewer.setTitle(viewer.getWorkflowDetails().getPackageName());
        new SignatureSettingsTask(viewer).execute(new SignatureSettings());
        viewer.viewPager = viewer.findViewById(IdRes.viewPager);
        viewer.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                viewer.currentPage = position;
                viewer.setPagerPosition(position);
                viewer.updatePageIndicator();
            }
        });
    }

    /** Fills the pager with one page fragment per page of every document, in document order. */
    static void showPages(DocumentSigningActivity viewer, boolean editable) {
        List<Fragment> pages = new ArrayList<>();
        for (GetWorkflowDetailsResponse.Documents document : viewer.getWorkflowDetails().getDocuments()) {
            for (int page = 1; page <= document.getDocumentPages(); page++) {
                Bundle args = new Bundle();
                args.putInt("position", pages.size());
                args.putString("packageID", viewer.getWorkflowDetails().getPackageId());
                args.putString("documentID", document.getDocumentId());
                args.putInt("pageNumber", page);
                args.putBoolean("editable", editable);
                PageFragment fragment = new PageFragment();
                fragment.setArguments(args);
                pages.add(fragment);
            }
        }
        viewer.pagerAdapter = new DocumentPagerAdapter(viewer.getFragmentManager(), pages);
        viewer.viewPager.setAdapter(viewer.pagerAdapter);
        viewer.viewPager.setCurrentItem(viewer.currentPage);
        viewer.updatePageIndicator();
    }

    @Override
    protected void onPackageLoaded() {
        super.onPackageLoaded();
        showPages(this, false);
        viewBinder.attachView();
    }

    /** Save is the reviewer's approval (with a note) and the editor's submit. */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuRes.saveMenu, menu);
        menu.findItem(IdRes.actionSave).setVisible(pendingMessage.equalsIgnoreCase("REVIEWER") || pendingMessage.equalsIgnoreCase("EDITOR"));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == IdRes.actionSave) {
            if (pendingMessage.equalsIgnoreCase("REVIEWER")) {
                showSignatureDialog();
            } else {
                fillFormFields(false, false, false);
                refreshViewerState(false, true);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /** Hand-signature fields are drawn and signed with the page's signature fields. */
    @Override
    public GetDocumentFieldsResponse processFieldResponse(GetDocumentFieldsResponse response) {
        response.getDigitalSignatures().addAll(response.getHandSignatures());
        return response;
    }

    /** The signer's result applied: with nothing of the signer's left, the signing is finished and the package closed. */
    @Override
    public void handleSignatureResponse(DocumentImageResponse response, boolean isRefresh) {
        super.handleSignatureResponse(response, isRefresh);
        if (isSignatureFieldsChanged() && !hasPendingField(getSigningOrder())) refreshViewerState(true, true);
    }

    /** Keeps each document's initials as its pending fields; removePendingInitial drops the done ones. */
    @Override
    public void distributePageFields(GetWorkflowDetailsResponse.Documents document, GetDocumentFieldsResponse response) {
        fieldResponseMap.put(document.getDocumentId(), new ArrayList<GetDocumentFieldsResponse.FieldResponse>(response.getInitials()));
        super.distributePageFields(document, response);
    }

    /** True while the order still has fields to complete in any document, so it cannot sign yet. */
    @Override
    public boolean handleFieldAction(int order, String documentId, boolean haveInPersonFields) {
        return hasUnprocessedInitials(order) || (haveInPersonFields && hasUnprocessedInPerson(order))
                || hasEmptyMandatoryInput(order) || hasMandatoryRadioUnchecked(order) || hasMandatoryCheckBox(order);
    }

    @Override
    public void setPageIndicator(String indicator) {
        getSupportActionBar().setSubtitle(indicator);
    }

    public PackageStatus getStatus() {
        return getPackageStatus();
    }

    public boolean canShowMenu() {
        return !isEmbeddedMode();
    }

    public boolean isVerificationsEnabled() {
        return isSignatureVerified();
    }

    /** A decline that continues the workflow needs a notice when the next recipient is a placeholder. */
    public boolean isDeclineNoticeRequired() {
        return hasNextPlaceholder();
    }

    /** Asks for the reason; its confirm declines, and the decline result finishes the round. */
    public void declineAndFinish() {
        declineReasonDialog = new DeclineReasonDialog();
        declineReasonDialog.show(getFragmentManager(), DeclineReasonDialog.class.getCanonicalName());
    }

    /** Reloads fields (and with them pages and verifications); a required refresh drops the cached page images first. */
    public void refreshViews(boolean fields, boolean pages, boolean verifications) {
        if (refreshRequired) {
            clearTempImages();
            refreshRequired = false;
        }
        if (fields) {
            loadDocumentFields();
        } else {
            if (pages) showPages(this, false);
            if (verifications) reloadVerifications();
        }
    }

    public void setRefreshRequired(boolean refreshRequired) {
        this.refreshRequired = refreshRequired;
    }

    public ArrayList<GetWorkflowDetailsResponse.Documents> getDocumentList() {
        return getSignedDocuments();
    }

    public int getCurrentLoggedInUserOrder() {
        return getSigningOrder();
    }

    /** The action bar overlays the pages' top, so the pages start below it. */
    public void setRootHeight(int height) {
        viewPager.setPadding(0, height, 0, 0);
    }

    public PendingViewBinder getFieldHelper() {
        return viewBinder;
    }

    public HashMap<String, ArrayList<GetDocumentFieldsResponse.FieldResponse>> getFieldResponseMap() {
        return fieldResponseMap;
    }

    /** One document page with its fields; editable pages let fields be dragged. */
    public static class PageFragment extends BaseFieldFragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            editable = getArguments().getBoolean("editable");
        }

        @Override
        public void loadCachedImage() {
            // A page built again (pages refreshed) gets a new image view; the old one stays with the old page.
            pageImageView = null;
            loadPageBitmap();
            showPage();
        }

        /** The image is cached where loadPageBitmap and the signed-image refresh expect it. */
        @Override
        public void onImageLoaded(Bitmap bitmap) {
            try (FileOutputStream out = new FileOutputStream(new File(getActivity().getFilesDir(), "AppTempImages/image" + pageIndex + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                e.printStackTrace();
            }
            pageBitmap = bitmap;
            pageImageView = new ImageView(host);
            pageImageView.setImageBitmap(bitmap);
            showPage();
        }

        @Override
        public void onImageFailed() {
            host.showErrorMessage(getString(AppStrings.genericError));
        }

        @Override
        public void onFieldSelected(DocumentFieldView view) {
            setCurrentField(view);
            host.setActiveView(view);
            // On a draft, a tap on a field the user does not sign here opens its settings.
            if (host instanceof DraftViewer && !host.isActiveOrder(view.getFieldResponse().getOrder())) {
                ((DraftViewer) host).openFieldSettings(view);
            }
        }

        @Override
        public void onFieldMoved(DocumentFieldView view) {
            setCurrentField(view);
            if (host instanceof DraftViewer) {
                ((DraftViewer) host).saveField(view);
            }
        }

        private void showPage() {
            pageImageView.setAdjustViewBounds(true);
            pageImageView.setScaleType(ImageView.ScaleType.FIT_START);
            pageLayout.addView(pageImageView, 0);
            fieldLayout = (RelativeLayout) rootView.findViewById(IdRes.field_layout_container);
            dragListener = new ScalableFrameLayout(host);
            // The drag bounds: as large as the page image the fields are placed on.
            pageLayout.addView(dragListener, new RelativeLayout.LayoutParams(pageBitmap.getWidth(), pageBitmap.getHeight()));
            addDigitalSignatures();
            addInPersonSignatures();
            addInitials();
            addCheckBoxes();
            addRadioBoxes();
            addDropDowns();
            addListBoxes();
            addInputFields();
        }
    }
}
