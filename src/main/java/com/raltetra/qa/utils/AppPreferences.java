/*
 * Stores app settings and session values in one private SharedPreferences file, each exposed as a
 * setter/getter pair on its own key. Every setter puts one value through the single editor made in
 * the constructor and calls commit, which writes synchronously on the calling thread. Getters
 * return null, false, -1 or 0 when a key was never set, so callers must treat those as unset.
 * AESEncoder reads the HSM flag here to choose its encryption format.
 */
package com.raltetra.qa.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {


    /**
     * Instances opened on the same file name within a process share one underlying
     * SharedPreferences, so a value committed through one AppPreferences is visible to another.
     */
    SharedPreferences preference;
    /**
     * Created once and reused, so commit applies every edit pending on it, not just the one put
     * just before.
     */
    SharedPreferences.Editor editor;
    private Context mContext;

    /**
     * Needs a non-null Context; getSharedPreferences opens or creates the file here.
     */
    public AppPreferences(Context mContext) {
        this.mContext = mContext;
        preference = mContext.getSharedPreferences("CallnRoam-Agent",
                Context.MODE_PRIVATE);
        editor = preference.edit();
    }

    public void setTerminalRequestID(String TerminalRequestID) {
        editor.putString("TerminalRequestID", TerminalRequestID);
        // commit blocks until the write finishes, and every setter below follows the same
        // put-then-commit pattern.
        editor.commit();
    }

    public String getTerminalRequestID() {
        return preference.getString("TerminalRequestID", null);
    }


    public void setTerminalNumber(String terminalNumber) {
        editor.putString("TerminalNumber", terminalNumber);
        editor.commit();
    }

    public String getTerminalNumber() {
        return preference.getString("TerminalNumber", null);
    }

    public void setEncryptionKey(String EncryptionKey) {
        editor.putString("EncryptionKey", EncryptionKey);
        editor.commit();
    }

    public String getEncryptionKey() {
        return preference.getString("EncryptionKey", null);
    }


    public void setKycId(String KycId) {
        editor.putString("KycId", KycId);
        editor.commit();
    }

    public String getKycId() {
        return preference.getString("KycId", null);
    }


    public void setSessionId(String SessionId) {
        editor.putString("SessionId", SessionId);
        editor.commit();
    }

    public String getSessionId() {
        return preference.getString("SessionId", null);
    }

    public boolean getTranPinState() {
        // An unset key reads as false, as with every boolean getter here.
        return preference.getBoolean("TranPinState", false);
    }

    /**
     * Takes a boxed Boolean, so passing null throws NullPointerException on unboxing; the same
     * holds for the other Boolean setters.
     */
    public void setTranPinState(Boolean TranPinState) {
        editor.putBoolean("TranPinState", TranPinState);
        editor.commit();
    }


    public boolean getTopupCustMob() {
        return preference.getBoolean("Topup_CustMob", false);
    }

    public void setTopupCustMob(Boolean TopupCustMob) {
        editor.putBoolean("Topup_CustMob", TopupCustMob);
        editor.commit();
    }

    public boolean getTopupCustEmail() {
        return preference.getBoolean("Topup_CustEmail", false);
    }

    public void setTopupCustEmail(Boolean TopupCustEmail) {
        editor.putBoolean("Topup_CustEmail", TopupCustEmail);
        editor.commit();
    }

    public boolean getBillpayCustMob() {
        return preference.getBoolean("Billpay_CustMob", false);
    }

    public void setBillpayCustMob(Boolean BillpayCustMob) {
        editor.putBoolean("Billpay_CustMob", BillpayCustMob);
        editor.commit();
    }

    public boolean getBillpayCustEmail() {
        return preference.getBoolean("Billpay_CustEmail", false);
    }

    public void setBillpayCustEmail(Boolean BillpayCustEmail) {
        editor.putBoolean("Billpay_CustEmail", BillpayCustEmail);
        editor.commit();
    }

    public boolean getVoucherCustMob() {
        return preference.getBoolean("Voucher_CustMob", false);
    }

    public void setVoucherCustMob(Boolean VoucherCustMob) {
        editor.putBoolean("Voucher_CustMob", VoucherCustMob);
        editor.commit();
    }

    public boolean getVoucherCustEmail() {
        return preference.getBoolean("Voucher_CustEmail", false);
    }

    public void setVoucherCustEmail(Boolean VoucherCustEmail) {
        editor.putBoolean("Voucher_CustEmail", VoucherCustEmail);
        editor.commit();
    }

    /**
     * Stored under the generic key "Flag", so no other setting may reuse that name.
     */
    public boolean getAppupdationFlag() {
        return preference.getBoolean("Flag", false);
    }

    public void setAppupdationFlag(Boolean flag) {
        editor.putBoolean("Flag", flag);
        editor.commit();
    }

    public boolean getAppUpdateEnableState() {
        return preference.getBoolean("AppUpdateEnableState", false);
    }

    public void setAppUpdateEnableState(Boolean AppUpdateEnableState) {
        editor.putBoolean("AppUpdateEnableState", AppUpdateEnableState);
        editor.commit();
    }

    public void setAppBuildVer(int BuildVer) {
        editor.putInt("AppBuildVer", BuildVer);
        editor.commit();
    }

    public int getAppBuildVer() {
        // -1 marks a build version that was never stored.
        return preference.getInt("AppBuildVer", -1);
    }

    public boolean getPrintFlag() {
        return preference.getBoolean("PrintFlag", false);
    }

    public void setPrintFlag(Boolean printFlag) {
        editor.putBoolean("PrintFlag", printFlag);
        editor.commit();
    }

    /**
     * AESEncoder rereads this on each call but fixes its cipher transformation at construction, so
     * set it before creating an AESEncoder.
     */
    public void setHSM(boolean HsmSignature) {
        editor.putBoolean("HSM", HsmSignature);
        editor.commit();
    }

    public boolean getHSM() {
        return preference.getBoolean("HSM", false);
    }

    /** The key exchange server of the HSM mode (NetworkManager.sendSocketRequest). */
    public void setSocketAddress(String host, int port) {
        // Host and port go out in one commit, so they are written together.
        editor.putString("SocketHost", host);
        editor.putInt("SocketPort", port);
        editor.commit();
    }

    public String getSocketHost() {
        return preference.getString("SocketHost", null);
    }

    public int getSocketPort() {
        // 0 means no port was stored.
        return preference.getInt("SocketPort", 0);
    }


    /**
     * Kept as a String rather than a boolean, unlike the other flags; it is null until set.
     */
    public void setWalletCreationFlag(String Text) {
        editor.putString("WalletCreationFlag", Text);
        editor.commit();
    }


    public String getWalletCreationFlag() {
        return preference.getString("WalletCreationFlag", null);
    }

    //web payment
    public void setPGAccPass(String PG) {
        editor.putString("PGAccPass", PG);
        editor.commit();
    }


    public String getPGAccPass() {
        return preference.getString("PGAccPass", null);
    }

    //username

    public void setUsername(String Username) {
        editor.putString("Username", Username);
        editor.commit();
    }


    public String getUsername() {
        return preference.getString("Username", null);
    }

    //password


    public void setPassword(String Password) {
        editor.putString("Password", Password);
        editor.commit();
    }


    public String getPassword() {
        return preference.getString("Password", null);
    }

    //checkbox selected or not
    public void setIsRemember(boolean isRememberSelected) {
        // The key is spelled "isRememberme", and getIsRemember must read the same string.
        editor.putBoolean("isRememberme", isRememberSelected);
        editor.commit();
    }

    public boolean getIsRemember() {
        return preference.getBoolean("isRememberme", false);
    }

    //reseller account id

    public void setResellerAccountID(String ResellerAccountID) {
        editor.putString("ResellerAccountID", ResellerAccountID);
        editor.commit();
    }


    public String getResellerAccountID() {
        // Reseller values, IDs included, are stored as Strings, so callers parse any numbers
        // themselves.
        return preference.getString("ResellerAccountID", null);
    }

    //reseller id

    public void setResellerID(String ResellerID) {
        editor.putString("ResellerID", ResellerID);
        editor.commit();
    }


    public String getResellerID() {
        return preference.getString("ResellerID", null);
    }

    //reseller webpayment

    public void setResellerWebPayment(String ResellerWebPayment) {
        editor.putString("ResellerWebPayment", ResellerWebPayment);
        editor.commit();
    }


    public String getResellerWebPayment() {
        return preference.getString("ResellerWebPayment", null);
    }

    //web payment

    public void setWebPayment(String webPayment) {
        editor.putString("WebPayment", webPayment);
        editor.commit();
    }


    public String getWebPayment() {
        return preference.getString("WebPayment", null);
    }

    //tree node level

    public void setTreeNodeLevel(String TreeNodeLevel) {
        editor.putString("TreeNodeLevel", TreeNodeLevel);
        editor.commit();
    }


    public String getTreeNodeLevel() {
        return preference.getString("TreeNodeLevel", null);
    }

    public void setHTTPS(boolean https) {
        editor.putBoolean("HTTPS", https);
        editor.commit();
    }

    public boolean getHTTPS() {
        // Returns false until setHTTPS(true) has been stored.
        return preference.getBoolean("HTTPS", false);
    }


}
