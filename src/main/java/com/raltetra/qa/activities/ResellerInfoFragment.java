/*
 * Shows one sales assistant's details as a label/value list and offers edit, delete and print
 * actions. onCreateView wires an adapter to two lists owned by the host TabAssistant activity, and
 * mSetResellerInfo fills those lists. It adds fixed profile fields first, then extra fields
 * defined in a local database table, decoded from the agent's stored JSON. Delete goes through a
 * confirmation dialog, then GetDeleteSalesAgent, whose listener removes the agent from
 * mainAgentInfoList, returns the list with result 123 and finishes the activity. Edit opens
 * ResellerInfoEditActivity; onActivityResult either forwards its result or refreshes the shown
 * data.
 */
package com.raltetra.qa.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.raltetra.qa.R;
import com.raltetra.qa.adapters.ResellerInfoAdapter;
import com.raltetra.qa.entities.SearchSalesAgentEntity;
import com.raltetra.qa.interfaces.GetDeleteSalesAgentListener;
import com.raltetra.qa.managers.database.DatabaseManager;
import com.raltetra.qa.utils.AppPreferences;
import com.raltetra.qa.utils.GetBTPairedDevices;
import com.raltetra.qa.utils.GetDeleteSalesAgent;
import com.raltetra.qa.utils.UtilityManager;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host activity must be a TabAssistant, because the label and value lists shown by the adapter
 * are fetched from it and mutated here.
 */
public class ResellerInfoFragment extends Fragment {

    private AppPreferences mAppPreferences;
    private String mNotAvail;
    private Resources mResources;

    Button btnUpdate, btnDelete;

    JSONObject resAccInfoDataArray = new JSONObject();

    /**
     * Static, so it is shared by every instance of this fragment and overwritten on each refill.
     */
    private static String[] names;

    private ListView mLvResellerAssistantInfo;

    TextView tvResellerAssistantNameHeader;

    TextView tveaderText;

    private ResellerInfoAdapter adapter;

    private TabAssistant tabAssistant;

    private DatabaseManager dh = MyApplication.getDatabaseManagerInstance();

    GetDeleteSalesAgent getdeleteSalesAgent;

    Dialog alert;

    Handler handler = new Handler();

    Button btnOk;

    String currentTime = null;

    ArrayList<SearchSalesAgentEntity> mainAgentInfoList = new ArrayList<>();

    SearchSalesAgentEntity agentInfo;

    /**
     * These references are later passed to the edit activity, and mainAgentInfoList is the list
     * shrunk on delete and returned to the caller.
     */
    public ResellerInfoFragment(ArrayList<SearchSalesAgentEntity> mainAgentInfoList, SearchSalesAgentEntity agentInfo) {
        this.mainAgentInfoList = mainAgentInfoList;
        this.agentInfo = agentInfo;
    }

    @Override
    public void onPause() {
        // Dismissing here keeps the confirmation dialog from staying attached to a window the
        // activity is leaving.
        if(confirmationLayout != null && confirmationLayout.isShowing()){
            Log.i("DEBUG","--------Dismiss Confirmation Dialog--------");
            confirmationLayout.dismiss();
        }
        super.onPause();
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not invoked for
        // this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.agent_info, container, false);
        // Throws ClassCastException if the fragment is hosted by any other activity.
        tabAssistant = (TabAssistant) getActivity();
        mAppPreferences = new AppPreferences(getActivity());
        mResources = getResources();
        mNotAvail = mResources.getString(R.string.lbl_not_avail);

        mLvResellerAssistantInfo = (ListView) view.findViewById(R.id.lv_reseller_assistant_info);
        // The adapter gets the same list objects that mSetResellerInfo clears and refills, so a
        // later notifyDataSetChanged is enough to redraw.
        adapter = new ResellerInfoAdapter(getActivity(), tabAssistant.getNamesArray(),
                tabAssistant.getNamesValueArray());
        mLvResellerAssistantInfo.setAdapter(adapter);

        tvResellerAssistantNameHeader = (TextView) view.findViewById(R.id.tvResellerAssistantNameHeader);

        btnUpdate = (Button) view.findViewById(R.id.btnEdit);
        btnUpdate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UtilityManager.hideSoftKeyboard(getActivity().getBaseContext(),v);
                Intent positionIntent = new Intent(getActivity().getBaseContext(), ResellerInfoEditActivity.class).putExtra("AgentInfo", agentInfo).putExtra("SalesAsstList", mainAgentInfoList);
                // Request code 33 is matched in onActivityResult to pick out this edit flow.
                startActivityForResult(positionIntent, 33);
            }
        });

        btnDelete = (Button) view.findViewById(R.id.btnDelete);
        btnDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UtilityManager.hideSoftKeyboard(getActivity().getBaseContext(),v);
                // Kept in a field so onPause can dismiss it.
                confirmationLayout = new confirmation_layout(getActivity());
                confirmationLayout.show();
            }
        });

        // Must run after the adapter and header view are assigned, since it uses both.
        mSetResellerInfo();

        return view;
    }

    private void mDeleteSalesAgent(){
        GetDeleteSalesAgentListener getDeleteSalesAgentListener = new GetDeleteSalesAgentListener() {
            @Override
            public void onDeleteSalesAgentListener(Object object) {
                deleteAsstFromList();
                Intent returnIntent = new Intent();
                returnIntent.putExtra("SalesAsstList",mainAgentInfoList);
                // When this activity is embedded as a child, the result has to be set on the
                // parent to reach the caller.
                if(getActivity().getParent() == null)
                    getActivity().setResult(123, returnIntent);
                else
                    getActivity().getParent().setResult(123, returnIntent);
                getActivity().finish();
            }
        };
        // getdeleteSalesAgent is assigned in the dialog's OK handler just before this method runs.
        getdeleteSalesAgent.DeleteSalesAgent(getDeleteSalesAgentListener);
    }

    private void mSetResellerInfo() {
        // Clearing first lets this run again after an edit (result 126) without duplicating rows.
        tabAssistant.getNamesValueArray().clear();
        tabAssistant.getNamesArray().clear();

        names = mResources.getStringArray(R.array.assistant_info_label_array);
        // The values appended below follow the same index order as these labels, so the two lists
        // pair up by position.
        Collections.addAll(tabAssistant.getNamesArray(), names);

        tvResellerAssistantNameHeader.setText(agentInfo.getFName());

        tabAssistant.getNamesValueArray().add(agentInfo.getAccountName());
        tabAssistant.getNamesValueArray().add(agentInfo.getIDProofType());
        tabAssistant.getNamesValueArray().add(agentInfo.getIDNumber());
        tabAssistant.getNamesValueArray().add(agentInfo.getFName() + " " + agentInfo.getLName());
        // An empty or whitespace-only email shows the not-available label instead. The same
        // applies to phone and second address.
        tabAssistant.getNamesValueArray().add(agentInfo.getEmail().trim().length() > 0 ? agentInfo.getEmail() : mNotAvail);
        tabAssistant.getNamesValueArray().add(agentInfo.getPhone1().trim().length() > 0 ? agentInfo.getPhone1() : mNotAvail);
        tabAssistant.getNamesValueArray().add(agentInfo.getStatus());
        tabAssistant.getNamesValueArray().add(agentInfo.getAddress1());
        tabAssistant.getNamesValueArray().add(agentInfo.getAddress2().trim().length() > 0 ? agentInfo.getAddress2() : mNotAvail);
        tabAssistant.getNamesValueArray().add(agentInfo.getCity());
        tabAssistant.getNamesValueArray().add(agentInfo.getCountry());
        tabAssistant.getNamesValueArray().add(agentInfo.getState());
        tabAssistant.getNamesValueArray().add(agentInfo.getAreaZipCode());
        tabAssistant.getNamesValueArray().add(agentInfo.getSeperateWallet());
        tabAssistant.getNamesValueArray().add(agentInfo.getSaleExecutive());
        tabAssistant.getNamesValueArray().add(agentInfo.getTreeManager());
        tabAssistant.getNamesValueArray().add(agentInfo.getTreeLevel());
        tabAssistant.getNamesValueArray().add(agentInfo.getTreeNodeLevel());
        tabAssistant.getNamesValueArray().add(agentInfo.getTreeNodeName());
        tabAssistant.getNamesValueArray().add(agentInfo.getMatrixProfile());
        tabAssistant.getNamesValueArray().add(agentInfo.getServiceString());
        tabAssistant.getNamesValueArray().add(agentInfo.getBillingTemplate());


        // Extra reseller account fields defined in the local database
        try {
            // Extra fields are read only when the table exists. Any failure resets to an empty
            // object, so the extra-field section is skipped.
            if (dh.checkTabelInfo(getResources().getString(R.string.tbl_reseller_acc_info))) {
                resAccInfoDataArray = dh.getResellerAccountAndExtraInfo(getResources().getString(R.string.tbl_reseller_acc_info));
            }
        } catch (Exception e) {
            Log.e("DEBUG",e.getMessage(),e);
            resAccInfoDataArray = new JSONObject();
        }
        // Each entry is a field definition with FieldType, FieldName and, for choice types, a
        // Values object mapping stored keys to display text.
        if( resAccInfoDataArray != null && resAccInfoDataArray.length()>0 ) {
            try {
                JSONObject jsonResellerInfoString = new JSONObject();
                try {
                    // The agent's stored extra values. If they are unparsable, every extra field
                    // falls through to not-available.
                    jsonResellerInfoString = new JSONObject(agentInfo.getResellerAccountInfoString());
                } catch(Exception e)
                {
                    Log.e("DEBUG",e.getMessage(),e);
                    jsonResellerInfoString = new JSONObject();
                }

                JSONArray resAccInfoobjectName =resAccInfoDataArray.names();

                for(int j = 0;j<resAccInfoobjectName.length();j++)
                {
                    JSONObject jsonObejct = resAccInfoDataArray.getJSONObject(resAccInfoobjectName.getString(j));
                    String type = jsonObejct.getString("FieldType");
                    String fieldName = jsonObejct.getString("FieldName");
                    StringBuffer Values = new StringBuffer();

                    if(jsonResellerInfoString.has(fieldName))
                    {
                        // Single-choice fields store a key. With Values {"1":"Yes","2":"No"} and
                        // stored "2", the row shows "No"; an unknown key shows not-available.
                        if (type.equalsIgnoreCase("Dropdown") || type.equalsIgnoreCase("Radio")) {
                            if(jsonObejct.getJSONObject("Values").has(jsonResellerInfoString.getString(fieldName)))
                                Values.append(jsonObejct.getJSONObject("Values").getString(jsonResellerInfoString.getString(fieldName)));
                            else
                                Values.append(mResources.getString(R.string.lbl_not_avail));
                        }
                        else if(type.equalsIgnoreCase("MultiSelect") || type.equalsIgnoreCase("Checkbox") ) {
                            // Multi-choice values are stored as a JSON array string. If parsing
                            // fails, not-available is appended and the loop below runs zero times.
                            JSONArray arr = new JSONArray();
                            try {
                                 arr = new JSONArray(jsonResellerInfoString.getString(fieldName));
                            }
                            catch(Exception e)
                            {
                                Log.e("DEBUG",e.getMessage(), e);
                                arr = new JSONArray();
                                Values.append(mResources.getString(R.string.lbl_not_avail));
                            }
                            for (int i = 0; i < arr.length(); i++) {
                                if (jsonObejct.getJSONObject("Values").has(arr.getString(i))) {
                                    // The comma goes only between entries. Stored ["1","3"] with
                                    // Values {"1":"Red","3":"Blue"} gives "Red,Blue"; keys absent
                                    // from Values are skipped.
                                    if (Values.length() > 0)
                                        Values.append(",");
                                    Values.append(jsonObejct.getJSONObject("Values").getString(arr.getString(i)));
                                }
                            }
                        }
                        else if (type.equalsIgnoreCase("Number") || type.equalsIgnoreCase("String") || type.equalsIgnoreCase("Decimal") || type.equalsIgnoreCase("Date") || type.equalsIgnoreCase("DateTime")) {
                            // Plain types are shown exactly as stored. Any type not listed here
                            // leaves Values empty, which is handled below.
                            if(jsonResellerInfoString.getString(fieldName).length() > 0)
                                Values.append(jsonResellerInfoString.getString(fieldName));
                            else
                                Values.append(mResources.getString(R.string.lbl_not_avail));
                        }
                    }
                    else{
                        Values.append(mResources.getString(R.string.lbl_not_avail));
                    }

                    // The raw field name becomes the label, not a resource string.
                    tabAssistant.getNamesArray().add(fieldName);

                    // An empty result, such as an unlisted type or no matching multi-select keys,
                    // falls back to not-available, so each label gets one value. Both appends
                    // happen after all JSON lookups, so an exception never leaves the lists
                    // unequal.
                    if(Values.toString().length() > 0)
                        tabAssistant.getNamesValueArray().add(Values.toString());
                    else
                        tabAssistant.getNamesValueArray().add(mResources.getString(R.string.lbl_not_avail));
                }
            } catch (JSONException e) {
                // A missing FieldType, FieldName or Values aborts the remaining extra fields. Rows
                // already added stay.
                Log.e("DEBUG",e.getMessage(),e);
                Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
            }
        }

        try {
            // The lists were changed in place, so the adapter must be told to redraw.
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            Log.e("DEBUG", e.getMessage(), e);
            Toast.makeText(getActivity().getBaseContext(), e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        mAppPreferences = new AppPreferences(getActivity());
        // The print item appears only when the stored print flag is set.
        if(mAppPreferences.getPrintFlag()) {
            MenuInflater inflate = getActivity().getMenuInflater();
            inflate.inflate(R.menu.print_menu, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.myacc_print:
                // Builds a plain-text sheet framed by 32-dash rules and passes it as the "message"
                // extra to GetBTPairedDevices. Raw values are used here, without the on-screen
                // not-available substitution.
                String message = "--------------------------------\n";
                message += "       " + mResources.getString(R.string.lbl_sales_assistant) + " " + mResources.getString(R.string.lbl_info) + "\n";
                message += "--------------------------------\n";
                message += mResources.getString(R.string.lbl_phone) + "    : " + agentInfo.getPhone1() + "\n\n";
                message += mResources.getString(R.string.lbl_name) + "      : " + agentInfo.getFName() + " " + agentInfo.getLName() + "\n\n";
                message += mResources.getString(R.string.lbl_shop_name) + " : " + agentInfo.getAccountName()+ "\n\n";
                message += mResources.getString(R.string.lbl_id_proof_type) + "  : " + agentInfo.getIDProofType()+ "\n\n";
                message += mResources.getString(R.string.lbl_id_proof) + " : " + agentInfo.getIDNumber() + "\n\n";
                message += mResources.getString(R.string.lbl_add1) + "   : " + agentInfo.getAddress1() + "\n\n";
                message += mResources.getString(R.string.lbl_add2) + "   : " + agentInfo.getAddress2() + "\n\n";
                message += mResources.getString(R.string.lbl_city) + "   : " + agentInfo.getCity() + "\n\n";
                message += mResources.getString(R.string.lbl_zipcode) + "   : " + agentInfo.getAreaZipCode() + "\n\n";
                message += mResources.getString(R.string.lbl_state) + "    : " + agentInfo.getState() + "\n\n";
                message += mResources.getString(R.string.lbl_country) + "   : " + agentInfo.getCountry() + "\n\n";
                message += mResources.getString(R.string.lbl_bill_temp) + "  : " + agentInfo.getBillingTemplate() + "\n\n";
                message += mResources.getString(R.string.lbl_sales_exe) + " : " + agentInfo.getSaleExecutive() + "\n\n";
                message += mResources.getString(R.string.lbl_email) + "     : " + agentInfo.getEmail() + "\n\n";
                startActivity(new Intent(getActivity(), GetBTPairedDevices.class).putExtra("message", message));
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Assigned by the dialog constructor, so they refer to the most recently created dialog.
     */
    Dialog confirmationLayout;
    TextView tvConfirmationText;
    ImageButton btnOkConfirmation,btnCancelConfirmation;

    /**
     * Two-button confirmation for deleting the assistant: OK starts the delete, cancel only
     * closes.
     */
    public class confirmation_layout extends Dialog implements View.OnClickListener{
        Context ctx;

        public confirmation_layout(Context context, int theme) { super(context); }

        public confirmation_layout(Context context) {
            super(context);
            this.ctx = context;

            // The window feature must be requested before setContentView, or Android throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.confirmation_layout);

            tvConfirmationText = (TextView) findViewById(R.id.tvConfirmationText);
            btnOkConfirmation = (ImageButton) findViewById(R.id.btn_Ok_confirmation);
            btnCancelConfirmation = (ImageButton) findViewById(R.id.btn_Continue_confirmation);


            tvConfirmationText.setText(mResources.getString(R.string.msg_confirm_del_asst)+"?");
            btnOkConfirmation.setOnClickListener(this);
            btnCancelConfirmation.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {

            if(v == btnOkConfirmation) {

                // The progress dialog is shown before the delete request starts.
                MyApplication.showProgressDialog(getActivity());

                // Built with the agent's account id. It must exist before mDeleteSalesAgent, which
                // calls it.
                getdeleteSalesAgent = new GetDeleteSalesAgent(getActivity(),agentInfo.getResellerAccountId());
                mDeleteSalesAgent();
                // The dialog closes at once; completion is handled by the delete listener.
                dismiss();
            }
            else if(v==btnCancelConfirmation)
            {
                dismiss();
            }

        }

    }

    private void deleteAsstFromList(){
        // Removes only the first entry with the same account id. The break stops the loop before
        // removal shifts indexes, and no match leaves the list unchanged.
        for(int i=0;i<mainAgentInfoList.size();i++){
            if(agentInfo.getResellerAccountId().equals(mainAgentInfoList.get(i).getResellerAccountId())){
                mainAgentInfoList.remove(i);
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 2 from the edit screen is passed up unchanged, with its data, and this screen
        // closes.
        if(resultCode == 2 && requestCode == 33){
            if(getActivity().getParent() == null)
                getActivity().setResult(2,data);
            else
                getActivity().getParent().setResult(2,data);
            getActivity().finish();
        }
        // Result 126 is checked without a request code. The fragment reloads the agent and list
        // from the returned extras, pushes them to TabAssistant and refills the rows. Failures
        // such as null data are only logged.
        if(resultCode == 126){
            Log.i("DEBUG","========================In on avtivity result");
            try {
                Bundle b = data.getExtras();
                agentInfo = (SearchSalesAgentEntity) b.getSerializable("AgentInfo");
                mainAgentInfoList = (ArrayList<SearchSalesAgentEntity>) b.getSerializable("SalesAsstList");
                tabAssistant.setMainAgentInfoList(mainAgentInfoList);
                tabAssistant.setAgentEntity(agentInfo);
                mSetResellerInfo();
            }catch(Exception e){
                Log.e("EXCEPTION",e.toString(),e);
            }
        }
    }

}
