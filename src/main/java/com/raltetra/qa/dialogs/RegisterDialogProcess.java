/*
 * Runs a registration panel drawn inside a LoginActivity's own layouts rather than a real dialog.
 * The constructor wires the OK and Cancel buttons, and showDialog slides the panel in over a
 * tinted backdrop. OK checks the KYC, phone and email fields into the activity's shared error
 * list. When all three pass, it replaces the stored reseller personal info and requests a terminal
 * number. The request goes either as a JSON body (HSM preference on) or as separate fields plus
 * device details. A successful reply saves the terminal request id and KYC id and slides the panel
 * out, and only then, when the animation ends, is the terminal key panel inflated and shown.
 */
package com.raltetra.qa.dialogs;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.raltetra.qa.R;
import com.raltetra.qa.activities.LoginActivity;
import com.raltetra.qa.activities.MyApplication;
import com.raltetra.qa.entities.MyAccountInfoEntity;
import com.raltetra.qa.entities.TerminalNumberResponseEntity;
import com.raltetra.qa.interfaces.ResponseListener;
import com.raltetra.qa.managers.reseller.ResellerManager;
import com.raltetra.qa.utils.AppPreferences;
import com.raltetra.qa.utils.UtilityManager;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterDialogProcess implements View.OnClickListener
{
	private Activity mContext;
	private LinearLayout childViewForRegisterDialog, llDialogParent, llDialogChild, parentView;
	private EditText etKYCInfo, etEmail, etPhoneNumber;
	private ImageButton btnOk, btnCancel;
	private ResellerManager resellerManager = ResellerManager.getInstance();
	private Animation animation;
	/**
	 * Set to true only by a "000" reply and read when the slide-out animation ends, to decide
	 * whether the terminal key panel opens next; Cancel and failed validation reset it so a plain
	 * close opens nothing.
	 */
	private boolean from = false;
	private TerminalKeyDialogProcess terminalKeyDialogProcess;
	/**
	 * True from showDialog until dismmisDialog; isShowing reads it to report the registration
	 * panel as open.
	 */
	private boolean mShowing;
	private AppPreferences preference;

	/**
	 * c must be a LoginActivity, because every error-list access casts it, and
	 * childViewForRegisterDialog must contain the KYC, phone, email and button views that init
	 * looks up.
	 */
	public RegisterDialogProcess(Activity c, LinearLayout childViewForRegisterDialog, LinearLayout parentView)
	{
		mContext = c;
		this.childViewForRegisterDialog = childViewForRegisterDialog;
		this.parentView = parentView;

		init();
	}

	private LoginActivity getLoginActivity()
	{
		return (LoginActivity) mContext;
	}

	private void init()
	{
		preference = new AppPreferences(mContext);
		etKYCInfo = (EditText) childViewForRegisterDialog.findViewById(R.id.etKYCInfo);
		etPhoneNumber = (EditText) childViewForRegisterDialog.findViewById(R.id.etPhoneNumber);
		etEmail = (EditText) childViewForRegisterDialog.findViewById(R.id.etEmail);
		btnOk = (ImageButton) childViewForRegisterDialog.findViewById(R.id.btn_ok);
		btnCancel = (ImageButton) childViewForRegisterDialog.findViewById(R.id.btn_Cancel);

		btnOk.setOnClickListener(this);
		btnCancel.setOnClickListener(this);

		etKYCInfo.requestFocus();
	}

	@Override
	public void onClick(View view)
	{
		if (view == btnOk)
		{
			UtilityManager.hideSoftKeyboard(mContext, view);
			// The list belongs to the activity and validateinput appends to it, so it is cleared
			// first or messages from an earlier tap would pile up with the new ones.
			getLoginActivity().getErrorList().clear();
			getLoginActivity().setErrorList(validateinput());

			if (getLoginActivity().getErrorList().isEmpty())
			{
				MyAccountInfoEntity personalInfoEntity = new MyAccountInfoEntity();
				personalInfoEntity.setEmail(etEmail.getText().toString().trim());
				personalInfoEntity.setPhone1(etPhoneNumber.getText().toString().trim());

				try
				{
					// Deleting the table before inserting leaves only the latest email and phone
					// stored; a failure here is only logged and the terminal request still goes
					// out.
					MyApplication.getDatabaseManagerInstance().deleteTable(mContext.getResources().getString(R.string.tbl_reseller_personal_info));
					MyApplication.getDatabaseManagerInstance().insertResellerPersonalInfo(personalInfoEntity);
				}
				catch (Exception e)
				{
					Log.e("EXCEPTION", e.toString(), e);
				}

				// The progress dialog is closed either in the response listener or in
				// getTerminalNumber's catch block if building the request throws.
				MyApplication.showProgressDialog(mContext);
				getTerminalNumber();
			} else
			{
				getLoginActivity().errorListAnimation();
				from = false;
			}
		} else if (view == btnCancel)
		{
			from = false;
			UtilityManager.hideSoftKeyboard(mContext, view);
			dismmisDialog();
		}
	}

	private void getTerminalNumber()
	{
		try
		{

			ResponseListener responseListener = new ResponseListener()
			{

				@Override
				public void onResponse(Object object)
				{
					MyApplication.dismissProgressDialog();
					checkTerminalNumberResponse(object);
				}
			};
			Log.d("DEBUG", "getTerminalNumber request");
			// The HSM path sends all fields in one JSON string built by getJsonObjectString; the
			// other path passes KYC, phone, email and device details as separate arguments.
			if (preference.getHSM())
			{
				resellerManager.getTerminalNumberByHSM(mContext, responseListener, getJsonObjectString());

			} else
			{
				resellerManager.getTerminalNumber(mContext, "https://res.app.example/commonrest/commonrest", responseListener,
						etKYCInfo.getText().toString().trim(), etPhoneNumber.getText().toString().trim(), etEmail.getText().toString().trim(),
						getClientInfo());
			}

		}
		catch (Exception e)
		{
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", e.toString(), e);
		}
	}

	private void checkTerminalNumberResponse(Object object)
	{
		try
		{
			TerminalNumberResponseEntity terminalNumberResponseEntity = (TerminalNumberResponseEntity) object;

			// An empty response code is treated as a lost connection, not as a server error with a
			// description.
			if ("".equals(terminalNumberResponseEntity.getResponseCode()))
			{
				MyApplication.showMsg(mContext.getString(R.string.msg_no_internet_conn), mContext);
			}
			// success
			else if (terminalNumberResponseEntity.getResponseCode().equals("000"))
			{
				// The flag must be set before dismmisDialog, because the animation-end callback
				// reads it to open the terminal key panel.
				from = true;
				dismmisDialog();
				onTerminalIdResponse(terminalNumberResponseEntity);
			} else
			{
				MyApplication.showMsg(terminalNumberResponseEntity.getResponseDescription(), mContext);
			}

		}
		catch (Exception e)
		{
			Log.e("EXCEPTION", e.toString(), e);
		}

	}

	private void onTerminalIdResponse(TerminalNumberResponseEntity terminalNumberResponseEntity)
	{
		// The id is kept only if it is non-null, not the literal text "null" and not empty;
		// otherwise nothing is saved, though the panel has already closed.
		if (terminalNumberResponseEntity.getTerminalId() != null && !"null".equals(terminalNumberResponseEntity.getTerminalId())
				&& terminalNumberResponseEntity.getTerminalId().length() > 0)
		{
			preference.setTerminalRequestID(terminalNumberResponseEntity.getTerminalId());
			// The KYC id is read from the field when the reply arrives, so it is whatever text the
			// field holds at that moment.
			preference.setKycId(etKYCInfo.getText().toString().trim());

		}
	}

	private void getEncryptionKey()
	{
		if (from)
		{
			initTerminalKeyDialogProcess();
			// Kept in a field so isShowing can later detect and close this second panel.
			terminalKeyDialogProcess = new TerminalKeyDialogProcess(mContext, llDialogChild, llDialogParent);
			terminalKeyDialogProcess.showDialog();
		}
	}

	private String getClientInfo()
	{
		Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// Fields are joined with commas in a fixed order, with the screen size written as width
		// "x" height, e.g. "1080x1920".
		String deviceDetails = "Android" + "," + Build.MODEL + "," + Build.ID + "," + display.getWidth() + "x"
				+ display.getHeight() + "," + Build.MANUFACTURER + "," + Build.BOARD + "," + Build.DISPLAY
				+ "," + Build.FINGERPRINT;
		return deviceDetails;

	}

	/**
	 * Each check runs independently, so one tap can add several messages; e.g. a 7-character phone
	 * gets only the minimum-8 message, because the empty check needs length 0.
	 */
	private List<String> validateinput()
	{
		boolean isValid = true;

		if (etKYCInfo.getText().toString().trim().length() == 0)
		{
			getLoginActivity().getErrorList().add(mContext.getResources().getString(R.string.msg_enter_kyc_info));
			etKYCInfo.requestFocus();
			isValid = false;
		}
		if (etPhoneNumber.getText().toString().trim().length() == 0)
		{
			getLoginActivity().getErrorList().add(mContext.getResources().getString(R.string.msg_enter_phone_number));
			isValid = false;
		}

		if (etPhoneNumber.getText().toString().trim().length() > 0 && etPhoneNumber.getText().toString().trim().length() < 8)
		{
			getLoginActivity().getErrorList().add(mContext.getResources().getString(R.string.msg_phone_no_minimum_8_digit));
			isValid = false;
		}

		if (etEmail.getText().toString().trim().length() == 0)
		{
			getLoginActivity().getErrorList().add(mContext.getResources().getString(R.string.msg_enter_email));
			isValid = false;
		} else if (etEmail.getText().toString().trim().length() > 0 && !emailValidation(etEmail.getText().toString().trim()))
		{
			getLoginActivity().getErrorList().add(mContext.getResources().getString(R.string.msg_enter_email_add));
			isValid = false;
		}

		if (!isValid)
		{
			return getLoginActivity().getErrorList();
		}

		return getLoginActivity().getErrorList();
	}

	protected boolean emailValidation(String email)
	{
		Pattern pattern = Pattern.compile(".+@.+\\.[a-zA-Z]+");
		Matcher matcher = pattern.matcher(email);

		return matcher.matches();
	}

	public void showDialog()
	{
		mShowing = true;
		animation = AnimationUtils.loadAnimation(mContext.getApplicationContext(), R.anim.right_side);

		parentView.setBackgroundColor(Color.parseColor("#90000000"));
		parentView.setVisibility(View.VISIBLE);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT
				);
		// Converts 30 dp to pixels for the current screen, e.g. 60 px at density 2.0; this is
		// applied as a right margin only.
		int marginInDp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, mContext.getResources().getDisplayMetrics());
		lp.setMargins(0, 0, marginInDp, 0);
		lp.gravity = Gravity.CENTER;
		childViewForRegisterDialog.setLayoutParams(lp);
		childViewForRegisterDialog.startAnimation(animation);

		// Making the backdrop clickable lets it take taps itself, and the handler only logs them.
		parentView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				Log.d("DEBUG", "onClick");

			}
		});
	}

	public void dismmisDialog()
	{
		mShowing = false;
		animation = AnimationUtils.loadAnimation(mContext.getApplicationContext(), R.anim.left_side);
		childViewForRegisterDialog.startAnimation(animation);
		// When the slide-out ends, the backdrop is hidden and getEncryptionKey decides from the
		// flag whether to open the terminal key panel.
		animation.setAnimationListener(new Animation.AnimationListener()
		{

			@Override
			public void onAnimationStart(Animation arg0)
			{
				Log.d("DEBUG", "onAnimationStart");
			}

			@Override
			public void onAnimationRepeat(Animation arg0)
			{
				Log.d("DEBUG", "onAnimationRepeat");
			}

			@Override
			public void onAnimationEnd(Animation arg0)
			{
				parentView.setVisibility(View.GONE);
				getEncryptionKey();
			}
		});
	}

	/**
	 * Returns 1 while the registration panel is up, 2 when the terminal key panel is up (and
	 * closes it as a side effect), and 0 otherwise.
	 */
	public int isShowing()
	{
		if (mShowing)
		{
			return 1;
		} else if (terminalKeyDialogProcess != null && terminalKeyDialogProcess.isShowing())
		{
			terminalKeyDialogProcess.dismmisDialog();
			return 2;
		} else
		{
			return 0;
		}
	}

	private void initTerminalKeyDialogProcess()
	{
		llDialogChild = (LinearLayout) mContext.findViewById(R.id.ll_dialog_child);
		llDialogParent = (LinearLayout) mContext.findViewById(R.id.ll_dialog_parent);
		LayoutInflater inflater = mContext.getLayoutInflater();

		// Old children are removed before inflating, so opening the key panel again does not stack
		// a second copy of the layout.
		llDialogChild.removeAllViews();
		llDialogChild.addView(inflater.inflate(R.layout.terminalkey_dialog, llDialogChild, false));
	}

	/**
	 * Nests the user fields under "kycData", with MethodName at both levels; if building the
	 * object fails, "{}" is returned instead.
	 */
	public String getJsonObjectString()
	{
		String jsonString;
		JSONObject jsonObject;

		try
		{
			jsonObject = new JSONObject();
			JSONObject innerJSONObject = new JSONObject();
			innerJSONObject.put("AccessType", "0");
			innerJSONObject.put("TerminalType", "001");
			innerJSONObject.put("TerminalInfo", getClientInfo());

			innerJSONObject.put("KYCInfo", etKYCInfo.getText().toString().trim());
			innerJSONObject.put("Phone", etPhoneNumber.getText().toString().trim());
			innerJSONObject.put("EmailAddress", etEmail.getText().toString().trim());
			innerJSONObject.put("MethodName", "GetTerminalNumber");

			jsonObject.put("MethodName", "GetTerminalNumber");
			jsonObject.put("kycData", innerJSONObject);
			jsonString = jsonObject.toString();
		}
		catch (JSONException e)
		{
			jsonString = new JSONObject().toString();
			Log.e("EXCEPTION", e.toString(), e);
		}
		return jsonString;
	}
}
