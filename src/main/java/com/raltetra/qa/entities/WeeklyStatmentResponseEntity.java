/*
 * Parses a weekly statement response whose ResponseData is a table of JSON arrays. The result
 * holds column titles and one WeeklyStmtInfo per data row, each with a group name and a text block
 * of labelled values.
 */
package com.raltetra.qa.entities;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeeklyStatmentResponseEntity extends BaseResponseEntity{

	ArrayList< String > titles = new ArrayList<String>();
	ArrayList<WeeklyStmtInfo> weeklyStatementArray = new ArrayList<WeeklyStmtInfo>();
	
	public ArrayList<String> getTitles() {
		return titles;
	}


	public void setTitles(ArrayList<String> titles) {
		this.titles = titles;
	}


	public ArrayList<WeeklyStmtInfo> getWeeklyStatementArray() {
		return weeklyStatementArray;
	}


	public void setWeeklyStatementArray(
			ArrayList<WeeklyStmtInfo> weeklyStatementArray) {
		this.weeklyStatementArray = weeklyStatementArray;
	}


	/**
	 * Static and shared by every caller; parse reassigns it for each row, so after a parse it
	 * refers to the entry built for the last row.
	 */
	public static WeeklyStmtInfo weeklyStatement = new WeeklyStmtInfo();

	/**
	 * Null or empty input yields an empty entity, and text that is not a JSON object yields null.
	 * A missing ResponseData makes data null; the resulting exception is logged, and the entity
	 * keeps its code, description and initial empty lists.
	 */
	public static WeeklyStatmentResponseEntity parse(String response) {
		WeeklyStatmentResponseEntity weeklyStatmentResponse = null;
		ArrayList<String > titles = new ArrayList<String>();
		ArrayList<WeeklyStmtInfo> weeklyStatementArray = new ArrayList<WeeklyStmtInfo>();
		if (response != null && response.length() > 0) {
			try {	
				JSONObject genericResp = new JSONObject(response);
				weeklyStatmentResponse = new WeeklyStatmentResponseEntity();
				weeklyStatmentResponse.setResponseCode(genericResp.optString("ResponseCode"));
				weeklyStatmentResponse.setResponseDescription(genericResp.optString("ResponseDescription"));
				
				JSONArray data = genericResp.optJSONArray("ResponseData");
				JSONArray stmtInfo;
				if ( data.length() > 1 ){
					// titles receives the cells of rows 0 and 1 in order, so titles.get(k) below
					// gives row 0's header for any column within row 0's width.
					for (int j = 0; j <=1; j++) {
						JSONArray head =  data.getJSONArray(j);
						for (int i = 0; i < head.length(); i++) {
							titles.add(head.getString(i));
						
						}
					}
					// Example: rows [Id,Name,Face,Net] and [1,Mon,10,9] give groupbyName Mon and
					// the text "Face : 10\nNet : 9\n"; column 0 is skipped.
					for (int i = 1; i < data.length(); i++) {
						weeklyStatement = new WeeklyStmtInfo();
						stmtInfo =  data.getJSONArray(i);
						
						StringBuffer bufferString=new StringBuffer();
						for (int k = 0; k < stmtInfo.length(); k++) {
							if(k != 0){
								if(k == 1){
									weeklyStatement.setGroupbyName(stmtInfo.getString(k));
								}
								else{
								bufferString.append(titles.get(k)+" : "+stmtInfo.getString(k)+"\n");
								
							}}
						}
						weeklyStatement.setAllValueString(bufferString.toString());
						
						weeklyStatementArray.add(weeklyStatement);
					}
				}
				weeklyStatmentResponse.setTitles(titles);
				weeklyStatmentResponse.setWeeklyStatementArray(weeklyStatementArray);
				
			} catch (JSONException e) {
				 Log.d("EXCEPTION", e.toString());
			}
			catch (Exception e) {
				Log.d("EXCEPTION", e.toString());
			}
		} else
			weeklyStatmentResponse = new WeeklyStatmentResponseEntity();
		return weeklyStatmentResponse;
	}
		
		
	}
