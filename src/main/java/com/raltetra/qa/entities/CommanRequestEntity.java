package com.raltetra.qa.entities;

import org.json.JSONObject;

/**
 * Request for the common server. BaseRequestEntity holds the terminal number, encryption key,
 * method name, unique id and session id; this class adds the JSON body that NetworkManager
 * encrypts and sends as "Data". The body starts empty, never null.
 */
public class CommanRequestEntity extends BaseRequestEntity {

	private JSONObject jsonObject = new JSONObject();

	public JSONObject getJsonObject() {
		return jsonObject;
	}

	public void setJsonObject(JSONObject jsonObject) {
		this.jsonObject = jsonObject;
	}
}
