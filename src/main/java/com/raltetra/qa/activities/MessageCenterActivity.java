/*
 * Shows a numbered text list built from the bundled message_center.xml asset. getXml reads the
 * asset into a string. loadAndParseXMLFromAsset parses it with XMLParser and stores the name value
 * of each item element in menuItems. It then appends one numbered line per entry to
 * mStringBuilder, which onCreate sets as the text of txtChangesLog. Any exception during parsing
 * is logged, and the text built up to that point is still shown.
 */
package com.raltetra.qa.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;

import com.raltetra.qa.R;
import com.raltetra.qa.controls.XMLParser;
import com.raltetra.qa.utils.UtilityManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParserFactory;

public class MessageCenterActivity extends MainActivity {

    private TextView txtChangesLog;

    List<Map<String, String>> menuItems = new ArrayList<>();
    Map<String, String> mhasHashMap = new HashMap<String, String>();
    String changesLogString = "";

    // all XML tags
    static final String KEY_ITEM = "item"; // parent node
    static final String KEY_NAME = "name";

    StringBuilder mStringBuilder = new StringBuilder();

    XmlPullParserFactory pullParserFactory;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_center_activity);
        txtChangesLog = (TextView) findViewById(R.id.txt_changesLog);

        UtilityManager.setActionbarForProduct(getString(R.string.lbl_callnroam), null,getSupportActionBar(),MessageCenterActivity.this);
        // Must finish before the next line, since the TextView gets whatever the builder holds at
        // that moment.
        loadAndParseXMLFromAsset();

        txtChangesLog.setText(mStringBuilder.toString());
    }

    /**
     * To Load and Parsed Data From XML.
     */
    private void loadAndParseXMLFromAsset() {
        try {
            XMLParser parser = new XMLParser();
            String xml = getXml();
            // Collects every item element at any depth of the document, in document order.
            NodeList nl = parser.getDomElement(xml).getElementsByTagName(KEY_ITEM);
            // looping through all item nodes <item>
            for (int i = 0; i < nl.getLength(); i++) {
                // creating new HashMap
                Map<String, String> map = new HashMap<String, String>();
                Element e = (Element) nl.item(i);
                // adding each child node to HashMap key => value
                map.put(KEY_NAME, parser.getValue(e, KEY_NAME));

                // adding HashList to ArrayList
                menuItems.add(map);
            }


            // Parsing from the menuitem list.
            for (int i = 0; i < menuItems.size(); i++) {
                // Each map was built with only the name key, so the inner loop runs once per item.
                mhasHashMap = menuItems.get(i);
                for (String name : mhasHashMap.keySet()) {
                     // Numbers start at 1 and each entry ends with a blank line; for example, the
                     // second item named X adds "2. X" followed by two newlines.
                     changesLogString = String.valueOf(i+1)+". "+mhasHashMap.get(name) + "\n\n";
                      mStringBuilder.append(changesLogString);
                    Log.d("DEBUG", "Changes Log==>" + changesLogString);
                }

            }

        } catch (Exception e) {
            // Catching every exception here means a failed parse leaves the screen showing partial
            // or empty text rather than crashing.
            Log.e("EXCEPTION", e.toString(), e);
        }
    }

    private String getXml() {
        String xmlFile = null;

        try (InputStream fis = getAssets().open("message_center.xml")) {

            // The array is sized from available() and filled by a single read; the bytes are
            // decoded with the platform default charset.
            int size = fis.available();
            byte xmlBytes[] = new byte[size];
            fis.read(xmlBytes);

            xmlFile = new String(xmlBytes);

        } catch (IOException e) {
            Log.e("EXCEPTION", e.toString(), e);
        }

        // Returns null when opening or reading the asset throws an IOException.
        return xmlFile;
    }

    @Override
    protected void onResume() {
        super.onResume();
        super.userTracker(getString(R.string.ga_message_center), getString(R.string.ga_message_center_activity), getString(R.string.ga_message_center_activity), null);
    }
    
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();

		// Home closes the screen and returns true, so the superclass never sees that item.
		if (id == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

    @Override
    public void onBackPressed() {
        // Back always finishes the screen without setting a result.
        finish();
    }
}
