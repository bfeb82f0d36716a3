/*
 * Stores and reads an app's local SQLite data: product catalogs, favourite resellers, user and
 * reseller details, reference lists and Gson JSON snapshots. The constructor opens one writable
 * database through the nested OpenHelper, which creates the schema, and then compiles one reusable
 * insert statement per catalog table. Every method works on that shared handle. Readers map rows
 * by column position, so the CREATE TABLE order in onCreate, the insert column lists and the
 * getString indices must change together. Snapshot tables hold one row that is rewritten in place,
 * and search history is capped at twenty entries.
 */
package com.raltetra.qa.managers.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.raltetra.qa.R;
import com.raltetra.qa.entities.BillPayProduct;
import com.raltetra.qa.entities.CategoryListEntity;
import com.raltetra.qa.entities.CountryListEntity;
import com.raltetra.qa.entities.DstGetReportDetail;
import com.raltetra.qa.entities.IDProofTypeEntity;
import com.raltetra.qa.entities.IRProduct;
import com.raltetra.qa.entities.MyAccountInfoEntity;
import com.raltetra.qa.entities.Products;
import com.raltetra.qa.entities.RefundTransaction;
import com.raltetra.qa.entities.SearchResellerEntity;
import com.raltetra.qa.entities.ServicesEntity;
import com.raltetra.qa.entities.ServicesInfoEntity;
import com.raltetra.qa.entities.SuggetionEntity;
import com.raltetra.qa.entities.TransactionDetails;
import com.raltetra.qa.entities.TransactionMenuInfo;
import com.raltetra.qa.entities.TreeCategoryEntity;
import com.raltetra.qa.entities.UserInfoEntity;
import com.raltetra.qa.entities.VoucherProducts;
import com.raltetra.qa.entities.WalletProduct;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance owns its own helper and writable handle and keeps them open for as long as the
 * instance lives. Nothing in this class closes the database.
 */
public class DatabaseManager {
    /**
     * Table names shared by queries, deletes and onUpgrade. Each must match a CREATE TABLE
     * statement in OpenHelper.onCreate, because SQLite rejects a statement that names a table that
     * does not exist.
     */
    private static final String TABLE_USERINFO = "userinfo";
    private static final String TABLE_RESELLER_FAVOURITE = "reseller_fav";
    private static final String TABLE_USERINFO_TEMP = "temp_userinfo";
    private static final String TABLE_USED_PASSWORD = "used_password";
    private static final String TABLE_RESELLER_EXTRA_INFO = "reseller_info";
    private static final String TABLE_RESELLER_ACC_EXTRA_INFO = "reseller_acc_info";
    private static final String TABLE_RESELLER_PERSONAL_INFO = "reseller_personal_info";
    private static final String TABLE_TRANSACTION_MENU = "transaction_menu";
    private static final String TABLE_ID_PROOF = "IDProof";
    private static final String TABLE_ALLOW_SERVICES = "AllowService";
    private static final String TABLE_CATEGORY_ID = "category_id";
    private static final String TABLE_COUNTRY_LIST = "country";
    private static final String TABLE_TREE_CATEGORY = "tree_category";
    private static final String TABLE_SEARCH_HISTORY = "search_history";
    /**
     * Column name of the password in userinfo and used_password. SQLite matches column names
     * without regard to case, so this also matches the lowercase "password" in the used_password
     * insert.
     */
    private static final String PASSWORD_STRING = "Password";
    private static final String IR_TABLE_NAME = "IRProducts";
    private static final String WALLET_TABLE_NAME = "WalletProducts";
    private static final String BILLPAY_TABLE_NAME = "BillPayProducts";
    private static final String TOPUP_TABLE_NAME = "TopUpProducts";
    private static final String VOUCHER_TABLE_NAME = "VoucherProducts";
    /**
     * File name handed to SQLiteOpenHelper. A different name opens or creates a separate file and
     * leaves any existing file untouched.
     */
    private static final String DATABASE_NAME = "CallnRoam_agent_Ver3.1.0.db";
    /**
     * Precompiled insert SQL. In every statement below, the column list follows the physical
     * column order of its CREATE TABLE. Bind position n therefore lands in column n of a "select
     * *" row, where column 0 is the generated id, and the readers rely on that alignment.
     */
    private static final String INSERT_RESELLER_EXTRA_INFO = "insert into reseller_info(ResellerExtraInfoJson) values (?)";

    private static final String INSERT_RESELLER_ACC_EXTRA_INFO = "insert into reseller_acc_info(ResellerAccExtraInfoJson) values (?)";

    /**
     * Seventeen placeholders. insertResellerPersonalInfo binds them in this order, and
     * getResellerPersonalInfo reads them back at indices 1 to 17.
     */
    private static final String INSERT_RESELLER_PERSONAL_INFO = "insert into reseller_personal_info(accountHolderName,firstName,lastName,state,idNumber,areaZipCode,country,email,phone,walletcreation,balancetransfer,accounttype,ResellerLevel,MaxLevel,Address1,Address2,City) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

    /**
     * Thirty-two placeholders for one favourite reseller. insertToFav binds them in order, and
     * getFavReseller reads them back at indices 1 to 32.
     */
    private static final String INSERT_RESELLER_FAVOURITE = "insert into reseller_fav(AccountName,Balance,ResellerLevel,IDProofType,IDNumber,ResellerCategory,BillingTemplate,SaleExecutive,MatrixProfile,FName,LName,Phone1,Email,AreaZipCode,Address1,Address2,City,State,Country,MaxLevel,TreeManager,TreeLevel,TreeNodeLevel,TreeNodeName,Status,Services,ResellerId,ResellerAccountInfo,ResellerInfo,ResellerAccountId,ServicesString,ResellerWebPayment) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

    private static final String INSERT_TRANSACTION_MENU = "insert into transaction_menu(SystemModuleID,SystemModuleName) values (?,?)";

    /**
     * IR products: nineteen placeholders, with remitType at position 7 and remitName at 18,
     * matching the indices used by every IR reader.
     */
    private static final String INSERT_IR = "insert into IRProducts(systemSerID,systemSerName,productID,productCode,productName,productDesc,remitType,batchID,minVal,maxVal,ImageURL,SurchargeType,SurchargeValue,FieldLevel,FieldInfo,NotificationInfo,AllowMinorCurrency,remitName,isFavourite) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

    /**
     * Wallet columns are spelled differently from the other catalogs (minValue, maxValue,
     * productDescription). Service columns come first, so productID lands at position 8 instead of
     * 3.
     */
    private static final String INSERT_WALLET = "insert into WalletProducts(systemSerID,systemSerName,serviceID,serviceName,serviceType,fieldLevel,fieldInfo,productID,productName,productDescription,batchID,batchName,batchDescription,productCode,minValue,maxValue,ImageURL,SurchargeType,SurchargeValue,NotificationInfo,AllowMinorCurrency,isFavourite) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

    /**
     * Bill pay products have no productType column. Country sits at position 10, ahead of the
     * company fields.
     */
    private static final String INSERT_BILLPAY = "insert into BillPayProducts(systemSerID,systemSerName,productID,productCode,productName,productDesc,minVal,maxVal,ImageURL,Country,CompanyID,CompanyName,FieldLevel,FieldInfo,SurchargeType,SurchargeValue,NotificationInfo,AllowMinorCurrency,isFavourite) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

    /**
     * Top-up products end with isFavourite at 17 and Country at 18. The top-up readers and every
     * country filter depend on that position.
     */
    private static final String INSERT_TOPUP = "insert into TopUpProducts(systemSerID,systemSerName,productID,productCode,productName,productDesc,productType,batchID,minVal,maxVal,ImageURL,SurchargeType,SurchargeValue,FieldInfo,NotificationInfo,AllowMinorCurrency,isFavourite,Country) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

    /**
     * Voucher products carry pinQuantity at position 7. This pushes productType to 8 and every
     * later column one place further than in top-up.
     */
    private static final String INSERT_VOUCHERSELL = "insert into VoucherProducts(systemSerID,systemSerName,productID,productCode,productName,productDesc,pinQuantity,productType,batchID,minVal,maxVal,ImageURL,SurchargeType,SurchargeValue,FieldInfo,NotificationInfo,AllowMinorCurrency,isFavourite) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

    /**
     * The reference-list inserts below fill small tables whose first column is the generated id.
     * Their readers therefore take fields from index 1 onward.
     */
    private static final String INSERT_CATEGORYID = "insert into category_id(resellercategoryID,resellercategoryName) values (?,?)";

    /**
     * Seven placeholders. insertUserInfo binds the login pin into Password and the transaction
     * password into TranPIN, and getUserInfo reads them back at indices 1 to 7.
     */
    private static final String INSERT_USERINFO = "insert into userinfo(Password,TranPIN,TerminalNumber,TerminalRequestId,EncryptionKey,UserImage,NotifyDate) values (?,?,?,?,?,?,?)";

    private static final String INSERT_USED_PASSWORD = "insert into used_password(password) values (?)";

    private static final String INSERT_ID_PROOF = "insert into IDProof(IDProofType,IDProofName) values (?,?)";

    private static final String INSERT_COUNTRY = "insert into country(CountryId,CountryName,CountryCode3Char,CountryDialingCode,MinNationalNumberLength,MaxNationalNumberLength) values (?,?,?,?,?,?)";

    private static final String INSERT_SERVICES_INFO = "insert into AllowService(ServiceID,ServiceName) values (?,?)";

    private static final String INSERT_INTO = "insert into ";

    private static final String INSERT_TREECATEGORY = "insert into tree_category(TreeCategoryLevel,TreeCategoryName) values (?,?)";


    /**
     * Fragments joined into debug log messages only. None of them takes part in a query.
     */
    private static final String EMPTY_TABLE = " Table is empty..,Returning false..";
    private static final String RETURING_TRUE_STRING = "Returning True in ";
    private static final String TABLE_DOT_CAP = " Table..";
    private static final String NO_MAX_VALUE = "No Max Value Avilable for Product id ";
    private static final String PRODUCT_ID_STRING = "Product ID:";
    private static final String SYSTEM_SERVICE_ID_STRING = "System Service ID:";
    private static final String TABLE_DOT_STRING = " table..";
    private static final String NO_PRODUCT_AVAILABLE = "No Products Avilable for System Service ID ";
    private static final String ITEM_ADDED = "item added..";
    private static final String PRODUCT_CODE = "productCode";
    private static final String MIN_VALUE = "minVal";
    private static final String MAX_VALUE = "maxVal";
    private static final String SURCHARGE_VALUE = "SurchargeValue";
    private static final String SURCHARGE_TYPE = "SurchargeType";
    private static final String RETRIVED_FROM_DATABASE = " retrived from database.";
    private static final String EXPRESSION_SECOND = " = ? and isFavourite = 1";
    private static final String EXPRESSION_FIRST = " = ? and productType";
    /**
     * Both spellings name the same systemSerID column, since SQLite ignores case in column names.
     * One is used in where clauses and the other as a GROUP BY column.
     */
    private static final String SYSTEM_SER_ID_FIRST = "systemSerId";
    private static final String SYSTEM_SER_ID_SECOND = "systemSerID";
    /**
     * PRODUCT_ID_FIRST is the productId column of the settings queue and bell-notification tables.
     * PRODUCT_ID_SECOND is the GROUP BY column of the product tables, collapsing all rows of one
     * product id into a single result row.
     */
    private static final String PRODUCT_ID_FIRST = "productId";
    private static final String PRODUCT_ID_SECOND = "productID";
    private static final String EXPRESSION_THIRD = " = ?  and productDesc";
    private static final String EXPRESSION_FOUR = " = ?  and productDesc LIKE ?";
    private static final String NO_TRANSACTIONMENUINFO_AVILABLE = "No TransactionMenuInfo Avilable";
    private static final String SYSTEM_MODULE_ID = "SystemModuleID";
    private static final String SYSTEM_MODULE_NAME = "SystemModuleName";
    /**
     * Prefix for whole-table reads. The table name is concatenated rather than bound, because
     * SQLite parameters can only stand for values, never for identifiers.
     */
    private static final String SELECT_STATEMENT = "select * from ";
    private static final String IS_IN_STRING = " is in ";
    /**
     * Tables that are not product catalogs: a queue of product ids, bell-notification ids, and
     * single-row JSON snapshots. The setLocal methods write the snapshots and the getLocal methods
     * read them.
     */
    private static final String SETTING_PRODUCTS_QUEUE = "setting_products_queue";
    private static final String SET_BELL_NOTIFICATION = "set_bell_notification";
    private static final String SET_USER_INFO = "set_user_info";
    private static final String SET_TOPUP_DETAIL = "set_topup_detail";
    private static final String SET_BILLPAY_DETAIL = "set_billpay_detail";
    private static final String SET_VOUCHER_DETAIL = "set_voucher_detail";
    private static final String SET_WALLET_DETAIL = "set_wallet_detail";
    private static final String SET_IR_DETAIL = "set_ir_detail";
    private static final String SET_TRANSACTION_DETAILS = "set_transaction_details";
    private static final String SET_REPORT_DETAIL = "set_report_detail";
    private static final String SET_TRANSACTION_DETAIL = "set_transaction_detail";
    private static final String SET_REFUND_TRANSACTION_DETAILS = "set_Refund_transaction_details";

    /**
     * Used by onUpgrade. "IF EXISTS" keeps the drop from failing when the table has already been
     * renamed or was never created.
     */
    private static final String DROP_TABLE_IF_EXISTS = "DROP TABLE IF EXISTS ";
    private static final String CREATE_TABLE = "CREATE TABLE ";
    /**
     * Column holding each search entry's time as text. Queries order it through CAST AS INTEGER so
     * the order is numeric: "900" sorts before "1700", whereas text order would put "1700" first.
     */
    private static final String SUGGETION_TIME = "suggetionTime";
    /**
     * Upper bound on search-history rows. insertSearchHistoryDetails evicts the oldest entry once
     * this many are stored.
     */
    private static final int SUGGESTIONS_SIZE = 20;

    /**
     * Used to read string resources holding table names. updateFavValueOfProduct and
     * getProdIDOfFavProduct compare their table argument against those resources.
     */
    private Context context;
    /**
     * Compiled once in the constructor and reused by the matching insert method. Bindings stay on
     * a statement between executions, so each insert method rebinds every placeholder before
     * executeInsert. executeInsert returns the new row id, or -1 when the insert fails.
     */
    private SQLiteStatement insertStmtuserinfo;
    private SQLiteStatement insertStmtUsedpasswrod;
    private SQLiteStatement insertStmtForTopup;
    private SQLiteStatement insertStmtForBillPay;
    private SQLiteStatement insertStmtForVoucher;
    private SQLiteStatement insertStmtForWallet;
    private SQLiteStatement insertStmtForIR;
    private SQLiteStatement insertStmtResellerExtraInfo;
    private SQLiteStatement insertStmtResellerAccExtraInfo;
    private SQLiteStatement insertStmtResellerPersonalInfo;
    private SQLiteStatement insertStmtTranMenu;
    private SQLiteStatement insertStmtIdProof;
    private SQLiteStatement insertStmtAllowServices;
    private SQLiteStatement insertStmtCategoryID;
    private SQLiteStatement insertStmtCountryList;
    private SQLiteStatement insertStmtFav;
    private SQLiteStatement insertStmtTreeCategory;
    /**
     * Kept so the helper stays reachable for the life of this instance. The db field below is the
     * handle it returned.
     */
    OpenHelper openHelper;
    private SQLiteDatabase db;


    /**
     * Opening the database must come first. getWritableDatabase runs OpenHelper.onCreate on a new
     * file, or onUpgrade on an older schema version. compileStatement needs the target tables to
     * exist and throws otherwise.
     */
    public DatabaseManager(Context bwContext) {

        this.context = bwContext;
        // Constructing the helper does not touch the file; the getWritableDatabase call on the
        // next line opens it.
        openHelper = new OpenHelper(this.context);
        db = openHelper.getWritableDatabase();

        this.insertStmtuserinfo = this.db.compileStatement(INSERT_USERINFO);
        this.insertStmtUsedpasswrod = this.db.compileStatement(INSERT_USED_PASSWORD);
        this.insertStmtForTopup = this.db.compileStatement(INSERT_TOPUP);
        this.insertStmtForBillPay = this.db.compileStatement(INSERT_BILLPAY);
        this.insertStmtForVoucher = this.db.compileStatement(INSERT_VOUCHERSELL);
        this.insertStmtForWallet = this.db.compileStatement(INSERT_WALLET);
        this.insertStmtForIR = this.db.compileStatement(INSERT_IR);
        this.insertStmtFav = this.db.compileStatement(INSERT_RESELLER_FAVOURITE);
        this.insertStmtResellerExtraInfo = this.db.compileStatement(INSERT_RESELLER_EXTRA_INFO);
        this.insertStmtResellerAccExtraInfo = this.db.compileStatement(INSERT_RESELLER_ACC_EXTRA_INFO);
        this.insertStmtResellerPersonalInfo = this.db.compileStatement(INSERT_RESELLER_PERSONAL_INFO);
        this.insertStmtTranMenu = this.db.compileStatement(INSERT_TRANSACTION_MENU);
        this.insertStmtIdProof = this.db.compileStatement(INSERT_ID_PROOF);
        this.insertStmtAllowServices = this.db.compileStatement(INSERT_SERVICES_INFO);
        this.insertStmtCategoryID = this.db.compileStatement(INSERT_CATEGORYID);
        this.insertStmtCountryList = this.db.compileStatement(INSERT_COUNTRY);
        this.insertStmtTreeCategory = this.db.compileStatement(INSERT_TREECATEGORY);
    }

    /**
     * Empties all five product catalogs and the transaction menu. User, reseller, reference and
     * snapshot tables are kept. The tables themselves stay in place, so the compiled insert
     * statements remain usable for refilling them.
     */
    public void updateDB() {
        Log.d("DEBUG", "Updating Databse..");
        db.delete(TOPUP_TABLE_NAME, null, null);
        db.delete(BILLPAY_TABLE_NAME, null, null);
        db.delete(VOUCHER_TABLE_NAME, null, null);
        db.delete(WALLET_TABLE_NAME, null, null);
        db.delete(IR_TABLE_NAME, null, null);
        db.delete(TABLE_TRANSACTION_MENU, null, null);
    }

    /**
     * Removes every row but keeps the table. The name cannot be bound as a parameter, so it must
     * exactly match a table created in onCreate.
     */
    public void deleteTable(final String tablename) {
        Log.d("DEBUG", "Deleting Table..");
        db.delete(tablename, null, null);
    }

    /**
     * Clears both reseller JSON tables. A following insertResellerExtraInfoInDB or
     * insertResellerAccExtraInfoInDB then leaves a single row for getResellerAccountAndExtraInfo
     * to read.
     */
    public void removeResellerInfo() {
        Log.d("DEBUG", "Remove Reseller Info...");
        db.delete(TABLE_RESELLER_EXTRA_INFO, null, null);
        db.delete(TABLE_RESELLER_ACC_EXTRA_INFO, null, null);
    }

    /**
     * Returns the limits and surcharge of every IR row matching both product id and remit type, or
     * an empty list when none match. The indices refer to the five-column projection, not the
     * table. With i fixed at 1, positions i - 1 to i + 3 read 0 to 4: minVal, maxVal, productCode,
     * SurchargeType and SurchargeValue.
     */
    public List<IRProduct> getMaxvalueofIRPro(final String productId, final String remitType) {
        List<IRProduct> product = null;
        Log.d("DEBUG", PRODUCT_ID_STRING + productId);

        product = new ArrayList<IRProduct>();
        // Arguments are projection, selection with two bound values, then null groupBy, having and
        // orderBy. Rows come back in whatever order SQLite scans them.
        final Cursor cursor = db.query(IR_TABLE_NAME, new String[]{MIN_VALUE,
                MAX_VALUE, PRODUCT_CODE, SURCHARGE_TYPE, SURCHARGE_VALUE},
                "productID = ?  and remitType = ?", new String[]{productId, remitType},
                null, null, null);


        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                int i = 1;
                do {
                    IRProduct product1 = new IRProduct();
                    product1.setMinValue(cursor.getString(i - 1));
                    product1.setMaxValue(cursor.getString(i));
                    product1.setProductCode(cursor.getString(i + 1));
                    product1.setSurchargeType(cursor.getString(i + 2));
                    product1.setSurchargeValue(cursor.getString(i + 3));

                    product.add(product1);
                    Log.d("DEBUG", product1.getProductName() + RETRIVED_FROM_DATABASE);
                    // Resetting i keeps the offsets on the same projection columns for the next
                    // row; nothing else changes it.
                    i = 1;
                } while (cursor.moveToNext());
            }
            closeCursor(cursor);
        } else {
            closeCursor(cursor);
            Log.d("DEBUG", NO_MAX_VALUE + productId);
            product = new ArrayList<IRProduct>();
        }

        return product;

    }

    /**
     * Adds a reseller to the favourites table, binding all 32 placeholders in column order.
     * bindString throws IllegalArgumentException for null, so every getter used here must return a
     * non-null value. The Services column receives the services JSON object text, which
     * getFavReseller later parses back into ServicesEntity entries.
     */
    public long insertToFav(SearchResellerEntity resel) {
        this.insertStmtFav.bindString(1, resel.getAccountName());
        this.insertStmtFav.bindString(2, resel.getBalance());
        this.insertStmtFav.bindString(3, resel.getResellerLevel());
        this.insertStmtFav.bindString(4, resel.getIdProofType());
        this.insertStmtFav.bindString(5, resel.getIdNumber());
        this.insertStmtFav.bindString(6, resel.getResellerCategory());
        this.insertStmtFav.bindString(7, resel.getBillingTemplate());
        this.insertStmtFav.bindString(8, resel.getSaleExecutive());
        this.insertStmtFav.bindString(9, resel.getMatrixProfile());
        this.insertStmtFav.bindString(10, resel.getfName());
        this.insertStmtFav.bindString(11, resel.getlName());
        this.insertStmtFav.bindString(12, resel.getPhone());
        this.insertStmtFav.bindString(13, resel.getEmail());
        this.insertStmtFav.bindString(14, resel.getAreaZipCode());
        this.insertStmtFav.bindString(15, resel.getAddress1());
        this.insertStmtFav.bindString(16, resel.getAddress2());
        this.insertStmtFav.bindString(17, resel.getCity());
        this.insertStmtFav.bindString(18, resel.getState());
        this.insertStmtFav.bindString(19, resel.getCountry());
        this.insertStmtFav.bindString(20, resel.getMaxLevel());
        this.insertStmtFav.bindString(21, resel.getTreeManager());
        this.insertStmtFav.bindString(22, resel.getTreeLevel());
        this.insertStmtFav.bindString(23, resel.getTreeNodeLevel());
        this.insertStmtFav.bindString(24, resel.getTreeNodeName());
        this.insertStmtFav.bindString(25, resel.getStatus());
        this.insertStmtFav.bindString(26, resel.getAllowServiceJsonObject());
        this.insertStmtFav.bindString(27, resel.getResellerId());
        this.insertStmtFav.bindString(28, resel.getResellerAccountInfoString());
        this.insertStmtFav.bindString(29, resel.getResellerInfoString());
        this.insertStmtFav.bindString(30, resel.getResellerAccountId());
        this.insertStmtFav.bindString(31, resel.getAllowServicesString());
        this.insertStmtFav.bindString(32, resel.getResellerWebPayment());
        // Returns the new row id, or -1 on failure. No duplicate check happens here; checkInFav
        // (by phone) and IsResellerInfav (by reseller id) report an existing entry.
        return this.insertStmtFav.executeInsert();
    }

    /**
     * Returns batch, limits and surcharge for every top-up row that matches product id, type and
     * country exactly. The six-column projection begins with batchID. With i at 0, offsets 0 to 5
     * read batchID, minVal, maxVal, productCode, SurchargeType and SurchargeValue.
     */
    public List<Products> getMaxvalueofFixPro(final String productId,
                                              final String productType, final String country) {
        Log.d("DEBUG", PRODUCT_ID_STRING + productId);
        Log.d("DEBUG", "Product Type:" + productType);

        List<Products> product = new ArrayList<Products>();

        final Cursor cursor = db.query(TOPUP_TABLE_NAME, new String[]{
                        "batchID", MIN_VALUE, MAX_VALUE,
                        PRODUCT_CODE, SURCHARGE_TYPE, SURCHARGE_VALUE},
                "productID = ?  and productType = ? and Country = ?",
                new String[]{productId, productType, country},
                null, null, null);

        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                int i = 0;
                do {

                    Products product1 = new Products();
                    product1.setBatchID(cursor.getString(i));
                    product1.setMinValue(cursor.getString(i + 1));
                    product1.setMaxValue(cursor.getString(i + 2));
                    product1.setProductCode(cursor.getString(i + 3));
                    product1.setSurchargeType(cursor.getString(i + 4));
                    product1.setSurchargeValue(cursor.getString(i + 5));

                    product.add(product1);
                    Log.d("DEBUG", product1.getProductName() + RETRIVED_FROM_DATABASE);
                    i = 0;
                } while (cursor.moveToNext());
            }
            closeCursor(cursor);
        } else {
            closeCursor(cursor);
            Log.d("DEBUG", NO_MAX_VALUE + productId);
            product = new ArrayList<Products>();
        }

        return product;

    }

    /**
     * Copies the surcharge of the first top-up row with this product id into the caller's object
     * and returns true. When no row matches, it returns false and leaves the object untouched.
     * Positions 4 and 5 are SurchargeType and SurchargeValue within the six-column projection.
     */
    public boolean checkTopUpProAvailable(final String productId, Products product) {
        Log.d("DEBUG", PRODUCT_ID_STRING + productId);
        boolean state = false;

        final Cursor cursor = db.query(TOPUP_TABLE_NAME, new String[]{
                        "batchID", MIN_VALUE, MAX_VALUE,
                        PRODUCT_CODE, SURCHARGE_TYPE, SURCHARGE_VALUE}, "productID = ? ",
                new String[]{productId},
                null, null, null);

        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                int i = 4;

                product.setSurchargeType(cursor.getString(i));
                product.setSurchargeValue(cursor.getString(i + 1));

                state = true;
            }
            closeCursor(cursor);
        } else {
            closeCursor(cursor);
            Log.d("DEBUG", NO_MAX_VALUE + productId);
        }

        return state;

    }

    /**
     * Counts the distinct product ids in a service, excluding the given one. Grouping by productID
     * leaves one cursor row per product, so getCount is the number of groups. Example: ids 5, 5, 7
     * and 9 with 9 excluded give groups 5 and 7, so the result is 2. Returns 0 when nothing
     * matches.
     */
    public int getTopUpProCountExceptFreeDollar(final String systemSerId,
                                                final String productId) {

        int count = 0;
        Log.d("DEBUG", PRODUCT_ID_STRING + systemSerId);

        // Passing null as the projection selects all columns. The fifth argument is the groupBy
        // column.
        final Cursor cursor = db.query(TOPUP_TABLE_NAME, null,
                "systemSerID = ? and productID != ? ", new String[]{systemSerId, productId},
                PRODUCT_ID_SECOND, null, null);

        if (cursor.getCount() > 0) {

            if (cursor.moveToFirst()) {
                count = cursor.getCount();
            }


        } else {
            Log.d("DEBUG", NO_MAX_VALUE + systemSerId);
        }
        closeCursor(cursor);
        return count;
    }

    /**
     * Bill pay variant of the limit lookup. It matches on product id alone, since the table has
     * neither type nor remit columns, and reads projection positions 0 to 4 through the i offsets.
     */
    public List<Products> getMaxvalueofBillPayPro(final String productId) {
        Log.d("DEBUG", PRODUCT_ID_STRING + productId);
        List<Products> product = new ArrayList<Products>();

        final Cursor cursor = db.query(BILLPAY_TABLE_NAME, new String[]{MIN_VALUE,
                        MAX_VALUE, PRODUCT_CODE, SURCHARGE_TYPE, SURCHARGE_VALUE},
                "productID = ?",
                new String[]{productId}, null, null, null);
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                int i = 1;
                do {
                    Products product1 = new Products();
                    product1.setMinValue(cursor.getString(i - 1));
                    product1.setMaxValue(cursor.getString(i));
                    product1.setProductCode(cursor.getString(i + 1));
                    product1.setSurchargeType(cursor.getString(i + 2));
                    product1.setSurchargeValue(cursor.getString(i + 3));

                    product.add(product1);
                    Log.d("DEBUG", product1.getProductName() + RETRIVED_FROM_DATABASE);
                    i = 1;
                } while (cursor.moveToNext());
            }
            closeCursor(cursor);
        } else {
            closeCursor(cursor);
            Log.d("DEBUG", NO_MAX_VALUE + productId);

        }
        return product;

    }

    /**
     * Wallet variant, keyed by product id and service id. The projection asks for minValue and
     * maxValue because the wallet table spells those columns that way; minVal would make this
     * query fail.
     */
    public List<WalletProduct> getMaxvalueofWalletPro(final String productId, final String serviceId) {


        Log.d("DEBUG", PRODUCT_ID_STRING + productId);
        List<WalletProduct> product = new ArrayList<WalletProduct>();

        final Cursor c1 = db.query(WALLET_TABLE_NAME, new String[]{"minValue",
                        "maxValue", PRODUCT_CODE, SURCHARGE_TYPE, SURCHARGE_VALUE},
                "productID = ? AND serviceID = ?",
                new String[]{productId, serviceId}, null, null, null);
        if (c1.getCount() > 0) {
            if (c1.moveToFirst()) {
                int i = 1;

                do {
                    WalletProduct product1 = new WalletProduct();
                    product1.setMinValue(c1.getString(i - 1));
                    product1.setMaxValue(c1.getString(i));
                    product1.setProductCode(c1.getString(i + 1));
                    product1.setSurchargeType(c1.getString(i + 2));
                    product1.setSurchargeValue(c1.getString(i + 3));

                    product.add(product1);
                    Log.d("DEBUG", product1.getProductName() + RETRIVED_FROM_DATABASE);
                    i = 1;
                } while (c1.moveToNext());
            }
            closeCursor(c1);
        } else {
            closeCursor(c1);
            Log.d("DEBUG", NO_MAX_VALUE + productId);

        }

        return product;
    }

    /**
     * Voucher counterpart of getMaxvalueofFixPro without the country condition, since the voucher
     * table has no Country column. Offsets 0 to 5 read batchID through SurchargeValue.
     */
    public List<VoucherProducts> getMaxValueofFixVoucherPro(final String prodId,
                                                            final String productType) {
        Log.d("DEBUG", PRODUCT_ID_STRING + prodId);
        List<VoucherProducts> product = new ArrayList<VoucherProducts>();

        final Cursor cursor = db.query(VOUCHER_TABLE_NAME, new String[]{
                        "batchID", MIN_VALUE, MAX_VALUE,
                        PRODUCT_CODE, SURCHARGE_TYPE, SURCHARGE_VALUE},
                "productID = ?  and productType = ?", new String[]{prodId, productType},
                null, null, null);

        if (cursor.getCount() > 0) {

            if (cursor.moveToFirst()) {
                int i = 0;
                do {
                    VoucherProducts product1 = new VoucherProducts();
                    product1.setBatchID(cursor.getString(i));
                    product1.setMinValue(cursor.getString(i + 1));
                    product1.setMaxValue(cursor.getString(i + 2));
                    product1.setProductCode(cursor.getString(i + 3));
                    product1.setSurchargeType(cursor.getString(i + 4));
                    product1.setSurchargeValue(cursor.getString(i + 5));

                    product.add(product1);
                    Log.d("DEBUG", product1.getProductName() + RETRIVED_FROM_DATABASE);
                    i = 0;
                } while (cursor.moveToNext());
            }
            closeCursor(cursor);
        } else {
            closeCursor(cursor);
            Log.d("DEBUG", NO_MAX_VALUE + prodId);
            product = new ArrayList<VoucherProducts>();
        }

        return product;

    }

    /**
     * Same contract as checkTopUpProAvailable on the voucher table. It fills the surcharge from
     * projection positions 4 and 5 of the first match and reports whether any row matched.
     */
    public boolean checkVoucherProAvailable(final String productId, VoucherProducts vouchers) {
        Log.d("DEBUG", PRODUCT_ID_STRING + productId);
        boolean state = false;

        final Cursor cursor = db.query(VOUCHER_TABLE_NAME, new String[]{
                        "batchID", MIN_VALUE, MAX_VALUE,
                        PRODUCT_CODE, SURCHARGE_TYPE, SURCHARGE_VALUE}, "productID = ? ",
                new String[]{productId},
                null, null, null);

        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                int i = 4;

                vouchers.setSurchargeType(cursor.getString(i));
                vouchers.setSurchargeValue(cursor.getString(i + 1));

                state = true;
            }
            closeCursor(cursor);
        } else {
            closeCursor(cursor);
            Log.d("DEBUG", NO_MAX_VALUE + productId);
        }

        return state;

    }

    /**
     * Sets isFavourite on matching rows and returns how many changed. When the table argument
     * equals the top-up table name from resources, the match also includes Country, since top-up
     * rows carry a country and one product id and type can appear under several countries. Other
     * tables match on product id and type only. The value is stored as given, and readers select
     * favourites with isFavourite = 1.
     */
    public long updateFavValueOfProduct(String tableName, String value,
                                        String productId, String productType, String country) {

        int row = 0;
        // String.equals is case-sensitive. A table name differing from the resource only in case
        // takes the two-key branch.
        if (tableName.equals(context.getString(R.string.tbl_TopUpProducts))) {
            ContentValues values = new ContentValues();
            values.put("isFavourite", value);
            row = db.update(tableName, values, "productID=? AND productType=? AND Country=?",
                    new String[]{productId, productType, country});
        } else {
            ContentValues values = new ContentValues();
            values.put("isFavourite", value);
            row = db.update(tableName, values, "productID=? AND productType=?",
                    new String[]{productId, productType});

        }
        return row;
    }

    /**
     * Marks or unmarks every row with this product id in the named table, whatever its type or
     * country. Returns the count of rows changed.
     */
    public long updateFavValueOfProduct(String tableName, String value,
                                        String productId) {

        int row = 0;
        ContentValues values = new ContentValues();
        values.put("isFavourite", value);
        row = db.update(tableName, values, "productID=?",
                new String[]{productId});
        return row;
    }

    /**
     * Builds an ordered map of service name to service id, one entry per systemSerID group. When
     * check is true, only favourite rows are considered. LinkedHashMap keeps cursor order. If two
     * ids share a name, the later id replaces the value while the entry keeps its first position.
     */
    public Map<String, String> getSectionsForProduct(
            boolean check, String tableName) {

        Cursor cursor = null;

        Map<String, String> categories = new LinkedHashMap<String, String>();

        if (!check) {

            cursor = db.query(tableName,
                    new String[]{"systemSerName", SYSTEM_SER_ID_FIRST}, null,
                    null, SYSTEM_SER_ID_SECOND, null,
                    null);
        } else {

            cursor = db.query(tableName,
                    new String[]{"systemSerName", SYSTEM_SER_ID_FIRST},
                    "isFavourite = ?",
                    new String[]{"1"}, SYSTEM_SER_ID_SECOND, null,
                    null);
        }
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    Log.d("DEBUG", "SystemService Name:" + cursor.getString(0)
                            + ",SystemService ID:" + cursor.getString(1));

                    // Index 0 is systemSerName and index 1 is the id, following the projection
                    // order rather than the table.
                    categories.put(cursor.getString(0), cursor.getString(1));
                } while (cursor.moveToNext());
            }
            closeCursor(cursor);
        } else {
            closeCursor(cursor);
        }

        return categories;
    }

    /**
     * Reads the JSON text in column 1 of the first row of a reseller JSON table; column 0 is the
     * id. Returns an empty object when the table has no rows or the stored text is the word
     * "null". Text that is not valid JSON makes the JSONObject constructor throw JSONException to
     * the caller.
     */
    public JSONObject getResellerAccountAndExtraInfo(String tableName) throws JSONException {
        Cursor c = db.rawQuery(SELECT_STATEMENT + tableName, null);
        c.moveToFirst();
        JSONObject obj = new JSONObject();
        if (c.getCount() > 0) {
            if (!(c.getString(1)).equals("null") && !(c.getString(1)).equals(null)) {
                obj = new JSONObject(c.getString(1));

            } else {
                obj = new JSONObject();
            }
            Log.d("DEBUG", "@@@@ JObj from DB==>" + obj.toString());
        }
        closeCursor(c);
        Log.d("DEBUG", "@@@@ " + tableName + " is Null...");
        return obj;

    }

    /**
     * Looks up a module name by module id, using only the first match. Returns null when no row
     * matches, so callers must handle null.
     */
    public String getTransMenuModuleName(String systemId) {

        String moduleName = null;
        final Cursor cursor = db.query(TABLE_TRANSACTION_MENU,
                new String[]{SYSTEM_MODULE_NAME}, " SystemModuleID = ? ",
                new String[]{systemId}, null, null,
                null);

        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {

                moduleName = cursor.getString(0);
                Log.d("DEBUG", moduleName + RETRIVED_FROM_DATABASE);
            }
            closeCursor(cursor);
        } else {
            closeCursor(cursor);
            Log.d("DEBUG", NO_TRANSACTIONMENUINFO_AVILABLE);
        }
        return moduleName;
    }

    /**
     * Fills an account object from the first reseller_personal_info row. Indices start at 1
     * because column 0 is the id, then follow the CREATE TABLE order; for example, index 9 is
     * phone and 17 is City. An empty table yields a new, unfilled object rather than null.
     */
    public MyAccountInfoEntity getResellerPersonalInfo() {
        MyAccountInfoEntity myAccInfo = new MyAccountInfoEntity();
        final Cursor cursor = db.rawQuery("select * from "
                + TABLE_RESELLER_PERSONAL_INFO, null);

        if (cursor.getCount() > 0 && cursor.moveToFirst()) {

            myAccInfo.setAccountName(cursor.getString(1));
            myAccInfo.setfName(cursor.getString(2));
            myAccInfo.setlName(cursor.getString(3));
            myAccInfo.setState(cursor.getString(4));
            myAccInfo.setIdNumber(cursor.getString(5));
            myAccInfo.setAreaZipCode(cursor.getString(6));
            myAccInfo.setCountry(cursor.getString(7));
            myAccInfo.setEmail(cursor.getString(8));
            myAccInfo.setPhone1(cursor.getString(9));
            myAccInfo.setWalletCreation(cursor.getString(10));
            myAccInfo.setBalanceTransfer(cursor.getString(11));
            myAccInfo.setAccountType(cursor.getString(12));
            myAccInfo.setResellerLevel(cursor.getString(13));
            myAccInfo.setMaxLevel(cursor.getString(14));
            myAccInfo.setAddress1(cursor.getString(15));
            myAccInfo.setAddress2(cursor.getString(16));
            myAccInfo.setCity(cursor.getString(17));
            closeCursor(cursor);
            return myAccInfo;
        }
        closeCursor(cursor);
        return myAccInfo;
    }

    /**
     * Lists ID proof types: index 1 is IDProofType and index 2 is IDProofName. An empty table
     * gives an empty list, never null.
     */
    public List<IDProofTypeEntity> getIDproofInfo() {
        List<IDProofTypeEntity> idProofInfo = new ArrayList<IDProofTypeEntity>();
        final Cursor cursor = db.rawQuery("select * from " + TABLE_ID_PROOF, null);

        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    IDProofTypeEntity prooftype = new IDProofTypeEntity();
                    prooftype.setProofTypeID(cursor.getString(1));
                    prooftype.setProofTypeName(cursor.getString(2));

                    idProofInfo.add(prooftype);
                    Log.d("DEBUG", prooftype.getProofTypeName() + RETRIVED_FROM_DATABASE);
                } while (cursor.moveToNext());

            }
            closeCursor(cursor);
        } else {
            closeCursor(cursor);
            return idProofInfo;
        }
        return idProofInfo;
    }

    /**
     * Lists allowed services from AllowService, with ServiceID at index 1 and ServiceName at index
     * 2. Returns an empty list when the table is empty.
     */
    public List<ServicesInfoEntity> getServiceInfo() {
        List<ServicesInfoEntity> serviceinfo = new ArrayList<ServicesInfoEntity>();
        final Cursor cursor = db.rawQuery("select * from "
                + TABLE_ALLOW_SERVICES, null);

        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {

                    ServicesInfoEntity entity = new ServicesInfoEntity();

                    entity.setSystemServiceID(cursor.getString(1));
                    entity.setSystemServiceName(cursor.getString(2));

                    serviceinfo.add(entity);
                    Log.d("DEBUG", entity.getSystemServiceName()
                            + RETRIVED_FROM_DATABASE);
                } while (cursor.moveToNext());
            }
            closeCursor(cursor);
        } else {
            closeCursor(cursor);
            return serviceinfo;
        }

        return serviceinfo;
    }

    /**
     * Reseller categories, with the id at index 1 and the name at index 2, in cursor order.
     */
    public List<CategoryListEntity> getCategoryList() {
        List<CategoryListEntity> serviceinfo = new ArrayList<CategoryListEntity>();
        final Cursor cursor = db.rawQuery("select * from category_id",
                null);

        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {

                    CategoryListEntity entity = new CategoryListEntity();

                    entity.setResellerCategoryID(cursor.getString(1));
                    entity.setResellerCategoryName(cursor.getString(2));

                    serviceinfo.add(entity);
                    Log.d("DEBUG", entity.getResellerCategoryName()
                            + RETRIVED_FROM_DATABASE);
                } while (cursor.moveToNext());
            }
            closeCursor(cursor);
        } else {
            closeCursor(cursor);
            return serviceinfo;
        }

        return serviceinfo;
    }

    /**
     * With isForm set, lists only countries that have at least one top-up product, excluding USA.
     * The join pairs each country with its products by three-letter code, and grouping on that
     * code collapses a country with many products into one row. Because the select takes a.*,
     * indices 1 to 6 still follow the country table. Without isForm, every stored country is
     * returned, USA included.
     */
    public List<CountryListEntity> getCountryListExceptUSA(boolean isForm) {
        List<CountryListEntity> countryList = new ArrayList<CountryListEntity>();
        Cursor c = null;
        if (isForm) {
            c = db.rawQuery(
                    "Select a.* from country a INNER JOIN TopUpProducts b ON a.CountryCode3Char = b.Country where NOT a.CountryCode3Char = 'USA' group by a.CountryCode3Char",
                    null);
        } else {
            c = db.rawQuery("select * from " + TABLE_COUNTRY_LIST, null);
        }

        if (c.getCount() > 0) {
            if (c.moveToFirst()) {
                do {

                    CountryListEntity entity = new CountryListEntity();

                    entity.setCountryID(c.getString(1));
                    entity.setCountryName(c.getString(2));
                    entity.setCountryCode3Char(c.getString(3));
                    entity.setDialingcode(c.getString(4));
                    // The two length columns are INTEGER in the schema, so they are read with
                    // getInt while the other fields are read as text.
                    entity.setMinNationalNoLength(c.getInt(5));
                    entity.setMaxNationalNoLength(c.getInt(6));

                    countryList.add(entity);
                    Log.d("DEBUG", entity.getCountryName() + RETRIVED_FROM_DATABASE);
                } while (c.moveToNext());
            }
            closeCursor(c);
        } else {
            closeCursor(c);
            return countryList;
        }

        return countryList;
    }

    /**
     * Every stored country, from the id at index 1 to the maximum national number length at index
     * 6.
     */
    public List<CountryListEntity> getCountryList() {
        List<CountryListEntity> countryList = new ArrayList<CountryListEntity>();
        final Cursor c = db.rawQuery("select * from " + TABLE_COUNTRY_LIST, null);

        if (c.getCount() > 0) {
            if (c.moveToFirst()) {
                do {

                    CountryListEntity entity = new CountryListEntity();

                    entity.setCountryID(c.getString(1));
                    entity.setCountryName(c.getString(2));
                    entity.setCountryCode3Char(c.getString(3));
                    entity.setDialingcode(c.getString(4));
                    entity.setMinNationalNoLength(c.getInt(5));
                    entity.setMaxNationalNoLength(c.getInt(6));

                    countryList.add(entity);
                    Log.d("DEBUG", entity.getCountryName() + RETRIVED_FROM_DATABASE);
                } while (c.moveToNext());
            }
            closeCursor(c);
        } else {
            closeCursor(c);
            return countryList;
        }

        return countryList;
    }

    /**
     * Looks up one country by its three-letter code, passed as a bound parameter. Returns the
     * first match, or an empty entity when the code is unknown.
     */
    public CountryListEntity getSelectedCountryData(String countryCode) {
        CountryListEntity entity = new CountryListEntity();
        final Cursor c = db.rawQuery("select * from country where CountryCode3Char = ?",
                new String[]{countryCode});

        if (c.getCount() > 0) {
            if (c.moveToFirst()) {

                entity.setCountryID(c.getString(1));
                entity.setCountryName(c.getString(2));
                entity.setCountryCode3Char(c.getString(3));
                entity.setDialingcode(c.getString(4));
                entity.setMinNationalNoLength(c.getInt(5));
                entity.setMaxNationalNoLength(c.getInt(6));
                Log.d("DEBUG", entity.getCountryName() + RETRIVED_FROM_DATABASE);
            }
            closeCursor(c);
        } else {
            closeCursor(c);
            return entity;
        }

        return entity;
    }

    /**
     * Tree categories, with the level at index 1 and the name at index 2.
     */
    public List<TreeCategoryEntity> getTreeCategoryList() {
        List<TreeCategoryEntity> serviceinfo = new ArrayList<TreeCategoryEntity>();
        final Cursor cursor = db.rawQuery("select * from tree_category",
                null);

        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {

                    TreeCategoryEntity entity = new TreeCategoryEntity();

                    entity.setTreeCategoryLevel(cursor.getString(1));
                    entity.setTreeCategoryName(cursor.getString(2));

                    serviceinfo.add(entity);
                    Log.d("DEBUG", entity.getTreeCategoryName()
                            + RETRIVED_FROM_DATABASE);
                } while (cursor.moveToNext());
            }
            closeCursor(cursor);
        } else {
            closeCursor(cursor);
            return serviceinfo;
        }

        return serviceinfo;
    }

    // All wallet products, for the settings screen
    public List<WalletProduct> getWalletProductsForSettings() {

        // Index 0 is the id, and 1 to 22 follow the wallet CREATE TABLE order. Here productID is
        // at 8 and isFavourite at 22, unlike the other catalogs.
        List<WalletProduct> product = new ArrayList<WalletProduct>();
        final Cursor cursor = db.rawQuery("select * from " + WALLET_TABLE_NAME,
                null);
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    WalletProduct products = new WalletProduct();
                    products.setSystemServiceID(cursor.getString(1));
                    products.setSystemServiceName(cursor.getString(2));
                    products.setServiceID(cursor.getString(3));
                    products.setServiceName(cursor.getString(4));
                    products.setServiceType(cursor.getString(5));
                    products.setFieldlevel(cursor.getString(6));
                    products.setFieldInfo(cursor.getString(7));
                    products.setProductID(cursor.getString(8));
                    products.setProductName(cursor.getString(9));
                    products.setProductDescription(cursor.getString(10));
                    products.setBatchID(cursor.getString(11));
                    products.setBatchName(cursor.getString(12));
                    products.setBatchDesc(cursor.getString(13));
                    products.setProductCode(cursor.getString(14));
                    products.setMinValue(cursor.getString(15));
                    products.setMaxValue(cursor.getString(16));
                    products.setImageURL(cursor.getString(17));
                    products.setSurchargeType(cursor.getString(18));
                    products.setSurchargeValue(cursor.getString(19));
                    products.setNotificationInfo(cursor.getString(20));
                    products.setAllowMinorCurrency(cursor.getString(21));
                    products.setIsFavourite(cursor.getString(22));

                    product.add(products);
                    Log.d("DEBUG", products.getProductName() + RETRIVED_FROM_DATABASE);
                } while (cursor.moveToNext());
            }
            closeCursor(cursor);
        } else {
            closeCursor(cursor);
            return product;
        }
        return product;
    }


    /**
     * Lists wallet products of one service; the productId argument is matched against systemSerID.
     * The result is one row per product id because of the productID grouping. For columns outside
     * the grouping, SQLite takes the values from one row of each group.
     */
    public List<WalletProduct> getWalletProducts(final String productId,
                                                 boolean favOnly, String productName, boolean filterValue) {
        Log.d("DEBUG", SYSTEM_SERVICE_ID_STRING + productId);
        List<WalletProduct> product = new ArrayList<WalletProduct>();
        Cursor cursor = null;
        // favOnly takes priority over any name filter. The name filter applies only when
        // filterValue is true and the name has non-space text; a name of only spaces lists the
        // whole service.
        if (!favOnly) {
            if (filterValue && productName != null
                    && productName.trim().length() > 0) {

                cursor = db.query(WALLET_TABLE_NAME, null,
                        "systemSerID = ?  and productDescription LIKE ?",
                        new String[]{productId, productName + "%"},
                        PRODUCT_ID_SECOND, null, null);
            } else {
                cursor = db.query(WALLET_TABLE_NAME, null,
                        "systemSerID = ?",
                        new String[]{productId}, PRODUCT_ID_SECOND,
                        null, null);
            }
        } else {
            cursor = db.query(WALLET_TABLE_NAME, null,
                    "systemSerID = ? and isFavourite = 1",
                    new String[]{productId}, PRODUCT_ID_SECOND, null,
                    null);
        }
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    WalletProduct products = new WalletProduct();
                    products.setSystemServiceID(cursor.getString(1));
                    products.setSystemServiceName(cursor.getString(2));
                    products.setServiceID(cursor.getString(3));
                    products.setServiceName(cursor.getString(4));
                    products.setServiceType(cursor.getString(5));
                    products.setFieldlevel(cursor.getString(6));
                    products.setFieldInfo(cursor.getString(7));
                    products.setProductID(cursor.getString(8));
                    products.setProductName(cursor.getString(9));
                    products.setProductDescription(cursor.getString(10));
                    products.setBatchID(cursor.getString(11));
                    products.setBatchName(cursor.getString(12));
                    products.setBatchDesc(cursor.getString(13));
                    products.setProductCode(cursor.getString(14));
                    products.setMinValue(cursor.getString(15));
                    products.setMaxValue(cursor.getString(16));
                    products.setImageURL(cursor.getString(17));
                    products.setSurchargeType(cursor.getString(18));
                    products.setSurchargeValue(cursor.getString(19));
                    products.setNotificationInfo(cursor.getString(20));
                    products.setAllowMinorCurrency(cursor.getString(21));
                    products.setIsFavourite(cursor.getString(22));

                    product.add(products);
                    Log.d("DEBUG", products.getProductName() + RETRIVED_FROM_DATABASE);
                } while (cursor.moveToNext());
            }
            closeCursor(cursor);
        } else {
            closeCursor(cursor);
            Log.d("DEBUG", NO_PRODUCT_AVAILABLE + productId);
            product = new ArrayList<WalletProduct>();
        }

        return product;
    }

    /**
     * Exact-match lookup of wallet products by productDescription within one service. When
     * filterValue is false or the name is blank, no query runs and an empty list is returned.
     * closeCursor accepts the resulting null cursor.
     */
    public List<WalletProduct> getWalletProductsByName(final String productId,
                                                       String productName, boolean filterValue) {
        Log.d("DEBUG", SYSTEM_SERVICE_ID_STRING + productId);
        List<WalletProduct> product = new ArrayList<WalletProduct>();
        Cursor cursor = null;
        if (filterValue && productName != null
                && productName.trim().length() > 0) {

            cursor = db.query(WALLET_TABLE_NAME, null,
                    "systemSerID = ?  and productDescription = ?",
                    new String[]{productId, productName},
                    PRODUCT_ID_SECOND, null, null);
        }
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    WalletProduct products = new WalletProduct();
                    products.setSystemServiceID(cursor.getString(1));
                    products.setSystemServiceName(cursor.getString(2));
                    products.setServiceID(cursor.getString(3));
                    products.setServiceName(cursor.getString(4));
                    products.setServiceType(cursor.getString(5));
                    products.setFieldlevel(cursor.getString(6));
                    products.setFieldInfo(cursor.getString(7));
                    products.setProductID(cursor.getString(8));
                    products.setProductName(cursor.getString(9));
                    products.setProductDescription(cursor.getString(10));
                    products.setBatchID(cursor.getString(11));
                    products.setBatchName(cursor.getString(12));
                    products.setBatchDesc(cursor.getString(13));
                    products.setProductCode(cursor.getString(14));
                    products.setMinValue(cursor.getString(15));
                    products.setMaxValue(cursor.getString(16));
                    products.setImageURL(cursor.getString(17));
                    products.setSurchargeType(cursor.getString(18));
                    products.setSurchargeValue(cursor.getString(19));
                    products.setNotificationInfo(cursor.getString(20));
                    products.setAllowMinorCurrency(cursor.getString(21));
                    products.setIsFavourite(cursor.getString(22));

                    product.add(products);
                    Log.d("DEBUG", products.getProductName() + RETRIVED_FROM_DATABASE);
                } while (cursor.moveToNext());
            }
            closeCursor(cursor);
        } else {
            closeCursor(cursor);
            Log.d("DEBUG", NO_PRODUCT_AVAILABLE + productId);
            product = new ArrayList<WalletProduct>();
        }

        return product;
    }

    /**
     * Works in two modes. With favOnly false and a product id given, it returns that product's
     * rows grouped by remitType, one per remit type, optionally narrowed by a productName prefix.
     * Otherwise, including favOnly false with a null product id, it returns the favourite IR rows
     * of systemSerId grouped by product id. The i + n offsets, with i at 0, read table columns 1
     * to 19.
     */
    public List<IRProduct> getRemitNameforIRPro(final String productId,
                                                final String systemSerId, boolean favOnly, String productName,
                                                boolean filterValue) {
        List<IRProduct> serviceinfo = new ArrayList<IRProduct>();
        Cursor c = null;
        if (!favOnly && productId != null) {
            if (filterValue && productName != null
                    && productName.trim().length() > 0) {

                c = db.query(IR_TABLE_NAME, null,
                        "productID = ?  and productName LIKE ?",
                        new String[]{productId, productName + "%"},
                        "remitType", null, null);
            } else {
                c = db.query(IR_TABLE_NAME, null,
                        "productID = ? ",
                        new String[]{productId}, "remitType",
                        null, null);
            }
        } else {
            c = db.query(IR_TABLE_NAME, null, "systemSerId = ?  and isFavourite = 1",
                    new String[]{systemSerId}, PRODUCT_ID_SECOND, null, null);
        }
        if (c.getCount() > 0) {
            if (c.moveToFirst()) {
                int i = 0;
                do {

                    IRProduct entity = new IRProduct();
                    entity.setSystemServiceID(c.getString(i + 1));
                    entity.setSystemServiceName(c.getString(i + 2));
                    entity.setProductID(c.getString(i + 3));
                    entity.setProductCode(c.getString(i + 4));
                    entity.setProductName(c.getString(i + 5));
                    entity.setProductDescription(c.getString(i + 6));
                    entity.setRemitType(c.getString(i + 7));
                    entity.setBatchID(c.getString(i + 8));
                    entity.setMinValue(c.getString(i + 9));
                    entity.setMaxValue(c.getString(i + 10));
                    entity.setImageURL(c.getString(i + 11));
                    entity.setSurchargeType(c.getString(i + 12));
                    entity.setSurchargeValue(c.getString(i + 13));
                    entity.setFieldlevel(c.getString(i + 14));
                    entity.setFieldInfo(c.getString(i + 15));
                    entity.setNotificationInfo(c.getString(i + 16));
                    entity.setAllowMinorCurrency(c.getString(i + 17));
                    entity.setRemitName(c.getString(i + 18));
                    entity.setIsFavourite(c.getString(i + 19));

                    serviceinfo.add(entity);
                    Log.d("DEBUG", entity.getProductName() + RETRIVED_FROM_DATABASE);
                } while (c.moveToNext());
            }
            closeCursor(c);
        } else {
            closeCursor(c);
        }

        return serviceinfo;
    }

    /**
     * Every IR row, with id at 0 and fields 1 to 19 in schema order: remitType at 7, remitName at
     * 18 and isFavourite at 19.
     */
    public List<IRProduct> getIRProductsForSettings() {

        List<IRProduct> product = new ArrayList<IRProduct>();
        final Cursor cursor = db.rawQuery("select * from " + IR_TABLE_NAME,
                null);
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    IRProduct products = new IRProduct();
                    products.setSystemServiceID(cursor.getString(1));
                    products.setSystemServiceName(cursor.getString(2));
                    products.setProductID(cursor.getString(3));
                    products.setProductCode(cursor.getString(4));
                    products.setProductName(cursor.getString(5));
                    products.setProductDescription(cursor.getString(6));
                    products.setRemitType(cursor.getString(7));
                    products.setBatchID(cursor.getString(8));
                    products.setMinValue(cursor.getString(9));
                    products.setMaxValue(cursor.getString(10));
                    products.setImageURL(cursor.getString(11));
                    products.setSurchargeType(cursor.getString(12));
                    products.setSurchargeValue(cursor.getString(13));
                    products.setFieldlevel(cursor.getString(14));
                    products.setFieldInfo(cursor.getString(15));
                    products.setNotificationInfo(cursor.getString(16));
                    products.setAllowMinorCurrency(cursor.getString(17));
                    products.setRemitName(cursor.getString(18));
                    products.setIsFavourite(cursor.getString(19));

                    product.add(products);
                    Log.d("DEBUG", products.getProductName() + RETRIVED_FROM_DATABASE);
                } while (cursor.moveToNext());
            }
            closeCursor(cursor);
        } else {
            closeCursor(cursor);
            return product;
        }
        return product;
    }

    /**
     * IR listing for one service; the productId argument is compared with systemSerID. It has the
     * same favourite, prefix and whole-service modes as getWalletProducts, with the prefix applied
     * to productDesc, and returns one row per product id.
     */
    public List<IRProduct> getIRProducts(final String productId, boolean favOnly,
                                         String productName, boolean filterValue) {
        Log.d("DEBUG", SYSTEM_SERVICE_ID_STRING + productId);

        List<IRProduct> product = new ArrayList<IRProduct>();
        Cursor c = null;
        if (!favOnly) {
            if (filterValue && productName != null
                    && productName.trim().length() > 0) {

                c = db.query(IR_TABLE_NAME, null, "systemSerID = ?  and productDesc LIKE ?",
                        new String[]{productId, productName + "%"},
                        PRODUCT_ID_SECOND, null, null);
            } else {
                c = db.query(IR_TABLE_NAME, null, SYSTEM_SER_ID_FIRST + " = ? ",
                        new String[]{productId}, PRODUCT_ID_SECOND,
                        null, null);
            }
        } else {
            c = db.query(IR_TABLE_NAME, null, "systemSerId = ?  and isFavourite = 1",
                    new String[]{productId}, PRODUCT_ID_SECOND, null,
                    null);
        }
        if (c.getCount() > 0) {
            if (c.moveToFirst()) {
                do {
                    IRProduct products = new IRProduct();
                    products.setSystemServiceID(c.getString(1));
                    products.setSystemServiceName(c.getString(2));
                    products.setProductID(c.getString(3));
                    products.setProductCode(c.getString(4));
                    products.setProductName(c.getString(5));
                    products.setProductDescription(c.getString(6));
                    products.setRemitType(c.getString(7));
                    products.setBatchID(c.getString(8));
                    products.setMinValue(c.getString(9));
                    products.setMaxValue(c.getString(10));
                    products.setImageURL(c.getString(11));
                    products.setSurchargeType(c.getString(12));
                    products.setSurchargeValue(c.getString(13));
                    products.setFieldlevel(c.getString(14));
                    products.setFieldInfo(c.getString(15));
                    products.setNotificationInfo(c.getString(16));
                    products.setAllowMinorCurrency(c.getString(17));
                    products.setRemitName(c.getString(18));
                    products.setIsFavourite(c.getString(19));

                    product.add(products);
                    Log.d("DEBUG", products.getProductName() + RETRIVED_FROM_DATABASE);
                } while (c.moveToNext());
            }
            closeCursor(c);
        } else {
            closeCursor(c);
            Log.d("DEBUG", NO_PRODUCT_AVAILABLE + productId);
            product = new ArrayList<IRProduct>();
        }

        return product;
    }

    /**
     * Exact match on productDesc within a service, grouped by product id. Intended for calls with
     * filterValue set and a non-blank name.
     */
    public List<IRProduct> getIRProductsByName(final String productId,
                                               String productName, boolean filterValue) {
        Log.d("DEBUG", SYSTEM_SERVICE_ID_STRING + productId);

        List<IRProduct> product = new ArrayList<IRProduct>();
        Cursor c = null;
        if (filterValue && productName != null
                && productName.trim().length() > 0) {

            c = db.query(IR_TABLE_NAME, null, "systemSerID = ?  and productDesc = ?",
                    new String[]{productId, productName},
                    PRODUCT_ID_SECOND, null, null);
        }

        if (c.getCount() > 0) {
            if (c.moveToFirst()) {
                do {
                    IRProduct products = new IRProduct();
                    products.setSystemServiceID(c.getString(1));
                    products.setSystemServiceName(c.getString(2));
                    products.setProductID(c.getString(3));
                    products.setProductCode(c.getString(4));
                    products.setProductName(c.getString(5));
                    products.setProductDescription(c.getString(6));
                    products.setRemitType(c.getString(7));
                    products.setBatchID(c.getString(8));
                    products.setMinValue(c.getString(9));
                    products.setMaxValue(c.getString(10));
                    products.setImageURL(c.getString(11));
                    products.setSurchargeType(c.getString(12));
                    products.setSurchargeValue(c.getString(13));
                    products.setFieldlevel(c.getString(14));
                    products.setFieldInfo(c.getString(15));
                    products.setNotificationInfo(c.getString(16));
                    products.setAllowMinorCurrency(c.getString(17));
                    products.setRemitName(c.getString(18));
                    products.setIsFavourite(c.getString(19));

                    product.add(products);
                    Log.d("DEBUG", products.getProductName() + RETRIVED_FROM_DATABASE);
                } while (c.moveToNext());
            }
            closeCursor(c);
        } else {
            closeCursor(c);
            Log.d("DEBUG", NO_PRODUCT_AVAILABLE + productId);
            product = new ArrayList<IRProduct>();
        }

        return product;
    }

    /**
     * Returns one row per service offered for a wallet product; grouping by serviceID collapses
     * the rows that share a service. Returns an empty list when the product has no rows.
     */
    public List<WalletProduct> getServicesForWalletPro(final String productId) {

        Log.d("DEBUG", SYSTEM_SERVICE_ID_STRING + productId);

        List<WalletProduct> product = new ArrayList<WalletProduct>();

        final Cursor c1 = db.query(WALLET_TABLE_NAME, null,
                "productID = ?", new String[]{productId},
                "serviceID", null, null);
        if (c1.getCount() > 0) {
            if (c1.moveToFirst()) {

                do {
                    WalletProduct products = new WalletProduct();
                    products.setSystemServiceID(c1.getString(1));
                    products.setSystemServiceName(c1.getString(2));
                    products.setServiceID(c1.getString(3));
                    products.setServiceName(c1.getString(4));
                    products.setServiceType(c1.getString(5));
                    products.setFieldlevel(c1.getString(6));
                    products.setFieldInfo(c1.getString(7));
                    products.setProductID(c1.getString(8));
                    products.setProductName(c1.getString(9));
                    products.setProductDescription(c1.getString(10));
                    products.setBatchID(c1.getString(11));
                    products.setBatchName(c1.getString(12));
                    products.setBatchDesc(c1.getString(13));
                    products.setProductCode(c1.getString(14));
                    products.setMinValue(c1.getString(15));
                    products.setMaxValue(c1.getString(16));
                    products.setImageURL(c1.getString(17));
                    products.setSurchargeType(c1.getString(18));
                    products.setSurchargeValue(c1.getString(19));
                    products.setNotificationInfo(c1.getString(20));
                    products.setAllowMinorCurrency(c1.getString(21));
                    products.setIsFavourite(c1.getString(22));

                    product.add(products);
                    Log.d("DEBUG", products.getProductName() + RETRIVED_FROM_DATABASE);
                } while (c1.moveToNext());
            }
            closeCursor(c1);
        } else {
            closeCursor(c1);
            Log.d("DEBUG", "No Services Avilable for Product ID " + productId);
            product = new ArrayList<WalletProduct>();
        }

        return product;
    }

    // All topup products, for the settings screen
    public List<Products> getTopupProductsForSettings() {

        // Every top-up row, with fields 1 to 18 in schema order: productType at 7, batchID at 8
        // and Country at 18.
        List<Products> product = new ArrayList<Products>();
        final Cursor cursor = db.rawQuery("select * from " + TOPUP_TABLE_NAME,
                null);
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    Products products = new Products();
                    products.setSystemServiceID(cursor.getString(1));
                    products.setSystemServiceName(cursor.getString(2));
                    products.setProductID(cursor.getString(3));
                    products.setProductCode(cursor.getString(4));
                    products.setProductName(cursor.getString(5));
                    products.setProductDescription(cursor.getString(6));
                    products.setProductType(cursor.getString(7));
                    products.setBatchID(cursor.getString(8));
                    products.setMinValue(cursor.getString(9));
                    products.setMaxValue(cursor.getString(10));
                    products.setImageURL(cursor.getString(11));
                    products.setSurchargeType(cursor.getString(12));
                    products.setSurchargeValue(cursor.getString(13));
                    products.setFieldInfo(cursor.getString(14));
                    products.setNotificationInfo(cursor.getString(15));
                    products.setAllowMinorCurrency(cursor.getString(16));
                    products.setIsFavourite(cursor.getString(17));
                    products.setCountry(cursor.getString(18));

                    product.add(products);
                    Log.d("DEBUG", products.getProductName() + RETRIVED_FROM_DATABASE);
                } while (cursor.moveToNext());
            }
            closeCursor(cursor);
        } else {
            closeCursor(cursor);
            return product;
        }
        return product;
    }

    /**
     * Returns a list holding the first top-up row with this product id, or an empty list. Only one
     * row is read, even when several countries or types share the id.
     */
    public List<Products> getFreeDollarTopUpPro(final String productId) {
        Log.d("DEBUG", PRODUCT_ID_STRING + productId);
        List<Products> product = new ArrayList<Products>();
        Products product1 = null;
        final Cursor cursor = db.query(TOPUP_TABLE_NAME, null, PRODUCT_ID_SECOND
                        + " = ? ",
                new String[]{productId}, null, null, null);

        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                product1 = new Products();
                product1.setSystemServiceID(cursor.getString(1));
                product1.setSystemServiceName(cursor.getString(2));
                product1.setProductID(cursor.getString(3));
                product1.setProductCode(cursor.getString(4));
                product1.setProductName(cursor.getString(5));
                product1.setProductDescription(cursor.getString(6));
                product1.setProductType(cursor.getString(7));
                product1.setBatchID(cursor.getString(8));
                product1.setMinValue(cursor.getString(9));
                product1.setMaxValue(cursor.getString(10));
                product1.setImageURL(cursor.getString(11));
                product1.setSurchargeType(cursor.getString(12));
                product1.setSurchargeValue(cursor.getString(13));
                product1.setFieldInfo(cursor.getString(14));
                product1.setNotificationInfo(cursor.getString(15));
                product1.setAllowMinorCurrency(cursor.getString(16));
                product1.setIsFavourite(cursor.getString(17));
                product1.setCountry(cursor.getString(18));
                product.add(product1);
            }
        } else {
            Log.d("DEBUG", NO_MAX_VALUE + productId);
            product = new ArrayList<Products>();
        }
        closeCursor(cursor);

        return product;
    }

    /**
     * Lists top-up products of one service and type in favourite, prefix or whole-service mode,
     * grouped by product id. The list argument depends on productType: "0" keeps the caller's list
     * and appends to it, "1" starts a new list, and any other value starts from null. Example:
     * type "0", a caller list of 3 and 2 matches give back the same list with 5 entries.
     */
    public List<Products> getTopupProducts(final String systemSerId,
                                           final String productType, List<Products> product, boolean favOnly,
                                           String productName, boolean filterValue) {
        Log.d("DEBUG", SYSTEM_SERVICE_ID_STRING + systemSerId);
        if (!"0".equals(productType)) {
            if ("1".equals(productType)) {
                product = new ArrayList<Products>();
            } else {
                product = null;
            }
        }
        Cursor cursor = null;
        if (!favOnly) {
            if (filterValue && productName != null
                    && productName.trim().length() > 0) {

                cursor = db.query(TOPUP_TABLE_NAME, null,
                        "systemSerId = ? and productType = ?  and productDesc LIKE ?",
                        new String[]{systemSerId, productType,
                                productName + "%"}, PRODUCT_ID_SECOND, null, null);
            } else {

                cursor = db.query(TOPUP_TABLE_NAME, null,
                        "systemSerId = ? and productType = ?", new String[]{systemSerId, productType},
                        PRODUCT_ID_SECOND, null, null);
            }
        } else {
            cursor = db.query(TOPUP_TABLE_NAME, null,
                    "systemSerId = ? and productType = ? and isFavourite = 1",
                    new String[]{systemSerId, productType}, PRODUCT_ID_SECOND,
                    null, null);
        }
        // A null list, whether passed in or set above, is replaced by a new one only when rows
        // exist. With no rows, the method returns the list as it stands, which may be null.
        if (product == null && cursor.getCount() > 0) {
            product = new ArrayList<Products>();
        }
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    Products products = new Products();
                    products.setSystemServiceID(cursor.getString(1));
                    products.setSystemServiceName(cursor.getString(2));
                    products.setProductID(cursor.getString(3));
                    products.setProductCode(cursor.getString(4));
                    products.setProductName(cursor.getString(5));
                    products.setProductDescription(cursor.getString(6));
                    products.setProductType(cursor.getString(7));
                    products.setBatchID(cursor.getString(8));
                    products.setMinValue(cursor.getString(9));
                    products.setMaxValue(cursor.getString(10));
                    products.setImageURL(cursor.getString(11));
                    products.setSurchargeType(cursor.getString(12));
                    products.setSurchargeValue(cursor.getString(13));
                    products.setFieldInfo(cursor.getString(14));
                    products.setNotificationInfo(cursor.getString(15));
                    products.setAllowMinorCurrency(cursor.getString(16));
                    products.setIsFavourite(cursor.getString(17));
                    products.setCountry(cursor.getString(18));

                    product.add(products);
                    Log.d("DEBUG", products.getProductName() + RETRIVED_FROM_DATABASE);
                } while (cursor.moveToNext());
            }
            closeCursor(cursor);
        } else {
            closeCursor(cursor);
            Log.d("DEBUG", NO_PRODUCT_AVAILABLE + systemSerId);

        }
        return product;

    }

    /**
     * Top-up products of a service and type, excluding one product id, with one row per product
     * id. Type "0" appends to the caller's list and type "1" starts a new one.
     */
    public List<Products> getTopupProductsExceptFreeDollar(String systemSerId,
                                                           String productType, List<Products> product, String prdId) {
        Log.d("DEBUG", SYSTEM_SERVICE_ID_STRING + systemSerId);
        if (!"0".equals(productType)) {
            if ("1".equals(productType)) {
                product = new ArrayList<Products>();
            } else {
                product = null;
            }
        }
        Cursor cursor = db.query(TOPUP_TABLE_NAME, null,
                "systemSerId = ? and productType = ? and productID != ?",
                new String[]{systemSerId, productType, prdId},
                PRODUCT_ID_SECOND, null, null);

        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    Products products = new Products();
                    products.setSystemServiceID(cursor.getString(1));
                    products.setSystemServiceName(cursor.getString(2));
                    products.setProductID(cursor.getString(3));
                    products.setProductCode(cursor.getString(4));
                    products.setProductName(cursor.getString(5));
                    products.setProductDescription(cursor.getString(6));
                    products.setProductType(cursor.getString(7));
                    products.setBatchID(cursor.getString(8));
                    products.setMinValue(cursor.getString(9));
                    products.setMaxValue(cursor.getString(10));
                    products.setImageURL(cursor.getString(11));
                    products.setSurchargeType(cursor.getString(12));
                    products.setSurchargeValue(cursor.getString(13));
                    products.setFieldInfo(cursor.getString(14));
                    products.setNotificationInfo(cursor.getString(15));
                    products.setAllowMinorCurrency(cursor.getString(16));
                    products.setIsFavourite(cursor.getString(17));
                    products.setCountry(cursor.getString(18));

                    product.add(products);
                    Log.d("DEBUG", products.getProductName() + RETRIVED_FROM_DATABASE);
                } while (cursor.moveToNext());
            }
            closeCursor(cursor);
        } else {
            closeCursor(cursor);
            Log.d("DEBUG", NO_PRODUCT_AVAILABLE + systemSerId);

        }

        return product;
    }

    /**
     * Same as getTopupProductsExceptFreeDollar, plus an exact match on Country. Only rows stored
     * under that country code are returned.
     */
    public List<Products> getTopupProductsExceptFreeDollarByCountry(String systemSerId,
                                                                    String productType, List<Products> product, String prdId, String country) {
        Log.d("DEBUG", SYSTEM_SERVICE_ID_STRING + systemSerId);
        if (!"0".equals(productType)) {
            if ("1".equals(productType)) {
                product = new ArrayList<Products>();
            } else {
                product = null;
            }
        }
        Cursor c = db.query(TOPUP_TABLE_NAME, null,
                "systemSerId = ? and productType = ? and productID != ? and Country = ? ",
                new String[]{systemSerId, productType, prdId, country},
                PRODUCT_ID_SECOND, null, null);

        if (c.getCount() > 0) {
            if (c.moveToFirst()) {
                do {
                    Products products = new Products();
                    products.setSystemServiceID(c.getString(1));
                    products.setSystemServiceName(c.getString(2));
                    products.setProductID(c.getString(3));
                    products.setProductCode(c.getString(4));
                    products.setProductName(c.getString(5));
                    products.setProductDescription(c.getString(6));
                    products.setProductType(c.getString(7));
                    products.setBatchID(c.getString(8));
                    products.setMinValue(c.getString(9));
                    products.setMaxValue(c.getString(10));
                    products.setImageURL(c.getString(11));
                    products.setSurchargeType(c.getString(12));
                    products.setSurchargeValue(c.getString(13));
                    products.setFieldInfo(c.getString(14));
                    products.setNotificationInfo(c.getString(15));
                    products.setAllowMinorCurrency(c.getString(16));
                    products.setIsFavourite(c.getString(17));
                    products.setCountry(c.getString(18));

                    product.add(products);
                    Log.d("DEBUG", products.getProductName() + RETRIVED_FROM_DATABASE);
                } while (c.moveToNext());
            }
            closeCursor(c);
        } else {
            closeCursor(c);
            Log.d("DEBUG", NO_PRODUCT_AVAILABLE + systemSerId);

        }
        return product;
    }

    // Topup products whose country is "USA"
    public List<Products> getMTopupProductsofUSA(final String systemSerId,
                                                 final String productType, List<Products> product, boolean favOnly,
                                                 String productName, boolean filterValue) {
        // The productType switch works as in getTopupProducts. Every query below keeps only rows
        // whose Country is exactly 'USA'; SQLite's = compares text case-sensitively, so 'usa'
        // would not match.
        Log.d("DEBUG", SYSTEM_SERVICE_ID_STRING + systemSerId);
        if (!"0".equals(productType)) {
            if ("1".equals(productType)) {
                product = new ArrayList<Products>();
            } else {
                product = null;
            }
        }
        Cursor cursor = null;
        if (!favOnly) {
            if (filterValue && productName != null
                    && productName.trim().length() > 0) {

                cursor = db.query(TOPUP_TABLE_NAME, null,
                        "Country = 'USA' and systemSerId = ? and productType = ?  and productDesc LIKE ?",
                        new String[]{systemSerId, productType,
                                productName + "%"}, PRODUCT_ID_SECOND, null, null);
            } else {

                cursor = db.query(TOPUP_TABLE_NAME, null,
                        "Country = 'USA' and systemSerId = ? and productType = ?",
                        new String[]{systemSerId, productType},
                        PRODUCT_ID_SECOND, null, null);
            }
        } else {
            cursor = db.query(TOPUP_TABLE_NAME, null,
                    "Country = 'USA' and systemSerId = ? and productType = ? and isFavourite = 1",
                    new String[]{systemSerId, productType}, PRODUCT_ID_SECOND,
                    null, null);
        }
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    Products products = new Products();
                    products.setSystemServiceID(cursor.getString(1));
                    products.setSystemServiceName(cursor.getString(2));
                    products.setProductID(cursor.getString(3));
                    products.setProductCode(cursor.getString(4));
                    products.setProductName(cursor.getString(5));
                    products.setProductDescription(cursor.getString(6));
                    products.setProductType(cursor.getString(7));
                    products.setBatchID(cursor.getString(8));
                    products.setMinValue(cursor.getString(9));
                    products.setMaxValue(cursor.getString(10));
                    products.setImageURL(cursor.getString(11));
                    products.setSurchargeType(cursor.getString(12));
                    products.setSurchargeValue(cursor.getString(13));
                    products.setFieldInfo(cursor.getString(14));
                    products.setNotificationInfo(cursor.getString(15));
                    products.setAllowMinorCurrency(cursor.getString(16));
                    products.setIsFavourite(cursor.getString(17));
                    products.setCountry(cursor.getString(18));

                    product.add(products);
                    Log.d("DEBUG", products.getProductName() + RETRIVED_FROM_DATABASE);
                } while (cursor.moveToNext());
            }
            closeCursor(cursor);
        } else {
            closeCursor(cursor);
            Log.d("DEBUG", NO_PRODUCT_AVAILABLE + systemSerId);
        }
        return product;

    }

    /**
     * Non-USA counterpart. Grouping by productID and Country keeps one row per product per
     * country, so product 12 stored for two countries yields two rows. NOT Country = 'USA' also
     * drops rows with a NULL Country, because the comparison yields NULL and NOT NULL is not true.
     */
    public List<Products> getMTopupProductsExceptUSA(final String systemSerId,
                                                     final String productType, List<Products> product, boolean favOnly,
                                                     String productName, boolean filterValue) {
        Log.d("DEBUG", SYSTEM_SERVICE_ID_STRING + systemSerId);
        if (!"0".equals(productType)) {
            if ("1".equals(productType)) {
                product = new ArrayList<Products>();
            } else {
                product = null;
            }
        }
        Cursor cursor = null;
        if (!favOnly) {
            if (filterValue && productName != null
                    && productName.trim().length() > 0) {

                cursor = db.query(TOPUP_TABLE_NAME, null,
                        "NOT Country = 'USA' and systemSerId = ? and productType = ?  and productDesc LIKE ?",
                        new String[]{systemSerId, productType,
                                productName + "%"}, PRODUCT_ID_SECOND + ", Country", null, null);
            } else {

                cursor = db.query(TOPUP_TABLE_NAME, null,
                        "NOT Country = 'USA' and systemSerId = ? and productType = ?",
                        new String[]{systemSerId, productType},
                        PRODUCT_ID_SECOND + ", Country", null, null);
            }
        } else {
            cursor = db.query(TOPUP_TABLE_NAME, null,
                    "NOT Country = 'USA' and systemSerId = ? and productType = ? and isFavourite = 1",
                    new String[]{systemSerId, productType}, PRODUCT_ID_SECOND + ", Country",
                    null, null);
        }
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    Products products = new Products();
                    products.setSystemServiceID(cursor.getString(1));
                    products.setSystemServiceName(cursor.getString(2));
                    products.setProductID(cursor.getString(3));
                    products.setProductCode(cursor.getString(4));
                    products.setProductName(cursor.getString(5));
                    products.setProductDescription(cursor.getString(6));
                    products.setProductType(cursor.getString(7));
                    products.setBatchID(cursor.getString(8));
                    products.setMinValue(cursor.getString(9));
                    products.setMaxValue(cursor.getString(10));
                    products.setImageURL(cursor.getString(11));
                    products.setSurchargeType(cursor.getString(12));
                    products.setSurchargeValue(cursor.getString(13));
                    products.setFieldInfo(cursor.getString(14));
                    products.setNotificationInfo(cursor.getString(15));
                    products.setAllowMinorCurrency(cursor.getString(16));
                    products.setIsFavourite(cursor.getString(17));
                    products.setCountry(cursor.getString(18));

                    product.add(products);
                    Log.d("DEBUG", products.getProductName() + RETRIVED_FROM_DATABASE);
                } while (cursor.moveToNext());
            }
            closeCursor(cursor);
        } else {
            closeCursor(cursor);
            Log.d("DEBUG", NO_PRODUCT_AVAILABLE + systemSerId);
        }
        return product;
    }

    /**
     * Only the plain listing narrows to the Country equal to countryCode2Char. The prefix and
     * favourite modes keep every non-USA country. productType handling is the same as in
     * getTopupProducts.
     */
    public List<Products> getInternationalTopupProducts(final String systemSerId,
                                                        final String productType, List<Products> product, boolean favOnly,
                                                        String productName, boolean filterValue, String countryCode2Char) {

        Log.d("DEBUG", SYSTEM_SERVICE_ID_STRING + systemSerId);
        if (!"0".equals(productType)) {
            if ("1".equals(productType)) {
                product = new ArrayList<Products>();
            } else {
                product = null;
            }
        }
        Cursor cursor = null;
        if (!favOnly) {
            if (filterValue && productName != null
                    && productName.trim().length() > 0) {

                cursor = db.query(TOPUP_TABLE_NAME, null,
                        "NOT Country = 'USA' and systemSerId = ? and productType = ?  and productDesc LIKE ?",
                        new String[]{systemSerId, productType,
                                productName + "%"}, PRODUCT_ID_SECOND, null, null);
            } else {

                // Bound values follow placeholder order: country, then service id, then type.
                cursor = db.query(TOPUP_TABLE_NAME, null,
                        "Country = ? and systemSerId = ? and productType = ?",
                        new String[]{countryCode2Char, systemSerId,
                                productType}, PRODUCT_ID_SECOND, null, null);
            }
        } else {
            cursor = db.query(TOPUP_TABLE_NAME, null,
                    "NOT Country = 'USA' and systemSerId = ? and productType = ? and isFavourite = 1",
                    new String[]{systemSerId, productType}, PRODUCT_ID_SECOND,
                    null, null);
        }
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    Products products = new Products();
                    products.setSystemServiceID(cursor.getString(1));
                    products.setSystemServiceName(cursor.getString(2));
                    products.setProductID(cursor.getString(3));
                    products.setProductCode(cursor.getString(4));
                    products.setProductName(cursor.getString(5));
                    products.setProductDescription(cursor.getString(6));
                    products.setProductType(cursor.getString(7));
                    products.setBatchID(cursor.getString(8));
                    products.setMinValue(cursor.getString(9));
                    products.setMaxValue(cursor.getString(10));
                    products.setImageURL(cursor.getString(11));
                    products.setSurchargeType(cursor.getString(12));
                    products.setSurchargeValue(cursor.getString(13));
                    products.setFieldInfo(cursor.getString(14));
                    products.setNotificationInfo(cursor.getString(15));
                    products.setAllowMinorCurrency(cursor.getString(16));
                    products.setIsFavourite(cursor.getString(17));
                    products.setCountry(cursor.getString(18));

                    product.add(products);
                    Log.d("DEBUG", products.getProductName() + RETRIVED_FROM_DATABASE);
                } while (cursor.moveToNext());
            }
            closeCursor(cursor);
        } else {
            closeCursor(cursor);
            Log.d("DEBUG", NO_PRODUCT_AVAILABLE + systemSerId);
        }
        return product;
    }

    /**
     * Exact-match top-up lookup by productDesc. It also matches Country when the country argument
     * is non-empty. With filterValue false or a blank name, no query runs and the list prepared
     * from productType is returned.
     */
    public List<Products> getTopupProductsByName(final String systemSerId,
                                                 final String productType, List<Products> product, String productName,
                                                 boolean filterValue, String country) {
        Log.d("DEBUG", SYSTEM_SERVICE_ID_STRING + systemSerId);
        if (!"0".equals(productType)) {
            if ("1".equals(productType)) {
                product = new ArrayList<Products>();
            } else {
                product = null;
            }
        }
        Cursor cursor = null;
        if (filterValue && productName != null
                && productName.trim().length() > 0) {

            // An empty country string drops the Country condition; any other value must equal the
            // stored code exactly.
            if (country.length() > 0) {
                cursor = db.query(TOPUP_TABLE_NAME, null,
                        "systemSerId = ? and productType = ?  and productDesc = ? and Country = ?",
                        new String[]{systemSerId, productType, productName, country},
                        PRODUCT_ID_SECOND, null, null);
            } else {

                cursor = db.query(TOPUP_TABLE_NAME, null,
                        "systemSerId = ? and productType = ?  and productDesc = ?",
                        new String[]{systemSerId, productType, productName},
                        PRODUCT_ID_SECOND, null, null);
            }
        }
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    Products products = new Products();
                    products.setSystemServiceID(cursor.getString(1));
                    products.setSystemServiceName(cursor.getString(2));
                    products.setProductID(cursor.getString(3));
                    products.setProductCode(cursor.getString(4));
                    products.setProductName(cursor.getString(5));
                    products.setProductDescription(cursor.getString(6));
                    products.setProductType(cursor.getString(7));
                    products.setBatchID(cursor.getString(8));
                    products.setMinValue(cursor.getString(9));
                    products.setMaxValue(cursor.getString(10));
                    products.setImageURL(cursor.getString(11));
                    products.setSurchargeType(cursor.getString(12));
                    products.setSurchargeValue(cursor.getString(13));
                    products.setFieldInfo(cursor.getString(14));
                    products.setNotificationInfo(cursor.getString(15));
                    products.setAllowMinorCurrency(cursor.getString(16));
                    products.setIsFavourite(cursor.getString(17));
                    products.setCountry(cursor.getString(18));

                    product.add(products);
                    Log.d("DEBUG", products.getProductName() + RETRIVED_FROM_DATABASE);
                } while (cursor.moveToNext());
            }
            closeCursor(cursor);
        } else {
            closeCursor(cursor);
            Log.d("DEBUG", NO_PRODUCT_AVAILABLE + systemSerId);

        }

        return product;

    }

    /**
     * @param acc
     * @return boolean value
     */
    public boolean checkInFav(SearchResellerEntity acc) {
        // A reseller counts as a favourite when any row has the same Phone1. Two resellers sharing
        // a phone number are therefore treated as one here; IsResellerInfav checks by ResellerId
        // instead.
        final Cursor cursor = db.query(TABLE_RESELLER_FAVOURITE,
                new String[]{"AccountName"},
                "Phone1 = ?",
                new String[]{acc.getPhone()}, null, null, null);
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                Log.i("DEBUG", cursor.getString(0) + " is in fav");
            }
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
            Log.i("DEBUG", "Returning True..");
            return true;
        } else {
            closeCursor(cursor);
            Log.i("DEBUG", acc.getAccountName() + " not avilable in fav");
            return false;
        }
    }

    public void deleteResellerFromFav(SearchResellerEntity acc) {
        // Deletes every favourite row with this phone number and logs how many were removed.
        int row = db.delete(TABLE_RESELLER_FAVOURITE, "Phone1 =?", new String[]{acc.getPhone()});
        Log.i("DEBUG", row + "Row is deleted");
    }

    /**
     * @return boolean value
     */
    public boolean checkForFav(String table, String systemSerID) {

        // The table name is concatenated and the service id is bound. The loop breaks after
        // logging the first row, so the result depends only on whether any favourite row exists
        // for the service.
        final Cursor cursor = db.rawQuery("select * from " + table
                + " where isFavourite = 1 and systemSerID = ?", new String[]{systemSerID});
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    Log.d("DEBUG", cursor.getString(0) + IS_IN_STRING
                            + table + TABLE_DOT_CAP);

                    break;
                } while (cursor.moveToNext());
            }
            closeCursor(cursor);
            Log.d("DEBUG", RETURING_TRUE_STRING + table + TABLE_DOT_STRING);
            return true;
        } else {
            closeCursor(cursor);
            Log.d("DEBUG", " " + table + EMPTY_TABLE);
            return false;
        }
    }

    /**
     * Same check, limited to rows whose Country is exactly 'USA'.
     */
    public boolean checkForFavUSWirelessRecharge(String table, String systemSerID) {

        final Cursor cursor = db.rawQuery("select * from " + table
                + " where isFavourite = 1 and systemSerID = ?"
                + " and Country = 'USA'", new String[]{systemSerID});

        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    Log.d("DEBUG", cursor.getString(0) + IS_IN_STRING
                            + table + TABLE_DOT_CAP);
                    break;
                } while (cursor.moveToNext());
            }
            closeCursor(cursor);
            Log.d("DEBUG", RETURING_TRUE_STRING + table + TABLE_DOT_STRING);
            return true;
        } else {
            closeCursor(cursor);
            Log.d("DEBUG", " " + table + EMPTY_TABLE);
            return false;
        }
    }

    /**
     * Opposite country test. Rows with a NULL Country are not counted, since NOT applied to a NULL
     * comparison is not true.
     */
    public boolean checkForFavInternationalTopup(String table, String systemSerID) {

        final Cursor cursor = db.rawQuery("select * from " + table
                + " where isFavourite = 1 and systemSerID = ?"
                + " and NOT Country = 'USA'", new String[]{systemSerID});
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    Log.d("DEBUG", cursor.getString(0) + IS_IN_STRING
                            + table + TABLE_DOT_CAP);

                    break;
                } while (cursor.moveToNext());
            }
            closeCursor(cursor);
            Log.d("DEBUG", RETURING_TRUE_STRING + table + TABLE_DOT_STRING);
            return true;
        } else {
            closeCursor(cursor);
            Log.d("DEBUG", " " + table + EMPTY_TABLE);
            return false;
        }
    }

    /**
     * @return List of VoucherProducts
     */
    public List<VoucherProducts> getVoucherProductsForSettings() {

        // Voucher rows, with id at 0. pinQuantity at 7 goes to setQuantity and productType is at
        // 8, so every later index is one higher than in the top-up readers.
        List<VoucherProducts> vouProduct = new ArrayList<VoucherProducts>();
        final Cursor cursor = db.rawQuery("select * from "
                + VOUCHER_TABLE_NAME, null);
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    VoucherProducts products = new VoucherProducts();
                    products.setSystemServiceID(cursor.getString(1));
                    products.setSystemServiceName(cursor.getString(2));
                    products.setProductID(cursor.getString(3));
                    products.setProductCode(cursor.getString(4));
                    products.setProductName(cursor.getString(5));
                    products.setProductDesc(cursor.getString(6));
                    products.setQuantity(cursor.getString(7));
                    products.setProductType(cursor.getString(8));
                    products.setBatchID(cursor.getString(9));
                    products.setMinValue(cursor.getString(10));
                    products.setMaxValue(cursor.getString(11));
                    products.setImageURL(cursor.getString(12));
                    products.setSurchargeType(cursor.getString(13));
                    products.setSurchargeValue(cursor.getString(14));
                    products.setDynamicFieldInfo(cursor.getString(15));
                    products.setDynamicNotificationInfo(cursor.getString(16));
                    products.setAllowMinorCurrency(cursor.getString(17));
                    products.setisFavourite(cursor.getString(18));

                    vouProduct.add(products);
                    Log.d("DEBUG", products.getProductName() + RETRIVED_FROM_DATABASE);
                } while (cursor.moveToNext());
            }
            closeCursor(cursor);
        } else {
            closeCursor(cursor);
            return vouProduct;
        }
        return vouProduct;
    }

    /**
     * Voucher listing with the same productType list handling and the same three query modes as
     * getTopupProducts, grouped by product id.
     */
    public List<VoucherProducts> getVoucherProducts(final String systemSerId,
                                                    final String productType,
                                                    List<VoucherProducts> product, boolean favOnly,
                                                    String productName, boolean filterValue) {
        Log.d("DEBUG", SYSTEM_SERVICE_ID_STRING + systemSerId);
        if (!"0".equals(productType)) {
            if ("1".equals(productType)) {
                product = new ArrayList<VoucherProducts>();
            } else {
                product = null;
            }
        }
        Cursor cursor = null;
        if (!favOnly) {
            if (filterValue && productName != null
                    && productName.trim().length() > 0) {

                cursor = db.query(VOUCHER_TABLE_NAME, null,
                        "systemSerID = ? and productType = ?   and productDesc LIKE ?",
                        new String[]{systemSerId,
                                productType, productName + "%"},
                        PRODUCT_ID_SECOND, null, null);
            } else {

                cursor = db.query(VOUCHER_TABLE_NAME, null,
                        "systemSerID = ? and productType = ?",
                        new String[]{systemSerId, productType},
                        PRODUCT_ID_SECOND, null, null);
            }

        } else {

            cursor = db.query(VOUCHER_TABLE_NAME, null,
                    "systemSerID = ? and productType = ? and isFavourite = 1",
                    new String[]{systemSerId, productType},
                    PRODUCT_ID_SECOND, null, null);
        }
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    VoucherProducts products = new VoucherProducts();
                    products.setSystemServiceID(cursor.getString(1));
                    products.setSystemServiceName(cursor.getString(2));
                    products.setProductID(cursor.getString(3));
                    products.setProductCode(cursor.getString(4));
                    products.setProductName(cursor.getString(5));
                    products.setProductDesc(cursor.getString(6));
                    products.setQuantity(cursor.getString(7));
                    products.setProductType(cursor.getString(8));
                    products.setBatchID(cursor.getString(9));
                    products.setMinValue(cursor.getString(10));
                    products.setMaxValue(cursor.getString(11));
                    products.setImageURL(cursor.getString(12));
                    products.setSurchargeType(cursor.getString(13));
                    products.setSurchargeValue(cursor.getString(14));
                    products.setDynamicFieldInfo(cursor.getString(15));
                    products.setDynamicNotificationInfo(cursor.getString(16));
                    products.setAllowMinorCurrency(cursor.getString(17));
                    products.setisFavourite(cursor.getString(18));

                    product.add(products);
                    Log.d("DEBUG", products.getProductName() + RETRIVED_FROM_DATABASE);
                } while (cursor.moveToNext());
            }
            closeCursor(cursor);
        } else {
            closeCursor(cursor);
            Log.d("DEBUG", NO_PRODUCT_AVAILABLE + systemSerId);

        }
        return product;

    }

    /**
     * Exact-match voucher lookup by productDesc. It runs only when filterValue is set and the name
     * is not blank; otherwise the list prepared from productType is returned.
     */
    public List<VoucherProducts> getVoucherProductsByName(
            final String systemSerId, final String productType,
            List<VoucherProducts> product, String productName,
            boolean filterValue) {
        Log.d("DEBUG", SYSTEM_SERVICE_ID_STRING + systemSerId);
        if (!"0".equals(productType)) {
            if ("1".equals(productType)) {
                product = new ArrayList<VoucherProducts>();
            } else {
                product = null;
            }
        }
        Cursor cursor = null;
        if (filterValue && productName != null
                && productName.trim().length() > 0) {

            cursor = db.query(VOUCHER_TABLE_NAME, null,
                    "systemSerID = ? and productType = ?   and productDesc = ?",
                    new String[]{systemSerId, productType, productName},
                    PRODUCT_ID_SECOND, null, null);

        }
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    VoucherProducts products = new VoucherProducts();
                    products.setSystemServiceID(cursor.getString(1));
                    products.setSystemServiceName(cursor.getString(2));
                    products.setProductID(cursor.getString(3));
                    products.setProductCode(cursor.getString(4));
                    products.setProductName(cursor.getString(5));
                    products.setProductDesc(cursor.getString(6));
                    products.setQuantity(cursor.getString(7));
                    products.setProductType(cursor.getString(8));
                    products.setBatchID(cursor.getString(9));
                    products.setMinValue(cursor.getString(10));
                    products.setMaxValue(cursor.getString(11));
                    products.setImageURL(cursor.getString(12));
                    products.setSurchargeType(cursor.getString(13));
                    products.setSurchargeValue(cursor.getString(14));
                    products.setDynamicFieldInfo(cursor.getString(15));
                    products.setDynamicNotificationInfo(cursor.getString(16));
                    products.setAllowMinorCurrency(cursor.getString(17));
                    products.setisFavourite(cursor.getString(18));

                    product.add(products);
                    Log.d("DEBUG", products.getProductName() + RETRIVED_FROM_DATABASE);
                } while (cursor.moveToNext());
            }
            closeCursor(cursor);
        } else {
            closeCursor(cursor);
            Log.d("DEBUG", NO_PRODUCT_AVAILABLE + systemSerId);

        }
        return product;

    }

    /**
     * Bill pay rows with fields 1 to 19 in schema order: Country at 10, company id and name at 11
     * and 12, and isFavourite at 19.
     */
    public List<BillPayProduct> getBillPayProductsForSettings() {
        List<BillPayProduct> bPProduct = new ArrayList<BillPayProduct>();
        final Cursor c = db
                .rawQuery("select * from " + BILLPAY_TABLE_NAME, null);
        if (c.getCount() > 0) {
            if (c.moveToFirst()) {
                do {
                    BillPayProduct products = new BillPayProduct();
                    products.setSystemServiceID(c.getString(1));
                    products.setSystemServiceName(c.getString(2));
                    products.setProductID(c.getString(3));
                    products.setProductCode(c.getString(4));
                    products.setProductName(c.getString(5));
                    products.setProductDescription(c.getString(6));
                    products.setMinValue(c.getString(7));
                    products.setMaxValue(c.getString(8));
                    products.setImageURL(c.getString(9));
                    products.setCountry(c.getString(10));
                    products.setCompanyID(c.getString(11));
                    products.setCompanyName(c.getString(12));
                    products.setFieldLevel(c.getString(13));
                    products.setFieldInfo(c.getString(14));
                    products.setSurchargeType(c.getString(15));
                    products.setSurchargeValue(c.getString(16));
                    products.setNotificationInfo(c.getString(17));
                    products.setAllowMinorCurrency(c.getString(18));
                    products.setIsFavourite(c.getString(19));

                    bPProduct.add(products);
                    Log.d("DEBUG", products.getProductName() + RETRIVED_FROM_DATABASE);
                } while (c.moveToNext());
            }
            closeCursor(c);
        } else {
            closeCursor(c);
            return bPProduct;
        }

        return bPProduct;
    }

    /**
     * Always returns a fresh list, never the caller's. Uses favourite, prefix or whole-service
     * mode as in getWalletProducts, with the prefix applied to productDesc.
     */
    public List<BillPayProduct> getBillPayProducts(final String systemSerId,
                                                   boolean favOnly, String productName, boolean filterValue) {
        List<BillPayProduct> bPProduct = new ArrayList<BillPayProduct>();

        Cursor cursor = null;
        if (!favOnly) {
            if (filterValue && productName != null
                    && productName.trim().length() > 0) {

                cursor = db.query(BILLPAY_TABLE_NAME, null,
                        "systemSerID = ?  and productDesc LIKE ?",
                        new String[]{systemSerId, productName + "%"},
                        PRODUCT_ID_SECOND, null, null);
            } else {
                cursor = db.query(BILLPAY_TABLE_NAME, null,
                        "systemSerID = ?",
                        new String[]{systemSerId}, PRODUCT_ID_SECOND,
                        null, null);
            }

        } else {
            cursor = db.query(BILLPAY_TABLE_NAME, null,
                    "systemSerID = ? and isFavourite = 1",
                    new String[]{systemSerId}, PRODUCT_ID_SECOND,
                    null, null);
        }
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    BillPayProduct products = new BillPayProduct();
                    products.setSystemServiceID(cursor.getString(1));
                    products.setSystemServiceName(cursor.getString(2));
                    products.setProductID(cursor.getString(3));
                    products.setProductCode(cursor.getString(4));
                    products.setProductName(cursor.getString(5));
                    products.setProductDescription(cursor.getString(6));
                    products.setMinValue(cursor.getString(7));
                    products.setMaxValue(cursor.getString(8));
                    products.setImageURL(cursor.getString(9));
                    products.setCountry(cursor.getString(10));
                    products.setCompanyID(cursor.getString(11));
                    products.setCompanyName(cursor.getString(12));
                    products.setFieldLevel(cursor.getString(13));
                    products.setFieldInfo(cursor.getString(14));
                    products.setSurchargeType(cursor.getString(15));
                    products.setSurchargeValue(cursor.getString(16));
                    products.setNotificationInfo(cursor.getString(17));
                    products.setAllowMinorCurrency(cursor.getString(18));
                    products.setIsFavourite(cursor.getString(19));

                    bPProduct.add(products);
                    Log.d("DEBUG", products.getProductName() + RETRIVED_FROM_DATABASE);
                } while (cursor.moveToNext());
            }
            closeCursor(cursor);
        } else {
            closeCursor(cursor);
            Log.d("DEBUG", "No Billpay Products Avilable...");

        }

        return bPProduct;
    }

    /**
     * Exact productDesc match for bill pay products. Returns an empty list when filtering is off
     * or the name is blank.
     */
    public List<BillPayProduct> getBillPayProductsByName(
            final String systemSerId, String productName, boolean filterValue) {
        List<BillPayProduct> bPProduct = new ArrayList<BillPayProduct>();

        Cursor cursor = null;

        if (filterValue && productName != null
                && productName.trim().length() > 0) {

            cursor = db.query(BILLPAY_TABLE_NAME, null,
                    "systemSerID = ?  and productDesc = ?", new String[]{systemSerId, productName},
                    PRODUCT_ID_SECOND, null, null);
        }
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    BillPayProduct products = new BillPayProduct();
                    products.setSystemServiceID(cursor.getString(1));
                    products.setSystemServiceName(cursor.getString(2));
                    products.setProductID(cursor.getString(3));
                    products.setProductCode(cursor.getString(4));
                    products.setProductName(cursor.getString(5));
                    products.setProductDescription(cursor.getString(6));
                    products.setMinValue(cursor.getString(7));
                    products.setMaxValue(cursor.getString(8));
                    products.setImageURL(cursor.getString(9));
                    products.setCountry(cursor.getString(10));
                    products.setCompanyID(cursor.getString(11));
                    products.setCompanyName(cursor.getString(12));
                    products.setFieldLevel(cursor.getString(13));
                    products.setFieldInfo(cursor.getString(14));
                    products.setSurchargeType(cursor.getString(15));
                    products.setSurchargeValue(cursor.getString(16));
                    products.setNotificationInfo(cursor.getString(17));
                    products.setAllowMinorCurrency(cursor.getString(18));
                    products.setIsFavourite(cursor.getString(19));

                    bPProduct.add(products);
                    Log.d("DEBUG", products.getProductName() + RETRIVED_FROM_DATABASE);
                } while (cursor.moveToNext());
            }
            closeCursor(cursor);
        } else {
            closeCursor(cursor);
            Log.d("DEBUG", "No Billpay Products Avilable...");

        }
        return bPProduct;
    }

    /**
     * True when the table holds at least one row. The loop logs only the first row's id before
     * breaking.
     */
    public boolean checkTabelInfo(String table) {
        final Cursor cursor = db.rawQuery("select * from " + table, null);
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    Log.d("DEBUG", cursor.getString(0) + IS_IN_STRING
                            + table + TABLE_DOT_CAP);
                    break;
                } while (cursor.moveToNext());
            }
            closeCursor(cursor);
            Log.d("DEBUG", RETURING_TRUE_STRING + table + TABLE_DOT_STRING);
            return true;
        } else {
            closeCursor(cursor);
            Log.d("DEBUG", " " + table + EMPTY_TABLE);
            return false;
        }
    }

    /**
     * True when any productName in the table starts with the given text. Uses the same LIKE prefix
     * rule as the listing methods, ignoring ASCII case.
     */
    public boolean filterTabelInfo(String table, String productName) {

        final Cursor cursor = db.query(table,
                new String[]{"productName"},
                "productName LIKE ?",
                new String[]{productName + "%"}, null, null, null);

        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    Log.d("DEBUG", cursor.getString(0) + IS_IN_STRING
                            + table + TABLE_DOT_CAP);
                    break;
                } while (cursor.moveToNext());
            }
            closeCursor(cursor);
            Log.d("DEBUG", RETURING_TRUE_STRING + table + TABLE_DOT_STRING);
            return true;
        } else {
            closeCursor(cursor);
            Log.d("DEBUG", " " + table + EMPTY_TABLE);
            return false;
        }
    }

    /**
     * Returns module ids only, deduplicated by grouping on SystemModuleID and ordered numerically
     * through the CAST. Stored ids "2", "10" and "9" come back as 2, 9, 10; text order would give
     * "10", "2", "9".
     */
    public List<String> getTransMenuInfo() {
        List<String> menuList = new ArrayList<String>();
        final Cursor cursor = db.query(TABLE_TRANSACTION_MENU, new String[]{
                        SYSTEM_MODULE_ID,
                        SYSTEM_MODULE_NAME}, null, null, SYSTEM_MODULE_ID,
                null,
                "CAST(" + SYSTEM_MODULE_ID + " AS INTEGER) ASC");

        if (cursor.getCount() > 0) {

            if (cursor.moveToFirst()) {
                do {
                    // The entity only carries the two values; just its id reaches the result list.
                    TransactionMenuInfo trans = new TransactionMenuInfo();
                    trans.setModuleID(cursor.getString(0));
                    trans.setModuleName(cursor.getString(1));
                    menuList.add(trans.getModuleID());
                    Log.d("DEBUG", trans.getModuleID() + RETRIVED_FROM_DATABASE);
                } while (cursor.moveToNext());
            }
            closeCursor(cursor);
        } else {
            closeCursor(cursor);
            Log.d("DEBUG", NO_TRANSACTIONMENUINFO_AVILABLE);

        }
        return menuList;
    }

    /**
     * Stores a user row and returns its row id. A null transaction password is stored as ""
     * because bindString rejects null. The other values, including the image passed to bindBlob,
     * must be non-null for the same reason. The login pin goes into the Password column.
     */
    public long insertUserInfo(UserInfoEntity userinfo) {
        this.insertStmtuserinfo.bindString(1, userinfo.getLoginPin());

        if (userinfo.getTransactionPassword() != null) {
            this.insertStmtuserinfo.bindString(2,
                    userinfo.getTransactionPassword());
        } else {
            this.insertStmtuserinfo.bindString(2, "");
        }
        this.insertStmtuserinfo.bindString(3, userinfo.getTerminalNumber());
        this.insertStmtuserinfo.bindString(4, userinfo.getTerminalRequestId());
        this.insertStmtuserinfo.bindString(5, userinfo.getEncryptionKey());
        this.insertStmtuserinfo.bindBlob(6, userinfo.getUserImage());
        this.insertStmtuserinfo.bindString(7, userinfo.getNotifydate());

        Log.d("DEBUG", "UserInfo " + ITEM_ADDED);
        return this.insertStmtuserinfo.executeInsert();
    }

    /**
     * Removes every used_password row whose Password equals pwd exactly.
     */
    public void deleteUsedpwd(String pwd) {


        db.delete(TABLE_USED_PASSWORD, PASSWORD_STRING + " =?",
                new String[]{pwd});

    }

    /**
     * Appends without checking for an equal entry. getDbPassword returns all rows, duplicates
     * included.
     */
    public long insertUsedPassword(String pwd) {

        this.insertStmtUsedpasswrod.bindString(1, pwd);

        Log.d("DEBUG", "UserInfo item added..password");
        return this.insertStmtUsedpasswrod.executeInsert();
    }

    /**
     * Fills the entity from the first userinfo row only; the break ends the loop after one pass.
     * Column order is id, Password, TranPIN, TerminalNumber, TerminalRequestId, EncryptionKey,
     * UserImage, NotifyDate. With no rows, an unfilled entity is returned rather than null.
     */
    public UserInfoEntity getUserInfo() {
        UserInfoEntity user = new UserInfoEntity();

        final Cursor cursor = db.rawQuery("select * from " + TABLE_USERINFO,
                null);
        Log.d("DEBUG", "Cursor has:" + cursor.getCount() + "Records.");
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    user.setLoginPin(cursor.getString(1));
                    user.setTransactionPassword(cursor.getString(2));
                    user.setTerminalNumber(cursor.getString(3));
                    user.setTerminalRequestId(cursor.getString(4));
                    user.setEncryptionKey(cursor.getString(5));
                    user.setUserImage(cursor.getBlob(6));
                    user.setNotifydate(cursor.getString(7));

                    Log.d("DEBUG", "Reseller Level:" + user.getResellerLevel());
                    Log.d("DEBUG", "MaxLevel:" + user.getMaxLevel());
                    Log.d("DEBUG", "AccountType:" + user.getAccountType());
                    Log.d("DEBUG", "TerminalNumber:" + user.getTerminalNumber());
                    Log.d("DEBUG", "Terminal RequestId:" + user.getTerminalRequestId());
                    Log.d("DEBUG", "Email ID:" + user.geteMail());
                    Log.d("DEBUG", "Notifydate" + user.getNotifydate());
                    break;
                } while (cursor.moveToNext());
            }
            closeCursor(cursor);
        } else {
            closeCursor(cursor);
            Log.d("DEBUG", "No UserInfo Avilable.");
        }

        return user;
    }

    /**
     * Returns every stored value of the Password column; an empty table gives an empty list.
     */
    public List<String> getDbPassword() {
        final Cursor cursor = db.query(TABLE_USED_PASSWORD,
                new String[]{PASSWORD_STRING}, null,
                null, null, null, null);

        UserInfoEntity userinfo = new UserInfoEntity();
        List<String> dbPwd = new ArrayList<String>();
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    dbPwd.add(cursor.getString(0));
                    Log.d("DEBUG", userinfo.getNotifydate()
                            + "retrived from database.");
                } while (cursor.moveToNext());
            }
        }
        closeCursor(cursor);

        return dbPwd;
    }

    /**
     * Appends one module row with no deduplication, which is why the menu readers group by
     * SystemModuleID.
     */
    public long insertTranMenuData(TransactionMenuInfo info) {
        this.insertStmtTranMenu.bindString(1, info.getModuleID());
        this.insertStmtTranMenu.bindString(2, info.getModuleName());
        Log.d("DEBUG", "Transaction Menu item added..");
        return this.insertStmtTranMenu.executeInsert();
    }

    /**
     * Binds 19 values in INSERT_IR order. As with the other inserts, every getter must return
     * non-null because bindString rejects null.
     */
    public long insertForIR(IRProduct irProduct) {

        this.insertStmtForIR.bindString(1, irProduct.getSystemServiceID());
        this.insertStmtForIR.bindString(2, irProduct.getSystemServiceName());
        this.insertStmtForIR.bindString(3, irProduct.getProductID());
        this.insertStmtForIR.bindString(4, irProduct.getProductCode());
        this.insertStmtForIR.bindString(5, irProduct.getProductName());
        this.insertStmtForIR.bindString(6, irProduct.getProductDescription());
        this.insertStmtForIR.bindString(7, irProduct.getRemitType());
        this.insertStmtForIR.bindString(8, irProduct.getBatchID());
        this.insertStmtForIR.bindString(9, irProduct.getMinValue());
        this.insertStmtForIR.bindString(10, irProduct.getMaxValue());
        this.insertStmtForIR.bindString(11, irProduct.getImageURL());
        this.insertStmtForIR.bindString(12, irProduct.getSurchargeType());
        this.insertStmtForIR.bindString(13, irProduct.getSurchargeValue());
        this.insertStmtForIR.bindString(14, irProduct.getFieldlevel());
        this.insertStmtForIR.bindString(15, irProduct.getFieldInfo());
        this.insertStmtForIR.bindString(16, irProduct.getNotificationInfo());
        this.insertStmtForIR.bindString(17,
                irProduct.getAllowMinorCurrency());
        this.insertStmtForIR.bindString(18, irProduct.getRemitName());
        this.insertStmtForIR.bindString(19, irProduct.getIsFavourite());

        Log.d("DEBUG", ITEM_ADDED);

        return this.insertStmtForIR.executeInsert();
    }

    /**
     * Binds the 18 top-up values. Country at position 18 is what the USA and per-country filters
     * test, so it must hold the country code the filters expect.
     */
    public long insertForTopUp(Products topup) {

        this.insertStmtForTopup.bindString(1, topup.getSystemServiceID());
        this.insertStmtForTopup.bindString(2, topup.getSystemServiceName());
        this.insertStmtForTopup.bindString(3, topup.getProductID());
        this.insertStmtForTopup.bindString(4, topup.getProductCode());
        this.insertStmtForTopup.bindString(5, topup.getProductName());
        this.insertStmtForTopup.bindString(6, topup.getProductDescription());
        this.insertStmtForTopup.bindString(7, topup.getProductType());
        this.insertStmtForTopup.bindString(8, topup.getBatchID());
        this.insertStmtForTopup.bindString(9, topup.getMinValue());
        this.insertStmtForTopup.bindString(10, topup.getMaxValue());
        this.insertStmtForTopup.bindString(11, topup.getImageURL());
        this.insertStmtForTopup.bindString(12, topup.getSurchargeType());
        this.insertStmtForTopup.bindString(13, topup.getSurchargeValue());
        this.insertStmtForTopup.bindString(14, topup.getFieldInfo());
        this.insertStmtForTopup.bindString(15, topup.getNotificationInfo());
        this.insertStmtForTopup.bindString(16,
                topup.getAllowMinorCurrency());
        this.insertStmtForTopup.bindString(17, topup.getIsFavourite());
        this.insertStmtForTopup.bindString(18, topup.getCountry());
        Log.d("DEBUG", ITEM_ADDED);

        return this.insertStmtForTopup.executeInsert();

    }

    /**
     * True when any row has Country exactly 'USA'. The table must have a Country column, which
     * top-up and bill pay do.
     */
    public boolean checkForCountryinTopup(String table) {
        final Cursor cursor = db.rawQuery("select * from " + table + " where Country = 'USA'", null);

        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    Log.d("DEBUG", cursor.getString(0) + IS_IN_STRING
                            + table + TABLE_DOT_CAP);
                    break;
                } while (cursor.moveToNext());
            }
            closeCursor(cursor);
            Log.d("DEBUG", RETURING_TRUE_STRING + table + TABLE_DOT_STRING);
            return true;
        } else {
            closeCursor(cursor);
            Log.d("DEBUG", " " + table + EMPTY_TABLE);
            return false;
        }
    }

    // Checks for rows whose country is not "USA" (international topup)
    public boolean checkForCountryNOTinTopup(String table) {
        // True when any row has a non-NULL Country other than 'USA'.
        final Cursor cursor = db.rawQuery("select * from " + table + " where NOT Country = 'USA'", null);

        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    Log.d("DEBUG", cursor.getString(0) + IS_IN_STRING
                            + table + TABLE_DOT_CAP);
                    break;
                } while (cursor.moveToNext());
            }
            closeCursor(cursor);
            Log.d("DEBUG", RETURING_TRUE_STRING + table + TABLE_DOT_STRING);
            return true;
        } else {
            closeCursor(cursor);
            Log.d("DEBUG", " " + table + EMPTY_TABLE);
            return false;
        }
    }

    /**
     * Binds 19 bill pay values. Country is at position 10 here, not at the end as in top-up.
     */
    public long insertForBillPay(BillPayProduct billPay) {
        this.insertStmtForBillPay.bindString(1,
                billPay.getSystemServiceID());
        this.insertStmtForBillPay.bindString(2,
                billPay.getSystemServiceName());
        this.insertStmtForBillPay.bindString(3, billPay.getProductID());
        this.insertStmtForBillPay.bindString(4, billPay.getProductCode());
        this.insertStmtForBillPay.bindString(5, billPay.getProductName());
        this.insertStmtForBillPay.bindString(6,
                billPay.getProductDescription());
        this.insertStmtForBillPay.bindString(7, billPay.getMinValue());
        this.insertStmtForBillPay.bindString(8, billPay.getMaxValue());
        this.insertStmtForBillPay.bindString(9, billPay.getImageURL());
        this.insertStmtForBillPay.bindString(10, billPay.getCountry());
        this.insertStmtForBillPay.bindString(11, billPay.getCompanyID());
        this.insertStmtForBillPay.bindString(12, billPay.getCompanyName());
        this.insertStmtForBillPay.bindString(13, billPay.getFieldLevel());
        this.insertStmtForBillPay.bindString(14, billPay.getFieldInfo());
        this.insertStmtForBillPay.bindString(15, billPay.getSurchargeType());
        this.insertStmtForBillPay.bindString(16,
                billPay.getSurchargeValue());
        this.insertStmtForBillPay.bindString(17,
                billPay.getNotificationInfo());
        this.insertStmtForBillPay.bindString(18,
                billPay.getAllowMinorCurrency());
        this.insertStmtForBillPay.bindString(19, billPay.getIsFavourite());
        Log.d("DEBUG", ITEM_ADDED);
        return this.insertStmtForBillPay.executeInsert();
    }

    /**
     * Binds 18 voucher values; the quantity goes into pinQuantity at position 7, ahead of
     * productType.
     */
    public long insertForVoucherSell(VoucherProducts voucherObject) {

        this.insertStmtForVoucher.bindString(1,
                voucherObject.getSystemServiceID());
        this.insertStmtForVoucher.bindString(2,
                voucherObject.getSystemServiceName());
        this.insertStmtForVoucher.bindString(3, voucherObject.getProductID());
        this.insertStmtForVoucher.bindString(4,
                voucherObject.getProductCode());
        this.insertStmtForVoucher.bindString(5, voucherObject.getProductName());
        this.insertStmtForVoucher.bindString(6, voucherObject.getProductDesc());
        this.insertStmtForVoucher.bindString(7, voucherObject.getQuantity());
        this.insertStmtForVoucher.bindString(8,
                voucherObject.getProductType());
        this.insertStmtForVoucher.bindString(9, voucherObject.getBatchID());
        this.insertStmtForVoucher.bindString(10,
                voucherObject.getminValue());
        this.insertStmtForVoucher.bindString(11, voucherObject.getMaxValue());
        this.insertStmtForVoucher.bindString(12, voucherObject.getImageURL());
        this.insertStmtForVoucher.bindString(13,
                voucherObject.getSurchargeType());
        this.insertStmtForVoucher.bindString(14,
                voucherObject.getSurchargeValue());
        this.insertStmtForVoucher.bindString(15,
                voucherObject.getDynamicFieldInfo());
        this.insertStmtForVoucher.bindString(16,
                voucherObject.getDynamicNotificationInfo());
        this.insertStmtForVoucher.bindString(17,
                voucherObject.getAllowMinorCurrency());
        this.insertStmtForVoucher.bindString(18, voucherObject.getisFavourite());

        Log.d("DEBUG", ITEM_ADDED);
        return this.insertStmtForVoucher.executeInsert();
    }

    /**
     * Binds 22 wallet values in the wallet column order, with service fields before product
     * fields.
     */
    public long insertForWallet(WalletProduct walletObject) {

        this.insertStmtForWallet.bindString(1,
                walletObject.getSystemServiceID());
        this.insertStmtForWallet.bindString(2,
                walletObject.getSystemServiceName());
        this.insertStmtForWallet.bindString(3, walletObject.getServiceID());
        this.insertStmtForWallet.bindString(4, walletObject.getServiceName());
        this.insertStmtForWallet.bindString(5, walletObject.getServiceType());
        this.insertStmtForWallet.bindString(6, walletObject.getFieldlevel());
        this.insertStmtForWallet.bindString(7, walletObject.getFieldInfo());
        this.insertStmtForWallet.bindString(8, walletObject.getProductID());
        this.insertStmtForWallet.bindString(9, walletObject.getProductName());
        this.insertStmtForWallet.bindString(10,
                walletObject.getProductDescription());
        this.insertStmtForWallet.bindString(11, walletObject.getBatchID());
        this.insertStmtForWallet.bindString(12, walletObject.getBatchName());
        this.insertStmtForWallet.bindString(13, walletObject.getBatchDesc());
        this.insertStmtForWallet.bindString(14, walletObject.getProductCode());
        this.insertStmtForWallet.bindString(15, walletObject.getMinValue());
        this.insertStmtForWallet.bindString(16, walletObject.getMaxValue());
        this.insertStmtForWallet.bindString(17, walletObject.getImageURL());
        this.insertStmtForWallet.bindString(18, walletObject.getSurchargeType());
        this.insertStmtForWallet.bindString(19,
                walletObject.getSurchargeValue());
        this.insertStmtForWallet.bindString(20,
                walletObject.getNotificationInfo());
        this.insertStmtForWallet.bindString(21,
                walletObject.getAllowMinorCurrency());
        this.insertStmtForWallet.bindString(22, walletObject.getIsFavourite());
        Log.d("DEBUG", ITEM_ADDED);
        return this.insertStmtForWallet.executeInsert();
    }

    /**
     * Inserts a new row rather than replacing the existing one. updateResellerPersonalInfo changes
     * stored values, and getResellerPersonalInfo reads the first row.
     */
    public long insertResellerPersonalInfo(MyAccountInfoEntity permyinfo) {
        this.insertStmtResellerPersonalInfo.bindString(1,
                permyinfo.getAccountName());
        this.insertStmtResellerPersonalInfo.bindString(2, permyinfo.getfName());
        this.insertStmtResellerPersonalInfo.bindString(3, permyinfo.getlName());
        this.insertStmtResellerPersonalInfo.bindString(4, permyinfo.getState());
        this.insertStmtResellerPersonalInfo.bindString(5,
                permyinfo.getIdNumber());
        this.insertStmtResellerPersonalInfo.bindString(6,
                permyinfo.getAreaZipCode());
        this.insertStmtResellerPersonalInfo.bindString(7,
                permyinfo.getCountry());
        this.insertStmtResellerPersonalInfo
                .bindString(8, permyinfo.getEmail());
        this.insertStmtResellerPersonalInfo.bindString(9,
                permyinfo.getPhone1());
        this.insertStmtResellerPersonalInfo.bindString(10,
                permyinfo.getWalletCreation());
        this.insertStmtResellerPersonalInfo.bindString(11,
                permyinfo.getBalanceTransfer());
        this.insertStmtResellerPersonalInfo.bindString(12,
                permyinfo.getAccountType());
        this.insertStmtResellerPersonalInfo.bindString(13,
                permyinfo.getResellerLevel());
        this.insertStmtResellerPersonalInfo.bindString(14,
                permyinfo.getMaxLevel());
        this.insertStmtResellerPersonalInfo.bindString(15,
                permyinfo.getAddress1());
        this.insertStmtResellerPersonalInfo.bindString(16,
                permyinfo.getAddress2());
        this.insertStmtResellerPersonalInfo.bindString(17, permyinfo.getCity());

        Log.d("DEBUG", "MYACCOUTN-->" + permyinfo.getAccountName());
        return this.insertStmtResellerPersonalInfo.executeInsert();
    }

    /**
     * Each reference insert below appends one row and returns its row id. Nothing prevents
     * duplicates, so deleteTable is the way to clear a list before refilling it.
     */
    public long insertIDproofInfo(String idproof, String PrroofName) {
        this.insertStmtIdProof.bindString(1, idproof);
        this.insertStmtIdProof.bindString(2, PrroofName);
        Log.d("DEBUG", ITEM_ADDED);
        return this.insertStmtIdProof.executeInsert();
    }

    public long insertServicesInfo(String serviceId, String serviceName) {
        this.insertStmtAllowServices.bindString(1, serviceId);
        this.insertStmtAllowServices.bindString(2, serviceName);
        Log.d("DEBUG", ITEM_ADDED);
        return this.insertStmtAllowServices.executeInsert();
    }

    public long insertCategoryID(String categoryID, String categoryName) {
        this.insertStmtCategoryID.bindString(1, categoryID);
        this.insertStmtCategoryID.bindString(2, categoryName);
        Log.d("DEBUG", ITEM_ADDED);
        return this.insertStmtCategoryID.executeInsert();
    }

    /**
     * The two lengths are bound as longs into INTEGER columns, and the country readers read them
     * back with getInt.
     */
    public long insertCountryList(String CountryID, String CountryName, String Code3char, String CountryDialcode, int MinCharLen, int MaxCharLen) {
        this.insertStmtCountryList.bindString(1, CountryID);
        this.insertStmtCountryList.bindString(2, CountryName);
        this.insertStmtCountryList.bindString(3, Code3char);
        this.insertStmtCountryList.bindString(4, CountryDialcode);
        this.insertStmtCountryList.bindLong(5, MinCharLen);
        this.insertStmtCountryList.bindLong(6, MaxCharLen);
        Log.d("DEBUG", ITEM_ADDED);
        return this.insertStmtCountryList.executeInsert();
    }

    public long insertTreeCategory(String TreeLevel, String TreeCategoryName) {
        this.insertStmtTreeCategory.bindString(1, TreeLevel);
        this.insertStmtTreeCategory.bindString(2, TreeCategoryName);
        Log.d("DEBUG", ITEM_ADDED);
        return this.insertStmtTreeCategory.executeInsert();
    }

    /**
     * Has no where clause, so it overwrites every row of reseller_personal_info. Returns how many
     * rows changed; 0 means no row existed and insertResellerPersonalInfo has to run first.
     */
    public long updateResellerPersonalInfo(MyAccountInfoEntity permyinfo) {
        ContentValues values = new ContentValues();
        values.put("accountHolderName",
                permyinfo.getAccountName());
        values.put("firstName", permyinfo.getfName());
        values.put("lastName", permyinfo.getlName());
        values.put("state", permyinfo.getState());
        values.put("idNumber", permyinfo.getIdNumber());
        values.put("areaZipCode", permyinfo.getAreaZipCode());
        values.put("country", permyinfo.getCountry());
        values.put("email", permyinfo.getEmail());
        values.put("phone", permyinfo.getPhone1());
        values.put("walletcreation", permyinfo.getWalletCreation());
        values.put("balancetransfer",
                permyinfo.getBalanceTransfer());
        values.put("accounttype", permyinfo.getAccountType());
        values.put("ResellerLevel", permyinfo.getResellerLevel());
        values.put("MaxLevel", permyinfo.getMaxLevel());
        values.put("Address1", permyinfo.getAddress1());
        values.put("Address2", permyinfo.getAddress2());
        values.put("City", permyinfo.getCity());

        Log.e("DEBUG", "MYACCOUTNUpatre-->" + permyinfo.getAccountName());
        return db.update(TABLE_RESELLER_PERSONAL_INFO, values, null, null);
    }


    /**
     * Checks favourites by ResellerId. Only the row count decides the result; apart from the
     * logged name, the other projected columns go unused. Any exception is logged and reported as
     * false, and the finally block closes the cursor on every path.
     */
    public boolean IsResellerInfav(String resId) {
        final Cursor cursor = db.query(TABLE_RESELLER_FAVOURITE,
                new String[]{"AccountName", "Balance",
                        "ResellerLevel", "IDProofType",
                        "IDNumber", "ResellerCategory",
                        "BillingTemplate", "SaleExecutive",
                        "MatrixProfile", "FName", "LName",
                        "Phone1", "Email", "AreaZipCode",
                        "State", "Country", "MaxLevel",
                        "TreeManager", "TreeLevel", "TreeNodeLevel",
                        "TreeNodeName", "Status", "Services",
                        "ServicesString", "ResellerId",
                        "ResellerAccountInfo",
                        "ResellerInfo", "ResellerAccountId"}, "ResellerId = ? ",
                new String[]{resId}, null, null, null);
        try {
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    Log.i("DEBUG", cursor.getString(0) + " is in fav");
                }
                return true;
            } else {
                Log.i("DEBUG", resId + "not avilable in fav");
                return false;
            }

        } catch (Exception e) {
            Log.e("DEBUG", e.getMessage(), e);
            return false;
        } finally {
            cursor.close();
        }
    }

    /**
     * @return List of resellers data
     */
    public List<SearchResellerEntity> getFavReseller() {

        // Rebuilds each favourite from its row, with indices 1 to 32 following
        // INSERT_RESELLER_FAVOURITE. Column 26 holds a JSON object mapping service id to service
        // name. It is turned into a ServicesEntity array and a comma-joined list of names:
        // {"3":"Topup","5":"Wallet"} becomes "Topup,Wallet".
        List<SearchResellerEntity> serContentReseller = new ArrayList<SearchResellerEntity>();

        final Cursor cursor = db.rawQuery(
                "select * from " + TABLE_RESELLER_FAVOURITE, null);
        Log.i("DEBUG", "Cursor has:" + cursor.getCount() + "Records.");
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    SearchResellerEntity resInfo = new SearchResellerEntity();
                    resInfo.setAccountName(cursor.getString(1));
                    resInfo.setBalance(cursor.getString(2));
                    resInfo.setResellerLevel(cursor.getString(3));
                    resInfo.setIdProofType(cursor.getString(4));
                    resInfo.setIdNumber(cursor.getString(5));
                    resInfo.setResellerCategory(cursor.getString(6));
                    resInfo.setBillingTemplate(cursor.getString(7));
                    resInfo.setSaleExecutive(cursor.getString(8));
                    resInfo.setMatrixProfile(cursor.getString(9));
                    resInfo.setfName(cursor.getString(10));
                    resInfo.setlName(cursor.getString(11));
                    resInfo.setPhone(cursor.getString(12));
                    resInfo.setEmail(cursor.getString(13));
                    resInfo.setAreaZipCode(cursor.getString(14));
                    resInfo.setAddress1(cursor.getString(15));
                    resInfo.setAddress2(cursor.getString(16));
                    resInfo.setCity(cursor.getString(17));
                    resInfo.setState(cursor.getString(18));
                    resInfo.setCountry(cursor.getString(19));
                    resInfo.setMaxLevel(cursor.getString(20));
                    resInfo.setTreeManager(cursor.getString(21));
                    resInfo.setTreeLevel(cursor.getString(22));
                    resInfo.setTreeNodeLevel(cursor.getString(23));
                    resInfo.setTreeNodeName(cursor.getString(24));
                    resInfo.setStatus(cursor.getString(25));
                    resInfo.setAllowServiceJsonObject(cursor.getString(26));
                    // If the services text is not valid JSON, the catch below ignores the error.
                    // The entity then keeps the raw text set just above but gets no services
                    // array.
                    try {
                        // names() lists the keys, each a service id, and getString with that key
                        // fetches the matching service name.
                        JSONObject jobj = new JSONObject(cursor.getString(26));
                        JSONArray jsonArr = jobj.names();

                        ServicesEntity[] servicesinfo = new ServicesEntity[jsonArr
                                .length()];
                        String allowServiceListString = "";
                        for (int i = 0; i < jsonArr.length(); i++) {
                            servicesinfo[i] = new ServicesEntity();
                            servicesinfo[i].setSystemServiceID(jsonArr
                                    .getString(i));
                            servicesinfo[i].setSystemServiceName(jobj
                                    .getString(jsonArr.getString(i)));

                            // Comma-separated list of allowed service names
                            allowServiceListString = allowServiceListString
                                    + servicesinfo[i].getSystemServiceName();

                            // A comma follows every name except the last, so the list has no
                            // trailing separator.
                            if (!(i == jsonArr.length() - 1)) {
                                allowServiceListString = allowServiceListString
                                        + ",";
                            }

                        }
                        resInfo.setAllowServicesString(allowServiceListString);
                        resInfo.setServices(servicesinfo);
                    } catch (JSONException je) {

                    }
                    // Indices 27 to 32 continue the column order: ResellerId, account info text,
                    // reseller info text, account id, stored ServicesString, and web payment. The
                    // ServicesString read below replaces the list built from the JSON.
                    resInfo.setResellerId(cursor.getString(27));
                    resInfo.setResellerAccountInfoString(cursor.getString(28));
                    resInfo.setResellerInfoString(cursor.getString(29));
                    resInfo.setResellerAccountId(cursor.getString(30));
                    // Reseller allow services
                    resInfo.setAllowServicesString(cursor.getString(31));
                    resInfo.setResellerWebPayment(cursor.getString(32));

                    serContentReseller.add(resInfo);
                    Log.i("DEBUG", resInfo.getAccountName() + RETRIVED_FROM_DATABASE);
                } while (cursor.moveToNext());
            }
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        } else {
            closeCursor(cursor);
            Log.i("DEBUG", "No Favourites Avilable.");
        }
        return serContentReseller;
    }

    /**
     * @param accountHolderName
     * @return id
     */
    public long updateAccountHolderNameForResellerPersonalInfo(
            String accountHolderName) {
        // Has no where clause, so every row gets the new name. Returns the number of rows changed.
        ContentValues values = new ContentValues();
        values.put("accountHolderName", accountHolderName);
        return db.update(TABLE_RESELLER_PERSONAL_INFO, values, null, null);
    }

    /**
     * Appends one JSON text row. Call removeResellerInfo first to replace the stored value instead
     * of adding another row.
     */
    public long insertResellerExtraInfoInDB(String resExtraInfo) {
        this.insertStmtResellerExtraInfo.bindString(1, resExtraInfo);
        return this.insertStmtResellerExtraInfo.executeInsert();
    }

    /**
     * This and the three updates below have no where clause, so each changes every userinfo row.
     * They return the number of rows changed, which is 0 when no user is stored.
     */
    public long updateLoginpwd(String password) {
        ContentValues values = new ContentValues();
        values.put(PASSWORD_STRING, password);
        return db.update(TABLE_USERINFO, values, null, null);
    }

    public long updateNotifydate(String notifyDate) {
        ContentValues values = new ContentValues();
        values.put("NotifyDate", notifyDate);
        return db.update(TABLE_USERINFO, values, null, null);
    }

    public long updateUserImg(byte[] image) {

        ContentValues values = new ContentValues();
        values.put("UserImage", image);

        return db.update(TABLE_USERINFO, values, null, null);
    }

    public long updateTranPin(String pin) {

        ContentValues values = new ContentValues();
        values.put("TranPIN", pin);

        return db.update(TABLE_USERINFO, values, null, null);
    }

    /**
     * Overwrites the favourite whose ResellerId matches with every field of the entity. Unlike
     * insertToFav, ContentValues accepts null, so a null getter stores SQL NULL instead of
     * throwing. Returns the count of rows changed, which is 0 when the reseller is not a
     * favourite.
     */
    public long updateResellerInFav(SearchResellerEntity acc) {
        ContentValues values = new ContentValues();
        values.put("AccountName", acc.getAccountName());
        values.put("Balance", acc.getBalance());
        values.put("ResellerLevel", acc.getResellerLevel());
        values.put("IDProofType", acc.getIdProofType());
        values.put("IDNumber", acc.getIdNumber());
        values.put("ResellerCategory", acc.getResellerCategory());
        values.put("BillingTemplate", acc.getBillingTemplate());
        values.put("SaleExecutive", acc.getSaleExecutive());
        values.put("MatrixProfile", acc.getMatrixProfile());
        values.put("FName", acc.getfName());
        values.put("LName", acc.getlName());
        values.put("Phone1", acc.getPhone());
        values.put("Email", acc.getEmail());
        values.put("AreaZipCode", acc.getAreaZipCode());
        values.put("State", acc.getState());
        values.put("Country", acc.getCountry());
        values.put("MaxLevel", acc.getMaxLevel());
        values.put("TreeManager", acc.getTreeManager());
        values.put("TreeLevel", acc.getTreeLevel());
        values.put("TreeNodeLevel", acc.getTreeNodeLevel());
        values.put("TreeNodeName", acc.getTreeNodeName());
        values.put("Status", acc.getStatus());
        values.put("Services", acc.getAllowServiceJsonObject());
        values.put("ResellerWebPayment", acc.getResellerWebPayment());
        values.put("ResellerId", acc.getResellerId());
        values.put("ResellerAccountInfo",
                acc.getResellerAccountInfoString());
        values.put("ResellerInfo", acc.getResellerInfoString());
        values.put("ResellerAccountId",
                acc.getResellerAccountId());
        values.put("ServicesString", acc.getAllowServicesString());
        values.put("Address1", acc.getAddress1());
        values.put("Address2", acc.getAddress2());
        values.put("City", acc.getCity());
        values.put("ResellerWebPayment", acc.getResellerWebPayment());

        return db.update(TABLE_RESELLER_FAVOURITE, values, "ResellerId = ?",
                new String[]{acc.getResellerId()});
    }

    /**
     * Same append behaviour as insertResellerExtraInfoInDB, for the account JSON table.
     */
    public long insertResellerAccExtraInfoInDB(String resExtraInfo) {
        this.insertStmtResellerAccExtraInfo.bindString(1, resExtraInfo);
        return this.insertStmtResellerAccExtraInfo.executeInsert();
    }

    /**
     * Walks every userinfo row and keeps the last NotifyDate read. Returns "" when the table is
     * empty.
     */
    public String getDbnotifydate() {
        final Cursor cursor = db.query(TABLE_USERINFO,
                new String[]{"NotifyDate"}, null,
                null, null, null, null);
        UserInfoEntity userinfo = new UserInfoEntity();
        String dbdate = "";
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    userinfo.setNotifydate(cursor.getString(0));
                    dbdate = userinfo.getNotifydate();
                    Log.d("DEBUG", userinfo.getNotifydate()
                            + "retrived from database.");
                } while (cursor.moveToNext());
            }
            closeCursor(cursor);
            return dbdate;
        } else {
            closeCursor(cursor);
            Log.d("DEBUG", "No UserInfo Avilable");
            return "";
        }
    }

    /**
     * Same grouping and numeric ordering as getTransMenuInfo, but returns full id-and-name
     * entries.
     */
    public List<TransactionMenuInfo> getTransMenuInfoArray() {
        List<TransactionMenuInfo> transMenuList = new ArrayList<TransactionMenuInfo>();
        final Cursor cursor = db.query(TABLE_TRANSACTION_MENU,
                new String[]{SYSTEM_MODULE_ID,
                        SYSTEM_MODULE_NAME}, null, null,
                SYSTEM_MODULE_ID, null,
                "CAST(" + SYSTEM_MODULE_ID + " AS INTEGER) ASC");

        if (cursor.getCount() > 0) {

            if (cursor.moveToFirst()) {
                do {
                    TransactionMenuInfo trans = new TransactionMenuInfo();
                    trans.setModuleID(cursor.getString(0));
                    trans.setModuleName(cursor.getString(1));
                    transMenuList.add(trans);
                    Log.d("DEBUG", trans.getModuleID() + RETRIVED_FROM_DATABASE);
                } while (cursor.moveToNext());
            }
            closeCursor(cursor);
        } else {
            closeCursor(cursor);
            Log.d("DEBUG", NO_TRANSACTIONMENUINFO_AVILABLE);

        }
        return transMenuList;
    }

    /**
     * Upserts the single snapshot row. If any row exists, it updates id 1 and returns the count
     * changed; otherwise it inserts and returns the new row id. SQLite gives the first row of an
     * empty table without AUTOINCREMENT rowid 1, which is what the update targets. The cursor is
     * closed before writing in both branches.
     */
    public long setLocalUserInfo(UserInfoEntity userInfoEntity) {
        String jsonString = new Gson().toJson(userInfoEntity);

        long row = -1;
        Cursor cursor = db.rawQuery(SELECT_STATEMENT + SET_USER_INFO, null);

        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            closeCursor(cursor);
            ContentValues values = new ContentValues();
            values.put("userInfoJson", jsonString);

            row = db.update(SET_USER_INFO, values, "id=?", new String[]{"1"});
        } else {
            closeCursor(cursor);
            ContentValues values = new ContentValues();
            values.put("userInfoJson", jsonString);

            row = db.insert(SET_USER_INFO, null, values);
        }

        return row;
    }

    /**
     * Appends a product id to the queue; the same id can be queued more than once.
     */
    public long setSettingQueue(String prodID) {

        ContentValues values = new ContentValues();
        values.put(PRODUCT_ID_FIRST, prodID);
        long row = db.insert(SETTING_PRODUCTS_QUEUE, null, values);
        return row;

    }

    /**
     * Returns the productId of the first row the cursor yields, or "" when the queue is empty. The
     * row stays queued until deleteSettingQueue removes it.
     */
    public String getSettingQueue() {
        String id = "";

        Cursor cursor = db.rawQuery(SELECT_STATEMENT + SETTING_PRODUCTS_QUEUE,
                null);

        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                id = cursor.getString(1);
            }
        }
        closeCursor(cursor);
        return id;

    }

    /**
     * All queued ids, read from column 1 of each row, duplicates included.
     */
    public List<String> getAllSettingQueue() {
        List<String> ids = new ArrayList<String>();

        Cursor cursor = db.rawQuery(SELECT_STATEMENT + SETTING_PRODUCTS_QUEUE,
                null);

        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    ids.add(cursor.getString(1));
                } while (cursor.moveToNext());
            }
        }
        closeCursor(cursor);
        return ids;

    }

    /**
     * Removes every queued row with this id and returns how many were removed.
     */
    public long deleteSettingQueue(String prodID) {
        long row = db.delete(SETTING_PRODUCTS_QUEUE, PRODUCT_ID_FIRST + "=?",
                new String[]{prodID});

        return row;
    }

    /**
     * Same single-row upsert as setLocalUserInfo, storing the report detail as JSON.
     */
    public long setLocalReportDetail(DstGetReportDetail dstGetReportDetail) {

        String jsonString = new Gson().toJson(dstGetReportDetail);
        long row = -1;
        Cursor cursor = db.rawQuery(SELECT_STATEMENT + SET_REPORT_DETAIL, null);

        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            closeCursor(cursor);
            ContentValues values = new ContentValues();
            values.put("reportDetailJson", jsonString);

            row = db.update(SET_REPORT_DETAIL, values, "id=?", new String[]{"1"});
        } else {
            closeCursor(cursor);
            ContentValues values = new ContentValues();
            values.put("reportDetailJson", jsonString);

            row = db.insert(SET_REPORT_DETAIL, null, values);
        }

        return row;
    }

    /**
     * Same upsert for one transaction detail, which getLocalTransactionDetail reads back.
     */
    public long setLocalTransactionDetail(TransactionDetails transactionDetails) {

        String jsonString = new Gson().toJson(transactionDetails);
        long row = -1;
        Cursor cursor = db.rawQuery(SELECT_STATEMENT + SET_TRANSACTION_DETAIL,
                null);

        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            closeCursor(cursor);
            ContentValues values = new ContentValues();
            values.put("transactionDetailJson", jsonString);

            row = db.update(SET_TRANSACTION_DETAIL, values,
                    "id=?", new String[]{"1"});
        } else {
            closeCursor(cursor);
            ContentValues values = new ContentValues();
            values.put("transactionDetailJson", jsonString);

            row = db.insert(SET_TRANSACTION_DETAIL, null, values);
        }

        return row;
    }

    /**
     * Adds an id to the bell-notification list only if it is absent. Returns 0 when an equal id is
     * already stored, otherwise the new row id or -1. The comparison is exact and case-sensitive.
     */
    public long setLocalBellNotificationDetails(String string) {

        ContentValues values = new ContentValues();

        Cursor cursor = db.rawQuery(SELECT_STATEMENT + SET_BELL_NOTIFICATION,
                null);

        if (cursor.getCount() > 0 && cursor.moveToFirst()) {

            // Already stored: nothing to insert
            do {

                // Each stored id is compared in turn, and the cursor is closed before the early
                // return so it is not left open.
                if (cursor.getString(1).equals(string)) {
                    closeCursor(cursor);
                    return 0L;
                }

            } while (cursor.moveToNext());
        }
        values.put(PRODUCT_ID_FIRST, string);
        closeCursor(cursor);
        return db.insert(SET_BELL_NOTIFICATION, null, values);

    }

    /**
     * Accepts null and already-closed cursors. Callers can therefore close on every branch without
     * tracking a cursor's state.
     */
    private static void closeCursor(Cursor cursor) {

        if (null != cursor && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * Removes every notification row with this id and returns the number removed.
     */
    public long deleteBellNotificationDetails(String string) {
        long row = db.delete(SET_BELL_NOTIFICATION, PRODUCT_ID_FIRST + "=?",
                new String[]{string});

        return row;
    }

    /**
     * Empties the notification list and returns the count removed.
     */
    public long removeAllBellNotificationDetails() {
        long row = db.delete(SET_BELL_NOTIFICATION, null, null);
        return row;

    }

    /**
     * All stored notification ids, in cursor order.
     */
    public List<String> getLocalBellNotificationDetails() {
        List<String> producrID = new ArrayList<String>();

        Cursor cursor = db.rawQuery(SELECT_STATEMENT + SET_BELL_NOTIFICATION,
                null);

        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    producrID.add(cursor.getString(1));

                } while (cursor.moveToNext());
            }
        }
        closeCursor(cursor);
        return producrID;

    }

    /**
     * Stores one Products object as a JSON object. getLocalTopupDetails recognises the leading "{"
     * and wraps it in a one-item list.
     */
    public long setLocalTopupDetails(Products products) {

        String jsonString = new Gson().toJson(products);
        long row = -1;
        Cursor cursor = db.rawQuery(SELECT_STATEMENT + SET_TOPUP_DETAIL, null);

        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            closeCursor(cursor);
            ContentValues values = new ContentValues();
            values.put("topupDetailJson", jsonString);

            row = db.update(SET_TOPUP_DETAIL, values, "id=?", new String[]{"1"});
        } else {
            closeCursor(cursor);
            ContentValues values = new ContentValues();
            values.put("topupDetailJson", jsonString);

            row = db.insert(SET_TOPUP_DETAIL, null, values);
        }

        return row;

    }

    /**
     * Stores the whole voucher list as one JSON array in the single row. getLocalVoucherDetails
     * parses only the array form.
     */
    public long setLocalVoucherDetails(
            List<VoucherProducts> voucherProducts) {

        String jsonString = new Gson().toJson(voucherProducts);
        long row = -1;
        Cursor cursor = db.rawQuery(SELECT_STATEMENT + SET_VOUCHER_DETAIL, null);

        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            closeCursor(cursor);
            ContentValues values = new ContentValues();
            values.put("voucherDetailJson", jsonString);

            row = db.update(SET_VOUCHER_DETAIL, values, "id=?", new String[]{"1"});
        } else {
            closeCursor(cursor);
            ContentValues values = new ContentValues();
            values.put("voucherDetailJson", jsonString);

            row = db.insert(SET_VOUCHER_DETAIL, null, values);
        }

        return row;

    }

    /**
     * Same upsert for the refund list, stored as a JSON array.
     */
    public long setLocalRefundTransactionDetails(
            List<RefundTransaction> refundTransactions) {

        String jsonString = new Gson().toJson(refundTransactions);
        long row = -1;
        Cursor cursor = db.rawQuery(SELECT_STATEMENT
                + SET_REFUND_TRANSACTION_DETAILS, null);

        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            closeCursor(cursor);
            ContentValues values = new ContentValues();
            values.put("refundTransactionDetailsJson",
                    jsonString);

            row = db.update(SET_REFUND_TRANSACTION_DETAILS, values,
                    "id=?", new String[]{"1"});
        } else {
            closeCursor(cursor);
            ContentValues values = new ContentValues();
            values.put("refundTransactionDetailsJson", jsonString);

            row = db.insert(SET_REFUND_TRANSACTION_DETAILS, null, values);
        }

        return row;

    }

    /**
     * Same upsert for the list of report details, stored as a JSON array in
     * set_transaction_details.
     */
    public long setLocalTransactionDetails(
            List<DstGetReportDetail> transactions) {

        String jsonString = new Gson().toJson(transactions);
        long row = -1;
        Cursor cursor = db.rawQuery(SELECT_STATEMENT + SET_TRANSACTION_DETAILS,
                null);

        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            closeCursor(cursor);
            ContentValues values = new ContentValues();
            values.put("transactionDetailsJson", jsonString);

            row = db.update(SET_TRANSACTION_DETAILS, values,
                    "id=?", new String[]{"1"});
        } else {
            closeCursor(cursor);
            ContentValues values = new ContentValues();
            values.put("transactionDetailsJson", jsonString);

            row = db.insert(SET_TRANSACTION_DETAILS, null, values);
        }

        return row;

    }

    /**
     * Stores a single bill pay object as JSON; the reader accepts either an object or an array.
     */
    public long setLocalBillpayDetails(BillPayProduct billPay) {

        String jsonString = new Gson().toJson(billPay);
        long row = -1;
        Cursor cursor = db
                .rawQuery(SELECT_STATEMENT + SET_BILLPAY_DETAIL, null);

        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            closeCursor(cursor);
            ContentValues values = new ContentValues();
            values.put("billpayDetailJson", jsonString);

            row = db.update(SET_BILLPAY_DETAIL, values,
                    "id=?", new String[]{"1"});
        } else {
            closeCursor(cursor);
            ContentValues values = new ContentValues();
            values.put("billpayDetailJson", jsonString);

            row = db.insert(SET_BILLPAY_DETAIL, null, values);
        }

        return row;

    }

    /**
     * Stores a single wallet object as JSON; getLocalWalletDetails accepts either form.
     */
    public long setLocalWalletDetails(WalletProduct wallet) {

        String jsonString = new Gson().toJson(wallet);
        long row = -1;
        Cursor cursor = db.rawQuery(SELECT_STATEMENT + SET_WALLET_DETAIL, null);

        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            closeCursor(cursor);
            ContentValues values = new ContentValues();
            values.put("walletDetailJson", jsonString);

            row = db.update(SET_WALLET_DETAIL, values, "id=?", new String[]{"1"});
        } else {
            closeCursor(cursor);
            ContentValues values = new ContentValues();
            values.put("walletDetailJson", jsonString);

            row = db.insert(SET_WALLET_DETAIL, null, values);
        }

        return row;

    }

    /**
     * Stores a single IR object as JSON; getLocalIRDetails accepts either form.
     */
    public long setLocalIRDetails(IRProduct ir) {

        String jsonString = new Gson().toJson(ir);
        long row = -1;
        Cursor cursor = db.rawQuery(SELECT_STATEMENT + SET_IR_DETAIL, null);

        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            closeCursor(cursor);
            ContentValues values = new ContentValues();
            values.put("irDetailJson", jsonString);

            row = db.update(SET_IR_DETAIL, values, "id=?", new String[]{"1"});
        } else {
            closeCursor(cursor);
            ContentValues values = new ContentValues();
            values.put("irDetailJson", jsonString);

            row = db.insert(SET_IR_DETAIL, null, values);
        }

        return row;

    }

    /**
     * @param suggetionEntity
     * @param suggetionTimeString
     * @return
     */
    public long insertSearchHistoryDetails(
            SuggetionEntity suggetionEntity, String suggetionTimeString) {

        // Handles three cases. A record matching module, service, suggestion and country (ignoring
        // case) only gets its time updated, and the update count is returned. Otherwise, with
        // fewer than SUGGESTIONS_SIZE rows, the new record is inserted. When the table is full,
        // the row with the smallest time is deleted first, so 20 stored plus one new still leaves
        // 20. The insert branches return the new row id.
        long rowID = -1;
        String jsonString = new Gson().toJson(suggetionEntity);

        String rowIDString = checkSearchRecordInDatabase(suggetionEntity);

        // If already in database - update time
        if (!"0".equals(rowIDString)) {
            // Only the time changes. The stored JSON stays as first written, so fields outside the
            // four compared ones are not refreshed.
            ContentValues values = new ContentValues();
            values.put(SUGGETION_TIME, suggetionTimeString);

            rowID = db.update(TABLE_SEARCH_HISTORY, values, "id=?", new String[]{rowIDString});
        } else if (getSuggetionHistory().size() < SUGGESTIONS_SIZE) {

            ContentValues values = new ContentValues();
            values.put("suggetionEntityJson", jsonString);
            values.put(SUGGETION_TIME, suggetionTimeString);
            rowID = db.insert(TABLE_SEARCH_HISTORY, null, values);
        } else {
            // delete the oldest entry
            String rowToDeleteIDString = getDeleteIdForSuggetionDatabase();
            if (!"0".equals(rowToDeleteIDString)) {
                db.delete(TABLE_SEARCH_HISTORY, "id=?",
                        new String[]{rowToDeleteIDString});
            }
            ContentValues values = new ContentValues();
            values.put("suggetionEntityJson", jsonString);
            values.put(SUGGETION_TIME, suggetionTimeString);
            rowID = db.insert(TABLE_SEARCH_HISTORY, null, values);
        }

        return rowID;

    }

    /**
     * "0" is the no-row marker used by the lookup helpers, so it deletes nothing and returns 0.
     */
    public long deleteSearchHistoryDetails(String rowID) {
        long row = 0;

        if (!"0".equals(rowID)) {
            row = db.delete(TABLE_SEARCH_HISTORY, "id=?",
                    new String[]{rowID});
        }

        return row;

    }

    /**
     * Id of the oldest search history entry
     *
     * @return row id, or "0" if there is none
     */
    private String getDeleteIdForSuggetionDatabase() {
        // Ascending numeric order puts the oldest time first. Its column 0 id is returned, or "0"
        // when the table is empty.
        String rowID = "0";

        Cursor cursor = db.query(TABLE_SEARCH_HISTORY, null, null, null, null,
                null,
                "CAST(" + SUGGETION_TIME + " AS INTEGER) ASC");

        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                rowID = cursor.getString(0);

            }
        }
        closeCursor(cursor);
        return rowID;

    }

    private String checkSearchRecordInDatabase(
            SuggetionEntity suggetionEntity) {
        // Scans the full history, read through getSuggetionHistory, for a case-insensitive match
        // on all four fields. Returns that row's id, or "0" when none matches.
        String rowID = "0";
        List<SuggetionEntity> suggetionHistory = getSuggetionHistory();

        if (!suggetionHistory.isEmpty()) {
            for (int i = 0; i < suggetionHistory.size(); i++) {

                String databaseModName = suggetionHistory.get(i)
                        .getModuleName();
                String databaseService = suggetionHistory.get(i)
                        .getServiceName();
                String databaseSuggetion = suggetionHistory.get(i)
                        .getSuggetion();
                String databaseCountry = suggetionHistory.get(i)
                        .getCountyCode();

                if (suggetionEntity.getModuleName().equalsIgnoreCase(
                        databaseModName)
                        && suggetionEntity.getServiceName()
                        .equalsIgnoreCase(databaseService)
                        && suggetionEntity.getSuggetion().equalsIgnoreCase(
                        databaseSuggetion)
                        && suggetionEntity.getCountyCode()
                        .equalsIgnoreCase(databaseCountry)) {
                    return suggetionHistory.get(i).getRowId();
                }
            }
        }
        return rowID;

    }

    /**
     * @return List of SuggetionEntity
     */
    public List<SuggetionEntity> getSuggetionHistory() {
        // Newest first, by descending numeric time. Each row's column 1 JSON is parsed with Gson
        // and its column 0 id attached; checkSearchRecordInDatabase returns that id for updates.
        List<SuggetionEntity> arraySuggetionEntity = new ArrayList<SuggetionEntity>();
        Cursor cursor = db.query(TABLE_SEARCH_HISTORY, null, null, null, null,
                null,
                "CAST(" + SUGGETION_TIME + " AS INTEGER) DESC");
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {

                    Type type = new TypeToken<SuggetionEntity>() {
                    }.getType();

                    SuggetionEntity suggetionEntity = new SuggetionEntity();

                    String jsonString = cursor.getString(1);
                    suggetionEntity = new Gson().fromJson(jsonString, type);
                    suggetionEntity.setRowId(cursor.getString(0));

                    arraySuggetionEntity.add(suggetionEntity);

                } while (cursor.moveToNext());
            }
            closeCursor(cursor);
        } else {
            closeCursor(cursor);
        }

        return arraySuggetionEntity;
    }

    /**
     * @return TransactionDetails object
     */
    public TransactionDetails getLocalTransactionDetail() {
        // Returns the stored transaction detail, or a default-constructed object when no row
        // exists.
        Cursor cursor = db.rawQuery(SELECT_STATEMENT + SET_TRANSACTION_DETAIL,
                null);

        TransactionDetails transactionDetailsStored = new TransactionDetails();

        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                Gson gson = new Gson();
                String jsonString = cursor.getString(1);

                transactionDetailsStored = gson.fromJson(jsonString,
                        TransactionDetails.class);

            }
        }
        closeCursor(cursor);
        return transactionDetailsStored;
    }

    /**
     * @return DstGetReportDetail object
     */
    public DstGetReportDetail getLocalReportDetail() {
        // Report-detail counterpart; returns a default-constructed object when the table is empty.
        Cursor cursor = db.rawQuery(SELECT_STATEMENT + SET_REPORT_DETAIL, null);

        DstGetReportDetail reportDetailsStored = new DstGetReportDetail();

        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                Gson gson = new Gson();
                String jsonString = cursor.getString(1);

                reportDetailsStored = gson.fromJson(jsonString,
                        DstGetReportDetail.class);

            }
        }
        closeCursor(cursor);
        return reportDetailsStored;
    }

    /**
     * @return UserInfoEntity object
     */
    public UserInfoEntity getLocalUserInfo() {
        // Parses the JSON written by setLocalUserInfo. This is separate from the userinfo table
        // that getUserInfo reads.
        Cursor cursor = db.rawQuery(SELECT_STATEMENT + SET_USER_INFO, null);

        UserInfoEntity userInfoEntityStored = new UserInfoEntity();

        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                Gson gson = new Gson();
                String jsonString = cursor.getString(1);

                userInfoEntityStored = gson.fromJson(jsonString,
                        UserInfoEntity.class);

            }
        }
        closeCursor(cursor);
        return userInfoEntityStored;
    }

    /**
     * @return List of Products
     */
    public List<Products> getLocalTopupDetails() {
        // The row may hold a single object, as setLocalTopupDetails writes, or an array. Text
        // starting with "{" after trimming is parsed as one Products and wrapped in a one-item
        // list; anything else is parsed as a list. Example: {"productID":"7"} gives a list of one,
        // while an array of two objects gives a list of two.
        Cursor cursor = db.rawQuery(SELECT_STATEMENT + SET_TOPUP_DETAIL, null);
        List<Products> productsStored = new ArrayList<Products>();

        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                Gson gson = new Gson();
                Type type = new TypeToken<List<Products>>() {
                }.getType();

                String jsonString = cursor.getString(1);
                // trim tolerates whitespace before the brace. A null string fails the check and
                // goes to the list branch.
                if (jsonString != null && jsonString.trim().startsWith("{")) {
                    productsStored.add(gson.fromJson(jsonString, Products.class));
                } else {
                    productsStored = gson.fromJson(jsonString, type);
                }
            }

        }

        closeCursor(cursor);
        return productsStored;
    }

    /**
     * @return List of BillPayProduct
     */
    public List<BillPayProduct> getLocalBillpayDetails() {
        // Same object-or-array handling as getLocalTopupDetails, for bill pay.
        Cursor cursor = db
                .rawQuery(SELECT_STATEMENT + SET_BILLPAY_DETAIL, null);
        List<BillPayProduct> billPayProductsStored = new ArrayList<BillPayProduct>();

        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                Gson gson = new Gson();
                Type type = new TypeToken<List<BillPayProduct>>() {
                }.getType();

                String jsonString = cursor.getString(1);
                if (jsonString != null && jsonString.trim().startsWith("{")) {
                    billPayProductsStored.add(gson.fromJson(jsonString, BillPayProduct.class));
                } else {
                    billPayProductsStored = gson.fromJson(jsonString, type);
                }
            }

        }
        closeCursor(cursor);
        return billPayProductsStored;
    }

    /**
     * @return List of VoucherProducts
     */
    public List<VoucherProducts> getLocalVoucherDetails() {
        // Parses only the array form, matching setLocalVoucherDetails, which always stores a list.
        Cursor cursor = db
                .rawQuery(SELECT_STATEMENT + SET_VOUCHER_DETAIL, null);
        List<VoucherProducts> voucherProductsStored = new ArrayList<VoucherProducts>();

        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                Gson gson = new Gson();
                Type type = new TypeToken<List<VoucherProducts>>() {
                }.getType();

                String jsonString = cursor.getString(1);
                voucherProductsStored = gson.fromJson(jsonString, type);
            }

        }
        closeCursor(cursor);
        return voucherProductsStored;

    }

    /**
     * @return List of RefundTransaction
     */
    public List<RefundTransaction> getLocalRefundTransactionDetails() {
        // Array form only, matching setLocalRefundTransactionDetails.
        Cursor cursor = db.rawQuery(SELECT_STATEMENT
                + SET_REFUND_TRANSACTION_DETAILS, null);
        List<RefundTransaction> refundTransactionsStored = new ArrayList<RefundTransaction>();

        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                Gson gson = new Gson();
                Type type = new TypeToken<List<RefundTransaction>>() {
                }.getType();

                String jsonString = cursor.getString(1);
                refundTransactionsStored = gson.fromJson(jsonString, type);
            }

        }
        closeCursor(cursor);
        return refundTransactionsStored;

    }

    /**
     * @return List of DstGetReportDetail
     */
    public List<DstGetReportDetail> getLocalTransactionDetails() {
        // Array form: the list written by setLocalTransactionDetails. set_transaction_detail holds
        // a separate single object.
        Cursor cursor = db.rawQuery(SELECT_STATEMENT
                + SET_TRANSACTION_DETAILS, null);
        List<DstGetReportDetail> transactionsStored = new ArrayList<DstGetReportDetail>();

        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                Gson gson = new Gson();
                Type type = new TypeToken<List<DstGetReportDetail>>() {
                }.getType();

                String jsonString = cursor.getString(1);
                transactionsStored = gson.fromJson(jsonString, type);
            }

        }
        closeCursor(cursor);
        return transactionsStored;

    }

    /**
     * @return List of WalletProduct
     */
    public List<WalletProduct> getLocalWalletDetails() {
        // Accepts the object or array form, as for top-up.
        Cursor cursor = db
                .rawQuery(SELECT_STATEMENT + SET_WALLET_DETAIL, null);
        List<WalletProduct> walletProductsStored = new ArrayList<WalletProduct>();

        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                Gson gson = new Gson();
                Type type = new TypeToken<List<WalletProduct>>() {
                }.getType();

                String jsonString = cursor.getString(1);
                if (jsonString != null && jsonString.trim().startsWith("{")) {
                    walletProductsStored.add(gson.fromJson(jsonString, WalletProduct.class));
                } else {
                    walletProductsStored = gson.fromJson(jsonString, type);
                }
            }

        }

        closeCursor(cursor);
        return walletProductsStored;

    }

    /**
     * @return List of IRProduct
     */
    public List<IRProduct> getLocalIRDetails() {
        // Accepts the object or array form, as for top-up.
        Cursor cursor = db
                .rawQuery(SELECT_STATEMENT + SET_IR_DETAIL, null);
        List<IRProduct> irProductsStored = new ArrayList<IRProduct>();

        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                Gson gson = new Gson();
                Type type = new TypeToken<List<IRProduct>>() {
                }.getType();

                String jsonString = cursor.getString(1);
                if (jsonString != null && jsonString.trim().startsWith("{")) {
                    irProductsStored.add(gson.fromJson(jsonString, IRProduct.class));
                } else {
                    irProductsStored = gson.fromJson(jsonString, type);
                }
            }

        }
        closeCursor(cursor);
        return irProductsStored;

    }

    /**
     * Returns the product ids of favourite rows in a table. productID sits at column 3 in every
     * product table except wallet, where it is at 8. The table name is therefore compared,
     * case-sensitively, with the wallet table name from resources. On an exception the cursor is
     * closed, the error logged, and the ids gathered so far are returned.
     */
    public List<String> getProdIDOfFavProduct(String tableNameSql) {

        List<String> productId = new ArrayList<String>();
        String productQuery = "SELECT  * FROM " + tableNameSql + " WHERE isFavourite=1";
        Cursor cursor1 = db.rawQuery(productQuery, null);
        Products prod = null;

        try {
            if (cursor1.getCount() > 0) {

                if (cursor1.moveToFirst()) {

                    do {
                        prod = new Products();
                        prod.setSystemServiceID(cursor1.getString(1));
                        prod.setSystemServiceName(cursor1.getString(2));
                        // Wallet products keep the product id in a different column
                        if (!tableNameSql.equals(context.getResources().getString(R.string.tbl_WalletProducts))) {
                            prod.setProductID(cursor1.getString(3));
                        } else {
                            prod.setProductID(cursor1.getString(8));

                        }

                        productId.add(prod.getProductID());
                        Log.d("DEBUG", "Fav " + tableNameSql + "ID :: " + prod.getProductID()
                                + RETRIVED_FROM_DATABASE);
                    } while (cursor1.moveToNext());
                }

                cursor1.close();

            } else {
                cursor1.close();
                return productId;
            }

        } catch (Exception e) {
            cursor1.close();
            Log.e("EXCEPTION", e.toString(), e);

        }
        return productId;

    }

    /**
     * delete UserInfo Table
     */
    public void delUserInfo() {

        // Removes the stored user row. The userinfo updates then change nothing until
        // insertUserInfo runs again.
        Log.d("DEBUG", "Deleting UserInfo..");
        db.delete(TABLE_USERINFO, null, null);


    }


    /**
     * Alias of getProdIDOfFavProduct, with the same column rules.
     */
    public List<String> getFavIdsForTable(String tableName) {
        return getProdIDOfFavProduct(tableName);
    }

    // Copies the first row of the temporary user info table back after an upgrade
    private static void backUpUserInfo(SQLiteDatabase db) {

        // Runs inside onUpgrade, after onCreate. Copies the first row of temp_userinfo, the
        // renamed old table, into the new userinfo, taking only columns present in both. Columns
        // dropped from the schema are left behind, and new columns stay empty.
        final Cursor cursor = db.rawQuery("select * from " + TABLE_USERINFO_TEMP, null);

        final Cursor curs = db
                .rawQuery("select * from " + TABLE_USERINFO, null);
        // The userinfo cursor is used only for its column names, which decide which old columns
        // are copied.
        String[] columnNames = curs.getColumnNames();
        List<String> userList = new ArrayList<String>();
        Collections.addAll(userList, columnNames);
        Log.d("DEBUG", "Cursor has: " + cursor.getCount() + "Records.");

        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    ContentValues values = new ContentValues();
                    int i = 1;
                    // Starting at 1 skips the id, so the copied row gets a fresh id in the new
                    // table.
                    for (i = 1; i < cursor.getColumnCount(); i++) {
                        if ((userList.contains(cursor.getColumnName(i)))) {
                            // typeof on the temp table returns one row per stored row. moveToFirst
                            // reads the type from the first of them, and the value is copied as
                            // text, as a blob, or otherwise as an int.
                            Cursor cTypes = db
                                    .rawQuery(("select typeof (" + cursor.getColumnName(i) + ") from " + TABLE_USERINFO_TEMP), null);
                            cTypes.moveToFirst();

                            if (("text").equalsIgnoreCase(cTypes.getString(0))) {
                                values.put(cursor.getColumnName(i),
                                        cursor.getString(i));
                            } else if (("blob").equalsIgnoreCase(cTypes.getString(0))) {
                                values.put(cursor.getColumnName(i),
                                        cursor.getBlob(i));
                            } else {
                                values.put(cursor.getColumnName(i),
                                        cursor.getInt(i));
                            }
                            closeCursor(cTypes);
                        }
                    }
                    // One insert and then a break, so only the first old row is carried over.
                    db.insert(TABLE_USERINFO, null, values);
                    break;

                } while (cursor.moveToNext());
            }
            closeCursor(cursor);
            closeCursor(curs);
        } else {
            closeCursor(cursor);
            closeCursor(curs);
            Log.d("DEBUG", "No UserInfo Avilable.");
        }


    }

    /**
     * Clears per-user and per-session data: the user row, used passwords, JSON snapshots, the
     * settings queue, bell notifications and search history. Catalogs, reseller tables and
     * reference lists are kept.
     */
    public void delTemporaryTabels() {
        Log.d("DEBUG", "Deleting UserInfo..");
        db.delete(TABLE_USERINFO, null, null);
        db.delete(TABLE_USED_PASSWORD, null, null);
        db.delete(SET_USER_INFO, null, null);
        db.delete(SET_TOPUP_DETAIL, null, null);
        db.delete(SET_BILLPAY_DETAIL, null, null);
        db.delete(SET_VOUCHER_DETAIL, null, null);
        db.delete(SET_WALLET_DETAIL, null, null);
        db.delete(SET_IR_DETAIL, null, null);
        db.delete(SET_TRANSACTION_DETAILS, null, null);
        db.delete(SET_REPORT_DETAIL, null, null);
        db.delete(SET_TRANSACTION_DETAIL, null, null);
        db.delete(SET_REFUND_TRANSACTION_DETAILS, null, null);
        db.delete(SET_BELL_NOTIFICATION, null, null);
        db.delete(SETTING_PRODUCTS_QUEUE, null, null);
        db.delete(TABLE_SEARCH_HISTORY, null, null);

    }

    /**
     * Creates the schema on first open and rebuilds it when the version changes.
     */
    private static class OpenHelper extends SQLiteOpenHelper {

        OpenHelper(Context context) {
            // The null factory gives default cursors. The 3 is the schema version; raising it
            // makes the next open call onUpgrade.
            super(context, DATABASE_NAME, null, 3);
        }

        /**
         * Column 0 of each table is id INTEGER PRIMARY KEY, an alias of the rowid that SQLite
         * fills on insert. The column order here is the contract for positional reads and for the
         * insert SQL constants.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE userinfo(id INTEGER PRIMARY KEY, Password TEXT, TranPIN TEXT,TerminalNumber TEXT,TerminalRequestId TEXT,EncryptionKey TEXT,UserImage BLOB,NotifyDate TEXT)");
            db.execSQL("CREATE TABLE used_password(id INTEGER PRIMARY KEY, Password TEXT)");

            db.execSQL("CREATE TABLE TopUpProducts(id INTEGER PRIMARY KEY, systemSerID TEXT, systemSerName TEXT, productID TEXT,productCode TEXT, productName TEXT, productDesc TEXT, productType TEXT, batchID TEXT, minVal TEXT, maxVal TEXT, ImageURL TEXT,SurchargeType TEXT,SurchargeValue TEXT,FieldInfo TEXT,NotificationInfo TEXT,AllowMinorCurrency TEXT,isFavourite TEXT, Country TEXT)");

            db.execSQL("CREATE TABLE BillPayProducts(id INTEGER PRIMARY KEY, systemSerID TEXT, systemSerName TEXT, productID TEXT, productCode TEXT,productName TEXT, productDesc TEXT, minVal TEXT, maxVal TEXT,ImageURL TEXT,Country TEXT,CompanyID TEXT,CompanyName TEXT,FieldLevel TEXT,FieldInfo TEXT,SurchargeType TEXT,SurchargeValue TEXT,NotificationInfo TEXT,AllowMinorCurrency TEXT,isFavourite TEXT)");

            db.execSQL("CREATE TABLE VoucherProducts(id INTEGER PRIMARY KEY, systemSerID TEXT, systemSerName TEXT, productID TEXT,productCode TEXT, productName TEXT, productDesc TEXT, pinQuantity TEXT,productType TEXT, batchID TEXT, minVal TEXT, maxVal TEXT, ImageURL TEXT,SurchargeType TEXT,SurchargeValue TEXT,FieldInfo TEXT,NotificationInfo TEXT,AllowMinorCurrency TEXT,isFavourite TEXT)");

            db.execSQL("CREATE TABLE WalletProducts(id INTEGER PRIMARY KEY, systemSerID TEXT, systemSerName TEXT, serviceID TEXT, serviceName TEXT, serviceType TEXT, fieldLevel TEXT, fieldInfo TEXT, productID TEXT, productName TEXT,productDescription TEXT, batchID TEXT,  batchName TEXT,batchDescription TEXT,productCode TEXT,minValue TEXT,maxValue TEXT,ImageURL TEXT,SurchargeType TEXT,SurchargeValue TEXT,NotificationInfo TEXT ,AllowMinorCurrency TEXT,isFavourite TEXT)");
            db.execSQL("CREATE TABLE IRProducts(id INTEGER PRIMARY KEY, systemSerID TEXT, systemSerName TEXT, productID TEXT,productCode TEXT, productName TEXT, productDesc TEXT, remitType TEXT, batchID TEXT, minVal TEXT, maxVal TEXT, ImageURL TEXT,SurchargeType TEXT,SurchargeValue TEXT,FieldLevel TEXT,FieldInfo TEXT,NotificationInfo TEXT,AllowMinorCurrency TEXT,remitName TEXT,isFavourite TEXT)");
            db.execSQL("CREATE TABLE reseller_info(id INTEGER PRIMARY KEY, ResellerExtraInfoJson TEXT)");
            db.execSQL("CREATE TABLE reseller_acc_info(id INTEGER PRIMARY KEY, ResellerAccExtraInfoJson TEXT)");
            db.execSQL("CREATE TABLE reseller_personal_info(id INTEGER PRIMARY KEY, accountHolderName TEXT, firstName TEXT, lastName TEXT, state TEXT, idNumber TEXT, areaZipCode TEXT, country TEXT, email TEXT, phone TEXT,walletcreation TEXT,balancetransfer TEXT,accounttype TEXT,ResellerLevel TEXT,MaxLevel TEXT,Address1 TEXT,Address2 TEXT,City TEXT)");
            db.execSQL("CREATE TABLE transaction_menu(id INTEGER PRIMARY KEY, SystemModuleID TEXT, SystemModuleName TEXT)");

            db.execSQL("CREATE TABLE reseller_fav(id INTEGER PRIMARY KEY, AccountName TEXT, Balance TEXT, ResellerLevel TEXT, IDProofType TEXT, IDNumber TEXT, \tResellerCategory TEXT, BillingTemplate TEXT, SaleExecutive TEXT, MatrixProfile TEXT,FName TEXT,LName TEXT, Phone1 TEXT, Email TEXT,AreaZipCode TEXT,Address1 TEXT, Address2 TEXT,City TEXT, State TEXT,Country TEXT, MaxLevel TEXT,TreeManager TEXT,TreeLevel TEXT,TreeNodeLevel TEXT,TreeNodeName TEXT,Status TEXT,Services TEXT,ResellerId TEXT,ResellerAccountInfo TEXT,ResellerInfo TEXT,ResellerAccountId TEXT,ServicesString TEXT,ResellerWebPayment TEXT)");

            db.execSQL("CREATE TABLE set_user_info(id INTEGER PRIMARY KEY, userInfoJson TEXT)");

            db.execSQL("CREATE TABLE set_topup_detail(id INTEGER PRIMARY KEY, topupDetailJson TEXT)");
            db.execSQL("CREATE TABLE set_billpay_detail(id INTEGER PRIMARY KEY, billpayDetailJson TEXT)");
            db.execSQL("CREATE TABLE set_voucher_detail(id INTEGER PRIMARY KEY, voucherDetailJson TEXT)");
            db.execSQL("CREATE TABLE set_wallet_detail(id INTEGER PRIMARY KEY, walletDetailJson TEXT)");
            db.execSQL("CREATE TABLE set_ir_detail(id INTEGER PRIMARY KEY, irDetailJson TEXT)");
            db.execSQL("CREATE TABLE search_history(id INTEGER PRIMARY KEY, suggetionEntityJson TEXT, suggetionTime TEXT)");
            db.execSQL("CREATE TABLE set_transaction_details(id INTEGER PRIMARY KEY, transactionDetailsJson TEXT)");
            db.execSQL("CREATE TABLE set_transaction_detail(id INTEGER PRIMARY KEY, transactionDetailJson TEXT)");
            db.execSQL("CREATE TABLE set_report_detail(id INTEGER PRIMARY KEY, reportDetailJson TEXT)");
            db.execSQL("CREATE TABLE set_Refund_transaction_details(id INTEGER PRIMARY KEY, refundTransactionDetailsJson TEXT)");
            db.execSQL("CREATE TABLE setting_products_queue(id INTEGER PRIMARY KEY, productId TEXT)");
            db.execSQL("CREATE TABLE set_bell_notification(id INTEGER PRIMARY KEY, productId TEXT)");

            db.execSQL("CREATE TABLE IDProof(id INTEGER PRIMARY KEY, IDProofType TEXT, IDProofName TEXT)");
            db.execSQL("CREATE TABLE AllowService(id INTEGER PRIMARY KEY, ServiceID TEXT, ServiceName TEXT)");

            db.execSQL("CREATE TABLE country(id INTEGER PRIMARY KEY, CountryId TEXT, CountryName TEXT, CountryCode3Char TEXT, CountryDialingCode TEXT, MinNationalNumberLength INTEGER, MaxNationalNumberLength INTEGER)");

            db.execSQL("CREATE TABLE category_id(id INTEGER PRIMARY KEY, resellercategoryID TEXT, resellercategoryName TEXT)");


            db.execSQL("CREATE TABLE tree_category(id INTEGER PRIMARY KEY, TreeCategoryLevel TEXT, TreeCategoryName TEXT)");
        }

        /**
         * Every old version takes the same path. userinfo is renamed to temp_userinfo first so the
         * stored user survives, every other table is dropped, the schema is recreated, the user is
         * copied back, and the temporary table is dropped. backUpUserInfo needs the new userinfo
         * from onCreate, so it runs afterwards. All catalog, reseller and snapshot data is
         * discarded.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w("Example", "Upgrading database, this will drop tables and recreate.");
            db.execSQL("ALTER TABLE userinfo RENAME TO temp_userinfo" + " ; ");
            // After the rename this drop finds no userinfo table, and IF EXISTS keeps it from
            // failing.
            db.execSQL(DROP_TABLE_IF_EXISTS + TABLE_USERINFO);
            db.execSQL(DROP_TABLE_IF_EXISTS + TABLE_RESELLER_FAVOURITE);
            db.execSQL(DROP_TABLE_IF_EXISTS + TABLE_USED_PASSWORD);
            db.execSQL(DROP_TABLE_IF_EXISTS + TOPUP_TABLE_NAME);
            db.execSQL(DROP_TABLE_IF_EXISTS + BILLPAY_TABLE_NAME);
            db.execSQL(DROP_TABLE_IF_EXISTS + VOUCHER_TABLE_NAME);
            db.execSQL(DROP_TABLE_IF_EXISTS + WALLET_TABLE_NAME);
            db.execSQL(DROP_TABLE_IF_EXISTS + IR_TABLE_NAME);
            db.execSQL(DROP_TABLE_IF_EXISTS + TABLE_RESELLER_EXTRA_INFO);
            db.execSQL(DROP_TABLE_IF_EXISTS + TABLE_RESELLER_ACC_EXTRA_INFO);
            db.execSQL(DROP_TABLE_IF_EXISTS + TABLE_RESELLER_PERSONAL_INFO);
            db.execSQL(DROP_TABLE_IF_EXISTS + TABLE_TRANSACTION_MENU);
            db.execSQL(DROP_TABLE_IF_EXISTS + SET_USER_INFO);
            db.execSQL(DROP_TABLE_IF_EXISTS + SET_TOPUP_DETAIL);
            db.execSQL(DROP_TABLE_IF_EXISTS + SET_BILLPAY_DETAIL);
            db.execSQL(DROP_TABLE_IF_EXISTS + SET_VOUCHER_DETAIL);
            db.execSQL(DROP_TABLE_IF_EXISTS + SET_WALLET_DETAIL);
            db.execSQL(DROP_TABLE_IF_EXISTS + SET_IR_DETAIL);
            db.execSQL(DROP_TABLE_IF_EXISTS + TABLE_SEARCH_HISTORY);
            db.execSQL(DROP_TABLE_IF_EXISTS + SET_TRANSACTION_DETAILS);
            db.execSQL(DROP_TABLE_IF_EXISTS + SET_REPORT_DETAIL);
            db.execSQL(DROP_TABLE_IF_EXISTS + SET_TRANSACTION_DETAIL);
            db.execSQL(DROP_TABLE_IF_EXISTS + SET_REFUND_TRANSACTION_DETAILS);
            db.execSQL(DROP_TABLE_IF_EXISTS + SETTING_PRODUCTS_QUEUE);
            db.execSQL(DROP_TABLE_IF_EXISTS + SET_BELL_NOTIFICATION);
            db.execSQL(DROP_TABLE_IF_EXISTS + TABLE_ID_PROOF);
            db.execSQL(DROP_TABLE_IF_EXISTS + TABLE_ALLOW_SERVICES);
            db.execSQL(DROP_TABLE_IF_EXISTS + TABLE_CATEGORY_ID);
            db.execSQL(DROP_TABLE_IF_EXISTS + TABLE_TREE_CATEGORY);
            db.execSQL(DROP_TABLE_IF_EXISTS + TABLE_COUNTRY_LIST);
            // Recreates every table, including an empty userinfo that backUpUserInfo then fills.
            onCreate(db);

            backUpUserInfo(db);
            // Dropped only after the copy; dropping it earlier would lose the stored user.
            db.execSQL(DROP_TABLE_IF_EXISTS + "temp_userinfo");
        }
    }

}
