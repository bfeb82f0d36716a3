/*
 * Shows the reports list backed by ReportAdapter and reports the screen to userTracker each time
 * it resumes.
 */
package com.raltetra.qa.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.raltetra.qa.R;
import com.raltetra.qa.adapters.ReportAdapter;

public class ReportActivity extends MainActivity {

	
	ListView lvReports;
	ReportAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reports_list);
		lvReports = (ListView)findViewById(R.id.lv_reports);
		adapter = new ReportAdapter(this);
		lvReports.setAdapter(adapter);
		
		lvReports.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// Taps are only logged; nothing opens from this list.
				Log.d("DEBUG", "onItemClick");
				
			}
			
		});
		
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		super.userTracker(getString(R.string.ga_report), getString(R.string.ga_report_activity), getString(R.string.ga_report_activity), null);
	}
	
	
}
