/*
 * Shows a password prompt that cannot be dismissed with the back key and checks the entry against
 * the login PIN of the stored user. On a match it shows a progress dialog and asks for a new
 * session id, using the current time, the saved encryption key and the terminal number. The
 * caller's listener receives that response. A wrong PIN, a missing user table or Cancel logs the
 * user out, while an empty entry only shows a message and keeps the prompt open.
 */
package com.raltetra.qa.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;

import com.raltetra.qa.R;
import com.raltetra.qa.activities.LoginActivity;
import com.raltetra.qa.activities.MyApplication;
import com.raltetra.qa.entities.UserInfoEntity;
import com.raltetra.qa.interfaces.ResponseListener;
import com.raltetra.qa.managers.database.DatabaseManager;
import com.raltetra.qa.managers.reseller.ResellerManager;
import com.raltetra.qa.utils.AppPreferences;

import java.util.Calendar;
import java.util.Date;

public class SessionDialog extends Dialog implements View.OnClickListener
{
	Context mContext;
	ResponseListener responseListener;
	EditText etPassPrompt;
	ImageButton btnOk, btnCancel;
	Resources mResources;
	AppPreferences preference;
	ResellerManager resellerManager = ResellerManager.getInstance();
	DatabaseManager databaseManager;
	private Calendar cal = Calendar.getInstance();
	UserInfoEntity userInfoEntity;

	/**
	 * context must be an Activity, because logout casts it to set a result, finish and start
	 * LoginActivity.
	 */
	public SessionDialog(Context context, ResponseListener listener)
	{
		super(context);
		this.mContext = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.session_password);
		this.responseListener = listener;
		initView();
	}

	private void initView()
	{
		mResources = mContext.getResources();
		preference = new AppPreferences(mContext);
		etPassPrompt = (EditText) findViewById(R.id.etPwd);
		btnOk = (ImageButton) findViewById(R.id.btn_ok);
		btnCancel = (ImageButton) findViewById(R.id.btn_Cancel);
		databaseManager = MyApplication.getDatabaseManagerInstance();
		btnOk.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		// With cancel turned off, only the two buttons can close the dialog.
		setCancelable(false);
	}

	@Override
	public void onClick(View view)
	{
		if (view == btnOk)
		{

			if (databaseManager.checkTabelInfo(mContext.getResources().getString(R.string.tbl_userinfo)))
			{
				userInfoEntity = databaseManager.getUserInfo();
				// An empty entry leaves the dialog open with a message, unlike a wrong PIN, which
				// logs out.
				if (etPassPrompt.getText().toString().trim().length() > 0)
				{
					if (userInfoEntity.getLoginPin().equals(etPassPrompt.getText().toString().trim()))
					{
						// The current time in milliseconds is sent with the session request.
						cal.setTime(new Date());
						MyApplication.showProgressDialog(mContext);
						resellerManager.getSessionId(mContext, "https://res.app.example/distributormobilerest/distributormobilerest", responseListener,
								"DstGenerateSessionID", cal.getTimeInMillis(), preference.getEncryptionKey(), preference.getTerminalNumber());

						// The dialog closes right after the request is sent; closing the progress
						// dialog and handling the reply fall to the caller's listener.
						dismiss();
					} else
					{
						dismiss();
						logout();
					}
				} else
				{
					MyApplication.showMsg(mContext.getResources().getString(R.string.msg_enter_password_session), mContext);
				}
			} else
			{
				dismiss();
				logout();
			}

		} else if (view == btnCancel)
		{
			logout();
			dismiss();
		}
	}

	private void logout()
	{
		// Sets the result on the parent activity when this one is embedded in another, otherwise
		// on itself, then finishes it and opens LoginActivity.
		Intent intent = new Intent((Activity) mContext, LoginActivity.class);
		Intent returnIntent = new Intent();
		// result code 2 signals a logout to the calling activity
		if (((Activity) mContext).getParent() == null)
		{
			((Activity) mContext).setResult(2, returnIntent);

		} else
		{
			((Activity) mContext).getParent().setResult(2, returnIntent);
		}
		((Activity) mContext).finish();
		((Activity) mContext).startActivity(intent);
	}
}
