/*
 * Holds the current signature settings response and derives three permission flags from it, for
 * hand signatures, initials and appearance designs. refreshPermissions sets the flags by comparing
 * each section's default against its allowed list. The add methods set a flag back to true when
 * the new entry is not already present. A later getInstance call only swaps in new settings and
 * keeps the old flags, so refreshPermissions must run again for the flags to match.
 */
package com.calrenor.account;

import android.app.Activity;

import com.calrenor.sdk.apis.v3.settings.responses.SignatureSettingsResponse;
import com.calrenor.sdk.apis.v3.settings.responses.SignatureSettingsResponse.AppearanceDesign.AllowedDesign;

import java.util.ArrayList;

public class SignatureSettingsManager {
	private static SignatureSettingsManager instance;
	private boolean handSignatureAllowed = false;
	private boolean initialsAllowed = false;
	private boolean designAllowed = false;
	/**
	 * Both arrays are returned by reference from their getters, so a caller's changes affect every
	 * user of the instance.
	 */
	private String[] signatureMethods = new String[]{"DRAW", "TEXT", "UPLOAD"};
	private String[] appearanceTypes = new String[]{"HAND_SIGNATURE", "DETAILED_SIGNATURE", "COMPANY_LOGO"};

	private SignatureSettingsResponse settings;

	protected SignatureSettingsManager(Activity activity, SignatureSettingsResponse settings) {
		this.settings = settings;
	}

	public static SignatureSettingsManager getInstance(Activity activity, SignatureSettingsResponse settings) {
		if (instance == null) {
			instance = new SignatureSettingsManager(activity, settings);
		} else {
			instance.setSettings(settings);
			instance.refreshView(activity);
		}
		return instance;
	}

	// Each flag ends up false when the default entry is found among the allowed ones.
	public void refreshPermissions() {
		handSignatureAllowed = true;
		initialsAllowed = true;
		designAllowed = true;

		// A missing hand-signature section forces its flag to false, while an empty allowed list
		// leaves it true.
		if (settings.getAppearance().getHandSignature() != null) {
			String[] handSignatureMethodsForMobileApp = settings.getAppearance().getHandSignature().getMobileApp().getAllowedMethods();
			// Example: with allowed DRAW and TEXT and default "text", the second pass sets false
			// and stops; with default UPLOAD every pass sets true.
			for (String method : handSignatureMethodsForMobileApp) {
				if (method.equalsIgnoreCase(settings.getAppearance().getHandSignature().getMobileApp().getDefaultMethod())) {
					handSignatureAllowed = false;
					break;
				} else {
					handSignatureAllowed = true;
				}
			}
		} else {
			handSignatureAllowed = false;
		}

		// Unlike the other two sections, initials are read without a null check, so the settings
		// must include them.
		String[] initialsForMobileApps = settings.getAppearance().getInitials().getAllowedMethods();
		for (String initial : initialsForMobileApps) {
			if (initial.equalsIgnoreCase(settings.getAppearance().getInitials().getDefaultMethod())) {
				initialsAllowed = false;
				break;
			} else {
				initialsAllowed = true;
			}
		}

		if (settings.getAppearance().getAppearanceDesign() != null) {
			for (AllowedDesign design : settings.getAppearance().getAppearanceDesign().getAllowedDesign()) {
				// Designs match by name, ignoring case.
				if (design.getDesignName().equalsIgnoreCase(settings.getAppearance().getAppearanceDesign().getDefaultDesign().getDesignName())) {

					designAllowed = false;
					break;
				} else {
					designAllowed = true;
				}
			}
		} else {
			designAllowed = false;
		}
	}

	public String[] getAppearanceTypes() {
		return appearanceTypes;
	}

	public String[] getSignatureMethods() {
		return signatureMethods;
	}

	public boolean addHandSignatureMethod(String method, String[] alreadyAddedMethods) {
		// Matching ignores case. The method is not added to the given array; only the flag becomes
		// true.
		for (String string : alreadyAddedMethods) {
			if (string.equalsIgnoreCase(method)) {
				return false;
			}
		}
		handSignatureAllowed = true;
		return true;
	}

	public boolean addInitialsMethod(String method, String[] alreadyAddedMethods) {
		for (String string : alreadyAddedMethods) {
			if (string.equalsIgnoreCase(method)) {
				return false;
			}
		}
		initialsAllowed = true;
		return true;
	}

	public boolean addDesign(String method, ArrayList<AllowedDesign> alreadyAddedDesigns) {
		// Same rule as the other add methods, checked against the design names.
		for (AllowedDesign string : alreadyAddedDesigns) {
			if (string.getDesignName().equalsIgnoreCase(method)) {
				return false;
			}
		}
		designAllowed = true;
		return true;
	}

	public boolean isHandSignatureAllowed() {
		return handSignatureAllowed;
	}

	public boolean isInitialsAllowed() {
		return initialsAllowed;
	}

	public boolean isDesignAllowed() {
		return designAllowed;
	}

	public void setHandSignatureAllowed(boolean handSignatureAllowed) {
		this.handSignatureAllowed = handSignatureAllowed;
	}

	public void setInitialsAllowed(boolean initialsAllowed) {
		this.initialsAllowed = initialsAllowed;
	}

	public void setDesignAllowed(boolean designAllowed) {
		this.designAllowed = designAllowed;
	}

	public void setSettings(SignatureSettingsResponse settings) {
		this.settings = settings;
	}

	public void refreshView(Activity activity) {

	}
}
