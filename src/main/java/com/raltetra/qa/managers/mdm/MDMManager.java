/*
 * Sends two kinds of app-update request as form-style name/value parameters and reports the parsed
 * reply to a ResponseListener. Each method copies fields of a request entity into a NameValuePair
 * list and logs it. It then builds a ParseListener that maps the response through
 * ParseManager.parse with GET_UPDATE_APP or GET_APP_UPDATE, and passes the list, URL and listener
 * to an AsyncTaskForNetworkManager with the literal 0. The task's onPostExecute casts the result
 * and forwards it to the caller. On a parse or cast failure the caller receives an empty entity of
 * the expected type instead. A single stateless instance is shared through getInstance.
 */
package com.raltetra.qa.managers.mdm;

import android.content.Context;
import android.util.Log;

import com.raltetra.qa.activities.ParseManager;
import com.raltetra.qa.asynctask.AsyncTaskForNetworkManager;
import com.raltetra.qa.entities.AppUpdateRequestEntity;
import com.raltetra.qa.entities.AppUpdateResponseEntity;
import com.raltetra.qa.entities.BaseResponseEntity;
import com.raltetra.qa.entities.UpdateAppRequestEntity;
import com.raltetra.qa.interfaces.ParseListener;
import com.raltetra.qa.interfaces.ResponseListener;
import com.raltetra.qa.managers.network.RequestType;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class MDMManager {

    /**
     * Eager singleton; the class holds no mutable fields, so concurrent requests do not interfere
     * through it.
     */
    private final static MDMManager INSTANCE = new MDMManager();

    private MDMManager() {
    }

    public static MDMManager getInstance() {
        return INSTANCE;
    }

    public void init() {
        Log.d("DEBUG", "MDM INIT");
    }

    /**
     * Sends 13 values taken from the entity, plus a fixed apifunction, and delivers a
     * BaseResponseEntity.
     */
    public void getUpdateApp(Context context, String urlHeader,
                             final ResponseListener listener, UpdateAppRequestEntity entity) {
        Log.d("DEBUG", "In Update App");
        // The capacity of 14 equals the 13 entity fields plus apifunction, so the list never
        // grows.
        List<NameValuePair> params = new ArrayList<>(14);
        params.add(new BasicNameValuePair("AppCode", entity.getAppCode()));
        params.add(new BasicNameValuePair("CurrentVersion",
                entity.getCurrentVersion()));
        params.add(new BasicNameValuePair("Build", entity.getBuild()));
        params.add(new BasicNameValuePair("TerminalNumber",
                entity.getTerminalNumber()));
        params.add(new BasicNameValuePair("FName",
                entity.getfName()));
        params.add(new BasicNameValuePair("LName",
                entity.getlName()));
        params.add(new BasicNameValuePair("Phone",
                entity.getPhone()));
        params.add(new BasicNameValuePair("Email",
                entity.getEmail()));
        params.add(new BasicNameValuePair("CountryID",
                entity.getCountryID()));
        params.add(new BasicNameValuePair("CountryStateID",
                entity.getCountryStateID()));
        params.add(new BasicNameValuePair("DeviceInfo",
                entity.getDeviceInfo()));
        params.add(new BasicNameValuePair("GroupID",
                entity.getGroupID()));
        params.add(new BasicNameValuePair("AssignDevices",
                entity.getAssignDevices()));

        // Fixed to "UpdateApp", the same string as RequestType.GET_UPDATE_APP's method name;
        // getAppUpdate instead takes apifunction from its entity.
        params.add(new BasicNameValuePair("apifunction",
                "UpdateApp"));

        Log.d("DEBUG", "Parameters>>" + params);
        ParseListener parseListener = new ParseListener() {

            @Override
            public Object onParse(String response) {
                BaseResponseEntity result;
                try {
                    // The cast assumes ParseManager returns a BaseResponseEntity for
                    // GET_UPDATE_APP; any other type falls to the generic catch and gives an empty
                    // entity.
                    result = (BaseResponseEntity) ParseManager.parse(RequestType.GET_UPDATE_APP,
                            response);
                } catch (JSONException e) {
                    result = new BaseResponseEntity();
                    Log.e("EXCEPTION", e.toString(), e);
                } catch (Exception e) {
                    result = new BaseResponseEntity();
                    Log.e("EXCEPTION", e.toString(), e);
                }
                return result;
            }
        };

        new AsyncTaskForNetworkManager(context, params, urlHeader,
                0, parseListener) {
            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                try {
                    // A null result passes the cast, so listener.onResponse may be called with
                    // null.
                    BaseResponseEntity response = (BaseResponseEntity) result;
                    listener.onResponse(response);
                } catch (Exception e) {
                    Log.e("EXCEPTION", e.toString(), e);
                    // Also reached when listener.onResponse itself throws, in which case the
                    // listener is called again with an empty entity.
                    listener.onResponse(new BaseResponseEntity());
                }
            }
        }.execute();

    }

    /**
     * Sends five parameters and delivers an AppUpdateResponseEntity; the build goes under the key
     * CurrentBuild, whereas getUpdateApp uses Build.
     */
    public void getAppUpdate(Context context, String urlHeader,
                             final ResponseListener listener, AppUpdateRequestEntity entity) {
        // Uses the same log text as getUpdateApp, so the log alone does not show which of the two
        // requests ran.
        Log.d("DEBUG", "In Update App");
        // The capacity of 5 matches the five parameters added below.
        List<NameValuePair> params = new ArrayList<>(5);
        params.add(new BasicNameValuePair("AppCode", entity.getAppCode()));
        params.add(new BasicNameValuePair("CurrentVersion",
                entity.getCurrentVersion()));
        params.add(new BasicNameValuePair("CurrentBuild", entity.getCurrentBuild()));
        params.add(new BasicNameValuePair("TerminalNumber",
                entity.getTerminalNumber()));
        // The server function name comes from the caller's entity, so this method sends whatever
        // apifunction the entity holds.
        params.add(new BasicNameValuePair("apifunction",
                entity.getApifunction()));
        Log.d("DEBUG", "Parameters>>" + params);
        ParseListener parseListener = new ParseListener() {

            @Override
            public Object onParse(String response) {
                AppUpdateResponseEntity result;
                try {
                    // Parsed as GET_APP_UPDATE; a result of another type falls to the generic
                    // catch and gives an empty AppUpdateResponseEntity.
                    result = (AppUpdateResponseEntity) ParseManager.parse(RequestType.GET_APP_UPDATE,
                            response);
                } catch (JSONException e) {
                    result = new AppUpdateResponseEntity();
                    Log.e("EXCEPTION", e.toString(), e);
                } catch (Exception e) {
                    result = new AppUpdateResponseEntity();
                    Log.e("EXCEPTION", e.toString(), e);
                }
                return result;
            }
        };

        new AsyncTaskForNetworkManager(context, params, urlHeader,
                0, parseListener) {
            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                try {
                    AppUpdateResponseEntity response = (AppUpdateResponseEntity) result;
                    listener.onResponse(response);
                } catch (Exception e) {
                    Log.e("EXCEPTION", e.toString(), e);
                    // Reached on a failed cast or when the listener throws; in the second case the
                    // listener gets a second, empty response.
                    listener.onResponse(new AppUpdateResponseEntity());
                }
            }
        }.execute();

    }
}
