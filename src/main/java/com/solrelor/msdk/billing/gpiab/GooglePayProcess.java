/*
 * Runs a Google Play in-app purchase or subscription from start to finish, then reports one
 * outcome to a PayProcessListener. The order of steps is: init() sets up the billing helper, and a
 * try method asks the server to prepare an order. The Play purchase flow then runs. Its result
 * comes back through handleActivityResult into mPurchaseFinishedListener, which queries inventory
 * for SKU details. In-app items are consumed before the server is told the purchase is complete,
 * while subscriptions notify the server directly. A locally stored order record tracks each step
 * by its status, and shared fields carry the current purchase between these callbacks.
 */
package com.solrelor.msdk.billing.gpiab;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.solrelor.msdk.billing.api.InAppPayCompleteRequest;
import com.solrelor.msdk.billing.api.InAppPayPrepareRequest;
import com.solrelor.msdk.billing.gpiab.order.LocalGoogleOrder;
import com.solrelor.msdk.billing.gpiab.order.LocalGoogleOrderLab;
import com.solrelor.msdk.billing.gpiab.utils.IabHelper;
import com.solrelor.msdk.billing.gpiab.utils.IabResult;
import com.solrelor.msdk.billing.gpiab.utils.Inventory;
import com.solrelor.msdk.billing.gpiab.utils.Purchase;
import com.solrelor.msdk.billing.gpiab.utils.SkuDetails;
import com.solrelor.msdk.framework.WorkContext;
import com.solrelor.msdk.framework.configs.GlobelConfig;
import com.solrelor.msdk.framework.core.IResponse;
import com.solrelor.msdk.framework.security.IIdentity;
import com.solrelor.msdk.framework.ui.MessageBox;
import com.solrelor.msdk.framework.ui.Resource;
import com.solrelor.msdk.widgets.appsflyer.AppFlyerContext;

import java.util.Arrays;

/**
 * One instance serves one purchase at a time. The listener fields below read the state that tryPay
 * stored (mPayParams, mItemType, mPrepareOrderId, mLocalGoogleOrder), so a second purchase cannot
 * share these fields while the first is still running.
 */
public class GooglePayProcess {

    private static final String TAG = "GooglePay_Tag";

    private Context mContext;
    private WorkContext mWorkContext;
    private PayProcessListener mPayProcessListener;
    /**
     * Created once in the constructor and set to null by dispose(). Setup, inventory queries,
     * consumption and the purchase flow all go through this helper.
     */
    private IabHelper mIabHelper;

    public GooglePayProcess(Context context, PayProcessListener payProcessListener) {
        mContext = context;
        mWorkContext = WorkContext.getInstance();
        // The helper is built with the Base64 public key from the global config.
        mIabHelper = new IabHelper(context, mWorkContext.getConfig().getGoogleAppBase64PublicKey());
        // Debug logging is switched on for every instance, not only in debug builds.
        mIabHelper.enableDebugLogging(true);
        mPayProcessListener = payProcessListener;
    }

    /**
     * Set to true only in the setup-success callback, so it stays false if Play Services is
     * missing or setup fails.
     */
    private Boolean mInitialized = false;
    /**
     * Busy flag. It is set when a purchase starts and cleared by getPayProcessListener(), which
     * every error and success report calls.
     */
    private Boolean mActive = false;

    /**
     * Does nothing once setup has succeeded. Setup finishes asynchronously, so mInitialized is
     * still false right after this call returns.
     */
    public void init() {
        if (!mInitialized) {
            // If Play Services is unavailable, the user sees a message box and the listener is not
            // called.
            int availableCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mContext);
            Log.d(TAG, " isGooglePlayServicesAvailable is " + availableCode);
            if (availableCode != ConnectionResult.SUCCESS) {
                MessageBox.show(mContext, "Google Play Services is not available.");
            } else {
                mIabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                    public void onIabSetupFinished(IabResult result) {
                        if (result.isFailure()) {
                            getPayProcessListener().onError(result.getMessage());
                        } else {
                            Log.d(TAG, " mIabHelper.startSetup success.");
                            mInitialized = true;
                            // The order store is created only here, so the purchase callbacks that
                            // write orders depend on init() having finished successfully.
                            mLocalGoogleOrderLab = new LocalGoogleOrderLab(mContext);
                        }
                    }
                });
            }
        }
    }

    private boolean verifyDeveloperPayload(Purchase purchase) {
        purchase.getDeveloperPayload();
        return true;
    }

    private String getDeveloperPayload() {
        return "";
    }

    /**
     * While another purchase is active (mActive is true), this call returns silently without any
     * callback. On a failed check, the listener's onError is called, which also clears mActive.
     */
    public void tryInAppPay(final Activity activity, final GooglePayParams payParams, final int requestCode) {
        int availableCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mContext);
        if (availableCode != ConnectionResult.SUCCESS) {
            MessageBox.show(mContext, "Google Play Services is not available.");
        } else if (!mInitialized) {
            getPayProcessListener().onError("ERROR::GooglePay is not init.");
        } else if (!mActive) {
            mActive = true;
            final String sku = payParams.getSku();
            // With true, the inventory query also returns details for this one SKU. If the user
            // still owns an unconsumed purchase of the SKU, it is consumed first, because Google
            // Play does not allow a managed item to be bought again until it is consumed.
            mIabHelper.queryInventoryAsync(true, Arrays.asList(sku), new IabHelper.QueryInventoryFinishedListener() {
                @Override
                public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                    if (result.isFailure()) {
                        getPayProcessListener().onError(result.getMessage());
                    } else {
                        Log.d(TAG, "queryInventoryAsync sku is " + sku);
                        if (inventory.hasPurchase(sku)) {
                            mIabHelper.consumeAsync(inventory.getPurchase(sku), new IabHelper.OnConsumeFinishedListener() {
                                @Override
                                public void onConsumeFinished(Purchase purchase, IabResult result) {
                                    Log.d(TAG, "consumeAsync sku is " + sku + ", result's success is " + result.isSuccess());
                                    Log.d(TAG, "consumeAsync sku is " + sku + ", result's message is " + result.getMessage());
                                    if (result.isSuccess()) {
                                        // The new purchase starts only after the old one is
                                        // consumed. A failed consume ends the attempt with
                                        // onError.
                                        tryPay(activity, payParams, IabHelper.ITEM_TYPE_INAPP, requestCode);
                                    } else {
                                        getPayProcessListener().onError(result.getMessage());
                                    }
                                }
                            });
                        } else {
                            tryPay(activity, payParams, IabHelper.ITEM_TYPE_INAPP, requestCode);
                        }
                    }
                }
            });

        }
    }

    /**
     * Subscriptions are not consumable, so this path skips the owned-purchase check and
     * consumption and goes straight to tryPay.
     */
    public void trySubsPay(final Activity activity, final GooglePayParams payParams, final int requestCode) {

        int availableCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mContext);
        if (availableCode != ConnectionResult.SUCCESS) {
            MessageBox.show(mContext, "Google Play Services is not available.");
        } else if (!mInitialized) {
            getPayProcessListener().onError("ERROR::GooglePay is not init.");
        } else if (!mActive) {
            mActive = true;
            tryPay(activity, payParams, IabHelper.ITEM_TYPE_SUBS, requestCode);
        }
    }

    /**
     * Holds the item type of the current purchase. mGotInventoryListener uses it to choose between
     * consuming (in-app items) and notifying the server directly (subscriptions).
     */
    private String mItemType;

    /**
     * Shared by the in-app and subscription paths. It saves the purchase context in fields, sends
     * a prepare-order request to the server, and on a good reply starts the Play purchase flow.
     */
    private void tryPay(Activity activity, GooglePayParams payParams, String itemType, int requestCode) {
        if (!mInitialized) {
            getPayProcessListener().onError("GooglePayProcess is not init." +
                    "Please call GooglePayProcess's instance init() first!");
        }
        // Reporting through getPayProcessListener() also clears mActive, so after this early
        // return the caller can try again.
        if (itemType == IabHelper.ITEM_TYPE_SUBS && !mIabHelper.subscriptionsSupported()) {
            getPayProcessListener().onError("Subscriptions not supported on your device yet. Sorry!");
            return;
        }
        // These fields are saved here because the later callbacks (the purchase, inventory and
        // consume listeners) have no parameters that carry them.
        mActive = true;
        mItemType = itemType;
        mPayParams = payParams;

        // The prepare request combines the config's channel and game ids and the logged-in account
        // name with the caller's purchase parameters. The price goes into the cash field.
        IIdentity identity = mWorkContext.getLoggedAccount();
        GlobelConfig config = mWorkContext.getConfig();
        InAppPayPrepareRequest.RequestParams requestParams = new InAppPayPrepareRequest.RequestParams();
        requestParams.channelId = config.getChannelId();
        requestParams.gameId = config.getGameId();
        requestParams.areaId = payParams.getAreaId();
        requestParams.userId = identity.getName();
        requestParams.sku = payParams.getSku();
        requestParams.count = payParams.getCount();
        requestParams.cash = payParams.getPrice();
        requestParams.billingNo = payParams.getBillNo();
        requestParams.sign = payParams.getSign();
        requestParams.extraData = payParams.getExtraData();
        // The request is kept in a field so dispose() can cancel it while it is still pending.
        mInAppPayPrepareRequest = new InAppPayPrepareRequest(requestParams, new IResponse<InAppPayPrepareRequest.RequestResult>() {
            @Override
            public void onResponse(int statusCode, String msg, InAppPayPrepareRequest.RequestResult requestResult) {
                // Status code 127 ends the attempt with onError. Any other code is treated as
                // success: its order id is kept for the completion step, and the Play purchase
                // flow starts.
                if (statusCode == 127) {
                    getPayProcessListener().onError(msg);
                } else {
                    mPrepareOrderId = requestResult.getOrderId();
                    // The requestCode must be the same value the host activity later passes to
                    // handleActivityResult. Otherwise the helper will not route the result to
                    // mPurchaseFinishedListener.
                    mIabHelper.launchPurchaseFlow(activity, mPayParams.getSku(), mItemType,
                            requestCode, mPurchaseFinishedListener, getDeveloperPayload());
                }
            }
        });
    }

    /**
     * These are the parameters of the purchase in progress. The inventory callbacks read the SKU
     * from here rather than from the Purchase object.
     */
    private GooglePayParams mPayParams;
    /**
     * This is the server's order id from the prepare step. It becomes the local order's id and the
     * prepareOrderId sent to the completion request.
     */
    private String mPrepareOrderId;

    /**
     * Core process  for google purchase.
     * - check productInfo and purchaseInfo
     * - get origin purchase info for server validate and notification.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // This runs with the Play purchase result. A failure or a null Purchase ends the attempt
        // before anything is written locally.
        public void onIabPurchaseFinished(IabResult result, Purchase info) {
            Log.d(TAG, "result isSuccess is  " + result.isSuccess());
            Log.d(TAG, "result getMessage is  " + result.getMessage());
            if (result.isFailure() || info == null) {
                getPayProcessListener().onError(result.getMessage());
                return;
            } else if (!verifyDeveloperPayload(info)) {
                getPayProcessListener().onError("Error purchasing. Authenticity verification failed.");
                return;
            }
            Log.d(TAG, mPrepareOrderId + info.getOriginalJson() + "签名"
                    + info.getSignature() + "状态0");
            // The order is saved with status 0 as soon as Play reports the purchase. The purchase
            // JSON and signature are therefore kept locally before any further network step can
            // fail.
            mLocalGoogleOrder = new LocalGoogleOrder(mPrepareOrderId, info.getOriginalJson(), info.getSignature(), 0);
            mLocalGoogleOrderLab.addGoogleOrder(mLocalGoogleOrder);//本地添加这个支付了的订单
            // The analytics event is sent once Play confirms the purchase, before the server has
            // confirmed the order.
            tracePurchaseEvent();
            if (mIabHelper != null) {
                // A single progress dialog is created on first use and then reused with show() and
                // hide(). The later callbacks call hide() or show() on it without checking for
                // null, because it always exists by then.
                if (mLoadingProgress == null) {
                    mLoadingProgress = ProgressDialog.show(mContext, null, "Loading...");
                    mLoadingProgress.setCancelable(true);
                } else {
                    mLoadingProgress.show();
                }
                // The inventory is queried again with details so that SKU details can be stored
                // and sent to the server. This query's result drives the consume or notify step in
                // mGotInventoryListener.
                mIabHelper.queryInventoryAsync(true, Arrays.asList(info.getSku()), mGotInventoryListener);
            }
        }
    };

    //访问google后台获取 skuDetails
    private IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        // On failure, a dialog offers a retry, which repeats the same query using this same
        // listener, or a cancel. Cancel, and dismissing the dialog by back press, end the attempt
        // with the failure message.
        public void onQueryInventoryFinished(final IabResult result, Inventory inventory) {
            if (result.isFailure()) {
                mLoadingProgress.hide();
                AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                        .setTitle(mContext.getString(Resource
                                .getResourseIdByName(mContext.getPackageName(), "string", "td_msg_error_network")))
                        .setMessage(mContext.getString(Resource
                                .getResourseIdByName(mContext.getPackageName(), "string", "td_msg_network_error_message")))
                        .setCancelable(true)
                        .setPositiveButton(mContext.getString(Resource
                                .getResourseIdByName(mContext.getPackageName(), "string", "td_retry_button")), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                mLoadingProgress.show();
                                String sku = mPayParams.getSku();
                                // The retry reads the SKU from mPayParams, which is the same SKU
                                // tryPay passed to the purchase flow.
                                mIabHelper.queryInventoryAsync(true, Arrays.asList(sku), mGotInventoryListener);
                            }
                        })
                        .setNegativeButton(mContext.getString(Resource
                                .getResourseIdByName(mContext.getPackageName(), "string", "td_cancel_button")), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                getPayProcessListener().onError(result.getMessage());
                            }
                        })
                        .show();

                alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        getPayProcessListener().onError(result.getMessage());
                    }
                });
            } else {
                // If no details come back for the SKU, the local order stays at status 0. The
                // subscription path then sends null skuDetails.
                SkuDetails skuDetails = inventory.getSkuDetails(mPayParams.getSku());
                if (skuDetails != null) {
                    Log.d(TAG, "mSkuDetails json is " + skuDetails.getJsonSkuDetails());
                    // Status 1 means the SKU details are now stored with the order.
                    mLocalGoogleOrder.setStatus(1);
                    mLocalGoogleOrder.setSkuDetails(skuDetails);//这里的信息同时需要去通知
                    mLocalGoogleOrderLab.updateGoogleOrder(mLocalGoogleOrder);

                }

                // The Purchase is read again from this fresh inventory, not taken from the
                // purchase-flow callback.
                Purchase purchase = inventory.getPurchase(mPayParams.getSku());

                // In-app items go on to be consumed, and mConsumeFinishedListener notifies the
                // server afterwards. Subscriptions are not consumed and notify the server right
                // here.
                if (mItemType == IabHelper.ITEM_TYPE_INAPP) {
                    mIabHelper.consumeAsync(purchase, mConsumeFinishedListener);
                } else if (mItemType == IabHelper.ITEM_TYPE_SUBS) {
                    //直接通知
                    final InAppPayCompleteRequest.RequestParams requestParams = new InAppPayCompleteRequest.RequestParams();
                    // The subscription completion request takes its data from the inventory
                    // Purchase and the prepare order id. The consume path instead reads the same
                    // data back from the stored local order.
                    requestParams.prepareOrderId = mPrepareOrderId;
                    requestParams.purchaseData = purchase.getOriginalJson();
                    requestParams.dataSignature = purchase.getSignature();
                    requestParams.skuDetails = skuDetails;
                    // The handler is stored in a field so the retry button can issue a new request
                    // with the same params and the same handler.
                    mInAppPayCompleteResponse = new IResponse<InAppPayCompleteRequest.RequestResult>() {

                        @Override
                        public void onResponse(int statusCode, final String msg, InAppPayCompleteRequest.RequestResult requestResult) {
                            mLoadingProgress.hide();//关掉loading进度条
                            // Only status code 126 counts as completion. The order is marked 3 and
                            // saved before onSuccess is called, and is then deleted in the
                            // background. Any other code shows the retry dialog.
                            if (statusCode == 126) {
                                Log.d(TAG, "删除Order is " + mPrepareOrderId);
                                mLocalGoogleOrder.setStatus(3);//修改status
                                mLocalGoogleOrderLab.updateGoogleOrder(mLocalGoogleOrder);//存入数据库
                                getPayProcessListener().onSuccess(new GooglePayResult(requestResult.getOrderId()));
                                mLocalGoogleOrderLab.deleteGoogleOrderAsync(mLocalGoogleOrder.getOrderId());//异步删除订单信息
                            } else {
                                Log.d(TAG, "通知失败");
                                AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                                        .setTitle(getResourseIdByName("string", "td_msg_error_network"))
                                        .setMessage(mContext.getString(Resource
                                                .getResourseIdByName(mContext.getPackageName(), "string", "td_msg_network_error_message")))
                                        .setCancelable(true)
                                        .setPositiveButton(mContext.getString(Resource
                                                .getResourseIdByName(mContext.getPackageName(), "string", "td_retry_button")), new DialogInterface.OnClickListener() {
                                            // Retry shows the loading dialog again and builds a
                                            // new completion request that reports back to this
                                            // same handler.
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                mLoadingProgress.show();//再开启loading进度条
                                                // 重新发起请求
                                                new InAppPayCompleteRequest(requestParams, mInAppPayCompleteResponse);
                                            }
                                        })
                                        .setNegativeButton(mContext.getString(Resource
                                                .getResourseIdByName(mContext.getPackageName(), "string", "td_cancel_button")), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                getPayProcessListener().onError(msg);
                                            }
                                        }).show();
                                alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        Log.d(TAG, "通知失败 onCancel");
                                        getPayProcessListener().onError(msg);
                                    }
                                });
                            }
                        }
                    };
                    new InAppPayCompleteRequest(requestParams, mInAppPayCompleteResponse);

                }
            }
        }
    };

    /**
     * This runs after an in-app purchase is consumed. A failure offers to retry the consume with
     * the same Purchase. A success marks the order consumed and sends the completion request to
     * the server.
     */
    private IabHelper.OnConsumeFinishedListener mConsumeFinishedListener
            = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(final Purchase purchase, final IabResult result) {
            if (result.isFailure()) {
                mLoadingProgress.hide();
                AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                        .setTitle(getResourseIdByName("string", "td_msg_error_network"))
                        .setMessage(mContext.getString(Resource
                                .getResourseIdByName(mContext.getPackageName(), "string", "td_msg_network_error_message")))
                        .setCancelable(true)
                        .setPositiveButton(mContext.getString(Resource
                                .getResourseIdByName(mContext.getPackageName(), "string", "td_retry_button")), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                mLoadingProgress.show();
                                // The retry passes this same listener, so a repeated failure shows
                                // the dialog again.
                                mIabHelper.consumeAsync(purchase, mConsumeFinishedListener);
                            }
                        })
                        .setNegativeButton(mContext.getString(Resource
                                .getResourseIdByName(mContext.getPackageName(), "string", "td_cancel_button")), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                getPayProcessListener().onError(result.getMessage());
                            }
                        })
                        .show();
                alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancelling here dismisses the progress dialog instead of only hiding it.
                        mLoadingProgress.dismiss();
                        getPayProcessListener().onError(result.getMessage());
                    }
                });
            } else {
                //改变订单状态 消耗成功
                mLocalGoogleOrder.setStatus(2);//修改status
                // Status 2 is saved before the server is notified, so the stored record shows the
                // item was consumed even if the notification fails.
                mLocalGoogleOrderLab.updateGoogleOrder(mLocalGoogleOrder);//存入数据库
                final InAppPayCompleteRequest.RequestParams requestParams = new InAppPayCompleteRequest.RequestParams();
                // The request params come from the stored order: the prepare order id, the
                // purchase JSON, the signature and any saved SKU details.
                requestParams.prepareOrderId = mLocalGoogleOrder.getOrderId();
                requestParams.purchaseData = mLocalGoogleOrder.getPurchaseData();
                requestParams.dataSignature = mLocalGoogleOrder.getDataSignature();
                requestParams.skuDetails = mLocalGoogleOrder.getSkuDetails();
                mInAppPayCompleteResponse = new IResponse<InAppPayCompleteRequest.RequestResult>() {

                    @Override
                    public void onResponse(int statusCode, final String msg, InAppPayCompleteRequest.RequestResult requestResult) {
                        mLoadingProgress.hide();//关掉loading进度条
                        // This success handling matches the subscription path: status 3, then
                        // onSuccess with the server's order id, then deletion of the local record
                        // in the background.
                        if (statusCode == 126) {
                            Log.d(TAG, "删除Order is " + mPrepareOrderId);
                            mLocalGoogleOrder.setStatus(3);//修改status
                            mLocalGoogleOrderLab.updateGoogleOrder(mLocalGoogleOrder);//存入数据库
                            getPayProcessListener().onSuccess(new GooglePayResult(requestResult.getOrderId()));
                            mLocalGoogleOrderLab.deleteGoogleOrderAsync(mLocalGoogleOrder.getOrderId());//异步删除订单信息
                        } else {
                            Log.d(TAG, "通知失败");
                            // After dispose() no retry dialog is shown, and the failure is not
                            // reported to the listener.
                            if (!mDisposed) {
                                AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                                        .setTitle(getResourseIdByName("string", "td_msg_error_network"))
                                        .setMessage(mContext.getString(Resource
                                                .getResourseIdByName(mContext.getPackageName(), "string", "td_msg_network_error_message")))
                                        .setCancelable(true)
                                        .setPositiveButton(mContext.getString(Resource
                                                .getResourseIdByName(mContext.getPackageName(), "string", "td_retry_button")), new DialogInterface.OnClickListener() {
                                            // The retried request is stored in
                                            // mInAppPayCompleteRequest, so dispose() and the
                                            // cancel handler below can still cancel it.
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                mLoadingProgress.show();//再开启loading进度条
                                                // 重新发起请求
                                                mInAppPayCompleteRequest = new InAppPayCompleteRequest(requestParams, mInAppPayCompleteResponse);
                                            }
                                        })
                                        .setNegativeButton(mContext.getString(Resource
                                                .getResourseIdByName(mContext.getPackageName(), "string", "td_cancel_button")), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                getPayProcessListener().onError(msg);
                                            }
                                        }).show();
                                alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        // If the user backs out of the dialog, any completion
                                        // request still tracked is cancelled and cleared before
                                        // the error is reported.
                                        if (mInAppPayCompleteRequest != null) {
                                            mInAppPayCompleteRequest.cancel();//二次确认是否还在请求
                                            mInAppPayCompleteRequest = null;
                                        }
                                        getPayProcessListener().onError(msg);
                                    }
                                });
                            }
                        }
                    }
                };
                // This first completion request is kept in the field so dispose() can cancel it.
                mInAppPayCompleteRequest = new InAppPayCompleteRequest(requestParams, mInAppPayCompleteResponse);
            }
        }
    };

    /**
     * These hold the current server requests and the completion handler, so dispose() can cancel
     * them or drop them.
     */
    private InAppPayPrepareRequest mInAppPayPrepareRequest;
    private InAppPayCompleteRequest mInAppPayCompleteRequest;//curr_request_order
    private IResponse<InAppPayCompleteRequest.RequestResult> mInAppPayCompleteResponse; //response for complete request

    /**
     * The host activity must forward its onActivityResult here to finish the purchase flow. It
     * returns false once dispose() has cleared the helper.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (mIabHelper == null) return false;
        return mIabHelper.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * This is also how the busy state resets: every report, error or success, passes through here
     * and clears mActive. When no listener was given, or after dispose() set it to null, reports
     * go to a listener that does nothing.
     */
    private PayProcessListener getPayProcessListener() {
        if (mActive) {
            mActive = false;
        }
        if (mPayProcessListener == null) {
            Log.d(TAG, "传入回调为空，启用内部回调");
            return mDefaultPayProcessListener;
        }
        return mPayProcessListener;
    }


    /**
     * Each purchase attempt ends in one of these two calls, except the Play-Services-unavailable
     * case, which only shows a message box.
     */
    public interface PayProcessListener {
        /**
         * 发起支付请求失败
         *
         * @param errorMessage 错误描述
         */
        void onError(String errorMessage);

        /**
         * 支付成功
         *
         * @param googlePayResult 支付结果描述
         */
        void onSuccess(GooglePayResult googlePayResult);
    }

    /**
     * This fallback ignores every report, so outcomes are lost silently when the caller has no
     * listener.
     */
    private PayProcessListener mDefaultPayProcessListener = new PayProcessListener() {
        @Override
        public void onError(String errorMessage) {
        }

        @Override
        public void onSuccess(GooglePayResult googlePayResult) {
        }
    };

    /**
     * Set by dispose(). The completion-failure handler in the consume path checks it before
     * showing a dialog.
     */
    private boolean mDisposed = false;

    /**
     * Clean up resources after use
     */
    public void dispose() {
        // This dismisses the progress dialog, cancels the pending prepare and completion requests
        // and drops the completion handler. It then clears the listener so later reports go to the
        // do-nothing default, and tears down the billing helper.
        if (mLoadingProgress != null) {
            mLoadingProgress.dismiss();
        }
        if (mInAppPayPrepareRequest != null) {
            mInAppPayPrepareRequest.cancel();
            mInAppPayPrepareRequest = null;
        }
        if (mInAppPayCompleteRequest != null) {
            mInAppPayCompleteRequest.cancel();
            mInAppPayCompleteRequest = null;
        }
        if (mInAppPayCompleteResponse != null) {
            mInAppPayCompleteResponse = null;
        }
        mPayProcessListener = null;
        // The helper is disposed and then set to null. Of this class's methods, only
        // handleActivityResult checks it for null afterwards.
        mIabHelper.dispose();
        mIabHelper = null;
        mDisposed = true;
    }


    /**
     * This is the single progress dialog, created the first time a purchase finishes and reused by
     * all later loading states.
     */
    private ProgressDialog mLoadingProgress;

    /**
     * This is the order store, created in the setup-success callback. It adds, updates and
     * asynchronously deletes LocalGoogleOrder records.
     */
    private LocalGoogleOrderLab mLocalGoogleOrderLab;
    /**
     * This is the record for the purchase in progress. Its status moves from 0 (purchased) to 1
     * (details stored), then 2 (consumed, in-app only), then 3 (server confirmed), and the record
     * is then deleted.
     */
    private LocalGoogleOrder mLocalGoogleOrder;

    /**
     * This sends the purchase to AppsFlyer through AppFlyerContext. The price is used for both
     * price and revenue, and the extra field is left empty.
     */
    private void tracePurchaseEvent() {
        AppFlyerContext.PurchaseEventParams params = new AppFlyerContext.PurchaseEventParams();
        params.setPrice(mPayParams.getPrice());
        params.setRevenue(mPayParams.getPrice());
        params.setSku(mPayParams.getSku());
        params.setType(mItemType);
        params.setCount(mPayParams.getCount());
        params.setExtra("");
        AppFlyerContext.getInstance().tracePurchaseEvent(mContext, params);
    }

    /**
     * This looks up a resource id by type and name in the context's own package.
     */
    protected int getResourseIdByName(String className, String name) {
        return Resource.getResourseIdByName(mContext.getPackageName(), className, name);
    }
}
