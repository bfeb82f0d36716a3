// Stand-in for the app's servers (test use only): the in-memory state, seeded from data.json.
// Records are plain maps (the shapes of data.json); money is held in cents as long.
package backend;

import java.nio.file.*;
import java.text.SimpleDateFormat;
import java.util.*;

final class Store {
    static final SimpleDateFormat TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    final Path file;
    Map<String, Object> data;
    Map<String, Object> dist;                                 // the distributor (logs in)
    final List<Map<String, Object>> accounts = new ArrayList<>(); // distributor, sub-resellers, assistants
    final Map<String, List<Map<String, Object>>> products = new LinkedHashMap<>();
    final List<Map<String, Object>> txs = new ArrayList<>();     // every sale
    final List<Map<String, Object>> ledger = new ArrayList<>();  // every balance movement
    final Map<String, String> sessions = new HashMap<>();        // session id -> terminal number
    final Map<String, Map<String, Object>> terminalRequests = new HashMap<>();
    final Map<String, Map<String, Object>> remittances = new HashMap<>(); // md5(token) -> remittance
    final Map<String, Map<String, Object>> wallets = new HashMap<>();     // wallet number -> customer wallet
    final List<Map<String, Object>> sms = new ArrayList<>();              // texts sent to customers (GET /backend/sms)
    final Map<String, Map<String, Object>> notify = new HashMap<>();      // phone|email -> flags
    final List<Map<String, Object>> profiles = new ArrayList<>();         // payment profiles
    final List<Map<String, Object>> autoProfiles = new ArrayList<>();     // auto-recharge profiles
    final List<Map<String, Object>> devices = new ArrayList<>();          // MDM registrations
    final List<Map<String, Object>> payments = new ArrayList<>();         // card/ACH payments
    final Random rng = new Random();
    long seq = 100000;

    Store(Path file) { this.file = file; }

    @SuppressWarnings("unchecked")
    synchronized void load() throws Exception {
        data = Json.obj(new String(Files.readAllBytes(file), "UTF-8"));
        if (data == null) throw new IllegalArgumentException(file + " is not a JSON object");
        for (Collection<?> c : Arrays.asList(accounts, products.values(), txs, ledger, profiles, autoProfiles, devices, payments)) c.clear();
        products.clear(); sessions.clear(); terminalRequests.clear(); remittances.clear(); notify.clear();
        wallets.clear(); sms.clear();
        seq = 100000;
        dist = copy(map(data, "Distributor"));
        dist.put("Kind", "D");
        dist.put("Parent", "");
        accounts.add(dist);
        for (Map<String, Object> r : list(data, "SubResellers")) {
            Map<String, Object> a = copy(r);
            a.put("Kind", "R");
            a.put("Parent", s(dist, "ResellerAccountID"));
            accounts.add(a);
        }
        for (Map<String, Object> r : list(data, "SalesAssistants")) {
            Map<String, Object> a = copy(r);
            a.put("Kind", "A");
            a.put("Parent", s(dist, "ResellerAccountID"));
            a.put("ResellerID", s(dist, "ResellerID"));
            accounts.add(a);
        }
        for (Map<String, Object> a : accounts) {
            a.putIfAbsent("Status", "Active");
            a.put("Balance", l(a, "Balance"));
        }
        Map<String, Object> ps = map(data, "Products");
        for (String kind : ps.keySet()) {
            List<Map<String, Object>> l = new ArrayList<>();
            for (Object o : (List<Object>) ps.get(kind)) {
                Map<String, Object> p = copy((Map<String, Object>) o);
                if (p.get("PINs") != null) p.put("PINs", new ArrayList<>((List<Object>) p.get("PINs")));
                l.add(p);
            }
            products.put(kind, l);
        }
        for (Map<String, Object> n : list(data, "Notifications"))
            notify.put(s(n, "Phone") + "|" + s(n, "Email"), copy(n));
        for (Map<String, Object> p : list(data, "PaymentProfiles")) profiles.add(copy(p));
        for (Map<String, Object> w : list(data, "Wallets")) wallets.put(s(w, "WalletNumber"), copy(w));
        seedHistory();
    }

    /** Past sales from the data file, so reports have something to show from the start. */
    private void seedHistory() {
        for (Map<String, Object> t : list(data, "SeedTransactions")) {
            Map<String, Object> p = product(s(t, "ProductCode"));
            if (p == null) continue;
            long amount = t.get("Amount") != null ? l(t, "Amount") : l(p, "MinimumValue");
            long q = t.get("Quantity") != null ? l(t, "Quantity") : 1;
            long when = System.currentTimeMillis() - l(t, "DaysAgo") * 86400000L;
            Map<String, Object> tx = newTx(dist, s(t, "Module"), p, amount * q, when);
            tx.put("FromANI", s(t, "FromANI"));
            tx.put("RefNo", s(t, "RefNo"));   // a top-up's number
            tx.put("Quantity", String.valueOf(q));
            ledger.add(entry(dist, when, "Transaction", -amount * q));
            ledger.add(entry(dist, when, "Commission", commission(p, amount * q)));
        }
    }

    // ------------------------------------------------------------------ lookups

    Map<String, Object> account(String accountId) {
        for (Map<String, Object> a : accounts) if (s(a, "ResellerAccountID").equals(accountId)) return a;
        return null;
    }

    /** The account that logs in with this user name: the distributor or a sales assistant given a login. */
    Map<String, Object> user(String userName) {
        for (Map<String, Object> a : accounts) if (!s(a, "UserName").isEmpty() && s(a, "UserName").equalsIgnoreCase(userName)) return a;
        return null;
    }

    /** The account whose terminal this is (its calls act on that account). */
    Map<String, Object> byTerminal(String terminal) {
        for (Map<String, Object> a : accounts) if (!s(a, "TerminalNumber").isEmpty() && s(a, "TerminalNumber").equals(terminal)) return a;
        return null;
    }

    Map<String, Object> resellerById(String resellerId) {
        for (Map<String, Object> a : accounts)
            if ("R".equals(a.get("Kind")) && s(a, "ResellerID").equals(resellerId)) return a;
        return null;
    }

    Map<String, Object> product(String code) {
        for (List<Map<String, Object>> l : products.values())
            for (Map<String, Object> p : l) if (s(p, "ProductCode").equals(code)) return p;
        return null;
    }

    String serviceName(String id) {
        for (Object o : (List<?>) data.get("Services")) {
            List<?> r = (List<?>) o;
            if (String.valueOf(r.get(0)).equals(id)) return String.valueOf(r.get(1));
        }
        return "";
    }

    String moduleName(String id) {
        for (Object o : (List<?>) data.get("TransactionMenu")) {
            List<?> r = (List<?>) o;
            if (String.valueOf(r.get(0)).equals(id)) return String.valueOf(r.get(1));
        }
        return "";
    }

    String countryName(String code3) {
        for (Map<String, Object> c : list(data, "Countries")) if (s(c, "CountryCode3Char").equals(code3)) return s(c, "CountryName");
        return code3;
    }

    // ------------------------------------------------------------------ money and history

    String next(String prefix) { return prefix + (++seq); }

    /** Records a sale of the account and gives it its ids; the caller moves the balance. */
    Map<String, Object> newTx(Map<String, Object> acc, String module, Map<String, Object> p, long face, long when) {
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("TRRequestID", next(""));
        t.put("AuthorizeKey", "AK" + seq + (1000 + rng.nextInt(9000)));
        t.put("AuditNo", "AU" + seq);
        t.put("ConfirmationCode", String.valueOf(100000000 + rng.nextInt(900000000)));
        t.put("Time", when);
        t.put("Account", s(acc, "ResellerAccountID"));
        t.put("Module", module);
        t.put("ServiceID", s(p, "SystemServiceID"));
        t.put("ProductCode", s(p, "ProductCode"));
        t.put("Product", p);
        t.put("Face", face);
        t.put("Surcharge", surcharge(p, face));
        t.put("Commission", commission(p, face));
        t.put("Status", "Success");
        t.put("ResponseCode", "000");
        t.put("ResponseDescription", "Transaction successful");
        for (String k : new String[]{"FromANI", "Email", "RefNo", "FieldData", "NotificationData", "RefundID", "RefundStatus", "Quantity"})
            t.put(k, "");
        t.put("Quantity", "1");
        txs.add(t);
        return t;
    }

    long surcharge(Map<String, Object> p, long face) {
        long v = l(p, "SurchargeValue");
        return "Percentage".equals(s(p, "SurchargeType")) ? Math.round(face * v / 10000.0) : v;
    }

    long commission(Map<String, Object> p, long face) { return Math.round(face * d(p, "Commission") / 100.0); }

    /** Moves money on an account and writes the ledger line. Kind: Credit, Payment, Correction, Transaction, Commission. */
    void move(Map<String, Object> acc, String kind, long amount) {
        acc.put("Balance", l(acc, "Balance") + amount);
        ledger.add(entry(acc, System.currentTimeMillis(), kind, amount));
    }

    private Map<String, Object> entry(Map<String, Object> acc, long when, String kind, long amount) {
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("Account", s(acc, "ResellerAccountID"));
        e.put("Time", when);
        e.put("Kind", kind);
        e.put("Amount", amount);
        return e;
    }

    // ------------------------------------------------------------------ small helpers

    static String s(Map<String, ?> m, String k) {
        Object v = m == null ? null : m.get(k);
        return v == null ? "" : v instanceof Double && (Double) v == Math.rint((Double) v) ? String.valueOf(((Double) v).longValue()) : String.valueOf(v);
    }

    static long l(Map<String, ?> m, String k) {
        Object v = m == null ? null : m.get(k);
        if (v instanceof Number) return ((Number) v).longValue();
        try { return v == null ? 0 : Math.round(Double.parseDouble(String.valueOf(v).trim())); } catch (NumberFormatException e) { return 0; }
    }

    static double d(Map<String, ?> m, String k) {
        Object v = m == null ? null : m.get(k);
        if (v instanceof Number) return ((Number) v).doubleValue();
        try { return v == null ? 0 : Double.parseDouble(String.valueOf(v).trim()); } catch (NumberFormatException e) { return 0; }
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Map<String, ?> m, String k) {
        Object v = m == null ? null : m.get(k);
        if (v instanceof Map) return (Map<String, Object>) v;
        if (v instanceof String) { Map<String, Object> o = Json.obj((String) v); if (o != null) return o; }
        return new LinkedHashMap<>();
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> list(Map<String, ?> m, String k) {
        Object v = m.get(k);
        return v instanceof List ? (List<Map<String, Object>>) v : new ArrayList<>();
    }

    static Map<String, Object> copy(Map<String, Object> m) { return new LinkedHashMap<>(m); }

    static String money(long cents) { return String.format(Locale.US, "%.2f", cents / 100.0); }

    static String time(long ms) { synchronized (TIME) { return TIME.format(new Date(ms)); } }

    /** Reads the app's dates ("yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd"); a bare date ends at the day's end when end is true. */
    static long parseTime(String t, boolean end, long dflt) {
        if (t == null || t.trim().isEmpty() || "null".equals(t)) return dflt;
        t = t.trim();
        try {
            synchronized (TIME) {
                if (t.length() <= 10) return TIME.parse(t + (end ? " 23:59:59" : " 00:00:00")).getTime() + (end ? 999 : 0);
                return TIME.parse(t.substring(0, 19)).getTime() + (end ? 999 : 0);
            }
        } catch (Exception e) {
            return dflt;
        }
    }
}
