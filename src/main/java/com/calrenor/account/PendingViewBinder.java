/*
 * Builds and wires the action bar of the pending document viewer. attachView inflates the action
 * layout into the viewer's container and calls bindViews. bindViews looks up the buttons, sets
 * their visibility from the viewer's status and settings, and attaches handlers for documents,
 * verifications, package info, decline and a refresh menu. loadLogos loads the branding image into
 * each icon, and a one-shot layout listener reports the bar height back to the viewer. attachView
 * must run before refresh or loadLogos, since both use the inflated root view.
 */
package com.calrenor.account;

import android.content.Intent;
import android.os.Build;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.appcompat.widget.PopupMenu;

import com.calrenor.core.AppStrings;
import com.calrenor.core.IdRes;
import com.calrenor.core.LayoutRes;
import com.calrenor.core.MenuRes;
import com.calrenor.core.PackageStatus;
import com.calrenor.util.DialogUtils;
import com.calrenor.util.TokenUtils;
import com.calrenor.sdk.activities.DocumentList;
import com.calrenor.sdk.activities.PackageInfo;
import com.calrenor.sdk.activities.PendingViewer;
import com.calrenor.sdk.activities.VerificationList;

public class PendingViewBinder {
	/**
	 * Set by attachView and null until then.
	 */
	private View rootView;
	private View packageInfoButton;
	private View declineButton;
	private View menuButton;
	private View documentsButton;
	private View verificationsButton;
	private PendingViewer pendingViewer;

	public PendingViewBinder(PendingViewer pendingViewer) {
		this.pendingViewer = pendingViewer;
	}

	private void bindViews(View root) {
		packageInfoButton = root.findViewById(IdRes.packageInfoButton);
		declineButton = root.findViewById(IdRes.declineButton);
		menuButton = root.findViewById(IdRes.menuButton);
		documentsButton = root.findViewById(IdRes.documentsButton);
		verificationsButton = root.findViewById(IdRes.verificationsButton);
		// Decline and menu show only for a pending package, and the menu also needs canShowMenu;
		// any other status hides both.
		if (pendingViewer.getStatus() == PackageStatus.PENDING) {
			if (pendingViewer.canShowMenu()) {
				menuButton.setVisibility(View.VISIBLE);
			} else {
				menuButton.setVisibility(View.GONE);
			}
			declineButton.setVisibility(View.VISIBLE);
		} else {
			menuButton.setVisibility(View.GONE);
			declineButton.setVisibility(View.GONE);
		}
		if (pendingViewer.isVerificationsEnabled()) {
			verificationsButton.setVisibility(View.VISIBLE);
		} else {
			verificationsButton.setVisibility(View.GONE);
		}

		// setOnClickListener replaces any earlier listener, so repeated bindViews calls do not
		// stack handlers.
		packageInfoButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				openPackageInfo();
			}
		});

		declineButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				onDecline();
			}
		});
		menuButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				showMenu(view);
			}
		});
		documentsButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				openDocuments();
			}
		});
		verificationsButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				openVerifications();
			}
		});
	}

	private void onDecline() {
		// With continue-on-decline and a required notice, the user only sees a titled dialog;
		// otherwise the decline runs at once.
		if (pendingViewer.getWorkflowDetails().getWorkflow().isContinueOnDecline() && pendingViewer.isDeclineNoticeRequired()) {
			DialogUtils.showTitledMessageFragment(pendingViewer, pendingViewer.getString(AppStrings.declineTitle).toUpperCase(), pendingViewer.getString(AppStrings.declineContinueMessage), false);
		} else {
			pendingViewer.declineAndFinish();
		}
	}

	private void openDocuments() {
		Intent intent = new Intent(pendingViewer, DocumentList.class);
		intent.putExtra("workflow_details", pendingViewer.getWorkflowDetails());
		// Document order is a 1-based string turned into a 0-based index, e.g. "3" becomes 2; a
		// non-numeric value throws NumberFormatException.
		intent.putExtra("current_document", Integer.parseInt(pendingViewer.getCurrentDocument().getDocumentOrder()) - 1);
		// Request code 10 is shared with openVerifications; package info uses 16.
		pendingViewer.startActivityForResult(intent, 10);
	}

	private void showMenu(View view) {
		PopupMenu popup = new PopupMenu(pendingViewer, view);
		MenuInflater inflater = popup.getMenuInflater();
		Menu menu = popup.getMenu();
		inflater.inflate(MenuRes.pendingViewerMenu, menu);
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override public boolean onMenuItemClick(MenuItem item) {
				if (item.getItemId() == IdRes.menuRefresh) {
					pendingViewer.refreshViews(true, true, true);
				} else if (item.getItemId() == IdRes.menuReload) {
					pendingViewer.setRefreshRequired(true);
					pendingViewer.refreshViews(true, true, true);
				}
				// Returning false reports the click as not consumed by this listener.
				return false;
			}
		});
		popup.show();
	}

	private void openVerifications() {
		Intent intent = new Intent(pendingViewer, VerificationList.class);
		intent.putExtra("workflow_details", pendingViewer.getWorkflowDetails());
		intent.putExtra("document_list", pendingViewer.getDocumentList());
		pendingViewer.startActivityForResult(intent, 10);
	}

	private void openPackageInfo() {
		Intent intent = new Intent(pendingViewer, PackageInfo.class);
		intent.putExtra("workflow_details", pendingViewer.getWorkflowDetails());
		intent.putExtra("current_logged_in_user_order", pendingViewer.getCurrentLoggedInUserOrder());
		pendingViewer.startActivityForResult(intent, 16);
	}

	public void attachView() {
		ViewGroup parent = (ViewGroup) pendingViewer.findViewById(IdRes.actionBarContainer);
		// Clearing the container first keeps a repeated attachView from stacking a second action
		// bar.
		parent.removeAllViews();
		// Inflated with a null parent, so the layout root's own layout parameters are dropped and
		// addView applies the container's defaults.
		rootView = pendingViewer.getLayoutInflater().inflate(LayoutRes.pendingViewerActions, null);
		parent.addView(rootView);
		bindViews(rootView);
		loadLogos();
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override public void onGlobalLayout() {
				rootView.getHeight();
				// Height is known only after layout, so it is read here and handed to the viewer.
				pendingViewer.setRootHeight(rootView.getHeight());
				// Removes itself after the first layout pass; below Jelly Bean only the older
				// removeGlobalOnLayoutListener name exists.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				} else {
					rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
			}
		});
	}

	public void loadLogos() {
		ImageView topLogo = (ImageView) rootView.findViewById(IdRes.packageInfoIcon);
		// All five icons load from the same branding URL.
		TokenUtils.loadLogo(topLogo, ApiClient.getBrandingUrl(), pendingViewer);

		topLogo = (ImageView) rootView.findViewById(IdRes.declineIcon);
		TokenUtils.loadLogo(topLogo, ApiClient.getBrandingUrl(), pendingViewer);

		topLogo = (ImageView) rootView.findViewById(IdRes.menuIcon);
		TokenUtils.loadLogo(topLogo, ApiClient.getBrandingUrl(), pendingViewer);

		topLogo = (ImageView) rootView.findViewById(IdRes.documentsIcon);
		TokenUtils.loadLogo(topLogo, ApiClient.getBrandingUrl(), pendingViewer);

		topLogo = (ImageView) rootView.findViewById(IdRes.verificationsIcon);
		TokenUtils.loadLogo(topLogo, ApiClient.getBrandingUrl(), pendingViewer);
	}

	/** Re-reads the viewer's state into the action buttons, e.g. after a signature. */
	public void refresh() {
		bindViews(rootView);
	}

	public View getDeclineButton() {
		return declineButton;
	}

	public View getMenuButton() {
		return menuButton;
	}

	public void setVerificationState(boolean visible) {
		// Looks the button up again through the viewer and replaces the stored reference; when no
		// such view exists, nothing changes.
		verificationsButton = pendingViewer.findViewById(IdRes.verificationsButton);
		if (verificationsButton != null) {
			if (visible) {
				verificationsButton.setVisibility(View.VISIBLE);
			} else {
				verificationsButton.setVisibility(View.GONE);
			}
		}
	}
}
