// Stand-in for the app's servers (test use only): the methods the app calls, each doing its work
// on the Store. Reply shapes follow what the app's parsers read (entities/*ResponseEntity):
// success is ResponseCode "000"; every reply carries both "ResponseDescription" and "ResponseDesc".
package backend;

import java.util.*;
import static backend.Store.*;

final class Api {
    private final Store st;

    Api(Store st) { this.st = st; }

    static Map<String, Object> reply(String code, String desc) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ResponseCode", code);
        m.put("ResponseDescription", desc);
        m.put("ResponseDesc", desc);
        return m;
    }

    static Map<String, Object> ok() { return reply("000", "Successful"); }

    /** Thrown by a handler to answer with an error code. */
    static final class Fail extends RuntimeException {
        final String code;
        Fail(String code, String msg) { super(msg, null, false, false); this.code = code; }
    }

    private static Fail fail(String code, String msg) { return new Fail(code, msg); }

    // ================================================================== terminal registration

    String terminalKey(String terminal) {
        Map<String, Object> a = st.byTerminal(terminal);   // the distributor's, or a sales assistant's with a login
        return a == null ? null : s(a, "EncryptionKey");
    }

    /** Keys the payment gateway accepts for a login: its web payment password, or the terminal key. */
    List<String> webPaymentKeys(String login) {
        if (login == null || !(login.equals(s(st.dist, "WebPaymentLogin")) || login.equals(s(st.dist, "TerminalNumber"))))
            return new ArrayList<>();
        return Arrays.asList(s(st.dist, "WebPaymentPassword"), s(st.dist, "EncryptionKey"));
    }

    /** Form field function=GetTerminalNumber | HsmGetEncryptionKey (plain JSON replies). */
    Map<String, Object> terminal(Map<String, String> f) {
        String fn = f.get("function");
        if ("GetTerminalNumber".equals(fn)) {
            String phone = f.getOrDefault("Phone", "").trim(), email = f.getOrDefault("EmailAddress", "").trim();
            if (phone.isEmpty() && email.isEmpty()) return reply("104", "Enter the registered phone number or e-mail address");
            boolean match = (!phone.isEmpty() && phone.equals(s(st.dist, "Phone")))
                    || (!email.isEmpty() && email.equalsIgnoreCase(s(st.dist, "Email")));
            if (!match) return reply("104", "No distributor is registered with this phone number or e-mail address");
            String id = st.next("TRQ");
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("TerminalNumber", s(st.dist, "TerminalNumber"));
            r.put("KYCInfo", f.getOrDefault("KYCInfo", ""));
            r.put("TerminalInfo", f.getOrDefault("TerminalInfo", ""));
            st.terminalRequests.put(id, r);
            Map<String, Object> m = reply("000", "Your terminal number has been sent to " + mask(s(st.dist, "Email")));
            m.put("TerminalRequestID", id);
            System.out.println("  (terminal number " + s(st.dist, "TerminalNumber") + " sent to " + s(st.dist, "Email") + ")");
            return m;
        }
        if ("HsmGetEncryptionKey".equals(fn)) {
            String enc = f.getOrDefault("TerminalNumber", "");
            String padKey = Crypto.terminalKey(s(st.dist, "TerminalNumber"));
            String plain = "";
            try { plain = Crypto.decryptPlain(enc, padKey).trim(); } catch (Exception ignored) { }
            Map<String, Object> m = encryptionKey(plain, f.getOrDefault("TerminalRequestID", ""));
            if (m.containsKey("EncryptionKey")) m.put("EncryptionKey", Crypto.encryptPlain(s(m, "EncryptionKey"), padKey));
            return m;
        }
        return reply("107", "Unknown function " + fn);
    }

    /** The terminal key of the distributor's terminal, in clear, for the registration it names. */
    private Map<String, Object> encryptionKey(String terminal, String requestId) {
        if (!terminal.equals(s(st.dist, "TerminalNumber"))) return reply("103", "Invalid terminal number");
        Map<String, Object> req = st.terminalRequests.get(requestId);
        if (req != null && !s(req, "TerminalNumber").equals(terminal))
            return reply("103", "The terminal number does not belong to this registration");
        Map<String, Object> m = ok();
        m.put("EncryptionKey", s(st.dist, "EncryptionKey"));
        return m;
    }

    /** A request that came over the key exchange socket (KeyExchange): the same rules, the key in clear. */
    Map<String, Object> socket(Map<String, Object> req) {
        String method = s(req, "MethodName");
        if ("GetTerminalNumber".equals(method)) {
            Map<String, String> f = new HashMap<>();
            f.put("function", method);
            for (String k : new String[]{"KYCInfo", "Phone", "EmailAddress", "TerminalInfo"}) f.put(k, s(map(req, "kycData"), k));
            return terminal(f);
        }
        if ("HsmGetEncryptionKey".equals(method)) return encryptionKey(s(req, "TerminalNumber").trim(), s(req, "TerminalRequestID"));
        return reply("107", "Unknown method " + method);
    }

    private static String mask(String email) {
        int at = email.indexOf('@');
        return at > 1 ? email.charAt(0) + "***" + email.substring(at) : email;
    }

    // ================================================================== login family (.../rest/)

    Map<String, Object> rest(String type, Map<String, Object> d) {
        try {
            return restCall(type, d);
        } catch (Fail f) {
            return reply(f.code, f.getMessage());
        }
    }

    private Map<String, Object> restCall(String type, Map<String, Object> d) {
        Map<String, Object> u = st.user(s(d, "username"));   // the distributor or a sales assistant with a login
        switch (type) {
            case "getDataMobile": {
                String pw = s(d, "password");
                if (u == null || !passwordMatches(u, pw))
                    return reply("101", "Invalid user name or password");
                if (!"Active".equals(s(u, "Status"))) return reply("102", "The account is not active");
                Map<String, Object> m = ok();
                m.put("EncryptionKey", s(u, "EncryptionKey"));
                m.put("TerminalNumber", s(u, "TerminalNumber"));
                m.put("SetPassword", s(u, "SetPassword"));
                return m;
            }
            case "AgreementCheckMobile":
                checkTerminal(d);
                return Boolean.TRUE.equals(st.byTerminal(s(d, "TerminalNumber")).get("AgreementSigned"))
                        ? reply("150", "Agreement is signed") : reply("151", "Agreement is not signed");
            case "AgreementInsertMobile":
                checkTerminal(d);
                st.byTerminal(s(d, "TerminalNumber")).put("AgreementSigned", true);
                return reply("000", "Agreement signed");
            case "ChangePasswordMobile": {
                if (u == null) return reply("102", "User name not found");
                if (!passwordMatches(u, s(d, "old_password"))) return reply("101", "The current password is wrong");
                String np = s(d, "new_password");
                if (np.length() < 8 || !np.matches(".*[0-9].*") || !np.matches(".*[A-Za-z].*"))
                    return reply("108", "The new password needs at least 8 characters with letters and digits");
                if (passwordMatches(u, np)) return reply("108", "The new password must differ from the current one");
                u.put("Password", np);
                u.put("SetPassword", "1");
                return reply("000", "Password changed successfully");
            }
            case "ForgotPasswordMobile":
                if (u == null) return reply("102", "User name not found");
                u.put("PasswordResetRequested", Store.time(System.currentTimeMillis()));
                return reply("000", "Password reset instructions have been sent to " + mask(s(u, "Email")));
            case "GetDenominationAutoRecharge": {
                checkTerminal(d);
                Map<String, Object> m = ok();
                Map<String, Object> den = new LinkedHashMap<>();
                Map<String, Object> ar = map(st.data, "AutoRecharge");
                int i = 1;
                for (Object o : (List<?>) ar.getOrDefault("Denominations", new ArrayList<>()))
                    den.put(String.valueOf(i++), money(((Number) o).longValue()));
                m.put("RechargeCap", money(l(ar, "RechargeCap")));
                m.put("DenominationData", den);
                return m;
            }
            case "GetAutoRechargeProfile": {
                checkTerminal(d);
                for (Map<String, Object> p : st.autoProfiles)
                    if (s(p, "ResellerAccountID").equals(s(d, "ResellerAccountID")) && s(p, "PaymentGateway").equals(s(d, "PaymentGateway"))) {
                        Map<String, Object> m = ok();
                        m.put("Data", p);
                        return m;
                    }
                return reply("112", "No auto recharge profile");
            }
            case "SaveAutoRechargeProfile": {
                checkTerminal(d);
                Map<String, Object> p = null;
                for (Map<String, Object> x : st.autoProfiles)
                    if (s(x, "ResellerAccountID").equals(s(d, "ResellerAccountID")) && s(x, "PaymentGateway").equals(s(d, "PaymentGateway"))) p = x;
                if (p == null) { p = new LinkedHashMap<>(); st.autoProfiles.add(p); }
                for (String k : new String[]{"ResellerAccountID", "PaymentGateway", "ProfileID", "ProfileName", "CapBalance", "RechargeAmount", "Status"})
                    p.put(k, s(d, k));
                return reply("000", "Auto recharge profile saved");
            }
            case "DeleteAutoRechargeProfile": {
                checkTerminal(d);
                boolean gone = st.autoProfiles.removeIf(x -> s(x, "ResellerAccountID").equals(s(d, "ResellerAccountID"))
                        && s(x, "ProfileID").equals(s(d, "ProfileID")));
                return gone ? reply("000", "Auto recharge profile deleted") : reply("112", "No auto recharge profile");
            }
            default:
                return reply("107", "Unknown request type " + type);
        }
    }

    private static boolean passwordMatches(Map<String, Object> user, String given) {
        String pw = s(user, "Password");
        return !given.isEmpty() && (given.equals(pw) || given.equalsIgnoreCase(Crypto.md5(pw)));
    }

    private void checkTerminal(Map<String, Object> d) {
        String key = terminalKey(s(d, "TerminalNumber"));
        if (key == null || !key.equals(s(d, "EncryptionKey").trim())) throw fail("105", "Unknown terminal or wrong key");
    }

    // ================================================================== device management (MDM)

    Map<String, Object> mdm(Map<String, String> f) {
        String fn = f.get("apifunction");
        Map<String, Object> app = map(st.data, "App");
        if ("GetAppUpdate".equals(fn)) {
            Map<String, Object> m = reply("000", "Latest version " + s(app, "LatestVersion"));
            m.put("LatestVersion", s(app, "LatestVersion"));
            m.put("LatestBuild", s(app, "LatestBuild"));
            m.put("DownloadURL", "http://mdm.example" + s(app, "DownloadPath"));
            m.put("FileSize", s(app, "FileSize"));
            return m;
        }
        if ("UpdateApp".equals(fn)) {
            if (st.byTerminal(f.getOrDefault("TerminalNumber", "")) == null) return reply("105", "Unknown terminal number");
            st.devices.removeIf(x -> s(x, "TerminalNumber").equals(f.get("TerminalNumber")));
            st.devices.add(new LinkedHashMap<>(f));
            return reply("000", "Device registered");
        }
        return reply("107", "Unknown apifunction " + fn);
    }

    byte[] download(String path) {
        Map<String, Object> app = map(st.data, "App");
        if (path.equals(s(app, "DownloadPath"))) {
            byte[] b = new byte[(int) l(app, "FileSize")];
            new Random(7).nextBytes(b);
            return b;
        }
        if (path.contains(Flags.PATH)) return Flags.flag(st, path);
        return path.endsWith(".png") ? PNG : null;
    }

    // a 1x1 transparent PNG for product images (flags: Flags)
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");

    // ================================================================== encrypted calls

    Map<String, Object> call(String terminal, Map<String, Object> req) {
        String method = s(req, "MethodName").isEmpty() ? s(req, "Method") : s(req, "MethodName");
        try {
            if (!method.endsWith("GenerateSessionID")) {
                String sid = s(req, "SessionID");
                if (!terminal.equals(st.sessions.get(sid))) return reply("544", "Session expired, please log in again");
            }
            return dispatch(method, req, st.byTerminal(terminal));
        } catch (Fail f) {
            return reply(f.code, f.getMessage());
        }
    }

    private Map<String, Object> dispatch(String method, Map<String, Object> r, Map<String, Object> acc) {
        switch (method) {
            case "DstGenerateSessionID": case "GenerateSessionID": {
                String sid = Long.toHexString(st.rng.nextLong() & Long.MAX_VALUE).toUpperCase();
                st.sessions.put(sid, s(acc, "TerminalNumber"));
                Map<String, Object> m = ok();
                m.put("SessionID", sid);
                return m;
            }
            case "DstGetPersonalInfo": return with(ok(), personalInfo(acc));
            case "DstGetBalance": { Map<String, Object> m = ok(); m.put("Balance", String.valueOf(l(acc, "Balance"))); return m; }
            case "DstTransactionMenu": return transactionMenu(acc);
            case "TopupProductDetails": return productDetails(acc, "Topup");
            case "VoucherProductDetails": return productDetails(acc, "Voucher");
            case "BillpayProductDetails": return productDetails(acc, "Billpay");
            case "WalletProductDetails": return productDetails(acc, "Wallet");
            case "RemittanceProductDetails": return productDetails(acc, "Remittance");
            case "DstAllowService": {
                List<List<Object>> rows = new ArrayList<>();
                for (Object o : (List<?>) st.data.get("Services")) {
                    List<?> s = (List<?>) o;
                    if ((l(acc, "AllowServices") & Long.parseLong(String.valueOf(s.get(0)))) != 0) rows.add(new ArrayList<>(s));
                }
                return pairs(rows, "SystemServiceID", "SystemServiceName");
            }
            case "DstCategory": return pairs(st.data.get("Categories"), "ResellerCategoryID", "ResellerCategoryName");
            case "DstTreeCategory": return pairs(st.data.get("TreeCategories"), "TreeCategoryLevel", "TreeCategoryName");
            case "DstProofType": return pairs(st.data.get("ProofTypes"), "IDProofTypeID", "IDProofTypeName");
            case "DstState": {
                Object states = map(st.data, "States").get(s(r, "CountryCode3Char"));
                if (states == null) throw fail("114", "No states for country " + s(r, "CountryCode3Char"));
                return pairs(states, "StateID", "StateName");
            }
            case "DstCountry": {
                Map<String, Object> m = ok();
                for (String k : new String[]{"CountryID", "CountryName", "CountryCode3Char", "CountryDialingCode", "MinNationalNumberLength", "MaxNationalNumberLength"}) {
                    List<Object> col = new ArrayList<>();
                    for (Map<String, Object> c : list(st.data, "Countries")) col.add(c.get(k));
                    m.put(k, col);
                }
                return m;
            }
            case "DstGetResellerExtraInfo": { Map<String, Object> m = ok(); m.put("ResellerInfo", map(st.data, "ResellerInfoFields")); return m; }
            case "DstGetResellerAccountExtraInfo": { Map<String, Object> m = ok(); m.put("ResellerAccountInfo", map(st.data, "ResellerAccountInfoFields")); return m; }
            case "TopupFlexi": case "TopupFix": return topup(acc, r, method.endsWith("Fix"));
            case "VoucherFix": case "VoucherFlexi": return voucher(acc, r, method.endsWith("Fix"));
            case "BillPay": return billpay(acc, r);
            case "TransactionService": return wallet(acc, r);
            case "RemittanceExchangeDetails": {
                Map<String, Object> p = product(r, "Remittance");
                Map<String, Object> m = ok();
                m.put("InExchangeRate", s(p, "InExchangeRate"));
                m.put("OutExchangeRate", s(p, "OutExchangeRate"));
                m.put("Currency", s(p, "Currency"));
                return m;
            }
            case "RemittanceCashIn": return remitIn(acc, r);
            case "RemittanceOutDetails": return remitOutDetails(r);
            case "RemittanceGeneratOTP": return remitOtp(r);
            case "RemittanceCashOut": return remitOut(acc, r);
            case "DstGetReport": case "DstCommissionReport": case "GetPrintReportForTopup": case "GetPrintReportForPinless":
                return Reports.report(st, acc, r, method);
            case "TopupGetReport": case "VoucherGetReport": case "WalletGetReport": case "BillPayGetReport": case "RemittanceGetReport":
            case "GetDetailedReport":
                return Reports.detailed(st, acc, r);
            case "DstInitiateRequest": return initiateRefund(acc, r);
            case "DstCreateSubAccount": return Accounts.createAssistant(st, acc, r);
            case "DstResellerCreation": return Accounts.createReseller(st, acc, r);
            case "DstGetAccountInfo": return Accounts.search(st, acc, r, "A");
            case "DstGetResellerInfo": return Accounts.search(st, acc, r, "R");
            case "DstSubAccountUpdate": return Accounts.updateAssistant(st, acc, r);
            case "DstResellerUpdate": return Accounts.updateReseller(st, acc, r);
            case "DstAssistantDelete": return Accounts.deleteAssistant(st, acc, r);
            case "DstAssistantBalanceTransfer": return Accounts.assistantTransfer(st, acc, r);
            case "DstBalanceTransfer": return Accounts.resellerTransfer(st, acc, r);
            case "DstAssistantBalanceReturn": return Accounts.balanceReturn(st, acc, r);
            case "DstWebPayment": return Accounts.webPayment(st, acc, r);
            case "DstEmailSMSNotify": {
                Map<String, Object> n = st.notify.get(s(r, "Phone") + "|" + s(r, "EmailAddress"));
                Map<String, Object> m = ok();
                m.put("NotifyPhone", n == null ? "0" : s(n, "NotifyPhone"));
                m.put("NotifyEmail", n == null ? "0" : s(n, "NotifyEmail"));
                return m;
            }
            case "DstInsertEmailSMSNotify": {
                Map<String, Object> n = new LinkedHashMap<>();
                for (String k : new String[]{"Phone", "EmailAddress", "NotifyPhone", "NotifyEmail", "SystemServiceId", "ProductID", "CountryCode3Char"})
                    n.put(k, s(r, k));
                st.notify.put(s(r, "Phone") + "|" + s(r, "EmailAddress"), n);
                return reply("000", "Notification settings saved");
            }
            default:
                return reply("107", "Method " + method + " is not supported");
        }
    }

    static Map<String, Object> with(Map<String, Object> a, Map<String, Object> b) { a.putAll(b); return a; }

    /** Two-column lists ([[id, name], ...]) as two parallel arrays under the given keys. */
    private static Map<String, Object> pairs(Object rows, String k1, String k2) {
        Map<String, Object> m = ok();
        List<Object> a = new ArrayList<>(), b = new ArrayList<>();
        for (Object o : (List<?>) rows) { a.add(String.valueOf(((List<?>) o).get(0))); b.add(String.valueOf(((List<?>) o).get(1))); }
        m.put(k1, a);
        m.put(k2, b);
        return m;
    }

    Map<String, Object> personalInfo(Map<String, Object> a) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ResellerID", s(a, "ResellerID"));
        m.put("ResellerAccountID", s(a, "ResellerAccountID"));
        m.put("AccountName", s(a, "AccountName"));
        m.put("ResellerCategory", name(st.data.get("Categories"), s(a, "ResellerCategoryID")));
        m.put("Balance", String.valueOf(l(a, "Balance")));
        m.put("IDProofType", name(st.data.get("ProofTypes"), s(a, "IDProofTypeID")));
        m.put("IDNumber", s(a, "IDNumber"));
        m.put("WalletCreation", s(a, "WalletCreation"));
        m.put("BalanceTransfer", s(a, "BalanceTransfer"));
        m.put("AccountType", s(a, "AccountType"));
        m.put("TreeManager", s(a, "FName") + " " + s(a, "LName"));
        m.put("TreeNodeName", name(st.data.get("TreeCategories"), s(a, "TreeLevel")));
        m.put("TreeNodeLevel", s(a, "TreeLevel"));
        m.put("TreeLevel", s(a, "TreeLevel"));
        m.put("ResellerLevel", s(a, "TreeLevel"));
        m.put("MaxLevel", "3");
        for (String k : new String[]{"FName", "LName", "Phone", "Email", "Address1", "Address2", "City", "AreaZipCode",
                "MatrixProfile", "BillingTemplate", "SaleExecutive", "WebPayment", "ResellerWebPayment"})
            m.put(k, s(a, k));
        m.put("Country", st.countryName(s(a, "Country")));
        m.put("State", stateName(s(a, "State")));
        m.put("ResellerInfo", map(a, "ResellerInfo"));
        m.put("ResellerAccountInfo", map(a, "ResellerAccountInfo"));
        m.put("AllowService", services(l(a, "AllowServices")));
        return m;
    }

    Map<String, Object> services(long mask) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (Object o : (List<?>) st.data.get("Services")) {
            List<?> s = (List<?>) o;
            if ((mask & Long.parseLong(String.valueOf(s.get(0)))) != 0) m.put(String.valueOf(s.get(0)), String.valueOf(s.get(1)));
        }
        return m;
    }

    static String name(Object rows, String id) {
        for (Object o : (List<?>) rows) if (String.valueOf(((List<?>) o).get(0)).equals(id)) return String.valueOf(((List<?>) o).get(1));
        return "";
    }

    String stateName(String id) {
        for (Object states : map(st.data, "States").values()) { String n = name(states, id); if (!n.isEmpty()) return n; }
        return id;
    }

    String stateCountry(String id) {
        for (Map.Entry<String, Object> e : map(st.data, "States").entrySet()) if (!name(e.getValue(), id).isEmpty()) return e.getKey();
        return "";
    }

    // ------------------------------------------------------------------ products

    /** Module of the transaction menu that a service belongs to. */
    static String moduleOf(String kind) {
        switch (kind) {
            case "Topup": return "1";
            case "Billpay": return "2";
            case "Voucher": return "4";
            case "Wallet": return "8";
            default: return "16";
        }
    }

    private Map<String, Object> transactionMenu(Map<String, Object> acc) {
        List<List<Object>> rows = new ArrayList<>();
        for (Object o : (List<?>) st.data.get("TransactionMenu")) {
            List<?> row = (List<?>) o;
            boolean any = false;
            for (Map.Entry<String, List<Map<String, Object>>> e : st.products.entrySet())
                for (Map<String, Object> p : e.getValue())
                    any |= moduleOf(e.getKey()).equals(String.valueOf(row.get(0))) && allowed(acc, p);
            if (any) rows.add(new ArrayList<>(row));
        }
        return pairs(rows, "SystemModuleID", "SystemModuleName");
    }

    static boolean allowed(Map<String, Object> acc, Map<String, Object> p) {
        return (l(acc, "AllowServices") & l(p, "SystemServiceID")) != 0;
    }

    private static final Map<String, String[]> COLUMNS = new HashMap<>();
    static {
        String[] tail = {"ImageURL", "SurchargeType", "SurchargeValue", "FieldInfo", "NotificationInfo", "AllowMinorCurrency"};
        COLUMNS.put("Topup", cat(new String[]{"SystemServiceID", "SystemServiceName", "ProductID", "ProductCode", "ProductName", "ProductDescription",
                "ProductType", "Country", "BatchID", "MinimumValue", "MaximumValue"}, tail));
        COLUMNS.put("Voucher", cat(new String[]{"SystemServiceID", "SystemServiceName", "ProductID", "ProductCode", "ProductName", "ProductDescription",
                "ProductType", "Quantity", "BatchID", "MinimumValue", "MaximumValue"}, tail));
        COLUMNS.put("Billpay", cat(new String[]{"SystemServiceID", "SystemServiceName", "ProductID", "ProductCode", "ProductName", "ProductDescription",
                "MinimumValue", "MaximumValue", "Country", "CompanyID", "CompanyName", "FieldLevel"}, tail));
        COLUMNS.put("Wallet", cat(new String[]{"SystemServiceID", "SystemServiceName", "ServiceID", "ServiceName", "ServiceType", "FieldLevel",
                "ProductID", "ProductCode", "ProductName", "ProductDescription", "BatchID", "BatchName", "BatchDescription",
                "MinimumValue", "MaximumValue"}, tail));
        COLUMNS.put("Remittance", cat(new String[]{"SystemServiceID", "SystemServiceName", "ProductID", "ProductCode", "ProductName", "ProductDescription",
                "RemitType", "RemitName", "BatchID", "MinimumValue", "MaximumValue", "FieldLevel", "Currency"}, tail));
    }

    private static String[] cat(String[] a, String[] b) {
        String[] r = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    /** Column-oriented product list: one array per field, entry i of each belongs to product i. */
    private Map<String, Object> productDetails(Map<String, Object> acc, String kind) {
        Map<String, Object> m = ok();
        String[] cols = COLUMNS.get(kind);
        for (String c : cols) m.put(c, new ArrayList<>());
        for (Map<String, Object> p : st.products.get(kind)) {
            if (!allowed(acc, p)) continue;
            for (String c : cols) {
                String v;
                switch (c) {
                    case "SystemServiceName": v = st.serviceName(s(p, "SystemServiceID")); break;
                    case "ImageURL": v = p.containsKey("ImageURL") ? s(p, "ImageURL") : "https://portal.example/template/images/products/" + s(p, "ProductID") + ".png"; break;
                    case "FieldInfo": v = p.containsKey("FieldInfo") ? Json.write(p.get("FieldInfo"))
                            : "Topup".equals(kind) ? Json.write(st.data.get("TopupFieldInfo")) : ""; break;
                    case "NotificationInfo": v = Json.write(st.data.get("CustomerNotificationInfo")); break;
                    case "AllowMinorCurrency": v = p.containsKey(c) ? s(p, c) : "true"; break;
                    case "Quantity": v = String.valueOf(Math.min(l(p, "Quantity"), stock(p))); break;
                    default: v = s(p, c);
                }
                @SuppressWarnings("unchecked") List<Object> col = (List<Object>) m.get(c);
                col.add(v);
            }
        }
        return m;
    }

    /** PINs left of a voucher product (products that generate PINs never run out). */
    static long stock(Map<String, Object> p) {
        return Boolean.TRUE.equals(p.get("GeneratePINs")) ? Long.MAX_VALUE : ((List<?>) p.getOrDefault("PINs", new ArrayList<>())).size();
    }

    /** The product the request names (ProductCode, and BatchID when given) among the kind's products. */
    private Map<String, Object> product(Map<String, Object> r, String kind) {
        Map<String, Object> byCode = null;
        for (Map<String, Object> p : st.products.get(kind)) {
            if (!s(p, "ProductCode").equals(s(r, "ProductCode"))) continue;
            if (byCode == null) byCode = p;
            if (!s(r, "BatchID").isEmpty() && s(p, "BatchID").equals(s(r, "BatchID"))) return p;
        }
        if (byCode == null) throw fail("115", "Unknown product " + s(r, "ProductCode"));
        return byCode;
    }

    // ------------------------------------------------------------------ sales

    /** Checks and books a sale: takes the amount and fee off the balance and records the transaction. */
    private Map<String, Object> sell(Map<String, Object> acc, Map<String, Object> p, String kind, long face, Map<String, Object> r) {
        if (!"Active".equals(s(acc, "Status"))) throw fail("102", "The account is not active");
        if (!allowed(acc, p)) throw fail("108", "The service " + st.serviceName(s(p, "SystemServiceID")) + " is not allowed for this account");
        if (face <= 0) throw fail("111", "Enter an amount");
        long fee = st.surcharge(p, face);   // the product's fee (the sale's Surcharge) is charged with the amount
        if (l(acc, "Balance") < face + fee)
            throw fail("109", "Insufficient balance: " + money(l(acc, "Balance")) + " available, " + money(face + fee) + " needed");
        Map<String, Object> t = st.newTx(acc, moduleOf(kind), p, face, System.currentTimeMillis());
        t.put("FromANI", s(r, "FromANI"));
        t.put("Email", s(r, "Email"));
        t.put("RefNo", s(r, "ReferalNumber"));
        t.put("BatchID", s(p, "BatchID"));
        if (s(r, "FromANI").length() > 0 || s(r, "Email").length() > 0) {
            Map<String, Object> n = new LinkedHashMap<>();
            if (s(r, "FromANI").length() > 0) n.put("Phone", s(r, "FromANI"));
            if (s(r, "Email").length() > 0) n.put("Email", s(r, "Email"));
            t.put("NotificationData", Json.write(n));
        }
        st.move(acc, "Transaction", -face - fee);
        return t;
    }

    private static void range(Map<String, Object> p, long amount) {
        if (amount < l(p, "MinimumValue") || amount > l(p, "MaximumValue"))
            throw fail("111", "The amount must be between " + money(l(p, "MinimumValue")) + " and " + money(l(p, "MaximumValue")));
    }

    private Map<String, Object> saleReply(Map<String, Object> t, String info) {
        st.move(st.account(s(t, "Account")), "Commission", l(t, "Commission"));   // every sale's commission is credited
        t.put("ProductInfo", info);
        Map<String, Object> m = reply("000", "Transaction successful");
        m.put("TransactionID", s(t, "TRRequestID"));
        m.put("AuthorizeKey", s(t, "AuthorizeKey"));
        m.put("AuditNo", s(t, "AuditNo"));
        m.put("ConfirmationCode", s(t, "ConfirmationCode"));
        m.put("ProductInfo", info);
        m.put("Balance", String.valueOf(l(st.account(s(t, "Account")), "Balance")));
        return m;
    }

    private Map<String, Object> topup(Map<String, Object> acc, Map<String, Object> r, boolean fix) {
        Map<String, Object> p = product(r, "Topup");
        if (fix != "1".equals(s(p, "ProductType"))) throw fail("115", s(p, "ProductDescription") + " is a " + (fix ? "flexible" : "fixed") + " amount product");
        long amount = fix ? l(p, "MinimumValue") : l(r, "Amount");
        range(p, amount);
        String phone = s(r, "ReferalNumber").isEmpty() ? s(r, "FromANI") : s(r, "ReferalNumber");
        if (phone.isEmpty()) throw fail("112", "Enter the mobile number to top up");
        Map<String, Object> t = sell(acc, p, "Topup", amount, r);
        t.put("RefNo", phone);
        t.put("FieldData", Json.write(Collections.singletonMap("RefNo", phone)));
        Map<String, Object> m = saleReply(t, s(p, "ProductDescription") + " " + money(amount) + " to " + phone);
        Map<String, Object> pr = new LinkedHashMap<>();
        pr.put("Operator", s(p, "ProductName"));
        pr.put("Mobile Number", phone);
        pr.put("Top Up Amount", money(amount));
        m.put("ProviderResponse", pr);
        t.put("ProviderResponse", pr);
        return m;
    }

    private Map<String, Object> voucher(Map<String, Object> acc, Map<String, Object> r, boolean fix) {
        Map<String, Object> p = product(r, "Voucher");
        if (fix != "1".equals(s(p, "ProductType"))) throw fail("115", s(p, "ProductDescription") + " is a " + (fix ? "flexible" : "fixed") + " amount product");
        long q = s(r, "Quantity").isEmpty() ? 1 : l(r, "Quantity");
        if (q < 1 || q > l(p, "Quantity")) throw fail("116", "The quantity must be between 1 and " + l(p, "Quantity"));
        long each = fix ? l(p, "MinimumValue") : l(r, "Amount");
        range(p, each);
        if (stock(p) < q) throw fail("110", "Not enough PINs in stock (" + stock(p) + " left)");
        Map<String, Object> t = sell(acc, p, "Voucher", each * q, r);
        t.put("Quantity", String.valueOf(q));
        t.put("FieldData", s(r, "VoucherData").isEmpty() ? "{}" : s(r, "VoucherData"));
        List<Object> pins = new ArrayList<>(), details = new ArrayList<>();
        @SuppressWarnings("unchecked") List<Object> stock = (List<Object>) p.get("PINs");
        for (int i = 0; i < q; i++) {
            String pin = Boolean.TRUE.equals(p.get("GeneratePINs"))
                    ? String.format("%04d%06d%06d", 1000 + st.rng.nextInt(9000), st.rng.nextInt(1000000), st.rng.nextInt(1000000))
                    : String.valueOf(stock.remove(0));
            pins.add(Collections.singletonMap("PIN", pin));
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("Serial No", "SN" + s(t, "TRRequestID") + (i + 1));
            d.put("Amount", money(each));
            d.put("Expiry Date", Store.time(System.currentTimeMillis() + 365L * 86400000L).substring(0, 10));
            details.add(d);
        }
        t.put("PINs", pins);
        t.put("PinDetails", details);
        Map<String, Object> m = saleReply(t, s(p, "ProductDescription") + " x " + q);
        m.put("OperatorRequestID", "OP" + s(t, "TRRequestID"));
        m.put("VoucherPIN", pins);
        m.put("VoucherDetails", details);
        return m;
    }

    /** Checks the dynamic fields the product asks for (FieldInfo) against the values sent. */
    private static Map<String, Object> fields(Map<String, Object> p, String sent) {
        Map<String, Object> v = sent == null || sent.isEmpty() ? new LinkedHashMap<>() : Json.obj(sent);
        if (v == null) throw fail("113", "The field data is not readable");
        for (Object o : map(p, "FieldInfo").values()) {
            @SuppressWarnings("unchecked") Map<String, Object> f = (Map<String, Object>) o;
            if ("Required".equals(s(map(f, "Validation"), "Required")) && s(v, s(f, "FieldName")).trim().isEmpty())
                throw fail("113", s(f, "FieldLabel") + " is required");
        }
        return v;
    }

    private Map<String, Object> billpay(Map<String, Object> acc, Map<String, Object> r) {
        Map<String, Object> p = product(r, "Billpay");
        long amount = l(r, "Amount");
        range(p, amount);
        Map<String, Object> v = fields(p, s(r, "BillPayData"));
        Map<String, Object> t = sell(acc, p, "Billpay", amount, r);
        t.put("FieldData", Json.write(v));
        Map<String, Object> m = saleReply(t, s(p, "CompanyName") + " bill " + money(amount));
        Map<String, Object> pr = new LinkedHashMap<>(v);
        pr.put("Biller", s(p, "CompanyName"));
        pr.put("Amount Paid", money(amount));
        m.put("ProviderResponse", pr);
        return m;
    }

    private Map<String, Object> wallet(Map<String, Object> acc, Map<String, Object> r) {
        Map<String, Object> p = product(r, "Wallet");
        long amount = l(r, "Amount");
        range(p, amount);
        Map<String, Object> v = fields(p, s(r, "WalletData"));
        boolean out = "1".equals(s(p, "ServiceType"));
        Map<String, Object> w = st.wallets.get(s(v, "WalletNumber"));
        if (w == null) throw fail("131", "Unknown wallet number " + s(v, "WalletNumber"));
        Map<String, Object> t;
        if (out) {   // cash out: the customer's wallet pays, the retailer hands out cash and is credited
            if (!allowed(acc, p)) throw fail("108", "The service is not allowed for this account");
            if (!s(w, "PIN").equals(s(v, "WalletPIN"))) throw fail("132", "Wrong wallet PIN");
            if (l(w, "Balance") < amount)
                throw fail("109", "Insufficient wallet balance: " + money(l(w, "Balance")) + " available, " + money(amount) + " needed");
            t = st.newTx(acc, "8", p, amount, System.currentTimeMillis());
            t.put("FromANI", s(r, "FromANI"));
            t.put("Email", s(r, "Email"));
            st.move(acc, "Transaction", amount);
            w.put("Balance", l(w, "Balance") - amount);
        } else {     // cash in: the retailer takes cash and pays it into the customer's wallet
            t = sell(acc, p, "Wallet", amount, r);
            w.put("Balance", l(w, "Balance") + amount);
        }
        v.remove("WalletPIN");   // not kept with the transaction
        t.put("FieldData", Json.write(v));
        Map<String, Object> m = saleReply(t, s(p, "ServiceName") + " " + money(amount) + ", wallet balance " + money(l(w, "Balance")));
        if (out) m.put("CashOutAmount", String.valueOf(amount));
        Map<String, Object> pr = new LinkedHashMap<>(v);
        pr.put("Service", s(p, "ServiceName"));
        m.put("ProviderResponse", pr);
        return m;
    }

    // ------------------------------------------------------------------ remittance

    private Map<String, Object> remitIn(Map<String, Object> acc, Map<String, Object> r) {
        Map<String, Object> p = product(r, "Remittance");
        if (!"0".equals(s(p, "RemitType"))) throw fail("115", s(p, "ProductDescription") + " is not a send product");
        long amount = l(r, "Amount");
        range(p, amount);
        Map<String, Object> v = fields(p, s(r, "RemittanceData"));
        Map<String, Object> t = sell(acc, p, "Remittance", amount, r);
        String token = String.format("%010d", (long) (st.rng.nextDouble() * 1e10));
        long out = Math.round(amount * l(p, "InExchangeRate") / 100.0);   // cents of the receiving currency
        Map<String, Object> rem = new LinkedHashMap<>();
        rem.put("Token", token);
        rem.put("Corridor", s(p, "ProductName"));
        rem.put("Currency", s(p, "Currency"));
        rem.put("InExchangeRate", s(p, "InExchangeRate"));
        rem.put("OutExchangeRate", s(p, "OutExchangeRate"));
        rem.put("InAmount", amount);
        rem.put("ExchangeAmount", out);
        rem.put("OutAmount", out);      // paid out in the receiving currency
        rem.put("RemittanceData", Json.write(v));
        rem.put("Status", "Sent");
        rem.put("TRRequestID", s(t, "TRRequestID"));
        st.remittances.put(Crypto.md5(token), rem);
        t.put("FieldData", Json.write(v));
        t.put("ConfirmationCode", token);
        Map<String, Object> m = saleReply(t, s(p, "ProductDescription") + " " + money(amount));
        Map<String, Object> pr = new LinkedHashMap<>();
        pr.put("Remittance Token", token);
        pr.put("Receiver gets", money(out) + " " + s(p, "Currency"));
        m.put("ProviderResponse", pr);
        return m;
    }

    private Map<String, Object> remittance(Map<String, Object> r) {
        Map<String, Object> rem = st.remittances.get(s(r, "Token").toLowerCase());
        if (rem == null) throw fail("117", "Invalid remittance token");
        if (!"Sent".equals(s(rem, "Status"))) throw fail("118", "This remittance has already been paid out");
        if (!s(r, "ProductCode").isEmpty() && !s(product(r, "Remittance"), "ProductName").equals(s(rem, "Corridor")))
            throw fail("117", "This remittance was sent to " + s(rem, "Corridor") + ", not to " + s(product(r, "Remittance"), "ProductName"));
        return rem;
    }

    private Map<String, Object> remitOutDetails(Map<String, Object> r) {
        Map<String, Object> rem = remittance(r);
        Map<String, Object> m = ok();
        for (String k : new String[]{"Currency", "InExchangeRate", "OutExchangeRate", "InAmount", "ExchangeAmount", "OutAmount", "RemittanceData"})
            m.put(k, s(rem, k));
        return m;
    }

    private Map<String, Object> remitOtp(Map<String, Object> r) {
        Map<String, Object> rem = remittance(r);
        String otp = String.format("%06d", st.rng.nextInt(1000000));
        rem.put("OTP", Crypto.md5(otp));
        Map<String, Object> text = new LinkedHashMap<>();   // the stand-in's SMS to the receiver
        text.put("To", s(map(rem, "RemittanceData"), "ReceiverPhone"));
        text.put("Text", "Your one-time code for remittance " + s(rem, "Token") + " is " + otp);
        st.sms.add(text);
        System.out.println("  (remittance OTP " + otp + " sent to the receiver)");
        return reply("000", "OTP " + otp + " has been sent to the receiver");
    }

    private Map<String, Object> remitOut(Map<String, Object> acc, Map<String, Object> r) {
        Map<String, Object> p = product(r, "Remittance");
        if (!"1".equals(s(p, "RemitType"))) throw fail("115", s(p, "ProductDescription") + " is not a pay-out product");
        Map<String, Object> rem = remittance(r);
        if (s(rem, "OTP").isEmpty() || !s(rem, "OTP").equalsIgnoreCase(s(r, "OTP"))) throw fail("119", "Invalid OTP");
        Map<String, Object> v = fields(p, s(r, "RemittanceData"));
        long paid = l(rem, "OutAmount");                                        // cash in the receiving currency
        long amount = Math.round(paid * 100.0 / Math.max(1, l(rem, "OutExchangeRate")));   // its USD value
        Map<String, Object> t = st.newTx(acc, "16", p, amount, System.currentTimeMillis());
        t.put("FromANI", s(r, "FromANI"));
        t.put("Email", s(r, "Email"));
        t.put("FieldData", Json.write(v));
        st.move(acc, "Transaction", amount);   // the retailer paid cash and is credited
        rem.put("Status", "Paid");
        rem.put("PaidBy", s(t, "TRRequestID"));
        Map<String, Object> m = saleReply(t, "Remittance " + s(rem, "Token") + " paid out: " + money(paid) + " " + s(rem, "Currency"));
        m.put("CashOutAmount", String.valueOf(paid));
        m.put("ProviderResponse", Collections.singletonMap("Paid Out", money(paid) + " " + s(rem, "Currency")));
        return m;
    }

    // ------------------------------------------------------------------ refunds

    private Map<String, Object> initiateRefund(Map<String, Object> acc, Map<String, Object> r) {
        Map<String, Object> t = null;
        for (Map<String, Object> x : st.txs)
            if (s(x, "TRRequestID").equals(s(r, "TRRequestID")) && s(x, "Account").equals(s(acc, "ResellerAccountID"))) t = x;
        if (t == null) throw fail("120", "Transaction " + s(r, "TRRequestID") + " not found");
        if (!s(t, "RefundID").isEmpty()) throw fail("121", "A refund has already been requested (" + s(t, "RefundID") + ")");
        if (!"Success".equals(s(t, "Status"))) throw fail("121", "Only successful transactions can be refunded");
        t.put("RefundID", st.next("RF"));
        t.put("RefundStatus", "Pending");
        t.put("RefundComment", s(r, "Comment"));
        Map<String, Object> m = reply("000", "Refund request " + s(t, "RefundID") + " registered");
        m.put("RefundID", s(t, "RefundID"));
        m.put("RefundStatus", "Pending");
        return m;
    }

    // ================================================================== payment profiles (AccountLogin + Data)

    Map<String, Object> payment(Map<String, Object> r) {
        try {
            return Accounts.payment(st, st.dist, r);
        } catch (Fail f) {
            return reply(f.code, f.getMessage());
        }
    }
}
