/*
 * Runs one session-ID request to the product manager on the IntentService worker thread each time
 * the service is started, and broadcasts the outcome as a "RESPONSE" string extra. onStartCommand
 * tags each incoming intent with its start ID, and onHandleIntent reads that ID back to call
 * stopSelf(int) when the work is done. A successful call is broadcast only when it carries a
 * non-empty description, while any exception is broadcast as its toString text.
 */
package com.raltetra.qa.utils;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.raltetra.qa.entities.SessionResponseEntity;
import com.raltetra.qa.managers.product.ProductManager;

import java.util.Calendar;
import java.util.Date;

public class DownloadServiceForProducts extends IntentService 
{
	private static final String TAG = "DownloadService";
	public static final int STATUS_RUNNING = 0;
	public static final int STATUS_FINISHED = 1;
	public static final int STATUS_ERROR = 2;
	private AppPreferences mAppPreferences;
	private ProductManager productManager;
	private static final String INTENT_ACTION = "com.raltetra.qamvc.intent.action.PROCESS_RESPONSE";
	private static final String EXTRA_START_ID = "DownloadServiceForProducts.START_ID";

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		if (intent != null)
		{
			// The start ID must go into the extras before super enqueues the intent, because
			// onHandleIntent only receives the intent and needs this ID for stopSelf.
			intent.putExtra(EXTRA_START_ID, startId);
		}
		return super.onStartCommand(intent, flags, startId);
	}

	public DownloadServiceForProducts() 
	{
		super(DownloadServiceForProducts.class.getName());
		productManager = ProductManager.getInstance();
		// With redelivery on, an intent whose handling is cut off by the process being killed is
		// delivered again when the service restarts.
		setIntentRedelivery(true);
	}

	@Override
	protected void onHandleIntent(Intent intent) 
	{
		Log.d(TAG, "Service Started!");
		SessionResponseEntity response;
		Calendar calendar;
		mAppPreferences =  new AppPreferences(getApplicationContext());

		// Broadcast intent that carries the response back to the receiver
		Intent responseIntent = new Intent();
		responseIntent.setAction(INTENT_ACTION);
		responseIntent.addCategory(Intent.CATEGORY_DEFAULT);
		try
		{	
			calendar = Calendar.getInstance();
			calendar.setTime(new Date());
			response =productManager.getSessionId(getApplicationContext(), "https://res.service.example/distributormobilerest/distributormobilerest", "DstGenerateSessionID", calendar.getTimeInMillis(), mAppPreferences.getEncryptionKey(), mAppPreferences.getTerminalNumber());
			// A null or empty description sends no broadcast at all, so a receiver waiting for
			// "RESPONSE" hears nothing in that case.
			if(response.getResponseDescription()!=null && response.getResponseDescription().length()>0)
			{
				responseIntent.putExtra("RESPONSE", response.getResponseDescription());
				sendBroadcast(responseIntent);
			}
		}
		catch (final Exception e) 
		{
			responseIntent.putExtra("RESPONSE", e.toString());
			sendBroadcast(responseIntent);
			Log.e("EXCEPTION", e.toString(), e);
		}

		Log.d(TAG, "Service Stopping!");
		// stopSelf(int) stops the service only if this is the newest start ID, so later queued
		// requests still run; -1 is the fallback when the extra is absent.
		this.stopSelf(intent.getIntExtra(EXTRA_START_ID, -1));

	}

}
