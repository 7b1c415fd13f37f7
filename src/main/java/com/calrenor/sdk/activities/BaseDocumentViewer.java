package com.calrenor.sdk.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calrenor.account.AppPreferences;
import com.calrenor.core.AppStrings;
import com.calrenor.core.PackageStatus;
import com.calrenor.app.adapters.DocumentPagerAdapter;
import com.calrenor.fragments.BaseFieldFragment;
import com.calrenor.core.image.loader.ImageLoader;
import com.calrenor.account.AccountHelper;
import com.calrenor.account.LoginManager;
import com.calrenor.account.OverlayManager;
import com.calrenor.account.SignatureSettingsManager;
import com.calrenor.util.SdkLogger;
import com.calrenor.util.TokenUtils;
import com.calrenor.sdk.apis.authentication.responses.AuthenticationResponse;
import com.calrenor.sdk.apis.v3.documents.DocumentImage;
import com.calrenor.sdk.apis.v3.documents.GetDocumentsVerificationList;
import com.calrenor.sdk.apis.v3.documents.responses.DocumentImageResponse;
import com.calrenor.sdk.apis.v3.documents.responses.VerificationListResponse;
import com.calrenor.sdk.apis.v3.documents.responses.VerificationResponse;
import com.calrenor.sdk.apis.v3.documents.responses.VerificationResponse.Verification;
import com.calrenor.sdk.apis.v3.fields.FillFormFields;
import com.calrenor.sdk.apis.v3.fields.GetDocumentFields;
import com.calrenor.sdk.apis.v3.fields.responses.GetDocumentFieldsResponse;
import com.calrenor.sdk.apis.v3.fields.responses.GetDocumentFieldsResponse.CheckBox;
import com.calrenor.sdk.apis.v3.fields.responses.GetDocumentFieldsResponse.DigitalSignature;
import com.calrenor.sdk.apis.v3.fields.responses.GetDocumentFieldsResponse.Dropdown;
import com.calrenor.sdk.apis.v3.fields.responses.GetDocumentFieldsResponse.FieldResponse;
import com.calrenor.sdk.apis.v3.fields.responses.GetDocumentFieldsResponse.HandSignature;
import com.calrenor.sdk.apis.v3.fields.responses.GetDocumentFieldsResponse.InPersonSignature;
import com.calrenor.sdk.apis.v3.fields.responses.GetDocumentFieldsResponse.Initial;
import com.calrenor.sdk.apis.v3.fields.responses.GetDocumentFieldsResponse.InputField;
import com.calrenor.sdk.apis.v3.fields.responses.GetDocumentFieldsResponse.ListBox;
import com.calrenor.sdk.apis.v3.fields.responses.GetDocumentFieldsResponse.RadioBox;
import com.calrenor.sdk.apis.v3.recipients.responses.GetWorkflowDetailsResponse;
import com.calrenor.sdk.apis.v3.settings.responses.SignatureSettingsResponse;
import com.calrenor.sdk.asynctasks.v3.documents.DocumentImageTask;
import com.calrenor.sdk.asynctasks.v3.documents.GetDocumentVerificationListedTask;
import com.calrenor.sdk.asynctasks.v3.fields.FillFormFieldsTask;
import com.calrenor.sdk.asynctasks.v3.fields.GetDocumentFieldsTask;
import com.calrenor.sdk.helper.SharedDataStore;
import com.calrenor.sdk.views.DragViews.BaseFieldView;
import com.calrenor.sdk.views.DragViews.DocumentFieldView;
import com.calrenor.sdk.views.DragViews.InPersonSignatureDragView;
import com.calrenor.sdk.views.DragViews.SignatureFieldView;
import com.calrenor.sdk.views.VerticalViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Queue;

/**
 * Abstract activity shared by the concrete viewers; subclasses supply processFieldResponse and
 * refreshViewerState, and DraftViewer and PendingViewer are singled out by instanceof checks in
 * applyVerificationList and removePendingInitial to reach their own helpers and field maps.
 */
public abstract class BaseDocumentViewer extends CommonActivity {

    /**
     * Enum form of the workflow's status string, set by applyPackageStatus;
     * handleSignatureResponse and handleInitialResponse compare it with DRAFT to decide whether
     * the active view's drag and scale state is reset.
     */
    private PackageStatus packageStatus;
    /**
     * Field the next image request is built for; refreshDocumentImage and loadDocumentImage pass
     * it to DocumentImage, and the response handlers branch on its concrete type.
     */
    protected GetDocumentFieldsResponse.FieldResponse selectedField;
    protected GetWorkflowDetailsResponse workflowDetails = null;
    /**
     * Read only in the non-refresh branch of handleSignatureResponse; it must be set before that
     * branch runs for a non-hand digital signature or an in-person signature, because
     * getVerification is called on it there without a null check.
     */
    protected VerificationResponse verificationResponse;
    /**
     * Full field set per document id, after markFieldsForOrder has run; the validation methods
     * below all look documents up here, and a missing id is treated as "nothing to report".
     */
    protected HashMap<String, GetDocumentFieldsResponse> documentFields = new HashMap<>();

    /**
     * Sent with every fill request in fillFormFields so the server side knows whether form values
     * were touched.
     */
    protected boolean formFieldEdited = false;
    /**
     * Per-page field sets keyed "documentId@pageCount@pageNumber"; insertion order is kept, which
     * buildViewerPages relies on to number pages in load order.
     */
    protected LinkedHashMap<String, GetDocumentFieldsResponse> pageResponses = new LinkedHashMap<>();
    /**
     * Per-page field sets keyed by a 1-based page index that runs across all documents, so the
     * first page of the second document follows the last page of the first; pager fragment
     * positions are this index minus 1.
     */
    protected LinkedHashMap<Integer, GetDocumentFieldsResponse> viewerPages = new LinkedHashMap<>();
    /**
     * View of the field currently being acted on; the two response handlers dereference it without
     * a null check, so setActiveView must have been called first.
     */
    protected DocumentFieldView activeView;
    /**
     * signingOrderIndex stays -1 until setSigningOrder is called; getActiveSigningOrder,
     * isActiveOrder and the PENDING branch of getCurrentUser all read it.
     */
    protected int signingOrderIndex = -1, signingOrder;
    protected String pendingMessage = "";
    protected Boolean booleanFlag = new Boolean(false);

    /**
     * Created by showProgressDialog; dismissProgressDialog reads it, so a show must come before
     * any dismiss for a live activity.
     */
    private ProgressDialog progressDialog;
    /**
     * Rebuilt on each processInitialsForOrder call as field name to removed initial;
     * removePendingInitial also reads it, so it must run after processInitialsForOrder has filled
     * it.
     */
    private HashMap<String, GetDocumentFieldsResponse.Initial> initialsByField;
    protected SignatureSettingsResponse signatureSettings;

    /**
     * Supplied through setImageLoader; applySignatureSettings uses it without a null check.
     */
    private ImageLoader imageLoader;
    /**
     * Latches to true once any verification list in the current load is non-empty; only
     * loadDocumentFields clears it, so later empty lists cannot turn it back off.
     */
    private boolean hasVerifications;

    /**
     * loadedDocumentCount rises once per distributePageFields call and buildViewerPages resets it
     * to 0 when all documents are in; currentDocumentIndex rises once per fill request sent by
     * fillFormFields.
     */
    protected int loadedDocumentCount, currentDocumentIndex;
    protected boolean allowEdit;
    /**
     * Zero-based pager position; updatePageIndicator adds 1 before mapping it to a document and
     * page.
     */
    protected int currentPage;
    protected GetWorkflowDetailsResponse.Documents currentDocument;
    /**
     * totalDocuments is the goal and loadedDocuments the progress counter that
     * distributePageFields compares with it to close the progress dialog and start verification
     * loading.
     */
    protected int totalDocuments = 0;
    protected int loadedDocuments = 0;
    /**
     * Orders that containsSigningOrder accepts; while null, no order is accepted.
     */
    protected ArrayList<Integer> signingOrders;
    protected OverlayManager overlayManager;
    protected DocumentPagerAdapter pagerAdapter;
    protected VerticalViewPager viewPager;
    /**
     * Drag views keyed by document id and field name joined without a separator, the same key form
     * used for verifications, so applyVerificationList can find a field's view from a
     * verification.
     */
    protected HashMap<String, BaseFieldView> dragViews = new HashMap<>();
    /**
     * Sum of page counts over all documents, built in loadDocumentFields.
     */
    protected int totalPages;
    private boolean signatureFieldsChanged;

    /**
     * Counts initial responses handled by handleInitialResponse for an Initial field.
     */
    private int initialsSignedCount = 0;

    /**
     * Verifications keyed by document id and field name joined without a separator, filled by
     * applyVerificationList.
     */
    protected HashMap<String, Verification> verifications = new HashMap<>();

    /**
     * Set by distributePageFields when a loaded signature already carries a verification, and by
     * applyVerificationList from hasVerifications.
     */
    private boolean signatureVerified = false;

    /**
     * Pending verification requests, one per document; reloadVerifications clears it,
     * loadDocumentVerifications fills it and starts up to three, and each applyVerificationList
     * call starts up to two more, so only a few requests run at once.
     */
    private final Queue taskQueue = new LinkedList();

    /**
     * Called from buildViewerPages after the pages are numbered; converts the workflow's status
     * string after the parent's handling, so workflowDetails must already be set.
     */
    @Override
    protected void onPackageLoaded() {
        super.onPackageLoaded();
        applyPackageStatus(getWorkflowDetails().getPackageStatus());
    }

    /**
     * The live-activity checks come first, so when the activity is finishing or destroyed the
     * dialog is left alone rather than dismissed from a dead window.
     */
    private void dismissProgressDialog() {
        if (!isDestroyed() && !isFinishing() && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * True when any of the five form-field lists (radio, checkbox, input, dropdown, list box) is
     * non-empty; signatures and initials do not count. The response must be non-null, since its
     * lists are read directly.
     */
    private boolean hasAnyField(GetDocumentFieldsResponse getDocumentFieldsResponse) {
        boolean hasField = false;
        if (!getDocumentFieldsResponse.getRadioBoxes().isEmpty())
            hasField = true;
        if (!getDocumentFieldsResponse.getCheckBoxes().isEmpty())
            hasField = true;
        if (!getDocumentFieldsResponse.getInputFields().isEmpty())
            hasField = true;
        if (!getDocumentFieldsResponse.getDropDowns().isEmpty())
            hasField = true;
        if (!getDocumentFieldsResponse.getListBoxes().isEmpty())
            hasField = true;

        return hasField;
    }

    /**
     * Removes every initial of the given order from one document once they are signed, so the
     * viewer stops offering them. At least one initial of that order must exist, because the first
     * removed one is read at the end. Example: document D holds A and B at order 2 and C at order
     * 3; with order 2, A and B are removed and recorded by field name, D keeps only C, then each
     * removed initial is also stripped from its viewer page and PendingViewer's list.
     */
    private void processInitialsForOrder(int order, String documentId) {

        ArrayList<GetDocumentFieldsResponse.Initial> toBeRemoved = new ArrayList<>();
        // A fresh map each call, so names from an earlier order do not cause removals now.
        initialsByField = new HashMap<>();
        ArrayList<GetDocumentFieldsResponse.Initial> initials = documentFields.get(documentId).getInitials();
        Iterator<GetDocumentFieldsResponse.Initial> iterator = initials.iterator();

        while (iterator.hasNext()) {
            GetDocumentFieldsResponse.Initial initial = iterator.next();
            if (initial.getOrder() == order) {
                toBeRemoved.add(initial);
                initialsByField.put(initial.getFieldName(), initial);
                // Removing through the iterator avoids a ConcurrentModificationException while the
                // list is walked.
                iterator.remove();
            }
        }

        // The list was changed in place above; setting it back keeps the response holding that
        // same list.
        documentFields.get(documentId).setInitials(initials);

        for (GetDocumentFieldsResponse.Initial initial : toBeRemoved) {
            // getPackageIndex is the viewerPages key that buildViewerPages stamped on each
            // initial, so this looks up the one page the initial sits on.
            Iterator<GetDocumentFieldsResponse.Initial> initialIterator = viewerPages.get(initial.getPackageIndex()).getInitials().iterator();

            while (initialIterator.hasNext()) {
                GetDocumentFieldsResponse.Initial i = initialIterator.next();
                // Only initials of the same document, same order and a recorded field name are
                // removed from the page; initials of other documents on the same page index stay.
                if (i.getDocumentID().equals(initial.getDocumentID())) {
                    if (i.getOrder() == initial.getOrder()) {
                        if (initialsByField.containsKey(i.getFieldName())) {
                            initialIterator.remove();
                        }
                    }
                }
            }

            viewerPages.get(initial.getPackageIndex()).setInitials(viewerPages.get(initial.getPackageIndex()).getInitials());

            // A second pass over the owning document's full list, matching by order and recorded
            // field name, so the full set and the page set end up agreeing.
            initialIterator = documentFields.get(initial.getDocumentID()).getInitials().iterator();
            while (initialIterator.hasNext()) {
                GetDocumentFieldsResponse.Initial i = initialIterator.next();
                if (i.getOrder() == initial.getOrder()) {
                    if (initialsByField.containsKey(i.getFieldName())) {
                        initialIterator.remove();
                    }
                }
            }

            documentFields.get(initial.getDocumentID()).setInitials(documentFields.get(initial.getDocumentID()).getInitials());
        }

        // Uses the first removed initial's document and order; all removed initials share the
        // given order and come from documentId's list.
        removePendingInitial(toBeRemoved.get(0).getDocumentID(), toBeRemoved.get(0).getOrder());
    }

    /**
     * The view is told a drag started before it is detached from its parent; the activeView field
     * itself stays set to the removed view.
     */
    private void removeActiveView() {
        if (activeView != null) {
            activeView.onDragStarted();
            if (activeView.getParent() != null)
                ((ViewGroup) activeView.getParent()).removeView(activeView);
        }
    }

    /**
     * Builds one verification request per package document, in document order, then starts the
     * first few on the thread pool; those requests may finish in any order.
     */
    private void loadDocumentVerifications() {

        for (int i = 0; i < workflowDetails.getDocuments().size(); i++) {
            GetDocumentsVerificationList getVerificationList = new GetDocumentsVerificationList(workflowDetails.getPackageId(), workflowDetails.getDocuments().get(i).getDocumentId());
            taskQueue.add(getVerificationList);
        }

        if (!taskQueue.isEmpty()) {
            // Start at most three requests here; the rest are started as results arrive.
            for(int i=0;i<taskQueue.size();i++) {
                // The raw queue holds only GetDocumentsVerificationList objects, so the cast
                // always matches what was added above.
                GetDocumentsVerificationList task = (GetDocumentsVerificationList) taskQueue.remove();
                GetDocumentVerificationListedTask getVerificationList = new GetDocumentVerificationListedTask(this);
                getVerificationList.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, task);

                if(i >= 2) break;
            }
        }
    }

    /**
     * Skipped while the activity is finishing or destroyed, since showing a dialog then would
     * attach it to a dead window.
     */
    private void showProgressDialog() {
        if (!isFinishing() && !isDestroyed())
            progressDialog = ProgressDialog.show(BaseDocumentViewer.this, "", getString(AppStrings.progress_message));
    }

    /**
     * Decides which signing order counts as active for markFieldsForOrder: a DRAFT package always
     * uses order 1, any other status uses signingOrderIndex, which is -1 before setSigningOrder.
     */
    private int getActiveSigningOrder (){
        switch (workflowDetails.getPackageStatus()){
            case "DRAFT" :
                return 1;

            default: return signingOrderIndex;
        }
    }

    /**
     * Maps the server's status string to PackageStatus; an unknown string leaves the previous
     * value in place, and the string must be non-null because a switch on a null String throws.
     */
    private void applyPackageStatus(String status) {
        switch (status) {

            case "DRAFT":
                setPackageStatus(PackageStatus.DRAFT);
                break;

            case "COMPLETED":
                setPackageStatus(PackageStatus.COMPLETED);
                break;

            case "REVIEWED":
                setPackageStatus(PackageStatus.REVIEWED);
                break;

            case "ARCHIVED":
                setPackageStatus(PackageStatus.ARCHIVED);
                break;

            case "INPROGRESS":
                setPackageStatus(PackageStatus.IN_PROGRESS);
                break;

            case "SIGNED":
                setPackageStatus(PackageStatus.SIGNED);
                break;

            case "EDITED":
                setPackageStatus(PackageStatus.EDITED);
                break;

            case "PENDING":
                setPackageStatus(PackageStatus.PENDING);
                break;

            case "DECLINED":
                setPackageStatus(PackageStatus.DECLINED);
                break;
        }
    }

    public HashMap<String, Verification> getVerifications() {return verifications;}

    public VerticalViewPager getViewPager() {
        return viewPager;
    }

    public GetWorkflowDetailsResponse getWorkflowDetails() {
        return workflowDetails;
    }

    public boolean isSignatureVerified() {return signatureVerified; }

    /**
     * Returns true at the first checkbox of the given order whose rule is "mandatory" (any case)
     * and whose value is "false"; in every other case, including an unknown document, it returns
     * false. Example: two mandatory checkboxes of order 2 with values "true" and "false" give
     * true. Checkboxes with a null rule are skipped, but a mandatory one must have a non-null
     * value.
     */
    public boolean hasUncheckedMandatoryCheckBox(int order, String documentId) {
        boolean toggle = false;
        GetDocumentFieldsResponse getDocumentFieldsResponse = documentFields.get(documentId);
        if (getDocumentFieldsResponse != null) {
            for (int i = 0; i < getDocumentFieldsResponse.getCheckBoxes().size(); i++) {
                    if (getDocumentFieldsResponse.getCheckBoxes().get(i).getOrder() == order) {
                        if (getDocumentFieldsResponse.getCheckBoxes().get(i).getValidationRule() != null) {
                            if (getDocumentFieldsResponse.getCheckBoxes().get(i).getValidationRule().equalsIgnoreCase("mandatory")) {
                                if (getDocumentFieldsResponse.getCheckBoxes().get(i).getValue().equalsIgnoreCase("false")) {
                                    return true;
                                } else
                                    toggle = false;
                            }
                        }
                    }
            }
        } else
            return toggle;

        return toggle;
    }

    public boolean isSignatureFieldsChanged() {
        return signatureFieldsChanged;
    }

    /**
     * Only DRAFT packages are restricted: a SERIAL workflow allows only order 1, and a CUSTOM
     * workflow allows only when the current user's signing order equals the lowest signing order
     * among all users; other statuses and workflow types allow. Example: users with signing orders
     * 3, 1 and 2 give a lowest of 1, so a current user at 2 is refused. The CUSTOM branch needs at
     * least one user and a non-null current user.
     */
    public boolean canSignAtOrder(int signingOrder) {
        boolean isAllowed = true;
        if (workflowDetails.getPackageStatus().equalsIgnoreCase("DRAFT") && workflowDetails.getWorkflow().getWorkflowType().equalsIgnoreCase("SERIAL")) {
            if (signingOrder == 1) {
                isAllowed = true;
            } else
                isAllowed = false;
        } else if (workflowDetails.getPackageStatus().equalsIgnoreCase("DRAFT") && workflowDetails.getWorkflow().getWorkflowType().equalsIgnoreCase("CUSTOM")) {
            int lowestSigningOrder = workflowDetails.getUsers().get(0).getSigning_order();
            for (int i = 0; i < workflowDetails.getUsers().size(); i++) {
                if (lowestSigningOrder > workflowDetails.getUsers().get(i).getSigning_order())
                    lowestSigningOrder = workflowDetails.getUsers().get(i).getSigning_order();
            }
            if (getCurrentUser().getSigning_order() == lowestSigningOrder)
                isAllowed = true;
            else
                isAllowed = false;
        }
        return isAllowed;
    }

    /**
     * In DRAFT the given order must match the current user's order; in other statuses it must
     * match signingOrderIndex, with 0 treated as no active order.
     */
    public boolean isActiveOrder(int signingOrder) {
        boolean isActiveOrder = false;

        switch (workflowDetails.getPackageStatus()) {

            case "DRAFT":
                if (getCurrentUser() != null && getCurrentUser().getOrder() == signingOrder)
                    isActiveOrder = true;
                break;

            default:
                if (signingOrderIndex != 0 && signingOrderIndex == signingOrder)
                    isActiveOrder = true;

        }
        return isActiveOrder;
    }

    /**
     * Same five-list test as hasAnyField, but over every package document; documents whose fields
     * have not been loaded are skipped rather than failing.
     */
    public boolean hasAnyFormFields() {

        boolean isHasFormFields = false;

        for (int i = 0; i < workflowDetails.getDocuments().size(); i++) {
            GetDocumentFieldsResponse getDocumentFieldsResponse = documentFields.get(workflowDetails.getDocuments().get(i).getDocumentId());
            if (getDocumentFieldsResponse != null) {
                if (!getDocumentFieldsResponse.getRadioBoxes().isEmpty())
                    isHasFormFields = true;
                if (!getDocumentFieldsResponse.getCheckBoxes().isEmpty())
                    isHasFormFields = true;
                if (!getDocumentFieldsResponse.getInputFields().isEmpty())
                    isHasFormFields = true;
                if (!getDocumentFieldsResponse.getDropDowns().isEmpty())
                    isHasFormFields = true;
                if (!getDocumentFieldsResponse.getListBoxes().isEmpty())
                    isHasFormFields = true;
            }
        }
        return isHasFormFields;
    }

    public boolean isFormFieldEdited() {
        return formFieldEdited;
    }


    /**
     * Looks only at the first non-null in-person signature of the given order and returns false
     * only when that one is PROCESSED and already carries a verification; no match or an unknown
     * document gives true. Example: a PROCESSED signature without a verification still returns
     * true.
     */
    public boolean isInPersonSignaturePending(int signingOrder, String documentID) {

        GetDocumentFieldsResponse getDocumentFieldsResponse = documentFields.get(documentID);
        boolean processed = true;

        if (getDocumentFieldsResponse != null)
            for (int i = 0; i < getDocumentFieldsResponse.getInPersonSignatures().size(); i++) {
                if (getDocumentFieldsResponse.getInPersonSignatures().get(i) != null) {
                    if (getDocumentFieldsResponse.getInPersonSignatures().get(i).getOrder() == signingOrder) {
                        if (getDocumentFieldsResponse.getInPersonSignatures().get(i).getProcessStatus().equalsIgnoreCase("PROCESSED")
                                && getDocumentFieldsResponse.getInPersonSignatures().get(i).getVerification() != null)
                            processed = false;
                        else
                            processed = true;
                        break;
                    }
                }
            }
        else
            processed = true;

        return processed;

    }

    /**
     * True when any non-null in-person signature of the order has status UN_PROCESSED (any case);
     * an unknown document gives false.
     */
    public boolean hasUnprocessedInPersonSignature(int signingOrder, String documentId) {

        GetDocumentFieldsResponse getDocumentFieldsResponse = documentFields.get(documentId);
        boolean processed = false;

        if (getDocumentFieldsResponse != null)
            for (int i = 0; i < getDocumentFieldsResponse.getInPersonSignatures().size(); i++) {
                if (getDocumentFieldsResponse.getInPersonSignatures().get(i) != null) {
                    if (getDocumentFieldsResponse.getInPersonSignatures().get(i).getOrder() == signingOrder) {
                        if (getDocumentFieldsResponse.getInPersonSignatures().get(i).getProcessStatus().equalsIgnoreCase("UN_PROCESSED")) {
                            processed = true;
                            break;
                        }
                    }
                }

            }
        else
            processed = false;

        return processed;

    }

    /**
     * Same check as hasUnprocessedInPersonSignature, applied to the document's initials.
     */
    public boolean hasUnprocessedInitial(int signingOrder, String documentId) {

        GetDocumentFieldsResponse getDocumentFieldsResponse = documentFields.get(documentId);
        boolean processed = false;

        if (getDocumentFieldsResponse != null)
            for (int i = 0; i < getDocumentFieldsResponse.getInitials().size(); i++) {
                if (getDocumentFieldsResponse.getInitials().get(i) != null) {
                    if (getDocumentFieldsResponse.getInitials().get(i).getOrder() == signingOrder) {
                        if (getDocumentFieldsResponse.getInitials().get(i).getProcessStatus().equalsIgnoreCase("UN_PROCESSED")) {
                            processed = true;
                            break;
                        }
                    }
                }
            }
        else
            processed = false;

        return processed;

    }

    /**
     * True at the first input field of the order whose rule is "mandatory" and whose value is
     * empty; each input field of that order must carry a non-null rule, and mandatory ones a
     * non-null value, since both are read without checks.
     */
    public boolean hasEmptyMandatoryInputField(int signingOrder, String documentId) {

        boolean isEmpty = false;

        GetDocumentFieldsResponse getDocumentFieldsResponse = documentFields.get(documentId);

        if (getDocumentFieldsResponse != null)
            for (int i = 0; i < getDocumentFieldsResponse.getInputFields().size(); i++) {

                if (getDocumentFieldsResponse.getInputFields().get(i).getOrder() == signingOrder) {
                    if (getDocumentFieldsResponse.getInputFields().get(i).getValidationRule().equalsIgnoreCase("mandatory"))
                        if (getDocumentFieldsResponse.getInputFields().get(i).getValue().isEmpty()) {
                            isEmpty = true;
                            break;
                        }
                }

            }
        else
            isEmpty = false;

        return isEmpty;
    }

    /**
     * Matches a workflow user against the stored "user_name" preference, ignoring case, by email
     * or by delegator. With checkInGroup, each group member entry is split at ":" and the trimmed
     * text after the first colon is compared, so an entry like "Lead : name" matches "name"; every
     * entry must contain a colon.
     */
    public boolean isCurrentUser(GetWorkflowDetailsResponse.Users user, boolean checkInGroup) {

        boolean containsUser = false;
        if ((user.getUserEmail() != null && user.getUserEmail().equalsIgnoreCase(AppPreferences.getString("user_name", ""))) || (user.getDelegator() != null && user.getDelegator().equalsIgnoreCase(AppPreferences.getString("user_name", "")))) {
            containsUser = true;
        } else if (checkInGroup && user.getGroupName() != null && user.getGroupMembers() != null && user.getGroupMembers().length > 0) {

            for (int i = 0; i < user.getGroupMembers().length; i++) {
                if (user.getGroupMembers()[i].split(":")[1].trim().equalsIgnoreCase(AppPreferences.getString("user_name", ""))) {
                    containsUser = true;
                    break;
                }
            }
        }
        return containsUser;
    }

    /**
     * For each mandatory radio of the order, scans all radios with the same group name (any case,
     * any order) and treats the group as answered only if some member's value is "true". Example:
     * group G holds r1 "false", r2 "false", r3 "true"; the scan sets the flag on r1 and r2, clears
     * it on r3 and stops, so G is not reported. Radios of that order need a non-null rule.
     */
    public boolean hasUnselectedMandatoryRadio(int signingOrder, String documentId) {

        boolean toggle = false;
        GetDocumentFieldsResponse getDocumentFieldsResponse = documentFields.get(documentId);

        if (getDocumentFieldsResponse != null) {
            for (int i = 0; i < getDocumentFieldsResponse.getRadioBoxes().size(); i++) {
                if (getDocumentFieldsResponse.getRadioBoxes().get(i).getOrder() == signingOrder) {
                    if (getDocumentFieldsResponse.getRadioBoxes().get(i).getValidationRule().equalsIgnoreCase("mandatory")) {
                        for (int k = 0; k < getDocumentFieldsResponse.getRadioBoxes().size(); k++) {
                            if (getDocumentFieldsResponse.getRadioBoxes().get(k).getRadioGroupName().equalsIgnoreCase(getDocumentFieldsResponse.getRadioBoxes().get(i).getRadioGroupName())) {
                                if (getDocumentFieldsResponse.getRadioBoxes().get(k).getValue().equalsIgnoreCase("true")) {
                                    toggle = false;
                                    break;
                                } else //mandatory radio
                                    toggle = true;
                            }
                        }
                        if (toggle)
                            return true;
                    }
                }
            }

        } else {
            toggle = false;
        }

        return toggle;
    }

    /**
     * Checks every loaded document, not one; hand-type digital signatures are ignored. The break
     * leaves only the inner loop, but the flag is never reset, so one UN_PROCESSED digital
     * signature of the order anywhere makes the result true.
     */
    public boolean hasUnprocessedDigitalSignature(int signingOrder) {

        boolean toggle = false;

        Iterator<String> getDocumentFieldsResponseIterator = documentFields.keySet().iterator();
        while (getDocumentFieldsResponseIterator.hasNext()) {
            GetDocumentFieldsResponse getDocumentFieldsResponse = documentFields.get(getDocumentFieldsResponseIterator.next());
            if (getDocumentFieldsResponse != null)
                for (int i = 0; i < getDocumentFieldsResponse.getDigitalSignatures().size(); i++) {
                    if (getDocumentFieldsResponse.getDigitalSignatures().get(i) != null) {
                        if (!getDocumentFieldsResponse.getDigitalSignatures().get(i).isHandSignature()) {
                            if (getDocumentFieldsResponse.getDigitalSignatures().get(i).getOrder() == signingOrder) {
                                if (getDocumentFieldsResponse.getDigitalSignatures().get(i).getProcessStatus().equalsIgnoreCase("UN_PROCESSED")) {
                                    toggle = true;
                                    break;
                                }
                            }
                        }
                    }
                }
        }

        return toggle;
    }

    /**
     * The Integer from the list is unboxed for the comparison, so equal values match even when the
     * boxed objects differ.
     */
    public boolean containsSigningOrder(int order) {
        boolean isSignableOrder = false;

        if (signingOrders != null) {
            Iterator<Integer> signingOrderIterator = signingOrders.iterator();
            while (signingOrderIterator.hasNext()) {
                if (signingOrderIterator.next() == order) {
                    isSignableOrder = true;
                    break;
                }
            }
        }
        return isSignableOrder;
    }

    /**
     * An in-person field whose sub-type is WITNESS is always allowed; the field must then be an
     * InPersonSignature for the cast. Otherwise the signature settings must name a non-empty
     * default witness signing capacity and the account's service plan type must be "ENTERPRISE";
     * any exception along that chain, such as a missing part, leaves the answer false.
     */
    public boolean isSignatureAllowed(FieldResponse fieldResponse, String fieldType) {

        boolean toggle = false;
        if (fieldType.equalsIgnoreCase("in_person_signature") && ((InPersonSignature) fieldResponse).getSignatureSubType()!=null && ((InPersonSignature) fieldResponse).getSignatureSubType().equalsIgnoreCase("WITNESS")){
            toggle = true;
        }
        else {
            SignatureSettingsResponse getSignatureSettingsResponse = getSignatureSettings();
            if (getSignatureSettingsResponse != null) {
                try {
                    String signingMethod = getSignatureSettingsResponse.getSignature().getWitnessSigningCapacity().getDefaultCapacity();
                    if (signingMethod != null && !signingMethod.isEmpty() && AccountHelper.getAccountDetail(this).getServicePlan().getType().equals("ENTERPRISE"))
                        toggle = true;
                } catch (Exception e) {
                }

            }
        }
        return toggle;
    }

    /**
     * True as soon as any document's template is read-only; missing workflow details or document
     * list give false, and documents without a template are skipped.
     */
    public boolean hasReadOnlyTemplate() {

        boolean isTemplateReadOnly = false;

        if (workflowDetails == null || workflowDetails.getDocuments()==null)
            return isTemplateReadOnly;

        for (int i = 0; i < workflowDetails.getDocuments().size(); i++) {
            GetWorkflowDetailsResponse.Documents.Template template = workflowDetails.getDocuments().get(i).getTemplate();
            if (template!=null){
                isTemplateReadOnly = template.isReadOnly();
                if (isTemplateReadOnly){
                    break;
                }
            }
        }

        return isTemplateReadOnly;
    }

    /**
     * Takes one document's fields: bumps the load counters, marks fields for the active order,
     * stores the full set, then builds one field set per page. Each field whose page number equals
     * the page goes into that page's list with the document id written onto the shared field
     * object; a field whose page number is outside 1 to the page count is on no page but stays in
     * documentFields.
     */
    public void distributePageFields(GetWorkflowDetailsResponse.Documents documents, GetDocumentFieldsResponse getDocumentFieldsResponse) {

        loadedDocuments++;

        // When the last expected document arrives, the dialog closes and verification requests
        // start; this runs before this document's own fields are stored below.
        if (loadedDocuments == totalDocuments) {
            dismissProgressDialog();
            reloadVerifications();
        }

        // Marking happens before the page split, so the reviewed and active flags set here are
        // seen through both documentFields and every page set.
        getDocumentFieldsResponse = markFieldsForOrder(getDocumentFieldsResponse);
        documentFields.put(documents.getDocumentId(), getDocumentFieldsResponse);
        loadedDocumentCount++;

        // Pages are numbered from 1, matching the page numbers carried by the fields.
        for (int i = 1; i <= documents.getDocumentPages(); i++) {
            GetDocumentFieldsResponse perPageGetDocumentFieldsResponse = new GetDocumentFieldsResponse();
            perPageGetDocumentFieldsResponse.setPdfPage(getDocumentFieldsResponse.getPdfPage());

            ArrayList<DigitalSignature> signatures = new ArrayList<>();
            for (int j = 0; j < getDocumentFieldsResponse.getDigitalSignatures().size(); j++) {
                if (i == getDocumentFieldsResponse.getDigitalSignatures().get(j).getPageNo()) {
                    getDocumentFieldsResponse.getDigitalSignatures().get(j).setDocumentID(documents.getDocumentId());
                    signatures.add(getDocumentFieldsResponse.getDigitalSignatures().get(j));
                    // A digital signature that is PROCESSED or SIGNED, is not a hand signature and
                    // already has a verification marks the package as verified.
                    if ((getDocumentFieldsResponse.getDigitalSignatures().get(j).getProcessStatus().equalsIgnoreCase("PROCESSED")
                            || getDocumentFieldsResponse.getDigitalSignatures().get(j).getProcessStatus().equalsIgnoreCase("SIGNED"))
                            && !getDocumentFieldsResponse.getDigitalSignatures().get(j).isHandSignature() && getDocumentFieldsResponse.getDigitalSignatures().get(j).getVerification() != null) {
                        setSignatureVerified(true);
                    }
                }
            }

            perPageGetDocumentFieldsResponse.setDigitalSignature(signatures);


            ArrayList<HandSignature> handSignatures = new ArrayList<>();
            for (int j = 0; j < getDocumentFieldsResponse.getHandSignatures().size(); j++) {
                if (i == getDocumentFieldsResponse.getHandSignatures().get(j).getPageNo()) {
                    getDocumentFieldsResponse.getHandSignatures().get(j).setDocumentID(documents.getDocumentId());
                    handSignatures.add(getDocumentFieldsResponse.getHandSignatures().get(j));
                }
            }

            perPageGetDocumentFieldsResponse.setHandSignatures(handSignatures);

            ArrayList<InPersonSignature> inPersonSignatures = new ArrayList<>();
            for (int j = 0; j < getDocumentFieldsResponse.getInPersonSignatures().size(); j++) {
                if (i == getDocumentFieldsResponse.getInPersonSignatures().get(j).getPageNo()) {
                    getDocumentFieldsResponse.getInPersonSignatures().get(j).setDocumentID(documents.getDocumentId());
                    inPersonSignatures.add(getDocumentFieldsResponse.getInPersonSignatures().get(j));
                    // In-person signatures mark the package verified on the same terms, without
                    // the hand-signature exclusion.
                    if ((getDocumentFieldsResponse.getInPersonSignatures().get(j).getProcessStatus().equalsIgnoreCase("PROCESSED")
                            || getDocumentFieldsResponse.getInPersonSignatures().get(j).getProcessStatus().equalsIgnoreCase("SIGNED"))
                            && getDocumentFieldsResponse.getInPersonSignatures().get(j).getVerification() != null) {
                        setSignatureVerified(true);
                    }
                }
            }

            perPageGetDocumentFieldsResponse.setInPersonSignature(inPersonSignatures);

            ArrayList<Initial> initials = new ArrayList<>();
            for (int j = 0; j < getDocumentFieldsResponse.getInitials().size(); j++) {
                if (i == getDocumentFieldsResponse.getInitials().get(j).getPageNo()) {
                    getDocumentFieldsResponse.getInitials().get(j).setDocumentID(documents.getDocumentId());
                    initials.add(getDocumentFieldsResponse.getInitials().get(j));
                }
            }

            perPageGetDocumentFieldsResponse.setInitials(initials);

            ArrayList<InputField> inputFields = new ArrayList<>();
            for (int j = 0; j < getDocumentFieldsResponse.getInputFields().size(); j++) {
                if (i == getDocumentFieldsResponse.getInputFields().get(j).getPageNo()) {
                    getDocumentFieldsResponse.getInputFields().get(j).setDocumentID(documents.getDocumentId());
                    inputFields.add(getDocumentFieldsResponse.getInputFields().get(j));
                }
            }

            perPageGetDocumentFieldsResponse.setInputFields(inputFields);

            ArrayList<CheckBox> checkboxes = new ArrayList<>();
            for (int j = 0; j < getDocumentFieldsResponse.getCheckBoxes().size(); j++) {
                if (i == getDocumentFieldsResponse.getCheckBoxes().get(j).getPageNo()) {
                    getDocumentFieldsResponse.getCheckBoxes().get(j).setDocumentID(documents.getDocumentId());
                    checkboxes.add(getDocumentFieldsResponse.getCheckBoxes().get(j));
                }
            }

            perPageGetDocumentFieldsResponse.setCheckboxes(checkboxes);

            ArrayList<RadioBox> radioBoxes = new ArrayList<>();
            for (int j = 0; j < getDocumentFieldsResponse.getRadioBoxes().size(); j++) {
                if (i == getDocumentFieldsResponse.getRadioBoxes().get(j).getPageNo()) {
                    getDocumentFieldsResponse.getRadioBoxes().get(j).setDocumentID(documents.getDocumentId());
                    radioBoxes.add(getDocumentFieldsResponse.getRadioBoxes().get(j));
                }
            }

            perPageGetDocumentFieldsResponse.setRadioBoxes(radioBoxes);

            ArrayList<Dropdown> dropdowns = new ArrayList<>();
            for (int j = 0; j < getDocumentFieldsResponse.getDropDowns().size(); j++) {
                if (i == getDocumentFieldsResponse.getDropDowns().get(j).getPageNo()) {
                    getDocumentFieldsResponse.getDropDowns().get(j).setDocumentID(documents.getDocumentId());
                    dropdowns.add(getDocumentFieldsResponse.getDropDowns().get(j));
                }
            }

            perPageGetDocumentFieldsResponse.setDropdown(dropdowns);

            ArrayList<ListBox> listboxes = new ArrayList<>();
            for (int j = 0; j < getDocumentFieldsResponse.getListBoxes().size(); j++) {
                if (i == getDocumentFieldsResponse.getListBoxes().get(j).getPageNo()) {
                    getDocumentFieldsResponse.getListBoxes().get(j).setDocumentID(documents.getDocumentId());
                    listboxes.add(getDocumentFieldsResponse.getListBoxes().get(j));
                }
            }

            perPageGetDocumentFieldsResponse.setListbox(listboxes);

            // Key format: documentId@pageCount@pageNumber
            String key = documents.getDocumentId() + "@" + documents.getDocumentPages() + "@" + i;

            pageResponses.put(key, perPageGetDocumentFieldsResponse);

        }

    }

    /**
     * Runs only when loadedDocumentCount equals the number of documents, so earlier calls do
     * nothing; it then resets that counter and starts the current document at the first one.
     */
    public void buildViewerPages() {

        if (loadedDocumentCount == workflowDetails.getDocuments().size()) {
            loadedDocumentCount = 0;
            currentDocument = workflowDetails.getDocuments().get(0);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            String currentDocName = null;
            float width = displayMetrics.widthPixels;
            int pageNo = 0;
            int index = 0;

            // Page numbers here come from the order of the keys, restarting at 1 whenever the
            // document id part changes, so each document's pages must sit together in
            // pageResponses, in page order.
            Iterator<String> iterator = pageResponses.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                GetDocumentFieldsResponse getDocumentFieldsResponse = pageResponses.get(key);

                if (currentDocName == null) {
                    currentDocName = key.split("@")[0];
                    pageNo = 1;
                } else if (currentDocName.equalsIgnoreCase(key.split("@")[0])) {
                    pageNo = pageNo + 1;
                } else {
                    currentDocName = key.split("@")[0];
                    pageNo = 1;
                }

                // The size part is half the screen width: the float is cast to int before the
                // division, so 1080 gives "540x100" and 1081 also gives "540x100".
                String url = AppPreferences.getString("url", "") + "/v4/packages/" + workflowDetails.getPackageId() + "/documents/" + key.split("@")[0] + "/images/" + pageNo + "/" + (int) width / 2 + "x100";
                SdkLogger.logDebug(BaseDocumentViewer.this, "Common viewer url:" + url);
                getDocumentFieldsResponse.setImageUrl(url);
                // index counts pages across the whole package from 1; with a two-page document
                // followed by a three-page one, the second document's pages get 3, 4 and 5.
                index++;
                // A page's fragment stamps its fields when it is built, but applying initials to all
                // reaches initials on pages the pager has not built yet.
                for (Initial initial : getDocumentFieldsResponse.getInitials()) initial.setPackageIndex(index);

                viewerPages.put(index, getDocumentFieldsResponse);
            }

            // The package status and the signer choice are set up only after every page is in
            // viewerPages.
            onPackageLoaded();
            setupSignerSpinner();
        }
    }

    /**
     * Synchronized so that queue draining and the shared maps are updated by one result at a time.
     * It first starts up to two more queued requests; then, for a non-null response, it latches
     * hasVerifications, passes it to the subclass field helper, and attaches each verification to
     * the matching signatures and drag view. A null response only republishes the latched flag.
     */
    public synchronized void applyVerificationList(VerificationListResponse getVerificationListResponse, String documentId) {

        if (!taskQueue.isEmpty()) {

            // With the queue shrinking while i grows, at most two requests start here; a single
            // queued request starts alone.
            for(int i=0;i<taskQueue.size();i++) {
                GetDocumentsVerificationList task = (GetDocumentsVerificationList) taskQueue.remove();
                GetDocumentVerificationListedTask getVerificationList = new GetDocumentVerificationListedTask(this);
                getVerificationList.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, task);

                if(i >= 1) break;
            }
        }

        if (getVerificationListResponse != null) {
            GetDocumentFieldsResponse getDocumentFieldsResponse = documentFields.get(documentId);

            // Once true, later empty lists do not clear the flag, so one verified document marks
            // the whole load as verified.
            if (!hasVerifications)
                hasVerifications = getVerificationListResponse.getVerificationList().isEmpty() ? false : true;

            setSignatureVerified(hasVerifications);

            if (this instanceof DraftViewer && ((DraftViewer) this).getFieldHelper() != null) {

                ((DraftViewer) this).getFieldHelper().setVerificationState(hasVerifications);


            } else if (this instanceof PendingViewer && ((PendingViewer) this).getFieldHelper() != null) {

                ((PendingViewer) this).getFieldHelper().setVerificationState(hasVerifications);


            }


            for (int i = 0; i < getVerificationListResponse.verificationList.size(); i++) {

                Verification verification = getVerificationListResponse.verificationList.get(i);
                // Stored even when no matching field or view exists, so getVerifications holds
                // every verification returned for the document.
                verifications.put(documentId + verification.getFieldName(), verification);

                if (getDocumentFieldsResponse != null && getDocumentFieldsResponse.getDigitalSignatures() != null) {
                    for (int j = 0; j < getDocumentFieldsResponse.getDigitalSignatures().size(); j++) {

                        // Only the first digital signature with that field name gets the
                        // verification, as the loop stops there; the same holds for in-person
                        // signatures below.
                        if (getDocumentFieldsResponse.getDigitalSignatures().get(j).getFieldName().equals(verification.getFieldName())) {
                            getDocumentFieldsResponse.getDigitalSignatures().get(j).setVerification(verification);
                            break;
                        }
                    }

                }

                if (getDocumentFieldsResponse != null && getDocumentFieldsResponse.getInPersonSignatures() != null) {
                    for (int j = 0; j < getDocumentFieldsResponse.getInPersonSignatures().size(); j++) {

                        if (getDocumentFieldsResponse.getInPersonSignatures().get(j).getFieldName().equals(verification.getFieldName())) {
                            getDocumentFieldsResponse.getInPersonSignatures().get(j).setVerification(verification);
                            break;
                        }
                    }

                }

                // The drag view may hold its own field object, so the verification is set on it
                // too and handed back with setFieldResponse for the view to pick up.
                if (dragViews.containsKey(documentId + verification.getFieldName())) {

                    BaseFieldView dragView = dragViews.get(documentId + verification.getFieldName());
                    FieldResponse fieldResponse = dragView.getFieldResponse();
                    if (fieldResponse instanceof DigitalSignature) {
                        ((DigitalSignature) fieldResponse).setVerification(verification);
                    }
                    if (fieldResponse instanceof InPersonSignature)
                        ((InPersonSignature) fieldResponse).setVerification(verification);

                    dragView.setFieldResponse(fieldResponse);

                }

            }


        } else
            setSignatureVerified(hasVerifications);

    }

    /**
     * Deletes cached temporary images first, then requests the selected field's page image at the
     * full screen width with refreshAll set; an expired token is refreshed first and, on failure,
     * handleAuthenticationFailure runs instead of the request.
     */
    public void refreshDocumentImage() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        final int width = displayMetrics.widthPixels;


        clearTempImages();
        if (TokenUtils.isTokenExpired(AppPreferences.getLong("expires_in", 0L))) {
            LoginManager.getInstance().startLoginWithUser(this, "refresh_token");
            LoginManager.getInstance().authenticate(new LoginManager.LoginCallback() {
                @Override
                public void onSuccess(AuthenticationResponse authenticationResponse) {
                    DocumentImage getDcoumentImage = new DocumentImage(BaseDocumentViewer.this, workflowDetails.getPackageId(), selectedField, width);
                    DocumentImageTask getDocumentImageTask = new DocumentImageTask(BaseDocumentViewer.this);
                    getDocumentImageTask.setRefreshAll(true);
                    getDocumentImageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getDcoumentImage);
                }

                @Override
                public void onFailure(AuthenticationResponse authenticationResponse) {
                    handleAuthenticationFailure(authenticationResponse);
                }
            });
        } else {
            DocumentImage getDcoumentImage = new DocumentImage(BaseDocumentViewer.this, workflowDetails.getPackageId(), selectedField, width);
            DocumentImageTask getDocumentImageTask = new DocumentImageTask(BaseDocumentViewer.this);
            getDocumentImageTask.setRefreshAll(true);
            getDocumentImageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getDcoumentImage);
        }

    }

    /**
     * Same token handling as refreshDocumentImage, without clearing temporary images; the flag
     * goes to the task as the separate verification call setting.
     */
    public void loadDocumentImage(boolean flag) {

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        final int width = displayMetrics.widthPixels;
        final boolean separateCall = flag;
        if (TokenUtils.isTokenExpired(AppPreferences.getLong("expires_in", 0L))) {
            LoginManager.getInstance().startLoginWithUser(this, "refresh_token");
            LoginManager.getInstance().authenticate(new LoginManager.LoginCallback() {
                @Override
                public void onSuccess(AuthenticationResponse authenticationResponse) {
                    DocumentImage getDcoumentImage = new DocumentImage(BaseDocumentViewer.this, workflowDetails.getPackageId(), selectedField, width);
                    DocumentImageTask getDocumentImageTask = new DocumentImageTask(BaseDocumentViewer.this);
                    getDocumentImageTask.setSeparateVerificationCall(separateCall);
                    getDocumentImageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getDcoumentImage);
                }

                @Override
                public void onFailure(AuthenticationResponse authenticationResponse) {
                    handleAuthenticationFailure(authenticationResponse);
                }
            });
        } else {
            DocumentImage getDcoumentImage = new DocumentImage(BaseDocumentViewer.this, workflowDetails.getPackageId(), selectedField, width);
            DocumentImageTask getDocumentImageTask = new DocumentImageTask(BaseDocumentViewer.this);
            getDocumentImageTask.setSeparateVerificationCall(separateCall);
            getDocumentImageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getDcoumentImage);
        }
    }

    /**
     * Resets the verification flags and counters before anything is requested, so
     * distributePageFields counts up to the new document total from zero. With an expired token,
     * the requests and the totalPages sum wait for a successful login.
     */
    public void loadDocumentFields() {
        setSignatureVerified(false);
        hasVerifications = false;
        loadedDocuments = 0;
        totalPages = 0;
        totalDocuments = workflowDetails.getDocuments().size();

        if (TokenUtils.isTokenExpired(AppPreferences.getLong("expires_in", 0L))) {

            LoginManager.getInstance().startLoginWithUser(this, "refresh_token");
            LoginManager.getInstance().authenticate(new LoginManager.LoginCallback() {
                @Override
                public void onSuccess(AuthenticationResponse authenticationResponse) {
                    showProgressDialog();
                    for (int i = 0; i < workflowDetails.getDocuments().size(); i++) {
                        // Clearing inside the loop runs before each request is queued, so the
                        // three maps are empty before any result of this load can be stored.
                        pageResponses.clear();
                        documentFields.clear();
                        viewerPages.clear();
                        GetDocumentFields getDocumentFields = new GetDocumentFields(workflowDetails.getPackageId(), workflowDetails.getDocuments().get(i));
                        GetDocumentFieldsTask getDocumentFieldsTask = new GetDocumentFieldsTask(BaseDocumentViewer.this);
                        // The serial executor runs the field requests one at a time in submission
                        // order, keeping documents in package order for the page numbering in
                        // buildViewerPages.
                        getDocumentFieldsTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, getDocumentFields);
                        totalPages += workflowDetails.getDocuments().get(i).getDocumentPages();
                    }
                }

                @Override
                public void onFailure(AuthenticationResponse authenticationResponse) {
                    handleAuthenticationFailure(authenticationResponse);
                }
            });
        } else {
            showProgressDialog();
            for (int i = 0; i < workflowDetails.getDocuments().size(); i++) {
                pageResponses.clear();
                documentFields.clear();
                viewerPages.clear();
                GetDocumentFields getDocumentFields = new GetDocumentFields(workflowDetails.getPackageId(), workflowDetails.getDocuments().get(i));
                GetDocumentFieldsTask getDocumentFieldsTask = new GetDocumentFieldsTask(BaseDocumentViewer.this);
                getDocumentFieldsTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, getDocumentFields);
                totalPages += workflowDetails.getDocuments().get(i).getDocumentPages();
            }
        }

    }

    /**
     * Sends one fill request per document that has any form field; each document's fields must
     * already be loaded, since hasAnyField reads the response directly. currentDocumentIndex goes
     * up once per request sent, so with three documents of which two have form fields it rises by
     * 2.
     */
    public void fillFormFields(final boolean isSigningHadled, final boolean handleSignCancel, final boolean separateSignatureCall) {

        if (TokenUtils.isTokenExpired(AppPreferences.getLong("expires_in", 0L))) {

            LoginManager.getInstance().startLoginWithUser(this, "refresh_token");
            LoginManager.getInstance().authenticate(new LoginManager.LoginCallback() {
                @Override
                public void onSuccess(AuthenticationResponse authenticationResponse) {

                    for (int i = 0; i < workflowDetails.getDocuments().size(); i++) {

                        GetDocumentFieldsResponse getDocumentFieldsRes = documentFields.get(workflowDetails.getDocuments().get(i).getDocumentId());

                        if (hasAnyField(getDocumentFieldsRes)) {
                            setCurrentDocumentIndex(getCurrentDocumentIndex() + 1);
                            FillFormFields fillFormFields = new FillFormFields(workflowDetails.getPackageId(), workflowDetails.getDocuments().get(i).getDocumentId(), getDocumentFieldsRes, getSigningOrder(), getPackageStatus(), allowEdit);
                            fillFormFields.setFormFieldEdited(formFieldEdited);
                            FillFormFieldsTask fillFormFieldsTask = new FillFormFieldsTask(BaseDocumentViewer.this, isSigningHadled, separateSignatureCall);
                            // 403 alerts are turned off for these requests, and handleSignCancel
                            // is passed on as whether a dialog will be shown.
                            fillFormFieldsTask.setShowAlertOn403(false);
                            fillFormFieldsTask.setDialogWillShow(handleSignCancel);
                            fillFormFieldsTask.execute(fillFormFields);
                        }

                    }
                }

                @Override
                public void onFailure(AuthenticationResponse authenticationResponse) {
                    handleAuthenticationFailure(authenticationResponse);

                }
            });
        } else {
            for (int i = 0; i < workflowDetails.getDocuments().size(); i++) {

                GetDocumentFieldsResponse getDocumentFieldsRes = documentFields.get(workflowDetails.getDocuments().get(i).getDocumentId());

                if (hasAnyField(getDocumentFieldsRes)) {
                    setCurrentDocumentIndex(getCurrentDocumentIndex() + 1);
                    FillFormFields fillFormFields = new FillFormFields(workflowDetails.getPackageId(), workflowDetails.getDocuments().get(i).getDocumentId(), getDocumentFieldsRes, getSigningOrder(), getPackageStatus(), allowEdit);
                    fillFormFields.setFormFieldEdited(formFieldEdited);
                    FillFormFieldsTask fillFormFieldsTask = new FillFormFieldsTask(BaseDocumentViewer.this, isSigningHadled, separateSignatureCall);
                    fillFormFieldsTask.setShowAlertOn403(false);
                    fillFormFieldsTask.setDialogWillShow(handleSignCancel);
                    fillFormFieldsTask.execute(fillFormFields);
                }

            }
        }

    }

    /**
     * Only for PendingViewer: drops from its per-document field list every entry of that document
     * and order whose field name was recorded by the last processInitialsForOrder, whatever its
     * field type. An entry for documentID must exist in that map.
     */
    public void removePendingInitial(String documentID, int order) {

        if (this instanceof PendingViewer) {
            ArrayList<GetDocumentFieldsResponse.FieldResponse> fieldResponses = ((PendingViewer) this).getFieldResponseMap().get(documentID);
            Iterator<GetDocumentFieldsResponse.FieldResponse> initialIterator = fieldResponses.iterator();
            while (initialIterator.hasNext()) {
                GetDocumentFieldsResponse.FieldResponse fieldResponse = initialIterator.next();
                if (fieldResponse.getDocumentID().equals(documentID)) {
                    if (fieldResponse.getOrder() == order) {
                        if (initialsByField.containsKey(fieldResponse.getFieldName())) {
                            initialIterator.remove();
                        }
                    }
                }
            }


            ((PendingViewer) this).getFieldResponseMap().put(documentID, fieldResponses);

        }
    }

    /**
     * Deletes the files directly inside the AppTempImages folder of the app's files directory; the
     * folder itself stays, and File.delete fails quietly on non-empty subfolders.
     */
    public void clearTempImages() {

        File sdcardFile = new File(getFilesDir(), "AppTempImages");
        if (sdcardFile.isDirectory()) {
            String[] children = sdcardFile.list();
            for (int i = 0; i < children.length; i++) {
                new File(sdcardFile, children[i]).delete();
            }
        }
    }

    public void setSignatureVerified(boolean isVerified) {
        signatureVerified = isVerified;
    }

    /**
     * The queue is cleared before it is refilled, so requests left from an earlier load are never
     * started against the new one.
     */
    protected void reloadVerifications() {
        taskQueue.clear();
        if (TokenUtils.isTokenExpired(AppPreferences.getLong("expires_in", 0L))) {
            LoginManager.getInstance().startLoginWithUser(this, "refresh_token");
            LoginManager.getInstance().authenticate(new LoginManager.LoginCallback() {
                @Override
                public void onSuccess(AuthenticationResponse authenticationResponse) {
                    loadDocumentVerifications();
                }

                @Override
                public void onFailure(AuthenticationResponse authenticationResponse) {
                    handleAuthenticationFailure(authenticationResponse);
                }
            });
        } else {
            loadDocumentVerifications();
        }
    }

    public void setSignatureFieldsChanged(boolean changed) {
        signatureFieldsChanged = changed;
    }

    /**
     * Stores into signingOrderIndex, the value getSigningOrder returns and getActiveSigningOrder
     * uses outside DRAFT.
     */
    public void setSigningOrder(int signingOrder) {
        this.signingOrderIndex = signingOrder;
    }

    public DocumentPagerAdapter getPagerAdapter() {
        return pagerAdapter;
    }

    /**
     * Collects the orders of users whose role is REVIEWER or EDITOR, then overwrites the status of
     * digital, hand and in-person signatures at those orders with "REVIEWED", and sets the active
     * flag on every field type whose order equals the active signing order. Example: a DRAFT
     * package with a signer at order 1 and a reviewer at order 2 makes order-2 signatures REVIEWED
     * and order-1 fields active. The flag is only ever set to true here.
     */
    protected GetDocumentFieldsResponse markFieldsForOrder(GetDocumentFieldsResponse gDFR) {

        ArrayList<Integer> revieweOrder = new ArrayList<>();

        for (int i = 0; i < getWorkflowDetails().getUsers().size(); i++) {

            if (getWorkflowDetails().getUsers().get(i).getRole().equalsIgnoreCase("REVIEWER") ||
                    getWorkflowDetails().getUsers().get(i).getRole().equalsIgnoreCase("EDITOR")) {
                revieweOrder.add(getWorkflowDetails().getUsers().get(i).getOrder());
            }

        }

        for (int i = 0; i < gDFR.getDigitalSignatures().size(); i++) {

            if (revieweOrder.contains(gDFR.getDigitalSignatures().get(i).getOrder())) {
                gDFR.getDigitalSignatures().get(i).setProcessStatus("REVIEWED");
            }

            if (gDFR.getDigitalSignatures().get(i).getOrder() == getActiveSigningOrder()) {
                gDFR.getDigitalSignatures().get(i).setActive(true);
            }


        }

        for (int i = 0; i < gDFR.getHandSignatures().size(); i++) {
            if (revieweOrder.contains(gDFR.getHandSignatures().get(i).getOrder())) {
                gDFR.getHandSignatures().get(i).setProcessStatus("REVIEWED");
            }
            if (gDFR.getHandSignatures().get(i).getOrder() == getActiveSigningOrder()) {
                gDFR.getHandSignatures().get(i).setActive(true);
            }

        }

        for (int i = 0; i < gDFR.getInPersonSignatures().size(); i++) {
            if (revieweOrder.contains(gDFR.getInPersonSignatures().get(i).getOrder())) {
                gDFR.getInPersonSignatures().get(i).setProcessStatus("REVIEWED");
            }
            if (gDFR.getInPersonSignatures().get(i).getOrder() == getActiveSigningOrder()) {
                gDFR.getInPersonSignatures().get(i).setActive(true);
            }
        }

        for (int i = 0; i < gDFR.getInitials().size(); i++) {
            if (gDFR.getInitials().get(i).getOrder() == getActiveSigningOrder()) {
                gDFR.getInitials().get(i).setActive(true);
            }

        }

        for (int i = 0; i < gDFR.getInputFields().size(); i++) {
            if (gDFR.getInputFields().get(i).getOrder() == getActiveSigningOrder()) {
                gDFR.getInputFields().get(i).setActive(true);
            }

        }

        for (int i = 0; i < gDFR.getDropDowns().size(); i++) {
            if (gDFR.getDropDowns().get(i).getOrder() == getActiveSigningOrder()) {
                gDFR.getDropDowns().get(i).setActive(true);
            }

        }
        for (int i = 0; i < gDFR.getListBoxes().size(); i++) {
            if (gDFR.getListBoxes().get(i).getOrder() == getActiveSigningOrder()) {
                gDFR.getListBoxes().get(i).setActive(true);
            }

        }
        for (int i = 0; i < gDFR.getCheckBoxes().size(); i++) {
            if (gDFR.getCheckBoxes().get(i).getOrder() == getActiveSigningOrder()) {
                gDFR.getCheckBoxes().get(i).setActive(true);
            }

        }
        for (int i = 0; i < gDFR.getRadioBoxes().size(); i++) {
            if (gDFR.getRadioBoxes().get(i).getOrder() == getActiveSigningOrder()) {
                gDFR.getRadioBoxes().get(i).setActive(true);
            }

        }


        return gDFR;
    }

    public GetWorkflowDetailsResponse.Documents getCurrentDocument() {
        return currentDocument;
    }

    public void setCurrentDocumentIndex(int currentDocumentIndex) {
        this.currentDocumentIndex = currentDocumentIndex;
    }

    public int getSigningOrder() {
        return signingOrderIndex;
    }

    public void setFormFieldEdited(boolean formFieldEdited) {
        this.formFieldEdited = formFieldEdited;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setLoadedDocumentCount(int loadedDocumentCount) {
        this.loadedDocumentCount = loadedDocumentCount;
    }

    public HashMap<String, GetDocumentFieldsResponse> getDocumentFields() {
        return documentFields;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    /**
     * Despite the local name, the list holds documents with at least one in-person or digital
     * signature that is PROCESSED or SIGNED; hand signatures and initials are not looked at, and
     * every document's fields must already be loaded.
     */
    public ArrayList<GetWorkflowDetailsResponse.Documents> getSignedDocuments() {

        ArrayList<GetWorkflowDetailsResponse.Documents> unsignedDocuments = new ArrayList<>();

        for (int i = 0; i < getWorkflowDetails().getDocuments().size(); i++) {

            boolean digitallySigned;
            boolean manuallySigned;
            GetDocumentFieldsResponse getDocumentFieldsResponse = getDocumentFields().get(getWorkflowDetails().getDocuments().get(i).getDocumentId());

            ArrayList<InPersonSignature> personSignatures = new ArrayList<>();
            manuallySigned = false;
            for (int j = 0; j < getDocumentFieldsResponse.getInPersonSignatures().size(); j++) {
                if (getDocumentFieldsResponse.getInPersonSignatures().get(j).getProcessStatus().
                        equalsIgnoreCase("PROCESSED") ||
                        getDocumentFieldsResponse.getInPersonSignatures().get(j).getProcessStatus().
                                equalsIgnoreCase("SIGNED")) {
                    manuallySigned = true;
                    break;
                }
            }
            ArrayList<DigitalSignature> digitalSignatures = new ArrayList<>();
            digitallySigned = false;
            for (int k = 0; k < getDocumentFieldsResponse.getDigitalSignatures().size(); k++) {
                if (getDocumentFieldsResponse.getDigitalSignatures().get(k).getProcessStatus().
                        equalsIgnoreCase("PROCESSED") ||
                        getDocumentFieldsResponse.getDigitalSignatures().get(k).getProcessStatus().
                                equalsIgnoreCase("SIGNED")) {
                    digitallySigned = true;
                    break;
                }
            }

            if (digitallySigned || manuallySigned)
                unsignedDocuments.add(getWorkflowDetails().getDocuments().get(i));

        }

        return unsignedDocuments;
    }

    public void setPackageStatus(PackageStatus status) {
        this.packageStatus = status;
    }

    public LinkedHashMap<Integer, GetDocumentFieldsResponse> getViewerPages() {
        return viewerPages;
    }


    public void setSelectedField(FieldResponse selectedField) {
        this.selectedField = selectedField;
    }

    public FieldResponse getSelectedField() {
        return selectedField;
    }

    public OverlayManager getOverlayManager() {
        return overlayManager;
    }

    public void setActiveView(DocumentFieldView activeView) {
        this.activeView = activeView;
    }

    public int getCurrentDocumentIndex() {
        return currentDocumentIndex;
    }

    /**
     * Keeps the settings, saves them as JSON under "signature_settings", refreshes the permission
     * manager, and preloads the hand signature's uploaded image into a throwaway ImageView so it
     * is cached; the image loader must be set and the settings must carry an appearance part.
     */
    public void applySignatureSettings(SignatureSettingsResponse signatureSettings) {
        this.signatureSettings = signatureSettings;
        AppPreferences.putString("signature_settings", TokenUtils.toJson(signatureSettings));
        SignatureSettingsManager.getInstance(this, signatureSettings).refreshPermissions();
        getImageLoader().setLoadingEnabled(true);

        if (signatureSettings.getAppearance().getHandSignature() != null)
            getImageLoader().loadImage(signatureSettings.getAppearance().getHandSignature().getMobileApp().getUploadImageUrl(), new ImageView(this), this, false);

    }

    public int getLoadedDocumentCount() {
        return loadedDocumentCount;
    }

    /**
     * Hook for subclasses to adjust a document's fields.
     */
    public abstract GetDocumentFieldsResponse processFieldResponse(GetDocumentFieldsResponse getDocumentFieldsResponse);

    /**
     * Hook for subclasses to redraw after an action or a cancelled signing.
     */
    public abstract void refreshViewerState(boolean fromAction, boolean cancelledSigning);

    /** The concrete viewers show the signer choice and the page label. */
    public void setupSignerSpinner() {
    }

    /**
     * No-op here; updatePageIndicator passes its text to the subclass override.
     */
    public void setPageIndicator(String indicator) {
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    /**
     * Opens the legal notice screen with the current user's default notice title and HTML; request
     * code 5 is what a result handler has to match. The current user must be found and carry a
     * legal notice permission.
     */
    public void openLegalNotice() {
        Intent intent = new Intent(this, LegalNoticeViewer.class);
        intent.putExtra("legal_notice_title", getCurrentUser().getPermission().getLegalNotice().getDefaultNotice().getLegalNoticeName());
        intent.putExtra("legal_notice_content", getCurrentUser().getPermission().getLegalNotice().getDefaultNotice().getLegalNoticeHtml());
        startActivityForResult(intent, 5);
    }

    /**
     * Java matches the case label, so the position of default does not matter: PENDING picks the
     * user whose order equals signingOrderIndex, and any other status picks the first user
     * matching the stored user name, including through group membership. Null means no user
     * matched.
     */
    public GetWorkflowDetailsResponse.Users getCurrentUser() {

        switch (workflowDetails.getPackageStatus()) {

            default:
                for (int i = 0; i < workflowDetails.getUsers().size(); i++) {
                    if (isCurrentUser(workflowDetails.getUsers().get(i), true))
                        return workflowDetails.getUsers().get(i);
                }
                break;

            case "PENDING":

                for (int i = 0; i < workflowDetails.getUsers().size(); i++) {
                    if ((workflowDetails.getUsers().get(i).getOrder() == signingOrderIndex)) {
                        return workflowDetails.getUsers().get(i);
                    }
                }
                break;
        }


        return null;
    }

    /**
     * Subtracts each document's page count from the 1-based page number until it drops to zero or
     * below, then adds that count back to get the page within the document. Example: documents of
     * 3 and 4 pages with currentPage 4 give 5, then 2, then -2, so document two, page 2, shown as
     * "2/4". The first page of a document also shows its name.
     */
    public void updatePageIndicator() {

        int pageNo = currentPage + 1;
        int pageIndex = 0;

        for (int i = 0; i < workflowDetails.getDocuments().size(); i++) {
            pageNo = pageNo - workflowDetails.getDocuments().get(i).getDocumentPages();
            // A page past the last document leaves currentDocument as it was and pageIndex at 0.
            if (pageNo <= 0) {
                currentDocument = workflowDetails.getDocuments().get(i);
                pageIndex = pageNo + workflowDetails.getDocuments().get(i).getDocumentPages();
                break;
            }
        }
        if (currentDocument != null) {
            if (pageIndex == 1)
                setPageIndicator(pageIndex + "/" + currentDocument.getDocumentPages() + " " + getString(AppStrings.page_indicator_document) + " '" + currentDocument.getDocumentName() + "'");
            else
                setPageIndicator(pageIndex + "/" + currentDocument.getDocumentPages());
        }
    }

    public PackageStatus getPackageStatus() {
        return packageStatus;
    }

    /**
     * Runs only for a valid image response. It reloads the page bitmap of the active view's
     * fragment, found at package index minus 1, resets drag and scale in an editable draft, and
     * deselects the view. On refresh it only shows the matching message. Otherwise it records the
     * signed status and verification on the selected field for verified digital or in-person
     * signatures, or removes the active view for other field types.
     */
    public void handleSignatureResponse(DocumentImageResponse getDocumentImageResponse, boolean isRefresh) {

        if (TokenUtils.isResponseValid(getDocumentImageResponse, this)) {

            if (isRefresh) {
                BaseFieldFragment fragment = ((BaseFieldFragment) getPagerAdapter().getFragment(activeView.getFieldResponse().getPackageIndex() - 1));
                fragment.loadPageBitmap();


                if (packageStatus == PackageStatus.DRAFT && !hasReadOnlyTemplate())
                    activeView.getDragScaleManager().reset();


                if (activeView instanceof BaseFieldView) {
                    ((BaseFieldView) activeView).deselect();
                }

                if (selectedField instanceof DigitalSignature) {

                    if (((DigitalSignature) selectedField).getDisplay()!=null && ((DigitalSignature) selectedField).getDisplay().equalsIgnoreCase("INVISIBLE"))
                        showMessage(getString(AppStrings.signature_message));

                    activeView.onMoved();
                } else if (selectedField instanceof InPersonSignature) {
                    showMessage(getString(AppStrings.in_person_signature_message));
                    activeView.onMoved();
                }

            } else {

                BaseFieldFragment fragment = ((BaseFieldFragment) getPagerAdapter().getFragment(activeView.getFieldResponse().getPackageIndex() - 1));
                fragment.loadPageBitmap();

                if (packageStatus == PackageStatus.DRAFT && !hasReadOnlyTemplate()) {
                    activeView.getDragScaleManager().reset();
                }

                if (activeView instanceof BaseFieldView)
                    ((BaseFieldView) activeView).deselect();

                if (selectedField instanceof DigitalSignature && !((DigitalSignature) selectedField).isHandSignature() && verificationResponse.getVerification() != null) {

                    if (((DigitalSignature) selectedField).getDisplay()!=null && ((DigitalSignature) selectedField).getDisplay().equalsIgnoreCase("INVISIBLE"))
                        showMessage(getString(AppStrings.signature_message));

                    ((DigitalSignature) selectedField).setProcessStatus("SIGNED");
                    ((DigitalSignature) selectedField).setVerification(verificationResponse.getVerification());
                    // The new verification is published under this key in the shared store, where
                    // other screens can read it from.
                    SharedDataStore.getInstance().put("key_verification_to_details", verificationResponse.getVerification());
                    ((SignatureFieldView) activeView).setFieldResponse(selectedField);

                    activeView.onMoved();
                } else if (selectedField instanceof InPersonSignature && verificationResponse.getVerification() != null) {
                    showMessage(getString(AppStrings.in_person_signature_message));
                    ((InPersonSignature) selectedField).setProcessStatus("PROCESSED");
                    ((InPersonSignature) selectedField).setVerification(verificationResponse.getVerification());
                    SharedDataStore.getInstance().put("key_verification_to_details", verificationResponse.getVerification());
                    ((InPersonSignatureDragView) activeView).setFieldResponse(selectedField);

                    activeView.onMoved();
                } else if (selectedField instanceof InPersonSignature && verificationResponse.getVerification() == null) {
                    showMessage(getString(AppStrings.in_person_signature_message));
                    // An in-person signature with no verification is not kept on the page: its
                    // view is detached.
                    removeActiveView();
                } else if ((selectedField instanceof DigitalSignature && ((DigitalSignature) selectedField).isHandSignature()) || (selectedField instanceof HandSignature)) {
                    showMessage(getString(AppStrings.signature_message));
                    removeActiveView();
                } else if (selectedField instanceof Initial) {
                    showMessage(getString(AppStrings.initials_message));
                    removeActiveView();
                } else
                    removeActiveView();
            }
        }

    }

    public SignatureSettingsResponse getSignatureSettings() {
        return signatureSettings;
    }

    /**
     * For a valid response it reloads the active page's bitmap and tells the adapter its data
     * changed. When the selected field is an initial, all initials of that signer's order in the
     * document are removed at once through processInitialsForOrder, the fragment redraws its
     * fields, and the active view is told a drag started.
     */
    public void handleInitialResponse(DocumentImageResponse getDocumentImageResponse) {

        if (TokenUtils.isResponseValid(getDocumentImageResponse, this)) {

            BaseFieldFragment fragment = ((BaseFieldFragment) getPagerAdapter().getFragment(activeView.getFieldResponse().getPackageIndex() - 1));
            fragment.loadPageBitmap();
            getPagerAdapter().notifyDataChanged();

            if (packageStatus == PackageStatus.DRAFT && !hasReadOnlyTemplate())
                activeView.getDragScaleManager().reset();

            if (selectedField instanceof Initial) {
                initialsSignedCount++;
                processInitialsForOrder(activeView.getFieldResponse().getOrder(), activeView.getFieldResponse().getDocumentID());
                showMessage(getString(AppStrings.initials_message));
                fragment.refreshFields();
                activeView.onDragStarted();
            }
        }
    }

    public HashMap<String, BaseFieldView> getDragViews() {
        return dragViews;
    }

    public int getTotalPages() {
        return totalPages;
    }
}
