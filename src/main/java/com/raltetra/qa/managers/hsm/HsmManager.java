/*
 * Requests an encryption key from a server and hands the parsed EncryptionKeyResponseEntity to a
 * ResponseListener. Both public methods build a ParseListener that turns the raw response string
 * into an entity through ParseManager.parse with RequestType.HSM_GET_ENCRYPTION_KEY. Each method
 * then starts an AsyncTaskForNetworkManager whose onPostExecute casts the result and forwards it
 * to the listener. Parse or cast failures are logged and replaced by a new, empty entity. The
 * manager is reached through a single eagerly created instance and keeps no per-request state, so
 * calls are independent.
 */
package com.raltetra.qa.managers.hsm;

import android.content.Context;
import android.util.Log;

import com.raltetra.qa.activities.ParseManager;
import com.raltetra.qa.asynctask.AsyncTaskForNetworkManager;
import com.raltetra.qa.entities.EncryptionKeyRequestEntity;
import com.raltetra.qa.entities.EncryptionKeyResponseEntity;
import com.raltetra.qa.interfaces.ParseListener;
import com.raltetra.qa.interfaces.ResponseListener;
import com.raltetra.qa.managers.network.RequestType;

import org.json.JSONException;

public class HsmManager {

    /**
     * Created when the class loads; the class has no other fields, so sharing this instance
     * carries no state between requests.
     */
    private final static HsmManager INSTANCE = new HsmManager();

    private HsmManager() {
    }

    public static HsmManager getInstance() {
        return INSTANCE;
    }

    /**
     * Only writes a debug log, so nothing has to be set up before the request methods are called.
     */
    public void init() {
        Log.d("DEBUG", "HSM INIT");
    }

    /**
     * Sends the terminal number and request id; the values pass through a request entity and are
     * read back from it for the task constructor, together with the literal 1.
     */
    public void getEncryptionKey(Context context, String urlHeader, final ResponseListener listener, String terminalNumber, String requestId) {

        ParseListener parseListener = new ParseListener() {

            @Override
            public Object onParse(String response) {
                EncryptionKeyResponseEntity result;
                try {
                    // A result of another type throws ClassCastException, which the generic catch
                    // below turns into an empty entity.
                    result = (EncryptionKeyResponseEntity) ParseManager.parse(RequestType.HSM_GET_ENCRYPTION_KEY,
                            response);
                } catch (JSONException e) {
                    // JSONException and every other exception are handled the same way, so the
                    // caller cannot tell a malformed body from any other failure.
                    result = new EncryptionKeyResponseEntity();
                    Log.e("EXCEPTION", e.toString(), e);
                } catch (Exception e) {
                    result = new EncryptionKeyResponseEntity();
                    Log.e("EXCEPTION", e.toString(), e);
                }
                return result;
            }
        };

        EncryptionKeyRequestEntity requestEntity = new EncryptionKeyRequestEntity();
        requestEntity.setTerminalNumber(terminalNumber);
        requestEntity.setTerminalRequestId(requestId);


        new AsyncTaskForNetworkManager(
                context,
                urlHeader,
                1,
                requestEntity.getTerminalRequestId(),
                requestEntity.getTerminalNumber(),
                parseListener) {
            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                try {
                    // A null result passes this cast, so the listener can receive null instead of
                    // an empty entity.
                    EncryptionKeyResponseEntity response = (EncryptionKeyResponseEntity) result;
                    listener.onResponse(response);
                } catch (Exception e) {
                    Log.e("EXCEPTION", e.toString(), e);
                    // This catch also covers an exception thrown by listener.onResponse itself;
                    // the listener is then called a second time with an empty entity.
                    listener.onResponse(new EncryptionKeyResponseEntity());
                }
            }
        }.execute();

    }

    /**
     * Takes a complete URL and no terminal data, and uses the task constructor that takes the
     * parse listener and the literal 4.
     */
    public void getEncryptionKeyByHSM(Context context, final ResponseListener listener, String url) {
        ParseListener parseListener = new ParseListener() {

            @Override
            public Object onParse(String response) {
                // The null seed is never returned, because onParseImplementation assigns its
                // parameter on every path.
                return onParseImplementation(response, null);
            }
        };

        new AsyncTaskForNetworkManager(context, url, parseListener,
                4) {
            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                try {
                    EncryptionKeyResponseEntity response = (EncryptionKeyResponseEntity) result;
                    listener.onResponse(response);
                } catch (Exception e) {
                    Log.e("EXCEPTION", e.toString(), e);
                    listener.onResponse(new EncryptionKeyResponseEntity());
                }
            }
        }.execute();
    }

    /**
     * Same parsing and fallback as the inline listener in getEncryptionKey; the incoming result
     * value is always overwritten.
     */
    private EncryptionKeyResponseEntity onParseImplementation(String response,
                                                              EncryptionKeyResponseEntity result) {
        try {
            result = (EncryptionKeyResponseEntity) ParseManager
                    .parse(RequestType.HSM_GET_ENCRYPTION_KEY, response);
        } catch (JSONException e) {
            result = new EncryptionKeyResponseEntity();
            Log.e("EXCEPTION", e.toString(), e);
        } catch (Exception e) {
            result = new EncryptionKeyResponseEntity();
            Log.e("EXCEPTION", e.toString(), e);
        }
        return result;
    }
}
