/*
 * Persists purchases in one SQLite table, one row per order keyed by order id. addGoogleOrder
 * writes every column except SKU details. updateGoogleOrder later fills SKU details and status for
 * the same id. getAllOrders reads every row back into LocalGoogleOrder objects. Each method opens
 * the writable database and closes it before returning.
 */
package com.solrelor.msdk.billing.gpiab.order;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.solrelor.msdk.billing.gpiab.utils.SkuDetails;

import java.util.ArrayList;

import org.json.JSONException;

public class LocalGoogleOrderLab extends SQLiteOpenHelper {
    private static final String DB_NAME="stu_db";
    /**
     * Schema version given to SQLiteOpenHelper; raising it runs onUpgrade, which does nothing, so
     * an existing table would keep its old columns.
     */
    private static final int DB_VERSION=1;
    private static final String TABLE_NAME="local_google_order";
    private static final String TAG = "OrderDbUtils_tag";
    public LocalGoogleOrderLab(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The order id is the primary key, so a second row with the same id is rejected; SKU
        // details are stored as JSON text from getJsonSkuDetails.
        String sql ="create table  "+TABLE_NAME+" ( "+ LocalGoogleOrder.ORDER_ID_FILED_NAME+" varchar(50) PRIMARY KEY, "
                + LocalGoogleOrder.PURCHASE_DATA_FILED_NAME +" varchar(1000), "
                + LocalGoogleOrder.DATA_SIGNATURE_FILED_NAME +" varchar(100),"
                + LocalGoogleOrder.SKU_DETAILS_FILED_NAME +" varchar(1000),"
                + LocalGoogleOrder.PAY_STATUS_FILED_NAME +" int )";
        Log.d(TAG, "create Database------------->");
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public void addGoogleOrder( LocalGoogleOrder order) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(LocalGoogleOrder.ORDER_ID_FILED_NAME, order.getOrderId());
        contentValues.put(LocalGoogleOrder.PURCHASE_DATA_FILED_NAME, order.getPurchaseData());
        contentValues.put(LocalGoogleOrder.DATA_SIGNATURE_FILED_NAME, order.getDataSignature());
        contentValues.put(LocalGoogleOrder.PAY_STATUS_FILED_NAME, order.getStatus());
        // SQLiteDatabase.insert reports failure, such as a duplicate key, by returning -1 rather
        // than throwing, and that result is not checked here, so a repeated id leaves the earlier
        // row unchanged.
        db.insert(TABLE_NAME, null, contentValues);
        Log.d(TAG, "addGoogleOrder"+order.getOrderId());
        db.close();
    }

    public void deleteGoogleOrderAsync( String orderId) {
        SQLiteDatabase db = getWritableDatabase();
        String[] args = {orderId};
        // The id is bound to the "?" placeholder and must match exactly; an id with no row deletes
        // nothing.
        db.delete(TABLE_NAME, LocalGoogleOrder.ORDER_ID_FILED_NAME+"=?", args);
        Log.d(TAG, "deleteGoogleOrderAsync"+orderId);
        db.close();
    }

    public  void updateGoogleOrder( LocalGoogleOrder order) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        // Only SKU details and status change, while purchase data and signature keep their stored
        // values; a null skuDetails throws NullPointerException before the database is touched.
        contentValues.put(LocalGoogleOrder.SKU_DETAILS_FILED_NAME, order.getSkuDetails().getJsonSkuDetails());
        contentValues.put(LocalGoogleOrder.PAY_STATUS_FILED_NAME, order.getStatus());
        String[] args = {order.getOrderId()};
        // An id with no row updates nothing, and no row is inserted in its place.
        db.update(TABLE_NAME, contentValues, LocalGoogleOrder.ORDER_ID_FILED_NAME+"=?", args);
        Log.d(TAG, "updateGoogleOrder"+order.getOrderId());
        db.close();
    }

    public  ArrayList<LocalGoogleOrder> getAllOrders() {
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.query(TABLE_NAME, new String[]{
                        LocalGoogleOrder.ORDER_ID_FILED_NAME,
                        LocalGoogleOrder.PURCHASE_DATA_FILED_NAME,
                        LocalGoogleOrder.DATA_SIGNATURE_FILED_NAME,
                        LocalGoogleOrder.SKU_DETAILS_FILED_NAME,
                        LocalGoogleOrder.PAY_STATUS_FILED_NAME},
                null, null, null, null, null
        );
        ArrayList<LocalGoogleOrder> orders=new ArrayList<>();
        while (cursor.moveToNext()) {
            LocalGoogleOrder order=null;
            try {
                // Columns are read by position 0 to 4 in the order of the projection array above,
                // so that array and these indexes must change together.
                order=new LocalGoogleOrder(
                        cursor.getString(0),
                        cursor.getString(1),
                        cursor.getString(2),
                        new SkuDetails(cursor.getString(3)),
                        cursor.getInt(4)
                );
            } catch (JSONException e) {
                e.printStackTrace();
            }
            orders.add(order);
            Log.d(TAG, "getAllOrders"+cursor.getString(0)+"payStatus"+cursor.getInt(4));
        }
        // The cursor is closed before the database so its rows are released first.
        cursor.close();
        db.close();
        return orders;
    }

}
