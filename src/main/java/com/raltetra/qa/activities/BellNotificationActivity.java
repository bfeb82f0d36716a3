/*
 * Lists the bell notifications stored in the local database on a Message Center screen. init reads
 * the entries once, binds them through BellNotificationListAdapter, and shows a no-notification
 * text view when the list is empty. Tapping any row opens SettingsActivity and closes this screen.
 */
package com.raltetra.qa.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.raltetra.qa.R;
import com.raltetra.qa.adapters.BellNotificationListAdapter;
import com.raltetra.qa.managers.database.DatabaseManager;
import com.raltetra.qa.utils.UtilityManager;

import java.util.ArrayList;
import java.util.List;

public class BellNotificationActivity  extends MainActivity 
{

	private DatabaseManager dh = MyApplication.getDatabaseManagerInstance();;
	private TextView tvNoNotificvation;
	private ListView lstBellNotification;
	private List<String> productIdsForBellNotification = new ArrayList<String>();
	private BellNotificationListAdapter bellNotificationListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification_bell_activity);	
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the tracking call repeats whenever the screen returns to the
		// foreground.
		super.userTracker(getString(R.string.ga_home),getString(R.string.ga_home),getString(R.string.ga_bell_notification_activity),null);
	}
	private void init() 
	{	
		try 
		{    		
			UtilityManager.setActionbarForProduct("Message Center",null, getSupportActionBar(), this);

			// Read once, during onCreate; nothing here reloads it on resume.
			productIdsForBellNotification = dh.getLocalBellNotificationDetails();
			bellNotificationListAdapter=new BellNotificationListAdapter(this, productIdsForBellNotification);
			lstBellNotification = (ListView) findViewById(R.id.lstBellNotification);
			tvNoNotificvation=(TextView)findViewById(R.id.tvNoNotificvation);
			// setEmptyView makes the ListView show tvNoNotificvation in its place whenever the
			// adapter has no rows.
			lstBellNotification.setEmptyView(tvNoNotificvation);
			lstBellNotification.setAdapter(bellNotificationListAdapter);
			lstBellNotification.setOnItemClickListener(new AdapterView.OnItemClickListener(){

				public void onItemClick(AdapterView<?> parent, View view, int position, long id){

					// Position and id are not read, so every row leads to SettingsActivity;
					// onBackPressed then finishes this activity so it does not stay beneath it.
					Intent intent = new Intent(BellNotificationActivity.this, SettingsActivity.class);
					startActivity(intent);
					onBackPressed();
				}
			});


		} catch (Exception e) {
			// A failure is only logged, and the list may then be left without an adapter.
			Log.e("EXCEPTION", e.toString(), e);
			
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.raltetra.qa.activities.MainActivity#onOptionsItemSelected(android.view
	 * .MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		switch (item.getItemId()) 
		{
		case android.R.id.home:
			onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Only finishes, without calling the superclass, so MainActivity's back handling is skipped
	 * here, including when it is reached from the home item.
	 */
	public void onBackPressed() {
		
		finish();
	}  

}
