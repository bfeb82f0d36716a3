/*
 * Holds an app update reply: the latest version and build, a download URL and a file size, all as
 * strings, plus the common response code and description. The static parse reads all six values
 * from one flat JSON object.
 */
package com.raltetra.qa.entities;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUpdateResponseEntity extends BaseResponseEntity {

	String latestVersion;
	String latestBuild;
	String downloadURL;
	String fileSize;
	
	public String getLatestVersion() {
		return latestVersion;
	}

	public void setLatestVersion(String latestVersion) {
		this.latestVersion = latestVersion;
	}

	public String getLatestBuild() {
		return latestBuild;
	}

	public void setLatestBuild(String latestBuild) {
		this.latestBuild = latestBuild;
	}

	public String getDownloadURL() {
		return downloadURL;
	}

	public void setDownloadURL(String downloadURL) {
		this.downloadURL = downloadURL;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public static AppUpdateResponseEntity parse(String json) {
		AppUpdateResponseEntity appRespEntity = null;
		JSONObject jsonObject;

		// Null or empty input returns an empty entity whose fields are all null.
		if(json != null && json.length()>0){

			try {
				// The JSON is read before the entity is made, so a malformed string leaves
				// appRespEntity null and parse returns null, unlike the empty-input case.
				jsonObject = new JSONObject(json);
				appRespEntity = new AppUpdateResponseEntity();
				appRespEntity.setResponseCode(jsonObject.optString("ResponseCode"));
				appRespEntity.setResponseDescription(jsonObject.optString("ResponseDescription"));
				// optString gives an empty string for a missing key, so absent fields come back as
				// "" rather than null.
				appRespEntity.setLatestVersion(jsonObject.optString("LatestVersion"));
				appRespEntity.setLatestBuild(jsonObject.optString("LatestBuild"));
				appRespEntity.setDownloadURL(jsonObject.optString("DownloadURL"));
				appRespEntity.setFileSize(jsonObject.optString("FileSize"));

			} catch(JSONException e) {
				Log.e("EXCEPTION", e.toString(), e);
			}
			catch(Exception e) {
				Log.e("EXCEPTION", e.toString(), e);
			}
		}else {
			appRespEntity = new AppUpdateResponseEntity();
		}
		return appRespEntity; 
	}
}
