// Stand-in for the app's servers (test use only): sub-resellers, sales assistants, balance
// transfers and returns, and the web payment (payment profile) calls.
package backend;

import java.util.*;
import static backend.Store.*;

final class Accounts {
    private Accounts() { }

    private static Api.Fail fail(String code, String msg) { return new Api.Fail(code, msg); }

    private static void unique(Store st, Map<String, Object> self, String phone, String email) {
        for (Map<String, Object> a : st.accounts) {
            if (a == self) continue;
            if (!phone.isEmpty() && phone.equals(s(a, "Phone"))) throw fail("122", "The phone number " + phone + " is already registered");
            if (!email.isEmpty() && email.equalsIgnoreCase(s(a, "Email"))) throw fail("122", "The e-mail address " + email + " is already registered");
        }
    }

    private static long services(Map<String, Object> parent, Map<String, Object> r) {
        long mask = l(r, "AllowServicesID");
        if (mask <= 0) throw fail("125", "Select at least one service");
        if ((mask & ~l(parent, "AllowServices")) != 0) throw fail("125", "Services can only be given out of the account's own services");
        return mask;
    }

    private static void required(Map<String, Object> r, String... keys) {
        for (String k : keys) if (s(r, k).trim().isEmpty()) throw fail("126", k + " is required");
    }

    private static Map<String, Object> child(Store st, Map<String, Object> parent, String accountId, String kind) {
        Map<String, Object> a = st.account(accountId);
        if (a == null || !kind.equals(a.get("Kind")) || !s(a, "Parent").equals(s(parent, "ResellerAccountID")))
            throw fail("127", ("A".equals(kind) ? "Sales assistant " : "Reseller ") + accountId + " not found");
        return a;
    }

    static Map<String, Object> createAssistant(Store st, Map<String, Object> acc, Map<String, Object> r) {
        required(r, "FName", "LName", "Phone");
        unique(st, null, s(r, "Phone"), s(r, "EmailAddress"));
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("Kind", "A");
        a.put("Parent", s(acc, "ResellerAccountID"));
        a.put("ResellerID", s(acc, "ResellerID"));
        a.put("ResellerAccountID", st.next(""));
        for (String k : new String[]{"FName", "LName", "Phone", "IDProofTypeID", "IDNumber"}) a.put(k, s(r, k));
        a.put("Email", s(r, "EmailAddress"));
        a.put("AllowServices", services(acc, r));
        a.put("SeperateWallet", "1".equals(s(r, "WalletType")) ? "yes" : "no");
        a.put("ResellerAssistantInfo", map(r, "ResellerAssistantInfo"));
        a.put("Balance", 0L);
        a.put("Status", "Active");
        st.accounts.add(a);
        Map<String, Object> m = Api.reply("000", "Sales assistant " + s(a, "FName") + " " + s(a, "LName") + " created");
        m.put("ResellerAccountID", s(a, "ResellerAccountID"));
        return m;
    }

    static Map<String, Object> createReseller(Store st, Map<String, Object> acc, Map<String, Object> r) {
        required(r, "ResellerName", "FName", "LName", "Phone");
        unique(st, null, s(r, "Phone"), s(r, "EmailAddress"));
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("Kind", "R");
        a.put("Parent", s(acc, "ResellerAccountID"));
        a.put("ResellerID", st.next(""));
        a.put("ResellerAccountID", st.next(""));
        a.put("AccountName", s(r, "ResellerName"));
        for (String k : new String[]{"FName", "LName", "Phone", "IDProofTypeID", "IDNumber", "Address1", "Address2", "City", "AreaZipCode", "ResellerCategoryID"})
            a.put(k, s(r, k));
        a.put("WebPayment", yesNo(s(r, "WebPayment")));
        a.put("Email", s(r, "EmailAddress"));
        a.put("State", s(r, "CountryStateID"));
        a.put("Country", new Api(st).stateCountry(s(r, "CountryStateID")));
        a.put("TreeLevel", s(r, "ResellercategoryLevel").isEmpty() ? String.valueOf(l(acc, "TreeLevel") + 1) : s(r, "ResellercategoryLevel"));
        a.put("AllowServices", services(acc, r));
        a.put("ResellerInfo", map(r, "ResellerInfo"));
        a.put("ResellerAccountInfo", map(r, "ResellerAccountInfo"));
        a.put("Balance", 0L);
        a.put("Status", "Active");
        st.accounts.add(a);
        Map<String, Object> m = Api.reply("000", "Reseller " + s(a, "AccountName") + " created");
        m.put("ResellerID", s(a, "ResellerID"));
        m.put("ResellerAccountID", s(a, "ResellerAccountID"));
        return m;
    }

    /** DstGetAccountInfo (assistants) and DstGetResellerInfo (sub-resellers): column-oriented lists. */
    static Map<String, Object> search(Store st, Map<String, Object> acc, Map<String, Object> r, String kind) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> a : st.accounts) {
            if (!kind.equals(a.get("Kind")) || !s(a, "Parent").equals(s(acc, "ResellerAccountID"))) continue;
            if (!s(a, "Phone").contains(s(r, "Phone").trim())) continue;
            if (!s(a, "Email").toLowerCase().contains(s(r, "EmailAddress").trim().toLowerCase())) continue;
            if (!name(a).toLowerCase().contains(s(r, "AccountName").trim().toLowerCase())) continue;
            found.add(a);
        }
        int start = (int) l(r, "StartPosition");
        int count = s(r, "RecordCount").isEmpty() ? Integer.MAX_VALUE : (int) l(r, "RecordCount");
        found = start >= found.size() ? new ArrayList<>() : found.subList(start, (int) Math.min(found.size(), (long) start + count));
        Api api = new Api(st);
        Map<String, Object> m = Api.ok();
        String[] keys = {"AccountName", "Balance", "ResellerID", "ResellerAccountID", "ResellerLevel", "IDProofType", "IDNumber",
                "ResellerCategory", "BillingTemplate", "SaleExecutive", "MatrixProfile", "FName", "LName", "Phone", "Email", "AreaZipCode",
                "Address1", "Address2", "City", "SeperateWallet", "Country", "State", "MaxLevel", "TreeNodeLevel", "TreeLevel",
                "TreeNodeName", "status", "TreeManager", "AllowServices", "ResellerAccountInfo", "ResellerInfo", "ResellerWebPayment"};
        for (String k : keys) m.put(k, new ArrayList<>());
        for (Map<String, Object> a : found) {
            Map<String, Object> v = new HashMap<>();
            v.put("AccountName", name(a));
            v.put("Balance", String.valueOf(l(a, "Balance")));
            v.put("ResellerLevel", "A".equals(a.get("Kind")) ? String.valueOf(l(acc, "TreeLevel")) : s(a, "TreeLevel"));
            v.put("IDProofType", Api.name(st.data.get("ProofTypes"), s(a, "IDProofTypeID")));
            v.put("ResellerCategory", Api.name(st.data.get("Categories"), s(a, "ResellerCategoryID")));
            v.put("Country", st.countryName(s(a, "Country")));
            v.put("State", api.stateName(s(a, "State")));
            v.put("MaxLevel", "3");
            v.put("TreeNodeLevel", s(v, "ResellerLevel"));
            v.put("TreeLevel", s(v, "ResellerLevel"));
            v.put("TreeNodeName", Api.name(st.data.get("TreeCategories"), s(v, "ResellerLevel")));
            v.put("status", s(a, "Status"));
            v.put("TreeManager", s(acc, "FName") + " " + s(acc, "LName"));
            v.put("AllowServices", Json.write(api.services(l(a, "AllowServices"))));
            v.put("ResellerAccountInfo", Json.write(map(a, "A".equals(a.get("Kind")) ? "ResellerAssistantInfo" : "ResellerAccountInfo")));
            v.put("ResellerInfo", Json.write(map(a, "ResellerInfo")));
            v.put("ResellerWebPayment", s(a, "WebPayment").isEmpty() ? "no" : s(a, "WebPayment"));
            for (String k : keys) {
                @SuppressWarnings("unchecked") List<Object> col = (List<Object>) m.get(k);
                col.add(v.containsKey(k) ? v.get(k) : s(a, k));
            }
        }
        return m;
    }

    /** The app sends the web payment choice as "1"/"0" and reads it back as "yes"/"no". */
    private static String yesNo(String v) {
        return "1".equals(v) || "yes".equalsIgnoreCase(v) ? "yes" : "no";
    }

    private static String name(Map<String, Object> a) {
        return s(a, "AccountName").isEmpty() ? s(a, "FName") + " " + s(a, "LName") : s(a, "AccountName");
    }

    static Map<String, Object> updateAssistant(Store st, Map<String, Object> acc, Map<String, Object> r) {
        Map<String, Object> a = child(st, acc, s(r, "ResellerAccountID"), "A");
        required(r, "FName", "LName", "Phone");
        unique(st, a, s(r, "Phone"), s(r, "EmailAddress"));
        for (String k : new String[]{"FName", "LName", "Phone", "IDProofTypeID", "IDNumber"}) if (r.containsKey(k)) a.put(k, s(r, k));
        a.put("Email", s(r, "EmailAddress"));
        if (r.containsKey("AllowServicesID")) a.put("AllowServices", services(acc, r));
        if (r.containsKey("ResellerAssistantInfo")) a.put("ResellerAssistantInfo", map(r, "ResellerAssistantInfo"));
        if (r.containsKey("IsActive")) a.put("Status", "1".equals(s(r, "IsActive")) ? "Active" : "Inactive");
        return Api.reply("000", "Sales assistant updated");
    }

    static Map<String, Object> updateReseller(Store st, Map<String, Object> acc, Map<String, Object> r) {
        Map<String, Object> a = child(st, acc, s(r, "ResellerAccountID"), "R");
        required(r, "FName", "LName", "Phone");
        unique(st, a, s(r, "Phone"), s(r, "EmailAddress"));
        for (String k : new String[]{"FName", "LName", "Phone", "Address1", "Address2", "City", "AreaZipCode"})
            if (r.containsKey(k)) a.put(k, s(r, k));
        if (!s(r, "WebPayment").isEmpty()) a.put("WebPayment", yesNo(s(r, "WebPayment")));
        a.put("Email", s(r, "EmailAddress"));
        if (!s(r, "CountryStateID").isEmpty()) {
            a.put("State", s(r, "CountryStateID"));
            a.put("Country", new Api(st).stateCountry(s(r, "CountryStateID")));
        }
        if (r.containsKey("AllowServicesID")) a.put("AllowServices", services(acc, r));
        if (r.containsKey("ResellerInfo")) a.put("ResellerInfo", map(r, "ResellerInfo"));
        if (r.containsKey("ResellerAccountInfo")) a.put("ResellerAccountInfo", map(r, "ResellerAccountInfo"));
        if (r.containsKey("IsActive")) a.put("Status", "1".equals(s(r, "IsActive")) ? "Active" : "Inactive");
        return Api.reply("000", "Reseller updated");
    }

    static Map<String, Object> deleteAssistant(Store st, Map<String, Object> acc, Map<String, Object> r) {
        Map<String, Object> a = child(st, acc, s(r, "ResellerAccountID"), "A");
        long left = l(a, "Balance");
        if (left != 0) { st.move(a, "Credit", -left); st.move(acc, "Credit", left); }
        st.accounts.remove(a);
        return Api.reply("000", "Sales assistant deleted" + (left != 0 ? ", " + money(left) + " returned to the account" : ""));
    }

    private static long amount(Map<String, Object> r) {
        long amount = l(r, "Amount");
        if (amount <= 0) throw fail("111", "Enter an amount greater than zero");
        return amount;
    }

    private static void transfer(Store st, Map<String, Object> from, Map<String, Object> to, long amount) {
        if (l(from, "Balance") < amount)
            throw fail("109", "Insufficient balance: " + money(l(from, "Balance")) + " available");
        st.move(from, "Credit", -amount);
        st.move(to, "Credit", amount);
    }

    /** TransactionType CR moves money to the assistant, DR takes it back. Replies the assistant's balance. */
    static Map<String, Object> assistantTransfer(Store st, Map<String, Object> acc, Map<String, Object> r) {
        Map<String, Object> a = child(st, acc, s(r, "ResellerAccountID"), "A");
        long amount = amount(r);
        if ("DR".equalsIgnoreCase(s(r, "TransactionType"))) transfer(st, a, acc, amount); else transfer(st, acc, a, amount);
        Map<String, Object> m = Api.reply("000", money(amount) + " " + ("DR".equalsIgnoreCase(s(r, "TransactionType")) ? "debited" : "credited"));
        m.put("Balance", String.valueOf(l(a, "Balance")));
        return m;
    }

    static Map<String, Object> resellerTransfer(Store st, Map<String, Object> acc, Map<String, Object> r) {
        Map<String, Object> a = st.resellerById(s(r, "ResellerID"));
        if (a == null || !s(a, "Parent").equals(s(acc, "ResellerAccountID"))) throw fail("127", "Reseller " + s(r, "ResellerID") + " not found");
        long amount = amount(r);
        transfer(st, acc, a, amount);
        Map<String, Object> m = Api.reply("000", money(amount) + " transferred to " + s(a, "AccountName"));
        m.put("Balance", String.valueOf(l(a, "Balance")));
        return m;
    }

    /**
     * An assistant's balance back to the account (ResellerAccountID given), or the account's balance
     * back to its supplier: the parent account when it has one (a logged-in assistant's distributor).
     */
    static Map<String, Object> balanceReturn(Store st, Map<String, Object> acc, Map<String, Object> r) {
        long amount = amount(r);
        if (!s(r, "ResellerAccountID").isEmpty() && !s(r, "ResellerAccountID").equals(s(acc, "ResellerAccountID"))) {
            Map<String, Object> a = child(st, acc, s(r, "ResellerAccountID"), "A");
            transfer(st, a, acc, amount);
            Map<String, Object> m = Api.reply("000", money(amount) + " returned by " + s(a, "FName"));
            m.put("Balance", String.valueOf(l(a, "Balance")));
            return m;
        }
        Map<String, Object> parent = st.account(s(acc, "Parent"));
        if (parent != null) transfer(st, acc, parent, amount);
        else {
            if (l(acc, "Balance") < amount) throw fail("109", "Insufficient balance: " + money(l(acc, "Balance")) + " available");
            st.move(acc, "Payment", -amount);
        }
        Map<String, Object> m = Api.reply("000", money(amount) + " returned to " + (parent != null ? s(parent, "AccountName") : "the supplier"));
        m.put("Balance", String.valueOf(l(acc, "Balance")));
        return m;
    }

    /** DstWebPayment: books an authorised card/ACH payment (its Token, amount in cents) onto the account's balance. */
    static Map<String, Object> webPayment(Store st, Map<String, Object> acc, Map<String, Object> r) {
        Map<String, Object> p = null;
        for (Map<String, Object> x : st.payments) if (s(x, "Token").equals(s(r, "Token"))) p = x;
        if (p == null) throw fail("128", "Unknown payment token");
        if (Boolean.TRUE.equals(p.get("Booked"))) throw fail("128", "The payment is already credited to the balance");
        if (!"Authorized".equals(s(p, "Status")) && !"Captured".equals(s(p, "Status"))) throw fail("128", "The payment is " + s(p, "Status").toLowerCase());
        long amount = r.containsKey("Amount") ? l(r, "Amount") : l(p, "Amount");
        if (amount <= 0 || amount > l(p, "Amount")) throw fail("111", "The amount must be between 0.01 and " + money(l(p, "Amount")));
        p.put("Booked", true);
        st.move(acc, "Payment", amount);
        Map<String, Object> m = Api.reply("000", money(amount) + " added to the balance");
        m.put("Balance", String.valueOf(l(acc, "Balance")));
        return m;
    }

    // ------------------------------------------------------------------ payment profiles

    /** Gateway amounts are decimal currency units ("50.00"); returns cents. */
    private static long dollars(Map<String, Object> r) {
        long cents = Math.round(d(r, "Amount") * 100);
        if (cents <= 0) throw fail("111", "Enter an amount greater than zero");
        return cents;
    }

    /** The payment gateway (AccountLogin + Data): profiles, authorisation, capture, void, refund. */
    static Map<String, Object> payment(Store st, Map<String, Object> acc, Map<String, Object> r) {
        String method = s(r, "Method").isEmpty() ? s(r, "MethodName") : s(r, "Method");
        String type = s(r, "ServiceType").isEmpty() ? "CreditCard" : s(r, "ServiceType");
        switch (method.toLowerCase()) {
            case "getprofilelist": {
                Map<String, Object> list = new LinkedHashMap<>();
                for (Map<String, Object> p : st.profiles)
                    if (type.equalsIgnoreCase(s(p, "ServiceType"))) list.put(s(p, "ProfileName"), s(p, "ProfileID"));
                if (list.isEmpty()) throw fail("129", "No saved profiles");
                Map<String, Object> m = Api.ok();
                m.put("ProfileList", list);
                return m;
            }
            case "getprofile": {
                Map<String, Object> m = Api.ok();
                m.put("ProfileParam", profile(st, r).get("ProfileParam"));
                return m;
            }
            case "getprofileparam": {
                Map<String, Object> m = Api.ok();
                m.put("ProfileParam", fieldDefs(st, type));
                return m;
            }
            case "createprofile": {
                required(r, "ProfileName");
                for (Map<String, Object> p : st.profiles)
                    if (s(p, "ProfileName").equalsIgnoreCase(s(r, "ProfileName"))) throw fail("122", "A profile named " + s(r, "ProfileName") + " exists");
                Map<String, Object> given = map(r, "ProfileParam"), pp = new LinkedHashMap<>();
                for (String sec : new String[]{"BillingInformation", "ShippingInformation", "AccountInformation"}) pp.put(sec, map(given, sec));
                for (Map.Entry<String, Object> e : fieldDefs(st, type).entrySet())
                    for (Object def : ((Map<?, ?>) e.getValue()).values()) {
                        @SuppressWarnings("unchecked") Map<String, Object> f = (Map<String, Object>) def;
                        if ("Required".equals(s(map(f, "Validation"), "Required")) && s(map(pp, e.getKey()), s(f, "FieldName")).trim().isEmpty())
                            throw fail("126", s(f, "FieldLabel") + " is required");
                    }
                Map<String, Object> acct = map(pp, "AccountInformation");
                for (String k : new String[]{"CardNumber", "AccountNumber"}) {
                    String n = s(acct, k);
                    if (n.length() > 4) acct.put(k, "XXXX" + n.substring(n.length() - 4));
                }
                Map<String, Object> p = new LinkedHashMap<>();
                p.put("ProfileID", st.next("PR-"));
                p.put("ProfileName", s(r, "ProfileName"));
                p.put("ServiceType", type);
                p.put("ProfileParam", pp);
                st.profiles.add(p);
                Map<String, Object> m = Api.reply("000", "Profile " + s(p, "ProfileName") + " created");
                m.put("ProfileID", s(p, "ProfileID"));
                return m;
            }
            case "deleteprofile": {
                Map<String, Object> p = profile(st, r);
                st.profiles.remove(p);
                return Api.reply("000", "Profile " + s(p, "ProfileName") + " deleted");
            }
            case "makepayment":   // authorises the amount on a saved profile
                return paid(st, profile(st, r), dollars(r), "Authorized");
            case "cardauthcapture": {   // captures an authorisation (PaymentDetail = its TransactionID)
                for (Map<String, Object> x : st.payments)
                    if (s(x, "TransactionID").equals(s(r, "PaymentDetail"))) {
                        if (!"Authorized".equals(s(x, "Status"))) throw fail("128", "The payment is " + s(x, "Status").toLowerCase());
                        x.put("Status", "Captured");
                        return paidReply(st, x, "Payment captured");
                    }
                return paid(st, null, dollars(r), "Captured");
            }
            case "cardvoid": {
                for (Map<String, Object> x : st.payments)
                    if (s(x, "TransactionID").equals(s(r, "TransactionID"))) {
                        if (Boolean.TRUE.equals(x.get("Booked"))) throw fail("128", "The payment is already credited to the balance");
                        if ("Voided".equals(s(x, "Status"))) throw fail("128", "The payment is already voided");
                        x.put("Status", "Voided");
                        return Api.reply("000", "Payment " + s(x, "TransactionID") + " voided");
                    }
                throw fail("128", "Payment " + s(r, "TransactionID") + " not found");
            }
            case "cardrefundwithprofile":
                return paid(st, profile(st, r), dollars(r), "Refunded");
            default:
                return Api.reply("107", "Method " + method + " is not supported");
        }
    }

    private static Map<String, Object> fieldDefs(Store st, String type) {
        Map<String, Object> all = map(st.data, "ProfileParamFields");
        for (String k : all.keySet()) if (k.equalsIgnoreCase(type)) return map(all, k);
        throw fail("130", "Unknown service type " + type);
    }

    private static Map<String, Object> profile(Store st, Map<String, Object> r) {
        for (Map<String, Object> p : st.profiles) if (s(p, "ProfileID").equals(s(r, "ProfileID"))) return p;
        throw fail("129", "Payment profile " + s(r, "ProfileID") + " not found");
    }

    private static Map<String, Object> paid(Store st, Map<String, Object> profile, long cents, String status) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("TransactionID", st.next("PAY"));
        p.put("Token", "TK" + Long.toHexString(st.rng.nextLong() & Long.MAX_VALUE).toUpperCase());
        p.put("Amount", cents);
        p.put("ProfileID", s(profile, "ProfileID"));
        p.put("Status", status);
        p.put("AuditNo", "AU" + st.seq);
        p.put("ConfirmationCode", String.valueOf(100000 + st.rng.nextInt(900000)));
        st.payments.add(p);
        return paidReply(st, p, "Payment " + status.toLowerCase());
    }

    private static Map<String, Object> paidReply(Store st, Map<String, Object> p, String desc) {
        Map<String, Object> m = Api.reply("000", desc);
        for (String k : new String[]{"TransactionID", "ConfirmationCode", "AuditNo", "Token"}) m.put(k, s(p, k));
        m.put("Amount", money(l(p, "Amount")));
        m.put("ProviderResponse", Json.write(Collections.singletonMap("Status", s(p, "Status"))));
        return m;
    }
}
