/*
 * Shows and saves the settings screen for one placed document field. onCreate reads the field,
 * workflow, signers and page from the Intent extras, picks a layout by field type, then runs
 * bindViews, populateFields and tintSwitches in that order. On save, assignField sends the chosen
 * signer order and saveField sends the field-type-specific update. Both refresh an expired token
 * through LoginManager before starting their async task. The edited field, the page's field list
 * and the shared OverlayManager defaults are kept in sync as the user saves, and finishWithResult
 * returns the field and the list to the caller.
 */
package com.calrenor.sdk.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.calrenor.account.AppPreferences;
import com.calrenor.core.AppStrings;
import com.calrenor.core.IdRes;
import com.calrenor.core.LayoutRes;
import com.calrenor.core.MenuRes;
import com.calrenor.account.AccountHelper;
import com.calrenor.account.LoginManager;
import com.calrenor.account.OverlayManager;
import com.calrenor.util.DateUtils;
import com.calrenor.util.DialogUtils;
import com.calrenor.util.TokenUtils;
import com.calrenor.sdk.apis.authentication.responses.AuthenticationResponse;
import com.calrenor.sdk.apis.v3.account.responses.GetUserRoleResponse;
import com.calrenor.sdk.apis.v3.common.Font;
import com.calrenor.sdk.apis.v3.common.OtpAuthentication;
import com.calrenor.sdk.apis.v3.common.Page;
import com.calrenor.sdk.apis.v3.common.SmsOtp;
import com.calrenor.sdk.apis.v3.fields.AddUpdateField;
import com.calrenor.sdk.apis.v3.fields.AssignField;
import com.calrenor.sdk.apis.v3.fields.requests.AssignFieldRequest;
import com.calrenor.sdk.apis.v3.fields.requests.UpdateFieldCheckBoxRequest;
import com.calrenor.sdk.apis.v3.fields.requests.UpdateFieldRadioBoxRequest;
import com.calrenor.sdk.apis.v3.fields.requests.UpdateFieldRequest;
import com.calrenor.sdk.apis.v3.fields.requests.UpdateInputFieldRequest;
import com.calrenor.sdk.apis.v3.fields.responses.GetDocumentFieldsResponse;
import com.calrenor.sdk.apis.v3.recipients.responses.GetWorkflowDetailsResponse;
import com.calrenor.sdk.asynctasks.v3.fields.AddUpdateFieldTask;
import com.calrenor.sdk.asynctasks.v3.fields.AssignFieldTask;
import com.calrenor.sdk.helper.SharedDataStore;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FieldSettings extends CommonActivity
{
	/**
	 * Any of these views can be null because each layout holds only some of them, so
	 * populateFields and the save paths check for null before use.
	 */
	private Spinner orderSpinner, formatTypeSpinner, fontSizeSpinner, fontSpinner, dateFormatSpinner;
	private EditText placeholderEdit, mobileNumberEdit, maxLengthEdit, radioGroupEdit, placeholderInput,
			fieldNameInput;
	private LinearLayout displayLayout;
	private Switch requiredSwitch, smsOtpSwitch, displaySwitch;
	/**
	 * Field kind from the "field_type" extra. It selects the layout in onCreate, the save method
	 * in saveField and the list to patch in replaceFieldInResponse.
	 */
	private String fieldType;
	/**
	 * The field being edited, deserialized from the Intent. Its runtime subclass must match
	 * fieldType, because the code casts it freely.
	 */
	private GetDocumentFieldsResponse.FieldResponse field;
	private GetWorkflowDetailsResponse workflow;
	private GetWorkflowDetailsResponse.Documents document;
	/**
	 * Signers in workflow order. A field's 1-based order is used as an index into this list after
	 * subtracting one.
	 */
	private ArrayList<GetWorkflowDetailsResponse.Users> users;
	/**
	 * Maps each spinner entry key (label + separator + position + separator) to a signer order.
	 * Keys carry the position so that two signers with the same label still get distinct entries.
	 */
	private HashMap<String, Integer> orderMap;
	/**
	 * Shared settings object taken from SharedDataStore in onCreate. The save methods write
	 * defaults into it without a null check, so the store entry must exist before a save.
	 */
	private OverlayManager settingsManager;
	/**
	 * Raw date patterns, in the same order as the date spinner's entries. They are set only when
	 * the date spinner is populated, and the save code indexes them by spinner position.
	 */
	private String[] dateFormats;
	private TextView signerLabel;
	/**
	 * Current page from the Intent. saveTextField uses it to compute the font's embedded size.
	 */
	public Page page;

	/**
	 * Finds the order spinner entry for the field's current signer. It looks up the map key whose
	 * value equals field.getOrder(), strips the "~n~" suffix to get the label back, and asks the
	 * adapter for that label's position. For example, the key "Bob~2~" with order 2 becomes "Bob",
	 * which is position 2. When no value matches, the label stays empty and
	 * ArrayAdapter.getPosition returns -1. Duplicate labels resolve to the first adapter entry
	 * with that text.
	 */
	private int findSelectedPosition(ArrayAdapter<String> adapter)
	{
		// An individual workflow with several signers shows a single combined entry at position 1,
		// so the map lookup is skipped.
		if (workflow.getWorkflow().getWorkflowType().equalsIgnoreCase("INDIVIDUAL") &&
				users != null && users.size() > 1)
		{
			return 1;
		}

		String anchorTag = "";
		for (Map.Entry<String, Integer> entry : orderMap.entrySet())
		{
			if (entry.getValue().equals(field.getOrder()))
			{
				// The loop does not stop, so if several keys share this order, the last one
				// iterated wins. HashMap gives no fixed iteration order.
				anchorTag = entry.getKey().replaceAll(separator + "\\d+" + separator, "");
			}
		}
		return adapter.getPosition(anchorTag);
	}

	/**
	 * Upper-cases the spinner label, e.g. "Courier" becomes "COURIER", to form the font name sent
	 * in the request.
	 */
	private String getSelectedFontName()
	{
		return ((String) fontSpinner.getSelectedItem()).toUpperCase();
	}

	/**
	 * Label for signer index. It prefers the user name, then the group name, then the placeholder.
	 * In an individual workflow with more than one signer, every index gets the same combined
	 * label.
	 */
	private String getSignerName(int index)
	{
		if (workflow.getWorkflow().getWorkflowType().equalsIgnoreCase("INDIVIDUAL") &&
				users != null && users.size() > 1)
		{
			return getString(AppStrings.multipleSigners);
		}
		return users.get(index).getUserName() != null ? users.get(index).getUserName() :
				users.get(index).getGroupName() != null ? users.get(index).getGroupName() :
						users.get(index).getPlaceholder();
	}

	/**
	 * A signer counts as a group when it carries a group name. The index is 0-based.
	 */
	private boolean isGroup(int index)
	{
		return users.get(index).getGroupName() != null;
	}

	/**
	 * For electronic signatures assigned to a group, hides SMS OTP and its label. The group check
	 * runs only for that field type, because the && short-circuits before the order is used as an
	 * index.
	 */
	private void hideSmsOtpIfGroup()
	{
		if (fieldType.equalsIgnoreCase("electronic_signature") &&
				isGroup(field.getOrder() - 1))
		{
			smsOtpSwitch.setVisibility(View.GONE);
			findViewById(IdRes.smsOtpLabel).setVisibility(View.GONE);
		}
	}

	@Override
	public void tintSwitches()
	{
		super.tintSwitches();
		if (requiredSwitch != null)
		{
			androidx.core.graphics.drawable.DrawableCompat.setTint(requiredSwitch.getThumbDrawable(), themeColor);
		}
		if (smsOtpSwitch != null)
		{
			androidx.core.graphics.drawable.DrawableCompat.setTint(smsOtpSwitch.getThumbDrawable(), themeColor);
		}
		if (displaySwitch != null)
		{
			androidx.core.graphics.drawable.DrawableCompat.setTint(displaySwitch.getThumbDrawable(), themeColor);
		}
	}

	@Override
	protected void bindViews()
	{
		super.bindViews();
		placeholderEdit = findViewById(IdRes.inPersonPlaceholder);
		mobileNumberEdit = findViewById(IdRes.mobileNumber);
		maxLengthEdit = findViewById(IdRes.maxLength);
		radioGroupEdit = findViewById(IdRes.radioGroupName);
		placeholderInput = findViewById(IdRes.placeholder);
		fieldNameInput = findViewById(IdRes.fieldName);
		signerLabel = findViewById(IdRes.signerLabel);
		orderSpinner = findViewById(IdRes.orderSpinner);
		formatTypeSpinner = findViewById(IdRes.formatTypeSpinner);
		fontSizeSpinner = findViewById(IdRes.fontSizeSpinner);
		fontSpinner = findViewById(IdRes.fontSpinner);
		dateFormatSpinner = findViewById(IdRes.dateFormatSpinner);
		requiredSwitch = findViewById(IdRes.requiredSwitch);
		smsOtpSwitch = findViewById(IdRes.smsOtpSwitch);
	}

	@Override
	protected void populateFields()
	{
		super.populateFields();
		if (orderSpinner != null)
		{
			// Position 0 is always the prompt, with order 0 in the map. Signer i is placed at
			// position i + 1 with key label~(i+1)~. assignField depends on this layout to rebuild
			// keys.
			List<String> orderList = new ArrayList<>();
			orderList.add(getString(AppStrings.selectSigner));
			orderMap.put(getString(AppStrings.selectSigner) + separator + "0" + separator, 0);
			if (this.users != null)
			{
				for (int i = 0; i < this.users.size(); i++)
				{
					orderList.add(getSignerName(i));
					orderMap.put(getSignerName(i) + separator + (i + 1) + separator, this.users.get(i).getOrder());

					// In an individual workflow with several signers, only the first signer is
					// added, under the combined label, so the list is [prompt, combined].
					if (workflow.getWorkflow().getWorkflowType().equalsIgnoreCase("INDIVIDUAL") &&
							users != null && users.size() > 1 && i == 0)
					{
						break;
					}
				}
			}

			ArrayAdapter<String> orderAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, orderList);
			orderAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			orderSpinner.setAdapter(orderAdapter);
			orderSpinner.setSelection(findSelectedPosition(orderAdapter));
		}

		// The field name is shown only when it is non-empty. An embedded field's name is
		// read-only.
		if (fieldNameInput != null && !TextUtils.isEmpty(field.getFieldName()))
		{
			findViewById(IdRes.fieldNameLabel).setVisibility(View.VISIBLE);
			fieldNameInput.setText(field.getFieldName());
			if (field.isEmbedded())
			{
				fieldNameInput.setEnabled(false);
			}
		}

		// Orders are 1-based, so order 1 shows users.get(0).
		if (signerLabel != null)
		{
			int index = field.getOrder() - 1;
			signerLabel.setText(getSignerName(index));
		}

		// Embedded fields hide the placeholder section and skip every input-field control below.
		// Their font is later sent unchanged by saveTextField.
		if (field.isEmbedded())
		{
			View placeholderSection = findViewById(IdRes.placeholderSection);
			if (placeholderSection != null)
			{
				placeholderSection.setVisibility(View.GONE);
			}
		}
		else
		{
			if (formatTypeSpinner != null)
			{
				// The text/number choice applies only when the field name contains "NUMBER" or
				// "TEXT", case-sensitive. Other input fields hide the control and its labels.
				if (field.getFieldName().contains("NUMBER") || field.getFieldName().contains("TEXT"))
				{
					ArrayAdapter<String> formatAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new String[]{
							getString(AppStrings.textFormat),
							getString(AppStrings.numberFormat)
					});
					formatAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					formatTypeSpinner.setAdapter(formatAdapter);
					// Selection follows adapter order: index 0 is text and index 1 is number. Any
					// format type other than NUMBER selects text.
					if (((GetDocumentFieldsResponse.InputField) field).getFormatType().equalsIgnoreCase("NUMBER"))
					{
						formatTypeSpinner.setSelection(1);
					}
					else
					{
						formatTypeSpinner.setSelection(0);
					}
				}
				else
				{
					formatTypeSpinner.setVisibility(View.GONE);
					findViewById(IdRes.formatTypeLabel).setVisibility(View.GONE);
					findViewById(IdRes.formatLabel).setVisibility(View.GONE);
				}
			}//formatTypeSpinner != null

			if (fontSizeSpinner != null)
			{
				ArrayAdapter<String> sizeAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new String[]{
						"8",
						"10",
						"12",
						"14",
						"16",
						"18",
						"20"
				});
				sizeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				fontSizeSpinner.setAdapter(sizeAdapter);
				// Selects the stored size by its string form, e.g. 12 becomes "12" at position 2.
				// A size outside 8 to 20 in steps of 2 gets position -1.
				fontSizeSpinner.setSelection(sizeAdapter.getPosition((((GetDocumentFieldsResponse.InputField)
						field).getFont().getSize() + "")));
			}

			// The date format controls appear only for DATE input fields. The casts here and below
			// require field to be an InputField whenever these views exist.
			if (dateFormatSpinner != null && ((GetDocumentFieldsResponse.InputField) field).getFormatType()
					.equalsIgnoreCase("DATE"))
			{
				findViewById(IdRes.dateFormatLabel).setVisibility(View.VISIBLE);
				findViewById(IdRes.dateFormatRow).setVisibility(View.VISIBLE);
				dateFormats = new String[]{
						"m/d",
						"m/d/yy",
						"m/d/yyyy",
						"mm/dd/yy",
						"mm/dd/yyyy",
						"mm/yy",
						"mm/yyyy",
						"d-mmm",
						"d-mmm-yy",
						"d-mmm-yyyy",
						"dd-mmm-yy",
						"dd-mmm-yyyy",
						"yy-mm-dd",
						"yyyy-mm-dd",
						"mmm-yy",
						"mmm-yyyy",
						"mmmm-yy",
						"mmmm-yyyy",
						"mmmm d, yyyy",
						"dd/mm/yy",
						"ddmmmyyyy"
				};
				// Each spinner label pairs the raw pattern with a preview from DateUtils for the
				// current date. mappedFormats lets the field's stored raw pattern be turned back
				// into its label to find the selection.
				String[] formattedDates = new String[dateFormats.length];
				Map<String, String> mappedFormats = new LinkedHashMap<>();
				for (int i = 0; i < dateFormats.length; i++)
				{
					String formattedDate = DateUtils.formatCurrentDate(dateFormats[i] + ")");
					formattedDates[i] = dateFormats[i] + " (" + formattedDate;
					mappedFormats.put(dateFormats[i], formattedDates[i]);
				}

				ArrayAdapter<String> dateAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
						formattedDates);
				dateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				dateFormatSpinner.setAdapter(dateAdapter);
				dateFormatSpinner.setSelection(dateAdapter.getPosition(mappedFormats.get(((GetDocumentFieldsResponse.InputField)
						field).getFormat())));
			}

			if (maxLengthEdit != null)
			{
				if (((GetDocumentFieldsResponse.InputField) field).getFormatType().equalsIgnoreCase("DATE"))
				{
					findViewById(IdRes.maxLengthLabel).setVisibility(View.GONE);
				}

				// Clearing and then appending leaves the cursor after the number. Removing focus
				// keeps it from opening on this input.
				maxLengthEdit.setText("");
				maxLengthEdit.append(((GetDocumentFieldsResponse.InputField) field).getMaxLength() + "");
				maxLengthEdit.clearFocus();
				maxLengthEdit.addTextChangedListener(new TextWatcher()
				{
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count)
					{
						// Clears the field whenever its whole content becomes a single "0", so a
						// length cannot start with zero.
						if (start == 0 && s.toString().equals("0"))
						{
							maxLengthEdit.setText("");
						}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after)
					{

					}

					@Override
					public void afterTextChanged(Editable s)
					{

					}
				});
			}//Max length edit

			if (fontSpinner != null)
			{

				ArrayAdapter<String> fontAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new String[]{
						"Courier",
						"Helvetica"
				});

				fontAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				fontSpinner.setAdapter(fontAdapter);
				// Courier selects 0. Helvetica and any other or unknown font name select Helvetica
				// at 1.
				if (((GetDocumentFieldsResponse.InputField) field).getFont().getName().equalsIgnoreCase("Courier"))
				{
					fontSpinner.setSelection(0);
				}
				else if (((GetDocumentFieldsResponse.InputField) field).getFont().getName().equalsIgnoreCase
						("Helvetica"))
				{
					fontSpinner.setSelection(1);
				}
				else
				{
					fontSpinner.setSelection(1);
				}

			}//fontSpinner != null

			// A null placeholder leaves the input empty rather than showing the text "null".
			if (placeholderInput != null)
			{
				placeholderInput.setText("");
				if (((GetDocumentFieldsResponse.InputField) field).getPlaceholder() != null)
				{
					placeholderInput.append(((GetDocumentFieldsResponse.InputField) field).getPlaceholder() + "");
				}
				placeholderInput.clearFocus();
			}//placeholderInput != null
		}

		// The current group name is saved in originalRadioGroup, so finishWithResult can tell
		// whether saveRadioBox changed it.
		if (radioGroupEdit != null)
		{
			radioGroupEdit.setText("");
			radioGroupEdit.append(((GetDocumentFieldsResponse.RadioBox) field).getRadioGroupName());
			originalRadioGroup = radioGroupEdit.getText().toString();
			if (field.isEmbedded())
			{
				radioGroupEdit.setVisibility(View.GONE);
				findViewById(IdRes.radioGroupLabel).setVisibility(View.GONE);
			}
		}//radioGroupEdit != null


		// The SMS OTP section exists only in the signature layouts that include smsOtpSwitch.
		// placeholderEdit there requires field to be an InPersonSignature.
		if (smsOtpSwitch != null)
		{
			if (placeholderEdit != null)
			{
				placeholderEdit.setText("");
				placeholderEdit.append(((GetDocumentFieldsResponse.InPersonSignature) field).getPlaceholder());
			}
			// Toggling shows or hides the mobile number row and opens or closes the keyboard. The
			// listener is registered before the setChecked(true) below, so restoring a saved OTP
			// also runs the "on" branch.
			smsOtpSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(CompoundButton compoundButton, boolean state)
				{
					if (state)
					{
						mobileNumberEdit.setVisibility(View.VISIBLE);
						findViewById(IdRes.mobileNumberLabel).setVisibility(View.VISIBLE);
						mobileNumberEdit.requestFocus();
						TokenUtils.showKeyboard(FieldSettings.this);
						findViewById(IdRes.mobileNumberContainer).setVisibility(View.VISIBLE);
					}
					else
					{
						mobileNumberEdit.setVisibility(View.GONE);
						findViewById(IdRes.mobileNumberLabel).setVisibility(View.GONE);
						TokenUtils.hideKeyboard(FieldSettings.this, mobileNumberEdit);
						findViewById(IdRes.mobileNumberContainer).setVisibility(View.GONE);
					}
				}
			});//switch onCheckListener

			// SMS OTP is only available when the service plan allows it.
			if (!AccountHelper.getAccountDetail(this).getServicePlan().getSettings().isSmsOtp())
			{
				// The switch is disabled but keeps its state, so a field that already has OTP
				// enabled still shows as checked.
				smsOtpSwitch.setEnabled(false);
			}

			// When opened with the "is_place_holder" extra, OTP cannot be changed for in-person or
			// electronic signatures.
			if (getIntent().getBooleanExtra("is_place_holder", false))
			{
				switch (fieldType)
				{
					case "in_person_signature":
					case "electronic_signature":
						smsOtpSwitch.setEnabled(false);
						break;
				}
			}

			// Disable assign field
			if (workflow.getWorkflow().getWorkflowType().equalsIgnoreCase("INDIVIDUAL"))
			{
				// In an individual workflow these signature kinds hide the signer selector.
				// orderSpinner is still bound, so assignField still runs.
				switch (fieldType)
				{
					case "in_person_signature":
					case "electronic_signature":
						findViewById(IdRes.orderSection).setVisibility(View.GONE);
						break;
				}
			}

			// Restores an existing OTP setting only when the field is an in-person signature whose
			// authentication and SMS OTP are both enabled. In every other case the number row is
			// hidden.
			if (field instanceof GetDocumentFieldsResponse.InPersonSignature &&
					((GetDocumentFieldsResponse.InPersonSignature) field).getAuthentication() != null &&
					((GetDocumentFieldsResponse.InPersonSignature) field).getAuthentication().isEnabled() &&
					((GetDocumentFieldsResponse.InPersonSignature) field).getAuthentication().getSmsOtp()
							.isEnabled())
			{
				mobileNumberEdit.setVisibility(View.VISIBLE);
				findViewById(IdRes.mobileNumberLabel).setVisibility(View.VISIBLE);
				mobileNumberEdit.setText("");
				mobileNumberEdit.append(((GetDocumentFieldsResponse.InPersonSignature) field).getAuthentication()
						.getSmsOtp().getMobileNumber());
				smsOtpSwitch.setChecked(true);
			}
			else
			{
				mobileNumberEdit.setVisibility(View.GONE);
				findViewById(IdRes.mobileNumberLabel).setVisibility(View.GONE);
			}

			// The number container is hidden unless the switch ended up checked, covering both the
			// restored and the unset cases.
			if (!smsOtpSwitch.isChecked())
			{
				findViewById(IdRes.mobileNumberContainer).setVisibility(View.GONE);
			}
		}
		hideSmsOtpIfGroup();
		// The rule comparison is exact and case-sensitive, so only "MANDATORY" turns the switch
		// on.
		if (requiredSwitch != null)
		{
			requiredSwitch.setChecked(((GetDocumentFieldsResponse.FormField) field).getValidationRule()
					.equals("MANDATORY"));
		}
	}

	/**
	 * Sends the prepared request as a PUT for this document's field. If the stored expiry has
	 * passed, it first refreshes via LoginManager and sends only from the success callback. A
	 * failed refresh goes to handleAuthenticationFailure and nothing is sent.
	 */
	public void submitFieldUpdate(UpdateFieldRequest request)
	{
		if (TokenUtils.isTokenExpired(AppPreferences.getLong("expires_in", 0)))
		{
			LoginManager.getInstance().startLoginWithUser(this, "refresh_token");
			LoginManager.getInstance().authenticate(new LoginManager.LoginCallback()
			{
				@Override
				public void onSuccess(AuthenticationResponse authenticationResponse)
				{
					AddUpdateField addUpdateField = new AddUpdateField(workflow.getPackageId(),
							document.getDocumentId(), "PUT", fieldType, request);
					new AddUpdateFieldTask(FieldSettings.this).execute(addUpdateField);
				}

				@Override
				public void onFailure(AuthenticationResponse authenticationResponse)
				{
					handleAuthenticationFailure(authenticationResponse);
				}
			});
		}
		else
		{
			AddUpdateField addUpdateField = new AddUpdateField(workflow.getPackageId(),
					document.getDocumentId(), "PUT", fieldType, request);
			new AddUpdateFieldTask(this).execute(addUpdateField);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// 1250 is the request code used by the level of assurance button in onCreate. The returned
		// "LOA" string is split on ", " into the list on the field, e.g. "A, B" becomes ["A",
		// "B"], and is also shown formatted.
		if (requestCode == 1250 && resultCode == RESULT_OK)
		{
			TextView textView = findViewById(IdRes.levelOfAssuranceText);
			if (textView != null && data != null)
			{
				((GetDocumentFieldsResponse.DigitalSignature) field)
						.setListLevelOfAssurance(data.getStringExtra("LOA").split(", "));
				textView.setText(TokenUtils.formatLevelOfAssurance(this,
						data.getStringExtra("LOA")));
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The keyboard is kept closed when the screen opens. The OTP switch opens it explicitly
		// when needed.
		FieldSettings.this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
		);
		fieldType = getIntent().getStringExtra("field_type");
		getIntent().getBooleanExtra("is_witness", false);
		field = (GetDocumentFieldsResponse.FieldResponse) getIntent().getSerializableExtra("field");
		page = (Page) getIntent().getSerializableExtra("currentDocumentFieldResponsePage");
		workflow = (GetWorkflowDetailsResponse) getIntent().getSerializableExtra("workflow_details");
		users = (ArrayList<GetWorkflowDetailsResponse.Users>) getIntent().getSerializableExtra("users");
		document = (GetWorkflowDetailsResponse.Documents) getIntent().getSerializableExtra("current_document");
		multiline = getIntent().getBooleanExtra("is_multiline", false);
		// orderMap must exist before populateFields fills it.
		orderMap = new HashMap<>();
		GetUserRoleResponse getUserRoleResponse = AppPreferences.getUserRoleResponse(this);

		// settingsManager stays null if the store lacks this key.
		if (SharedDataStore.getInstance().contains("key_fields_setting_manager"))
		{
			settingsManager = (OverlayManager) SharedDataStore.getInstance()
					.get("key_fields_setting_manager");
		}

		// setContentView must come before any findViewById in each case. A fieldType with no case
		// sets no layout, and the later toolbar and bindViews lookups then find nothing.
		switch (fieldType)
		{
			case "in_person_signature":
				setContentView(LayoutRes.inPersonSignature);
				setTitle(getString(AppStrings.inPersonSignatureTitle).toUpperCase());
				LinearLayout displayContainer = findViewById(IdRes.displayContainer);
				displayLayout = findViewById(IdRes.displayLayout);
				displaySwitch = findViewById(IdRes.displaySwitch);
				// In-person signatures always hide the signer selector.
				findViewById(IdRes.orderSection).setVisibility(View.GONE);
				// The visible/invisible choice is offered only when the user setting allows
				// invisible signatures. A checked switch means VISIBLE, and displayLayout is shown
				// only while the switch is off.
				if (getUserRoleResponse != null && getUserRoleResponse.getUserSetting() != null &&
						getUserRoleResponse.getUserSetting().isAllowInvisibleSignature())
				{
					displayContainer.setVisibility(View.VISIBLE);
					displaySwitch.setChecked(((GetDocumentFieldsResponse.InPersonSignature) field)
							.getDisplay().equalsIgnoreCase("VISIBLE"));
					if (displaySwitch.isChecked())
					{
						displayLayout.setVisibility(View.GONE);
					}
					else
					{
						displayLayout.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					displayContainer.setVisibility(View.GONE);
				}
				// Keeps displayLayout in step with the switch, shown only when the signature is
				// invisible.
				displaySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(CompoundButton compoundButton, boolean b)
					{
						if (b)
						{
							displayLayout.setVisibility(View.GONE);
						}
						else
						{
							displayLayout.setVisibility(View.VISIBLE);
						}
					}
				});
				break;
			case "signature":
				if (field.isEmbedded())
				{
					setContentView(LayoutRes.signatureEmbedded);
				}
				else
				{
					setContentView(LayoutRes.signature);
				}

				setTitle(getString(AppStrings.signatureTitle).toUpperCase());
				LinearLayout displayContainer1 = findViewById(IdRes.displayContainer);
				displayLayout = findViewById(IdRes.displayLayout);
				displaySwitch = findViewById(IdRes.displaySwitch);
				// Joins the field's level of assurance list and shows it formatted. Tapping the
				// button opens ChangeLevelOfAssurance with the current list, and the answer
				// arrives in onActivityResult.
				TextView textView = findViewById(IdRes.levelOfAssuranceText);
				textView.setText(TokenUtils.formatLevelOfAssurance(this,
						TokenUtils.joinLevelsOfAssurance(
								((GetDocumentFieldsResponse.DigitalSignature) field).getListLevelOfAssurance())));
				ImageView imageView = findViewById(IdRes.levelOfAssuranceButton);
				imageView.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						Intent intent = new Intent(FieldSettings.this, ChangeLevelOfAssurance.class);
						intent.putExtra("selectedLOA",
								((GetDocumentFieldsResponse.DigitalSignature) field).getListLevelOfAssurance());
						startActivityForResult(intent, 1250);
					}
				});

				// Digital signatures can also be invisible, but not hand signatures and not
				// embedded fields.
				if (getUserRoleResponse != null && getUserRoleResponse.getUserSetting() != null &&
						getUserRoleResponse.getUserSetting().isAllowInvisibleSignature() &&
						!((GetDocumentFieldsResponse.DigitalSignature) field).isHandSignature() &&
						!((GetDocumentFieldsResponse.DigitalSignature) field).isEmbedded())
				{
					displayContainer1.setVisibility(View.VISIBLE);
					displaySwitch.setChecked(((GetDocumentFieldsResponse.DigitalSignature) field)
							.getDisplay().equalsIgnoreCase("VISIBLE"));
					if (displaySwitch.isChecked())
					{
						displayLayout.setVisibility(View.GONE);
					}
					else
					{
						displayLayout.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					displayContainer1.setVisibility(View.GONE);
				}
				displaySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(CompoundButton compoundButton, boolean b)
					{
						if (b)
						{
							displayLayout.setVisibility(View.GONE);
						}
						else
						{
							displayLayout.setVisibility(View.VISIBLE);
						}
					}
				});
				break;
			case "electronic_signature":
				setContentView(LayoutRes.electronicSignature);
				displaySwitch = findViewById(IdRes.displaySwitch);
				break;
			case "initials":
				setContentView(LayoutRes.initials);
				setTitle(getString(AppStrings.initialsTitle).toUpperCase());
				break;
			case "text":
				setTitle(getString(AppStrings.settingsTitle).toUpperCase());
				setContentView(LayoutRes.text);
				// Multiline text fields hide the format labels here. populateFields still decides
				// whether the format spinner itself stays visible.
				if (multiline)
				{
					findViewById(IdRes.formatTypeLabel).setVisibility(View.GONE);
					findViewById(IdRes.formatLabel).setVisibility(View.GONE);
				}
				break;
			case "dropdown":
				setTitle(getString(AppStrings.settingsTitle).toUpperCase());
				setContentView(LayoutRes.dropdown);
				break;
			case "radio":
				setTitle(getString(AppStrings.settingsTitle).toUpperCase());
				setContentView(LayoutRes.radio);
				break;
			case "checkbox":
				setTitle(getString(AppStrings.settingsTitle).toUpperCase());
				// Checkboxes reuse the dropdown layout.
				setContentView(LayoutRes.dropdown);
				break;
		}

		Toolbar toolbar = findViewById(IdRes.toolbar);
		setSupportActionBar(toolbar);
		applyToolbarStyle(toolbar);
		Date date = new Date();
		date.setTime(AppPreferences.getLong("expires_in", 0));

		// bindViews must run before populateFields, which reads the bound views. tintSwitches runs
		// last so that every switch, including displaySwitch, is bound.
		bindViews();
		populateFields();
		tintSwitches();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(MenuRes.fieldSettings, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The home button only closes the screen. Nothing is saved and no result is set.
		if (item.getItemId() == android.R.id.home)
		{
			finish();
		}
		else if (item.getItemId() == IdRes.saveMenuItem)
		{

			// A required field must have a signer. Position 0 is the prompt entry, so save is
			// refused with a dialog and no request is sent.
			if (requiredSwitch != null && requiredSwitch.isChecked())
			{
				if (orderSpinner != null && orderSpinner.getSelectedItemPosition() == 0)
				{
					DialogUtils.showInfoDialog(this, getString(AppStrings.signerRequiredMessage));
					return super.onOptionsItemSelected(item);
				}
			}

			// The signer order is assigned and sent first, then the field settings are saved. Each
			// may start its own async task.
			assignField();
			saveField();
		}
		// The keyboard is closed after any menu action, including a refused save.
		if (mobileNumberEdit != null)
		{
			TokenUtils.hideKeyboard(this, mobileNumberEdit);
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Saves a checkbox. The validation rule is written to the field and to the shared checkbox
	 * defaults before the name check, so they stay changed even if the name is rejected.
	 */
	public void saveCheckBox()
	{
		if (requiredSwitch.isChecked())
		{
			((GetDocumentFieldsResponse.CheckBox) field).setValidationRule("MANDATORY");
			settingsManager.getCheckBoxSettings().setMandatory(true);
		}
		else
		{
			((GetDocumentFieldsResponse.CheckBox) field).setValidationRule("OPTIONAL");
			settingsManager.getCheckBoxSettings().setMandatory(false);
		}

		if (fieldNameInput != null)
		{
			if (fieldNameInput.getText().toString().trim().isEmpty())
			{
				fieldNameInput.setError(getString(AppStrings.fieldNameRequired));
				return;
			}
			else
			{
				field.setFieldRenamedAs(fieldNameInput.getText().toString());
			}
		}

		UpdateFieldCheckBoxRequest checkBoxRequest = new UpdateFieldCheckBoxRequest();
		checkBoxRequest.setFieldName(field.getFieldName());
		// A new name is sent only for non-embedded fields and only when one is set.
		if (!field.isEmbedded() && !TextUtils.isEmpty(field.getFieldRenamedAs()))
		{
			checkBoxRequest.setRenamed_as(field.getFieldRenamedAs());
		}
		checkBoxRequest.setValue(((GetDocumentFieldsResponse.CheckBox) field).getValue());
		checkBoxRequest.setPageNo(field.getPageNo());
		checkBoxRequest.setDimensions(field.getDimensions().getField());
		checkBoxRequest.setValidationRule(((GetDocumentFieldsResponse.CheckBox) field).getValidationRule());
		submitFieldUpdate(checkBoxRequest);
	}

	/**
	 * Saves a digital signature. The field name is required when the input exists. Level of
	 * assurance and visibility are sent and copied into the shared signature defaults. A missing
	 * display switch counts as invisible.
	 */
	public void saveSignature()
	{
		if (fieldNameInput != null)
		{
			if (fieldNameInput.getText().toString().trim().isEmpty())
			{
				fieldNameInput.setError(getString(AppStrings.fieldNameRequired));
				return;
			}
			else
			{
				field.setFieldRenamedAs(fieldNameInput.getText().toString());
			}
		}
		UpdateFieldRequest signatureRequest = new UpdateFieldRequest();
		signatureRequest.setFieldName(field.getFieldName());
		signatureRequest.setListLevelOfAssurance(((GetDocumentFieldsResponse.DigitalSignature)
				field).getListLevelOfAssurance());
		// Unlike the other save paths, renamed_as is sent here even when it is empty or the field
		// is embedded.
		signatureRequest.setRenamed_as(field.getFieldRenamedAs());
		signatureRequest.setDimensions(field.getDimensions().getField());
		signatureRequest.setPageNo(field.getPageNo());
		settingsManager.getSignatureSettings().setLevelOfAssurance(((GetDocumentFieldsResponse.DigitalSignature)
				field).getListLevelOfAssurance());
		if (displaySwitch != null && displaySwitch.isChecked())
		{
			signatureRequest.setDisplay("VISIBLE");
			settingsManager.getSignatureSettings().setVisible(true);
		}
		else
		{
			signatureRequest.setDisplay("INVISIBLE");
			settingsManager.getSignatureSettings().setVisible(false);
		}
		submitFieldUpdate(signatureRequest);
	}

	/**
	 * Saves a dropdown through the checkbox request type. Unlike checkboxes, it does not update
	 * shared defaults.
	 */
	public void saveDropdown()
	{
		if (requiredSwitch.isChecked())
		{
			((GetDocumentFieldsResponse.Dropdown) field).setValidationRule("MANDATORY");
		}
		else
		{
			((GetDocumentFieldsResponse.Dropdown) field).setValidationRule("OPTIONAL");
		}

		if (fieldNameInput != null)
		{
			if (fieldNameInput.getText().toString().trim().isEmpty())
			{
				fieldNameInput.setError(getString(AppStrings.fieldNameRequired));
				return;
			}
			else
			{
				field.setFieldRenamedAs(fieldNameInput.getText().toString());
			}
		}

		UpdateFieldCheckBoxRequest request = new UpdateFieldCheckBoxRequest();
		request.setFieldName(field.getFieldName());
		if (!field.isEmbedded() && !TextUtils.isEmpty(field.getFieldRenamedAs()))
		{
			request.setRenamed_as(field.getFieldRenamedAs());
		}
		request.setValue(((GetDocumentFieldsResponse.Dropdown) field).getValue());
		request.setPageNo(field.getPageNo());
		request.setDimensions(field.getDimensions().getField());
		request.setValidationRule(((GetDocumentFieldsResponse.Dropdown) field).getValidationRule());
		submitFieldUpdate(request);
	}

	/**
	 * Saves an electronic signature. A mobile number is required only while OTP is on. The OTP
	 * flag goes into both the authentication and the SMS OTP objects. Visibility is copied to the
	 * shared defaults, with a missing switch meaning invisible.
	 */
	public void saveElectronicSignature()
	{
		if (smsOtpSwitch.isChecked() && mobileNumberEdit.getText().toString().trim().isEmpty())
		{
			mobileNumberEdit.setError(getString(AppStrings.mobileNumberRequired));
			return;
		}
		if (fieldNameInput != null)
		{
			// This name check does not trim, so a name made only of spaces is accepted.
			if (fieldNameInput.getText().toString().isEmpty())
			{
				fieldNameInput.setError(getString(AppStrings.fieldNameRequired));
				return;
			}
			else
			{
				field.setFieldRenamedAs(fieldNameInput.getText().toString());
			}
		}

		OtpAuthentication otpAuthentication = new OtpAuthentication();
		otpAuthentication.setEnabled(smsOtpSwitch.isChecked());
		SmsOtp smsOtp = new SmsOtp();
		smsOtp.setEnabled(smsOtpSwitch.isChecked());
		smsOtp.setMobileNumber(mobileNumberEdit.getText().toString());
		otpAuthentication.setSmsOtp(smsOtp);
		UpdateFieldRequest request = new UpdateFieldRequest();
		request.setAuthentication(otpAuthentication);
		request.setFieldName(field.getFieldName());
		if (!field.isEmbedded() && !TextUtils.isEmpty(field.getFieldRenamedAs()))
		{
			request.setRenamed_as(field.getFieldRenamedAs());
		}
		request.setDimensions(field.getDimensions().getField());
		request.setPageNo(field.getPageNo());
		if (displaySwitch != null && displaySwitch.isChecked())
		{
			request.setDisplay("VISIBLE");
			settingsManager.getElectronicSignatureSettings().setVisible(true);
		}
		else
		{
			request.setDisplay("INVISIBLE");
			settingsManager.getElectronicSignatureSettings().setVisible(false);
		}
		submitFieldUpdate(request);
	}

	/**
	 * Returns the page's field list from the "current_page_fields_data" extra with the edited
	 * field swapped in. The entry is matched by name, ignoring case, using the field's current
	 * name. If nothing matches, index 0 is replaced, and an empty list makes remove(0) throw.
	 * Electronic signatures and initials have no case, so the list comes back unchanged for them.
	 */
	public GetDocumentFieldsResponse replaceFieldInResponse()
	{
		GetDocumentFieldsResponse getDocumentFieldsResponse = (GetDocumentFieldsResponse)
				getIntent().getSerializableExtra("current_page_fields_data");
		switch (fieldType)
		{
			case "in_person_signature":
				int SPosition = 0;
				for (int i = 0; i < getDocumentFieldsResponse.getInPersonSignatures().size(); i++)
				{
					if (field.getFieldName().equalsIgnoreCase(
							getDocumentFieldsResponse.getInPersonSignatures().get(i).getFieldName()))
					{
						SPosition = i;
						break;
					}
				}
				// Removing and then inserting at the same index keeps the field's position in the
				// list.
				getDocumentFieldsResponse.getInPersonSignatures().remove(SPosition);
				getDocumentFieldsResponse.getInPersonSignatures().add(SPosition,
						(GetDocumentFieldsResponse.InPersonSignature) field);
				break;
			case "dropdown":
				int DPosition = 0;
				for (int i = 0; i < getDocumentFieldsResponse.getDropDowns().size(); i++)
				{
					if (field.getFieldName().equalsIgnoreCase(
							getDocumentFieldsResponse.getDropDowns().get(i).getFieldName()))
					{
						DPosition = i;
						break;
					}
				}
				getDocumentFieldsResponse.getDropDowns().remove(DPosition);
				getDocumentFieldsResponse.getDropDowns().add(DPosition,
						(GetDocumentFieldsResponse.Dropdown) field);
				break;
			case "text":
				int TPosition = 0;
				for (int i = 0; i < getDocumentFieldsResponse.getInputFields().size(); i++)
				{
					if (field.getFieldName().equalsIgnoreCase(
							getDocumentFieldsResponse.getInputFields().get(i).getFieldName()))
					{
						TPosition = i;
						break;
					}
				}
				getDocumentFieldsResponse.getInputFields().remove(TPosition);
				getDocumentFieldsResponse.getInputFields().add(TPosition,
						(GetDocumentFieldsResponse.InputField) field);
				break;
			case "radio":
				int RPosition = 0;
				for (int i = 0; i < getDocumentFieldsResponse.getRadioBoxes().size(); i++)
				{
					if (field.getFieldName().equalsIgnoreCase(
							getDocumentFieldsResponse.getRadioBoxes().get(i).getFieldName()))
					{
						RPosition = i;
						break;
					}
				}
				getDocumentFieldsResponse.getRadioBoxes().remove(RPosition);
				getDocumentFieldsResponse.getRadioBoxes().add(RPosition,
						(GetDocumentFieldsResponse.RadioBox) field);
				break;
			case "signature":
				int SAPosition = 0;
				for (int i = 0; i < getDocumentFieldsResponse.getDigitalSignatures().size(); i++)
				{
					if (field.getFieldName().equalsIgnoreCase(
							getDocumentFieldsResponse.getDigitalSignatures().get(i).getFieldName()))
					{
						SAPosition = i;
						break;
					}
				}
				getDocumentFieldsResponse.getDigitalSignatures().remove(SAPosition);
				getDocumentFieldsResponse.getDigitalSignatures().add(SAPosition,
						(GetDocumentFieldsResponse.DigitalSignature) field);
				break;
			case "checkbox":
				int CPosition = 0;
				for (int i = 0; i < getDocumentFieldsResponse.getCheckBoxes().size(); i++)
				{
					if (field.getFieldName().equalsIgnoreCase(
							getDocumentFieldsResponse.getCheckBoxes().get(i).getFieldName()))
					{
						CPosition = i;
						break;
					}
				}
				getDocumentFieldsResponse.getCheckBoxes().remove(CPosition);
				getDocumentFieldsResponse.getCheckBoxes().add(CPosition,
						(GetDocumentFieldsResponse.CheckBox) field);
				break;
		}

		return getDocumentFieldsResponse;
	}

	/**
	 * Saves an in-person signature. The placeholder is required, and so is a mobile number while
	 * OTP is on. The existing OTP length is carried over when the field already has
	 * authentication. The new authentication and placeholder are also stored on the field, so
	 * finishWithResult returns them.
	 */
	public void saveInPersonSignature()
	{
		if (placeholderEdit.getText().toString().trim().isEmpty())
		{
			placeholderEdit.setError(getString(AppStrings.placeholderRequired));
			return;
		}

		if (smsOtpSwitch.isChecked() && mobileNumberEdit.getText().toString().isEmpty())
		{
			mobileNumberEdit.setError(getString(AppStrings.mobileNumberRequired));
			return;
		}

		OtpAuthentication otpAuthentication = new OtpAuthentication();
		otpAuthentication.setEnabled(smsOtpSwitch.isChecked());
		SmsOtp smsOtp = new SmsOtp();
		smsOtp.setEnabled(smsOtpSwitch.isChecked());
		smsOtp.setMobileNumber(mobileNumberEdit.getText().toString());
		if (((GetDocumentFieldsResponse.InPersonSignature) field).getAuthentication() != null)
		{
			// This reads getSmsOtp() on existing authentication, so any stored authentication must
			// include an SMS OTP object.
			smsOtp.setOtp_length(((GetDocumentFieldsResponse.InPersonSignature) field)
					.getAuthentication().getSmsOtp().getOtpLength());
		}
		otpAuthentication.setSmsOtp(smsOtp);
		if (fieldNameInput != null)
		{
			if (fieldNameInput.getText().toString().isEmpty())
			{
				fieldNameInput.setError(getString(AppStrings.fieldNameRequired));
				return;
			}
			else
			{
				field.setFieldRenamedAs(fieldNameInput.getText().toString());
			}
		}

		UpdateFieldRequest request = new UpdateFieldRequest();
		request.setAuthentication(otpAuthentication);
		request.setFieldName(field.getFieldName());
		if (!field.isEmbedded() && !TextUtils.isEmpty(field.getFieldRenamedAs()))
		{
			request.setRenamed_as(field.getFieldRenamedAs());
		}

		request.setPlaceholder(placeholderEdit.getText().toString());
		request.setDimensions(field.getDimensions().getField());
		request.setPageNo(field.getPageNo());

		((GetDocumentFieldsResponse.InPersonSignature) field).setAuthentication(otpAuthentication);
		((GetDocumentFieldsResponse.InPersonSignature) field).setPlaceholder(placeholderEdit.getText().toString());
		if (displaySwitch != null && displaySwitch.isChecked())
		{
			request.setDisplay("VISIBLE");
			settingsManager.getInPersonSettings().setVisible(true);
		}
		else
		{
			request.setDisplay("INVISIBLE");
			settingsManager.getInPersonSettings().setVisible(false);
		}
		submitFieldUpdate(request);
	}

	/**
	 * Saves initials with only the name, size and page. An embedded initials field never reaches
	 * this method, because saveField finishes directly for it.
	 */
	public void saveInitials()
	{
		if (fieldNameInput != null)
		{
			if (fieldNameInput.getText().toString().trim().isEmpty())
			{
				fieldNameInput.setError(getString(AppStrings.fieldNameRequired));
				return;
			}
			else
			{
				field.setFieldRenamedAs(fieldNameInput.getText().toString());
			}
		}
		UpdateFieldRequest initialsRequest = new UpdateFieldRequest();
		initialsRequest.setFieldName(field.getFieldName());
		initialsRequest.setRenamed_as(field.getFieldRenamedAs());
		initialsRequest.setDimensions(field.getDimensions().getField());
		initialsRequest.setPageNo(field.getPageNo());
		submitFieldUpdate(initialsRequest);
	}

	/**
	 * Saves a text field. A non-embedded field takes its format, length, placeholder, font and
	 * date format from the inputs. An embedded field resends its existing font and keeps its other
	 * stored values. Then the required flag, the special format types and the shared per-format
	 * defaults are applied.
	 */
	public void saveTextField()
	{
		UpdateInputFieldRequest request = new UpdateInputFieldRequest();
		if (!field.isEmbedded())
		{
			if (fieldNameInput != null)
			{
				if (fieldNameInput.getText().toString().trim().isEmpty())
				{
					fieldNameInput.setError(getString(AppStrings.fieldNameRequired));
					return;
				}
				else
				{
					field.setFieldRenamedAs(fieldNameInput.getText().toString());
				}
			}
			// The format type is only taken from the spinner when it is visible. A hidden spinner
			// keeps the stored type, such as DATE or EMAIL.
			if (formatTypeSpinner.getVisibility() == View.VISIBLE)
			{
				// This local fieldType shadows the class field. It holds only TEXT or NUMBER from
				// the spinner position.
				String fieldType = formatTypeSpinner.getSelectedItemPosition() == 0 ? "TEXT" : "NUMBER";
				((GetDocumentFieldsResponse.InputField) field).setFormatType(fieldType);
			}

			if (!((GetDocumentFieldsResponse.InputField) field).getFormatType()
					.equalsIgnoreCase("DATE"))
			{
				// Max length is required except for dates. Integer.parseInt throws on text that is
				// not an int, such as a value above Integer.MAX_VALUE.
				if (maxLengthEdit.getText().toString().isEmpty())
				{
					maxLengthEdit.setError(getString(AppStrings.maxLengthRequired));
					return;
				}
				else
				{
					((GetDocumentFieldsResponse.InputField) field).setMaxLength(Integer.parseInt(maxLengthEdit
							.getText().toString()));
				}
			}
			((GetDocumentFieldsResponse.InputField) field).setPlaceholder(placeholderInput.getText().toString());
			// Create font to update text field.
			Font font = new Font();
			// The font's embedded size is derived from the chosen size and the current page by
			// TokenUtils.
			font.setName(getSelectedFontName());
			font.setSize(Integer.parseInt((String) fontSizeSpinner.getSelectedItem()));
			font.setEmbedded_size(TokenUtils.calculateEmbeddedSize(font.getSize(), page, this));
			((GetDocumentFieldsResponse.InputField) field).setFont(font);
			request.setFont(font);

			// The spinner position indexes dateFormats. This requires the date spinner to have
			// been populated in populateFields.
			if (((GetDocumentFieldsResponse.InputField) field).getFormatType().equalsIgnoreCase("DATE"))
			{
				((GetDocumentFieldsResponse.InputField) field).setFormat
						(dateFormats[dateFormatSpinner.getSelectedItemPosition()]);
			}
			request.setRenamed_as(field.getFieldRenamedAs());
		}
		else
		{
			request.setFont(((GetDocumentFieldsResponse.InputField) field).getFont());
		}

		if (requiredSwitch.isChecked())
		{
			((GetDocumentFieldsResponse.InputField) field).setValidationRule("MANDATORY");
		}
		else
		{
			((GetDocumentFieldsResponse.InputField) field).setValidationRule("OPTIONAL");
		}
		// Set fields
		request.setMaxLength(((GetDocumentFieldsResponse.InputField) field).getMaxLength());
		request.setFieldType(((GetDocumentFieldsResponse.InputField) field).getField_type());
		request.setFieldName(field.getFieldName());
		request.setPageNo(field.getPageNo());
		request.setValue(((GetDocumentFieldsResponse.InputField) field).getValue());
		request.setDimensions(field.getDimensions().getField());
		request.setType(((GetDocumentFieldsResponse.InputField) field).getType());
		request.setPlaceholder(((GetDocumentFieldsResponse.InputField) field).getPlaceholder());

		// Date, time and datetime fields are sent with field type TEXT and a type naming the kind,
		// plus the stored format. For example, a DATE field with format "yyyy-mm-dd" goes out with
		// type DATE, field type TEXT and that format.
		if (((GetDocumentFieldsResponse.InputField) field).getFormatType().equalsIgnoreCase("DATE"))
		{// Override properties for creating a valid date text field on document.
			request.setType("DATE");
			request.setFieldType("TEXT");
			request.setFormat(((GetDocumentFieldsResponse.InputField) field).getFormat());
		}
		if (((GetDocumentFieldsResponse.InputField) field).getFormatType().equalsIgnoreCase("TIME"))
		{// Override properties for creating a valid time text field on document.
			request.setType("TIME");
			request.setFieldType("TEXT");
			request.setFormat(((GetDocumentFieldsResponse.InputField) field).getFormat());
		}

		if (((GetDocumentFieldsResponse.InputField) field).getFormatType().equalsIgnoreCase("DATETIME"))
		{// Override properties for creating a valid date time text field on document.
			request.setType("DATETIME");
			request.setFieldType("TEXT");
			request.setFormat(((GetDocumentFieldsResponse.InputField) field).getFormat());
		}

		// Email keeps its type and only forces field type TEXT and the format.
		if (((GetDocumentFieldsResponse.InputField) field).getFormatType().equalsIgnoreCase("EMAIL"))
		{// Override properties for creating a valid email field on document.
			request.setFieldType("TEXT");
			request.setFormat(((GetDocumentFieldsResponse.InputField) field).getFormat());
		}

		request.setValidationRule(((GetDocumentFieldsResponse.InputField) field).getValidationRule());
		String formatType = ((GetDocumentFieldsResponse.InputField) field).getFormatType();
		// Remembers the chosen font, size, placeholder and required flag as defaults for this
		// format type in the shared settings. It also parses maxLengthEdit for every branch except
		// DATE, including for embedded fields.
		if (formatType.equalsIgnoreCase("NAME"))
		{
			settingsManager.getNameSettings().setFontName(fontSpinner.getSelectedItem().toString());
			settingsManager.getNameSettings().setMaxLength(Integer.parseInt(maxLengthEdit.getText().toString()));
			settingsManager.getNameSettings().setFontSize(Integer.parseInt((String) fontSizeSpinner.getSelectedItem()));
			settingsManager.getNameSettings().setPlaceholder(placeholderInput.getText().toString());
			settingsManager.getNameSettings().setMandatory(requiredSwitch.isChecked());
		}
		else if (formatType.equalsIgnoreCase("EMAIL"))
		{
			settingsManager.getEmailSettings().setFontName(fontSpinner.getSelectedItem().toString());
			settingsManager.getEmailSettings().setMaxLength(Integer.parseInt(maxLengthEdit.getText().toString()));
			settingsManager.getEmailSettings().setFontSize(Integer.parseInt((String) fontSizeSpinner.getSelectedItem()));
			settingsManager.getEmailSettings().setPlaceholder(placeholderInput.getText().toString());
			settingsManager.getEmailSettings().setMandatory(requiredSwitch.isChecked());
		}
		else if (formatType.equalsIgnoreCase("JOBTITLE"))
		{
			settingsManager.getJobTitleSettings().setFontName(fontSpinner.getSelectedItem().toString());
			settingsManager.getJobTitleSettings().setMaxLength(Integer.parseInt(maxLengthEdit.getText().toString()));
			settingsManager.getJobTitleSettings().setFontSize(Integer.parseInt((String) fontSizeSpinner.getSelectedItem()));
			settingsManager.getJobTitleSettings().setPlaceholder(placeholderInput.getText().toString());
			settingsManager.getJobTitleSettings().setMandatory(requiredSwitch.isChecked());
		}
		else if (formatType.equalsIgnoreCase("COMPANY"))
		{
			settingsManager.getCompanySettings().setFontName(fontSpinner.getSelectedItem().toString());
			settingsManager.getCompanySettings().setMaxLength(Integer.parseInt(maxLengthEdit.getText().toString()));
			settingsManager.getCompanySettings().setFontSize(Integer.parseInt((String) fontSizeSpinner.getSelectedItem()));
			settingsManager.getCompanySettings().setPlaceholder(placeholderInput.getText().toString());
			settingsManager.getCompanySettings().setMandatory(requiredSwitch.isChecked());
		}
		else if (formatType.equalsIgnoreCase("DATE"))
		{
			settingsManager.getDateSettings().setFontName(fontSpinner.getSelectedItem().toString());
			settingsManager.getDateSettings().setFontSize(Integer.parseInt((String) fontSizeSpinner.getSelectedItem()));
			settingsManager.getDateSettings().setPlaceholder(placeholderInput.getText().toString());
			settingsManager.getDateSettings().setMandatory(requiredSwitch.isChecked());
			settingsManager.getDateSettings().setFormat
					(dateFormats[dateFormatSpinner.getSelectedItemPosition()]);
		}
		else if (formatType.equalsIgnoreCase("TEXT") || formatType.equalsIgnoreCase("NUMBER"))
		{
			// Multiline fields keep separate defaults from single-line text and number fields.
			// Only single-line fields remember the text/number choice.
			if (((GetDocumentFieldsResponse.InputField) field).isMultiline())
			{
				settingsManager.getMultilineSettings().setFontName(fontSpinner.getSelectedItem().toString());
				settingsManager.getMultilineSettings().setMaxLength(Integer.parseInt(maxLengthEdit.getText().toString()));
				settingsManager.getMultilineSettings().setFontSize(Integer.parseInt((String) fontSizeSpinner.getSelectedItem()));
				settingsManager.getMultilineSettings().setPlaceholder(placeholderInput.getText().toString());
				settingsManager.getMultilineSettings().setMandatory(requiredSwitch.isChecked());
			}
			else
			{
				String fieldType = formatTypeSpinner.getSelectedItemPosition() == 0 ? "TEXT" : "NUMBER";
				settingsManager.getTextSettings().setFontName(fontSpinner.getSelectedItem().toString());
				settingsManager.getTextSettings().setFieldType(fieldType);
				settingsManager.getTextSettings().setMaxLength(Integer.parseInt(maxLengthEdit.getText().toString()));
				settingsManager.getTextSettings().setFontSize(Integer.parseInt((String) fontSizeSpinner.getSelectedItem()));
				settingsManager.getTextSettings().setPlaceholder(placeholderInput.getText().toString());
				settingsManager.getTextSettings().setMandatory(requiredSwitch.isChecked());
			}
		}
		submitFieldUpdate(request);
	}//Save text field.

	/**
	 * Saves a radio button. The group name is required. It is kept in newRadioGroup, so
	 * finishWithResult can rename the group in the shared settings if it differs from the value
	 * loaded in populateFields.
	 */
	public void saveRadioBox()
	{
		if (radioGroupEdit.getText().toString().isEmpty())
		{
			radioGroupEdit.setError(getString(AppStrings.radioGroupRequired));
			return;
		}
		if (fieldNameInput != null)
		{
			if (fieldNameInput.getText().toString().trim().isEmpty())
			{
				fieldNameInput.setError(getString(AppStrings.fieldNameRequired));
				return;
			}
			else
			{
				field.setFieldRenamedAs(fieldNameInput.getText().toString());
			}
		}

		newRadioGroup = radioGroupEdit.getText().toString();

		if (requiredSwitch.isChecked())
		{
			((GetDocumentFieldsResponse.RadioBox) field).setValidationRule("MANDATORY");
			settingsManager.getRadioSettings().setMandatory(true);
		}
		else
		{
			((GetDocumentFieldsResponse.RadioBox) field).setValidationRule("OPTIONAL");
			settingsManager.getRadioSettings().setMandatory(false);
		}

		((GetDocumentFieldsResponse.RadioBox) field).setRadioGroupName(radioGroupEdit.getText().toString());
		UpdateFieldRadioBoxRequest radioRequestBox = new UpdateFieldRadioBoxRequest();
		radioRequestBox.setFieldName(field.getFieldName());
		if (!field.isEmbedded() && !TextUtils.isEmpty(field.getFieldRenamedAs()))
		{
			radioRequestBox.setRenamed_as(field.getFieldRenamedAs());
		}
		radioRequestBox.setRadioGroupName(((GetDocumentFieldsResponse.RadioBox) field).getRadioGroupName());
		radioRequestBox.setValue(((GetDocumentFieldsResponse.RadioBox) field).getValue());
		radioRequestBox.setPageNo(field.getPageNo());
		radioRequestBox.setValue(((GetDocumentFieldsResponse.RadioBox) field).getValue());
		radioRequestBox.setDimensions(field.getDimensions().getField());
		radioRequestBox.setValidationRule(((GetDocumentFieldsResponse.RadioBox) field).getValidationRule());

		submitFieldUpdate(radioRequestBox);
	}

	public void finishWithResult()
	{// Assemble getDocumentFields response and send it back as the activity result.
		// The list is patched before the rename below, so the entry is still found by the old
		// name. The list holds this same field object, so the later rename and display changes
		// also appear in the returned list.
		GetDocumentFieldsResponse documentFieldsResponse = replaceFieldInResponse();
		// A non-empty new name that differs from the current one becomes the field's name in the
		// returned result.
		if (!TextUtils.isEmpty(field.getFieldRenamedAs()) && !TextUtils.equals(field.getFieldRenamedAs(),
				field.getFieldName()))
		{
			field.setFieldName(field.getFieldRenamedAs());
		}
		if (displaySwitch != null && displaySwitch.isChecked())
		{
			switch (fieldType)
			{
				case "in_person_signature":
					((GetDocumentFieldsResponse.InPersonSignature) field).setDisplay("VISIBLE");
					break;
				case "signature":
					((GetDocumentFieldsResponse.DigitalSignature) field).setDisplay("VISIBLE");
					break;
			}
		}
		else
		{
			switch (fieldType)
			{
				case "in_person_signature":
					((GetDocumentFieldsResponse.InPersonSignature) field).setDisplay("INVISIBLE");
					break;
				case "signature":
					((GetDocumentFieldsResponse.DigitalSignature) field).setDisplay("INVISIBLE");
					break;
				// The radio group rename is in the else branch, which runs whenever displaySwitch
				// is null or unchecked.
				case "radio":
					if (!originalRadioGroup.equals(newRadioGroup))
					{
						settingsManager.renameRadioGroup(originalRadioGroup, newRadioGroup);
					}
					break;
			}
		}

		// Returns the patched page list and the edited field to the caller with RESULT_OK, then
		// closes the screen.
		Intent resultIntent = new Intent();
		resultIntent.putExtra("current_page_fields_data", documentFieldsResponse);
		resultIntent.putExtra("field_response", field);
		setResult(RESULT_OK, resultIntent);
		finish();
	}

	/**
	 * Sends the field's signer order when the layout has a signer selector, refreshing an expired
	 * token first as submitFieldUpdate does. Signature fields also carry their level of assurance
	 * list.
	 */
	public void assignField()
	{
		if (orderSpinner != null)
		{
			// A required embedded field in an individual workflow with any signers is forced to
			// order 1, whatever the spinner shows.
			if (workflow.getWorkflow().getWorkflowType().equalsIgnoreCase("INDIVIDUAL") &&
					requiredSwitch != null && requiredSwitch.isChecked() &&
					field.isEmbedded() && users != null && users.size() > 0)
			{
				field.setOrder(1);
			}
			else
			{
				// This rebuilds the key from the spinner's label and position, so it only resolves
				// if the list still has the prompt at position 0 and signer i at position i + 1,
				// as populateFields built it. A key that is not in the map keeps the field's order.
				field.setOrder(orderMap.getOrDefault(orderSpinner.getSelectedItem() + separator +
						orderSpinner.getSelectedItemPosition() + separator, field.getOrder()));
			}

			AssignFieldRequest request = new AssignFieldRequest();
			request.setFieldName(field.getFieldName());
			request.setOrder(field.getOrder());
			if (TokenUtils.isTokenExpired(AppPreferences.getLong("expires_in", 0)))
			{
				LoginManager.getInstance().startLoginWithUser(this, "refresh_token");
				LoginManager.getInstance().authenticate(new LoginManager.LoginCallback()
				{
					@Override
					public void onSuccess(AuthenticationResponse authenticationResponse)
					{
						AssignField assignField = new AssignField(workflow.getPackageId(),
								document.getDocumentId(), request);
						if (fieldType.equalsIgnoreCase("signature"))
						{
							assignField.setLevelOfAssurances(((GetDocumentFieldsResponse.DigitalSignature)
									field).getListLevelOfAssurance());
						}
						new AssignFieldTask(FieldSettings.this).execute(assignField);
					}

					@Override
					public void onFailure(AuthenticationResponse authenticationResponse)
					{
						handleAuthenticationFailure(authenticationResponse);
					}
				});
			}
			else
			{
				AssignField assignField = new AssignField(workflow.getPackageId(),
						document.getDocumentId(), request);
				if (fieldType.equalsIgnoreCase("signature"))
				{
					assignField.setLevelOfAssurances(((GetDocumentFieldsResponse.DigitalSignature)
							field).getListLevelOfAssurance());
				}
				new AssignFieldTask(FieldSettings.this).execute(assignField);
			}
		}
	}

	/**
	 * Calls the save method matching fieldType. An unknown type saves nothing.
	 */
	public void saveField()
	{
		//Multiple saving requests for field settings
		switch (fieldType)
		{
			case "dropdown":
				saveDropdown();
				break;
			case "text":
				saveTextField();
				break;
			case "radio":
				saveRadioBox();
				break;
			case "initials":
				// Embedded initials have nothing editable to send, so the result is returned
				// without a server update.
				if (field.isEmbedded())
				{
					finishWithResult();
				}
				else
				{
					saveInitials();
				}
				break;
			case "signature":
				displaySwitch.isChecked();
				((GetDocumentFieldsResponse.DigitalSignature) field).getDisplay().equalsIgnoreCase("VISIBLE");
				saveSignature();
				break;
			case "checkbox":
				saveCheckBox();
				break;
			case "in_person_signature":
				saveInPersonSignature();
				break;
			case "electronic_signature":
				saveElectronicSignature();
				break;
		}
	}

	/**
	 * Set from the "is_multiline" extra in onCreate. It only hides the format labels in the text
	 * layout.
	 */
	private boolean multiline;
	/**
	 * Separator used to build orderMap keys, e.g. "Bob~2~". The regex in findSelectedPosition
	 * assumes it contains no regex metacharacters.
	 */
	private String separator = "~";
	/**
	 * Radio group name as loaded and as saved. finishWithResult compares them to decide whether to
	 * rename the group in the shared settings.
	 */
	String originalRadioGroup = "", newRadioGroup = "";
}
