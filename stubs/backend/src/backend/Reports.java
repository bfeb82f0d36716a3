// Stand-in for the app's servers (test use only): reports built from the recorded transactions and
// the balance ledger. DstGetReport picks the report by ReportCode; Condition is a JSON string.
//   24 transaction list   12 refund history    06 quick-recharge history   01 commission
//   04 balance summary    02 statement grouped by day or service (Condition Phone, Groupby)
// *GetReport (TopupGetReport, ...) with Condition {"AuthorizeKey"} is the detail of one sale.
// Rows are "ResponseData": [[header...], [row...], ...] with the column order the app reads.
package backend;

import java.util.*;
import static backend.Store.*;

final class Reports {
    private Reports() { }

    static Map<String, Object> report(Store st, Map<String, Object> acc, Map<String, Object> r, String method) {
        Map<String, Object> c = map(r, "Condition");
        String code = "DstCommissionReport".equals(method) ? "01" : s(r, "ReportCode");
        List<List<Object>> rows = new ArrayList<>();
        switch (code) {
            case "24":
                rows.add(head("TRRequestID", "RequestTime", "AuthorizeKey", "SystemModuleID", "SystemModuleName", "SystemServiceID",
                        "SystemServiceName", "ResellerName", "ExchangeRate", "ProductDescription", "ProductDenomination", "FaceAmount",
                        "Surcharge", "Tax", "Commission", "NetAmount", "TransactionDescription", "TransactionResponseCode",
                        "TransactionResponseDescription", "Status", "FName", "LName", "RefundID", "RefundStatus", "TxReference"));
                for (Map<String, Object> t : select(st, acc, c, true)) rows.add(row24(st, t));
                break;
            case "12":
                rows.add(head("RequestID", "RequestStartTime", "RequestEndTime", "AuthorizeKey", "SystemModuleID", "SystemModuleName",
                        "SystemServiceID", "SystemServiceName", "AccountName", "ExchangeRate", "ProductDescription", "ProductDenomination",
                        "FaceAmount", "Surcharge", "Tax", "Commission", "NetAmount", "TransactionDescription", "TransactionResponseCode",
                        "TransactionResponseDescription", "FName", "LName", "State", "AreaZipCode", "Phone", "TerminalNumber",
                        "ResellerInfo", "RefundID", "RefundStatus"));
                // the refund history: the transactions a refund was requested for
                List<Map<String, Object>> refunds = new ArrayList<>();
                for (Map<String, Object> t : select(st, acc, c, false)) if (!s(t, "RefundID").isEmpty()) refunds.add(t);
                for (Map<String, Object> t : page(refunds, c)) {
                    List<Object> x = row24(st, t);
                    Map<String, Object> a = st.account(s(t, "Account"));
                    rows.add(new ArrayList<>(Arrays.asList(x.get(0), x.get(1), x.get(1), x.get(2), x.get(3), x.get(4), x.get(5), x.get(6),
                            x.get(7), x.get(8), x.get(9), x.get(10), x.get(11), x.get(12), x.get(13), x.get(14), x.get(15), x.get(16),
                            x.get(17), x.get(18), x.get(20), x.get(21), s(a, "State"), s(a, "AreaZipCode"), s(a, "Phone"),
                            s(a, "TerminalNumber"), Json.write(map(a, "ResellerInfo")), x.get(22), x.get(23))));
                }
                break;
            case "06":
                rows.add(head("TRRequestID", "RequestTime", "SystemServiceID", "ProductID", "ProductName", "MinAmount", "MaxAmount",
                        "ProductCode", "TransactionValue", "ReferalNumber", "FromEmail", "FromANI", "BatchID", "CountryCode3Char", "CountryName"));
                for (Map<String, Object> t : select(st, acc, c, true)) {
                    Map<String, Object> p = prod(t);
                    String country = s(p, "Country").isEmpty() ? "USA" : s(p, "Country");
                    rows.add(new ArrayList<>(Arrays.asList(s(t, "TRRequestID"), time(l(t, "Time")), s(p, "SystemServiceID"),
                            s(p, "ProductID"), s(p, "ProductName"), money(l(p, "MinimumValue")), money(l(p, "MaximumValue")), s(p, "ProductCode"),
                            money(l(t, "Face") / Math.max(1, l(t, "Quantity"))), s(t, "RefNo"), s(t, "Email"), s(t, "FromANI"),
                            s(p, "BatchID"), country, st.countryName(country))));
                }
                break;
            case "01": {
                rows.add(head("Balance", "TotalRequest", "Success", "Fail", "TopupAmount", "RetailerCommission",
                        "SubResellerTotalRequest", "TreeCommission", "TotalCommission"));
                long n = 0, ok = 0, face = 0, comm = 0, sub = 0;
                long from = parseTime(s(c, "StartTime"), false, 0), to = parseTime(s(c, "EndTime"), true, Long.MAX_VALUE);
                for (Map<String, Object> t : st.txs) {
                    if (l(t, "Time") < from || l(t, "Time") > to) continue;
                    Map<String, Object> a = st.account(s(t, "Account"));
                    if (a == null) continue;
                    if (a != acc) { if (s(a, "Parent").equals(s(acc, "ResellerAccountID"))) sub++; continue; }
                    n++;
                    if ("Success".equals(s(t, "Status"))) { ok++; face += l(t, "Face"); comm += l(t, "Commission"); }
                }
                rows.add(new ArrayList<>(Arrays.asList(money(l(acc, "Balance")), String.valueOf(n), String.valueOf(ok), String.valueOf(n - ok),
                        money(face), money(comm), String.valueOf(sub), money(0), money(comm))));
                break;
            }
            case "04": {
                rows.add(head("OpeningBalance", "TotalCreditAdd", "TotalCreditSubtract", "TotalPaymentAdd", "TotalPaymentSubtract",
                        "TotalCorrectionAdd", "TotalCorrectionSubtract", "TotalTransactionAdd", "TotalTransactionSubtract",
                        "TotalCommissionAdd", "TotalCommissionSubtract", "TotalSurchargeAdd", "TotalSurchargeSubtract", "TotalTaxAdd",
                        "TotalTaxSubtract", "ClosingBalance"));
                long from = parseTime(s(c, "StartTime"), false, 0), to = parseTime(s(c, "EndTime"), true, Long.MAX_VALUE);
                long bal = l(acc, "Balance"), afterFrom = 0, afterTo = 0;
                Map<String, long[]> sums = new LinkedHashMap<>();
                // every column is what moved the balance (the ledger), so opening + movements = closing;
                // a sale's fee moves it with the amount (Transaction), and tax never does
                for (String k : new String[]{"Credit", "Payment", "Correction", "Transaction", "Commission"}) sums.put(k, new long[2]);
                for (Map<String, Object> e : st.ledger) {
                    if (!s(e, "Account").equals(s(acc, "ResellerAccountID"))) continue;
                    long t = l(e, "Time"), a = l(e, "Amount");
                    if (t >= from) afterFrom += a;
                    if (t > to) afterTo += a;
                    long[] v = sums.get(s(e, "Kind"));
                    if (t >= from && t <= to && v != null) {
                        if (a >= 0) v[0] += a; else v[1] -= a;
                    }
                }
                List<Object> row = new ArrayList<>();
                row.add(money(bal - afterFrom));
                for (long[] v : sums.values()) { row.add(money(v[0])); row.add(money(v[1])); }
                row.addAll(Arrays.asList(money(0), money(0), money(0), money(0), money(bal - afterTo)));
                rows.add(row);
                break;
            }
            case "02":
                return c.containsKey("AuthorizeKey") ? detailed(st, acc, r) : statement(st, acc, c);
            default:
                throw new Api.Fail("124", "Unknown report code " + code);
        }
        Map<String, Object> m = Api.ok();
        m.put("ResponseData", rows);
        return m;
    }

    private static List<Object> head(String... names) { return new ArrayList<>(Arrays.asList((Object[]) names)); }

    private static Map<String, Object> prod(Map<String, Object> t) {
        @SuppressWarnings("unchecked") Map<String, Object> p = (Map<String, Object>) t.get("Product");
        return p;
    }

    /** The account's transactions that pass the Condition's filters, newest first, paged. */
    static List<Map<String, Object>> select(Store st, Map<String, Object> acc, Map<String, Object> c, boolean page) {
        long from = parseTime(s(c, "StartTime"), false, 0), to = parseTime(s(c, "EndTime"), true, Long.MAX_VALUE);
        String ref = s(c, "TxReference"), ani = s(c, "FromANI");
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = st.txs.size() - 1; i >= 0; i--) {
            Map<String, Object> t = st.txs.get(i);
            Map<String, Object> p = prod(t);
            if (!s(t, "Account").equals(s(acc, "ResellerAccountID"))) continue;
            if (l(t, "Time") < from || l(t, "Time") > to) continue;
            if (!s(c, "AuthorizeKey").isEmpty() && !s(c, "AuthorizeKey").equals(s(t, "AuthorizeKey"))) continue;
            if (!s(c, "SystemModuleID").isEmpty() && !s(c, "SystemModuleID").equals(s(t, "Module"))) continue;
            if (!s(c, "SystemServiceID").isEmpty() && !s(c, "SystemServiceID").equals(s(p, "SystemServiceID"))) continue;
            if (!s(c, "ProductID").isEmpty() && !s(c, "ProductID").equals(s(p, "ProductID"))) continue;
            if (!ref.isEmpty() && !Arrays.asList(s(t, "RefNo"), s(t, "FromANI"), s(t, "TRRequestID"), s(t, "AuthorizeKey"),
                    s(t, "ConfirmationCode")).contains(ref)) continue;
            if (!ani.isEmpty() && !ani.equals(s(t, "FromANI")) && !ani.equals(s(t, "RefNo"))) continue;
            if (!s(c, "DomesticTransaction").isEmpty() && ("1".equals(s(c, "DomesticTransaction")) != "USA".equals(s(p, "Country")))) continue;
            out.add(t);
        }
        return page ? page(out, c) : out;
    }

    /** The Condition's page (StartPosition, RecordCount) of a list. */
    static List<Map<String, Object>> page(List<Map<String, Object>> out, Map<String, Object> c) {
        int start = (int) Math.max(0, l(c, "StartPosition")), count = c.containsKey("RecordCount") ? (int) l(c, "RecordCount") : Integer.MAX_VALUE;
        return start >= out.size() ? new ArrayList<>() : out.subList(start, (int) Math.min(out.size(), (long) start + count));
    }

    /** A field the sale does not have yet (no refund requested) goes out as JSON null, as the app reads it ("null"). */
    private static Object orNull(String v) { return v.isEmpty() ? null : v; }

    private static List<Object> row24(Store st, Map<String, Object> t) {
        Map<String, Object> p = prod(t);
        Map<String, Object> a = st.account(s(t, "Account"));
        long face = l(t, "Face");
        String rate = "16".equals(s(t, "Module")) ? money(l(p, "InExchangeRate")) : "1.00";
        return new ArrayList<>(Arrays.asList(s(t, "TRRequestID"), time(l(t, "Time")), s(t, "AuthorizeKey"), s(t, "Module"),
                st.moduleName(s(t, "Module")), s(p, "SystemServiceID"), st.serviceName(s(p, "SystemServiceID")), s(a, "AccountName"),
                rate, s(p, "ProductDescription"), s(p, "ProductName") + " " + money(face / Math.max(1, l(t, "Quantity"))), money(face),
                money(l(t, "Surcharge")), "0.00", money(l(t, "Commission")), money(face), s(t, "ProductInfo"), s(t, "ResponseCode"),
                s(t, "ResponseDescription"), s(t, "Status"), s(a, "FName"), s(a, "LName"), orNull(s(t, "RefundID")), orNull(s(t, "RefundStatus")),
                s(t, "RefNo").isEmpty() ? s(t, "FromANI") : s(t, "RefNo")));
    }

    /** One sale in the layout of its module (TransactionDetails.parse). */
    static Map<String, Object> detailed(Store st, Map<String, Object> acc, Map<String, Object> r) {
        Map<String, Object> c = map(r, "Condition");
        Map<String, Object> t = null;
        for (Map<String, Object> x : st.txs)
            if (s(x, "AuthorizeKey").equals(s(c, "AuthorizeKey")) && s(x, "Account").equals(s(acc, "ResellerAccountID"))) t = x;
        if (t == null) throw new Api.Fail("120", "Transaction not found");
        Map<String, Object> p = prod(t);
        long face = l(t, "Face");
        String value = money(face), res = money(face - l(t, "Commission")), when = time(l(t, "Time"));
        // the app reads field data with names() and fails on an empty object, so it is never empty
        String fieldData = s(t, "FieldData").isEmpty() || "{}".equals(s(t, "FieldData"))
                ? Json.write(Collections.singletonMap("Product", s(p, "ProductDescription"))) : s(t, "FieldData");
        List<Object> h, row;
        List<Object> base = Arrays.asList(s(t, "TRRequestID"), s(t, "AuthorizeKey"), s(t, "AuditNo"), when);
        switch (s(t, "Module")) {
            case "1":
                h = head("ProviderProductRequestID", "AuthorizeKey", "ProviderAuditID", "RequestTime", "ReferenceNumber", "TopUpValue",
                        "TopUpValueRes", "TopUpValuePro", "TransactionResponseCode", "TransactionResponseDescription", "FromANI", "FromEmail",
                        "ConfirmationCode", "ProductInfo", "RefundID", "RefundStatus", "FieldData", "NotificationData");
                row = new ArrayList<>(base);
                row.addAll(Arrays.asList(s(t, "RefNo"), value, res, value, s(t, "ResponseCode"), s(t, "ResponseDescription"), s(t, "FromANI"),
                        s(t, "Email"), s(t, "ConfirmationCode"), s(t, "ProductInfo"), s(t, "RefundID"), s(t, "RefundStatus"), fieldData,
                        s(t, "NotificationData")));
                break;
            case "2":
                h = head("ProviderProductRequestID", "AuthorizeKey", "ProviderAuditID", "RequestTime", "TopUpValue", "TopUpValueRes",
                        "TopUpValuePro", "TransactionResponseCode", "TransactionResponseDescription", "BillPayData", "FromANI", "FromEmail",
                        "ConfirmationCode", "ProductInfo", "RefundID", "RefundStatus", "NotificationData");
                row = new ArrayList<>(base);
                row.addAll(Arrays.asList(value, res, value, s(t, "ResponseCode"), s(t, "ResponseDescription"), fieldData, s(t, "FromANI"),
                        s(t, "Email"), s(t, "ConfirmationCode"), s(t, "ProductInfo"), s(t, "RefundID"), s(t, "RefundStatus"), s(t, "NotificationData")));
                break;
            case "8":
                h = head("ProviderProductRequestID", "AuthorizeKey", "ProviderAuditID", "RequestTime", "TopUpValue", "TopUpValueRes",
                        "TopUpValuePro", "TransactionResponseCode", "TransactionResponseDescription", "FromANI", "FromEmail",
                        "ConfirmationCode", "WalletData", "NotificationData");
                row = new ArrayList<>(base);
                row.addAll(Arrays.asList(value, res, value, s(t, "ResponseCode"), s(t, "ResponseDescription"), s(t, "FromANI"),
                        s(t, "Email"), s(t, "ConfirmationCode"), fieldData, s(t, "NotificationData")));
                break;
            case "4":
                h = head("ProviderProductRequestID", "AuthorizeKey", "ProviderAuditID", "RequestTime", "Quantity", "TopUpValue",
                        "TopUpValueRes", "TopUpValuePro", "TransactionResponseCode", "TransactionResponseDescription", "VoucherPIN",
                        "VoucherDetails", "FromANI", "FromEmail", "ConfirmationCode", "ProductInfo", "RefundID", "RefundStatus",
                        "FieldData", "NotificationData");
                row = new ArrayList<>(base);
                row.addAll(Arrays.asList(s(t, "Quantity"), value, res, value, s(t, "ResponseCode"), s(t, "ResponseDescription"),
                        t.get("PINs") == null ? "" : Json.write(t.get("PINs")), t.get("PinDetails") == null ? "" : Json.write(t.get("PinDetails")),
                        s(t, "FromANI"), s(t, "Email"), s(t, "ConfirmationCode"), s(t, "ProductInfo"), s(t, "RefundID"),
                        s(t, "RefundStatus"), fieldData, s(t, "NotificationData")));
                break;
            default: {
                boolean in = "0".equals(s(p, "RemitType"));
                double rate = l(p, "InExchangeRate") / 100.0;
                h = head("ProviderProductRequestID", "AuthorizeKey", "RequestType", "RequestStartTime", "RequestEndTime", "ClientName",
                        "Product", "Currency", "Batch", "ExchangeRate", "FaceAmount", "LocalFaceAmount", "TransactionResponseCode",
                        "TransactionResponseDescription", "FromANI", "FromEmail", "RemittanceData", "NotificationData");
                row = new ArrayList<>(Arrays.asList(s(t, "TRRequestID"), s(t, "AuthorizeKey"), in ? "Remit In" : "Remit Out", when, when,
                        s(st.account(s(t, "Account")), "AccountName"), s(p, "ProductDescription"), s(p, "Currency"), s(p, "BatchID"),
                        String.format(Locale.US, "%.2f", rate), value, String.format(Locale.US, "%.2f", in ? face * rate / 100 : face / 100.0),
                        s(t, "ResponseCode"), s(t, "ResponseDescription"), s(t, "FromANI"), s(t, "Email"), fieldData, s(t, "NotificationData")));
            }
        }
        Map<String, Object> m = Api.ok();
        m.put("ResponseData", new ArrayList<>(Arrays.asList(h, row)));
        return m;
    }

    /** ReportCode 02 without AuthorizeKey: the sales of the account with that phone, by day or by service. */
    private static Map<String, Object> statement(Store st, Map<String, Object> acc, Map<String, Object> c) {
        Map<String, Object> who = acc;
        if (!s(c, "Phone").isEmpty() && !s(c, "Phone").equals(s(acc, "Phone"))) {
            who = null;
            for (Map<String, Object> a : st.accounts) if (s(a, "Phone").equals(s(c, "Phone"))) who = a;
            if (who == null) throw new Api.Fail("123", "No reseller with phone " + s(c, "Phone"));
        }
        boolean byService = "service".equalsIgnoreCase(s(c, "Groupby"));
        long since = System.currentTimeMillis() - 7L * 86400000L;
        Map<String, long[]> groups = new TreeMap<>();
        for (Map<String, Object> t : st.txs) {
            if (!s(t, "Account").equals(s(who, "ResellerAccountID")) || l(t, "Time") < since) continue;
            String g = byService ? st.serviceName(s(prod(t), "SystemServiceID")) : time(l(t, "Time")).substring(0, 10);
            long[] v = groups.computeIfAbsent(g, k -> new long[3]);
            v[0]++; v[1] += l(t, "Face"); v[2] += l(t, "Commission");
        }
        List<List<Object>> rows = new ArrayList<>();
        rows.add(head("No", byService ? "Service" : "Date", "Transactions", "Amount", "Commission"));
        int i = 1;
        for (Map.Entry<String, long[]> e : groups.entrySet())
            rows.add(new ArrayList<>(Arrays.asList(String.valueOf(i++), e.getKey(), String.valueOf(e.getValue()[0]),
                    money(e.getValue()[1]), money(e.getValue()[2]))));
        Map<String, Object> m = Api.ok();
        m.put("ResponseData", rows);
        return m;
    }
}
