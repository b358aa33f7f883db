/*
 * Bridges Google sign-in and Google Play in-app billing to Unity, reporting results through LTTool
 * messages. init builds the sign-in client. Purchase requests either launch a billing flow at once
 * or, while billing is not ready, are queued as PerformActionData while BuildGoogle starts setup.
 * The chain BuildGoogle, LinkGooglePlay, onBillingSetupFinished, GetProductMsg and
 * onSkuDetailsResponse sets the four readiness flags and then drains the queue through
 * PerformAction. Owned or newly bought purchases are kept in a static map keyed by the profile ID
 * passed as the ticket ID, sent to Unity for verification, and consumed when Unity finishes or
 * deletes the ticket.
 */
package com.lt.framework;

import android.app.Activity;
import android.content.Intent;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.lt.PerformActionData;
import com.unity3d.player.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LTGoogleService implements LTPlatformService {

    /**
     * Set only by QueryPurchases, when the owned-purchase query yields an empty joined ticket
     * list; deleteAppointmentRewardTickets consumes it.
     */
    Purchase appointmentPurchase;

    /**
     * Static queue of actions requested before billing was ready. PerformAction removes and runs
     * only the head. purchase and resumePurchase first remove any earlier entry with the same
     * action name, so each name appears at most once.
     */
    private static ArrayList<PerformActionData> pendingActionList = new ArrayList<PerformActionData>();

    private static Map<String, Purchase> purchaseMap = new HashMap<>();//存储拉起后返回的购买回执值
    /**
     * Products from the last SKU query. The list is cleared on every response, so after a failed
     * query it is empty and GetProduct finds nothing.
     */
    private static ArrayList<SkuDetails> productMsgList = new ArrayList<SkuDetails>();
    private Activity activity;
    private BillingClient billingClient;//支付客户端
    /**
     * Created once and reused by BuildGoogle, so the pending-purchase setting and listener are
     * applied only on the first build.
     */
    private BillingClient.Builder builder;

    /**
     * Builds the sign-in client, requesting an ID token for the web_client_id resource.
     * loginSilently, loginIntent and logout all use signInClient, so init must run first.
     */
    @Override
    public void init(Activity activity) {
        this.activity = activity;
        signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(activity.getString(R.string.web_client_id)).build();
        signInClient = GoogleSignIn.getClient(activity, signInOptions);
    }


    /**
     * Consumes the purchase captured by QueryPurchases, if any. ConsumeGoods throws when
     * billingClient is still null, which lands in the catch. The consume outcome arrives later and
     * is only logged.
     */
    @Override
    public void deleteAppointmentRewardTickets() {
        if (appointmentPurchase != null) {
            try {
                ConsumeGoods(appointmentPurchase);
                LTTool.sendLogToUnity("完成了预约订单!:");
            } catch (Exception ex) {
                LTTool.sendLogToUnity("消耗订单异常 预约订单:");
            }
        }

    }

    /**
     * Re-sends a stored purchase to Unity for verification. Unknown ticket IDs are ignored without
     * any message.
     */
    @Override
    public void continueTicket(String ticketId) {
        if (purchaseMap.containsKey(ticketId)) {
            LTTool.sendLogToUnity("继续订单 订单ticketId:：" + ticketId);
            VerifyOrder(purchaseMap.get(ticketId));
        }
    }

    @Override
    public void resumeTicket(String ticketId) {

    }

    /**
     * Consumes a snapshot of every stored purchase but leaves purchaseMap as it is. Consumption is
     * asynchronous, so only a synchronous throw, such as the null-billingClient case, reaches the
     * catch.
     */
    @Override
    public void clearAllTickets() {
        LTTool.sendLogToUnity("清除所有订单");
        List<Purchase> values = new ArrayList<>(purchaseMap.values());
        try {
            for (int i = 0; i < values.size(); i++) {
                //有一个清除失败不会继续 执行
                ConsumeGoods(values.get(i));
            }
        } catch (Exception e) {
            LTTool.sendLogToUnity("清除所有订单时出现异常" + e.getMessage());
        }
    }

    /**
     * Consumes the ticket's purchase and drops it from purchaseMap even when ConsumeGoods throws.
     * The entry is removed before the asynchronous consume reports success or failure.
     */
    @Override
    public void finishTicket(String ticketId) {
        if (purchaseMap.containsKey(ticketId)) {
            LTTool.sendLogToUnity("完成订单 TicketId:" + ticketId);
            Purchase purchase = purchaseMap.get(ticketId);
            // Entries stored by this class use this same profile ID as their key, so for them the
            // check matches.
            if (purchase.getAccountIdentifiers().getObfuscatedProfileId().equals(ticketId)) {
                //消耗商品
                try {
                    ConsumeGoods(purchase);
                } catch (Exception e) {
                    LTTool.sendLogToUnity("消耗订单异常 TicketId:" + ticketId);
                }
            }
            purchaseMap.remove(ticketId);
        } else {
            LTTool.sendLogToUnity("完成订单时没有找到 TicketId:" + ticketId);
        }
    }

    /**
     * Same steps as finishTicket; only the log text differs.
     */
    @Override
    public void deleteTicket(String ticketId) {
        if (purchaseMap.containsKey(ticketId)) {
            LTTool.sendLogToUnity("删除订单 订单ticketId:：" + ticketId);
            Purchase purchase = purchaseMap.get(ticketId);
            if (purchase.getAccountIdentifiers().getObfuscatedProfileId().equals(ticketId)) {
                //消耗商品
                try {
                    ConsumeGoods(purchase);
                } catch (Exception e) {
                    LTTool.sendLogToUnity("删除订单异常 " + " msg：" + e.getMessage());
                }
            }
            purchaseMap.remove(ticketId);
        } else {
            LTTool.sendLogToUnity("删除订单时没有找到订单 TicketId:" + ticketId);
        }
    }

    /**
     * Stores the activity and the '|'-separated product ID list. BuildGoogle creates the builder
     * from mActivity and GetProductMsg splits productIdList, so both must be set before setup
     * starts.
     */
    @Override
    public void initPurchase(String productIdList, Activity mActivity) {
        try {
            this.mActivity = mActivity;
            this.productIdList = productIdList;
            if (IsReady())//看是否支付服务构建成功 (构建成功以后不用等待商品id查询 否则 一直等待)
                resumePurchase();
            else
                BuildGoogle();
        } catch (Exception ex) {
            LTTool.sendLogToUnity("查询未完成交易失败，按没有处理：" + ex.getMessage());
            LTTool.sendMessageToUnity("EndPurchase", "Failed to query uncompleted transactions, click not processed：" + ex.getMessage());
        }
    }

    /**
     * When ready, this runs one queued action, empties purchaseMap and queries owned in-app
     * purchases so Unity learns their ticket IDs. Otherwise it queues a RestorePurchase, replacing
     * any earlier one, so the SKU callback replays this call once setup ends.
     */
    @Override
    public void resumePurchase() {
        if (IsReady()) {
            // A queued RestorePurchase re-enters resumePurchase from here. That call pops the next
            // entry and issues its own query before this one continues.
            PerformAction();//如果有一个需要异步服务完成的行 则是返回值处理
            // Emptied before the query so ticket IDs from earlier results do not linger; the query
            // callback fills it again.
            purchaseMap = new HashMap<>();
            QueryPurchases(BillingClient.SkuType.INAPP);
        } else {
            //先清除已存在的重复行为  在加入
            for (int i = 0; i < pendingActionList.size(); i++) {
                // The i-- re-examines the element that shifted into index i after the removal.
                if ("RestorePurchase".equals(pendingActionList.get(i).actionName)) {
                    pendingActionList.remove(i);
                    i--;
                }
            }
            // PerformAction reads only the action name of a RestorePurchase entry.
            pendingActionList.add(new PerformActionData("RestorePurchase", "userId", "productId", "ticketId"));
            BuildGoogle();
        }

    }


    boolean isConsume = true;//是否有需要消耗的商品
    /**
     * Requests owned purchases of the given type and reports them to Unity. Unity receives
     * CheckUnFinishedTickets with the comma-joined ticket IDs, HasZeroUnFinishedPurchase when the
     * list is empty, or the appointment-reward message.
     */
    public void QueryPurchases(String skuType) {
        billingClient.queryPurchasesAsync(skuType, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> listPurchases) {

                StringBuilder sb = new StringBuilder();
                int len = listPurchases.size();
                for (int i = 0; i < len; i++) {
                    Purchase purchase = listPurchases.get(i);
                    // Example: purchases with profile IDs T1 and T2 are both stored in purchaseMap
                    // and Unity receives "T1,T2"; a comma is added only between entries.
                    String ticketId = purchase.getAccountIdentifiers().getObfuscatedProfileId();
                    purchaseMap.put(ticketId, purchase);
                    sb.append(ticketId);
                    if (i < len - 1) {
                        sb.append(",");
                    }
                }

                LTTool.sendLogToUnity("查询未完成交易成功，数量：" + len);

                if (len > 0) {
                    // With at least one purchase, the string is empty only when there is exactly
                    // one purchase and its profile ID is empty, since a second entry would add a
                    // comma. That purchase is treated as the appointment reward, and its token is
                    // sent instead.
                    if (sb.length() == 0) {
                        appointmentPurchase = listPurchases.get(0);
                        LTTool.sendMessageToUnity("PurchaseVerifyOrder_AppointmentReward", appointmentPurchase.getPurchaseToken());
                    } else {
                        LTTool.sendMessageToUnity("CheckUnFinishedTickets", sb.toString());
                    }
                } else {
                    LTTool.sendMessageToUnity("HasZeroUnFinishedPurchase", "");
                }
            }

        });

    }


    /**
     * Starts setup when the client is neither set up nor connecting, or when product info is
     * neither loaded nor loading. Example: connected but the SKU query failed (Setup true, Get
     * false, Getting false) passes the second test. The existing client is reused and reconnected,
     * which triggers a fresh SKU query.
     */
    public void BuildGoogle() {
        //第一步检查是否有组件在构造中 在判断一次 没有完成也直接走
        if ((!mIsBillingClientSetup && !mIsBillingClientSetuping)
                || (!mProductInformationGet && !mProductInformationGetting)) {
            LTTool.sendLogToUnity("开始BuildGoogle");
            try {
                // Set before connecting so a second call fails the first test. Only the success
                // path of onBillingSetupFinished and onBillingServiceDisconnected clear it.
                mIsBillingClientSetuping = true;
                if (builder == null) {
                    builder = BillingClient.newBuilder(this.mActivity);
                    builder.enablePendingPurchases();
                    builder.setListener(PurchasesUpdatedCallBack);//回调
                }

                try {
                    if (billingClient == null) {
                        billingClient = builder.build();
                    }
                    LinkGooglePlay();
                } catch (Exception e) {
                    LTTool.sendLogToUnity("构建 google 支付失败" + e.getMessage());
                    LTTool.sendMessageToUnity("EndPurchase", "Build google pay Failed" + e.getMessage());
                }

            } catch (Exception ex) {
                LTTool.sendLogToUnity("构建BillingClient失败" + ex.getMessage());
                LTTool.sendMessageToUnity("EndPurchase", "Build BillingClient Failed" + ex.getMessage());
            }
        }

    }

    //回到从服务器获取数据
    void GetProductMsg() {
        // The pattern "[|]" matches a literal pipe, so "a|b|c" becomes the SKUs a, b and c.
        // String.split drops trailing empty pieces, and a null productIdList throws here.
        String[] products = productIdList.split("[|]");
        SkuDetailsParams.Builder params =
                SkuDetailsParams
                        .newBuilder();
        List<String> skuList = new ArrayList<>();
        for (int i = 0; i < products.length; i++) {
            skuList.add(products[i]);
        }

        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

        // Keeps IsReady false until onSkuDetailsResponse clears it.
        mProductInformationGetting = true;
        billingClient.querySkuDetailsAsync(params.build(), SkuDetailsResponseCallBack);
    }

    /**
     * Acts only when fully ready and takes just the head of the queue. onSkuDetailsResponse,
     * resumePurchase and the purchase-update listener call it, so each of those events advances
     * the queue.
     */
    private void PerformAction() {
        if (IsReady() && pendingActionList.size() > 0) {
            PerformActionData tempData = pendingActionList.get(0);
            pendingActionList.remove(0);
            LTTool.sendLogToUnity("处理用户当前的行为类型 PerformAction: " + tempData.actionName);
            try {
                if ("RestorePurchase".equals(tempData.actionName)) {
                    resumePurchase();
                }
            } catch (Exception ex) {
                LTTool.sendLogToUnity("回复购买调用异常" + ex.getMessage());
            }

            try {
                // Repeats purchase()'s launch for a queued request. An unknown product is already
                // reported to Unity by GetProduct. An exception becomes a PurchaseFailed message
                // with Code -3.
                if ("NormalPurchase".equals(tempData.actionName)) {
                    SkuDetails skuDetails = GetProduct(tempData.productId);
                    if (skuDetails != null) {
                        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                .setSkuDetails(skuDetails)
                                .setObfuscatedAccountId(tempData.userId) //userid
                                .setObfuscatedProfileId(tempData.ticketId) // ticketid
                                .build();


                        billingClient.launchBillingFlow(mActivity, flowParams);
                    }
                }

            } catch (Exception ex) {
                LTTool.sendLogToUnity("IAB支付失败 正常支付出现异常" + ex.getMessage());

                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("Code", -3);
                    jsonObject.put("Msg", ex.getMessage());
                    LTTool.log("充值失败" + jsonObject.toString());
                    LTTool.sendMessageToUnity("PurchaseFailed", "充值失败" + jsonObject.toString());
                } catch (JSONException e) {
                    ex.printStackTrace();
                }


            }


        }
    }

    private void setAdsCallbacks() {

    }


    /**
     * True only after a successful connection and SKU query, with neither stage still in progress.
     * Example: after the connection succeeds but before the SKU response, Getting is true, so this
     * returns false and purchases are queued.
     */
    public boolean IsReady() {
        return mProductInformationGet & mIsBillingClientSetup & !mIsBillingClientSetuping & !mProductInformationGetting & billingClient != null;
    }


    @Override
    public void share() {
    }


    /**
     * Success is sent to Unity only when isInitLogin is false, as JSON with id, name and avatar;
     * avatar is empty when there is no photo URL. Failures are always reported with the task's
     * exception message.
     */
    @Override
    public void loginSilently() {
        signInClient.silentSignIn().addOnCompleteListener(activity, new OnCompleteListener<GoogleSignInAccount>() {
            @Override
            public void onComplete(Task<GoogleSignInAccount> task) {
                if (task.isSuccessful()) {
                    GoogleSignInAccount user = task.getResult();
                    try {
                        if (!isInitLogin) {

                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("id", user.getId());
                            jsonObject.put("name", user.getDisplayName());
                            if (user.getPhotoUrl() != null) {
                                jsonObject.put("avatar", user.getPhotoUrl().toString());

                            } else {
                                LTTool.log("第三方头像地址异常:" + user.getPhotoUrl());
                                jsonObject.put("avatar", "");
                            }

                            LTTool.log("静默登录成功" + jsonObject.toString());
                            LTTool.sendMessageToUnity("LoginSilentlyCallback_Successful", jsonObject.toString());
                        }
                        // Any success clears the flag, so only the first successful silent sign-in
                        // goes unreported.
                        isInitLogin = false;
                    } catch (JSONException e) {
                        LTTool.log("静默登录异常");
                        e.printStackTrace();
                    }
                } else {
                    LTTool.log("静默登录失败" + task.getException().getMessage());
                    LTTool.sendMessageToUnity("LoginSilentlyCallback_Failed", task.getException().getMessage());
                }
            }
        });
    }


    /**
     * Opens the Google sign-in screen. signInIntent_Callback parses such a result intent and
     * ignores the request and result codes.
     */
    @Override
    public void loginIntent() {
        activity.startActivityForResult(signInClient.getSignInIntent(), LTGlobalConstant.REQUEST_CODE_GOOGLE_LOGIN);
    }

    /**
     * Signs out without telling Unity anything; the completion listener does nothing.
     */
    @Override
    public void logout() {
        signInClient.signOut().addOnCompleteListener(activity, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
            }
        });
    }


    /**
     * getResult(ApiException.class) throws on failure, leaving user null. errorMsg then falls back
     * to the signin_other_error string when the exception message is null or empty. The status
     * code logged below comes from the same task's exception.
     */
    public void signInIntent_Callback(int reqCode, int resultCode, Intent data) {
        GoogleSignInAccount user = null;
        String errorMsg = "";
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);

        try {
            user = task.getResult(ApiException.class);
        } catch (ApiException e) {
            errorMsg = e.getMessage();
            if (errorMsg == null || errorMsg.isEmpty()) {
                errorMsg = activity.getString(R.string.signin_other_error);
            }
        }//catch结束
        if (user != null) {
            try {
                {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("id", user.getId());
                    jsonObject.put("name", user.getDisplayName());
                    if (user.getPhotoUrl() == null) {
                        jsonObject.put("avatar", "");
                    } else {
                        jsonObject.put("avatar", user.getPhotoUrl().toString());
                    }
                    LTTool.log("显式登录成功" + jsonObject.toString());
                    LTTool.sendMessageToUnity("LoginIntentCallback_Successful", jsonObject.toString());
                }
            } catch (JSONException e) {
                LTTool.log("显式登录异常");
                e.printStackTrace();
            }
        } else {
            {
                LTTool.log("显式登录失败：Code = " + ((ApiException) task.getException()).getStatusCode());
                LTTool.sendMessageToUnity("LoginIntentCallback_Failed", errorMsg);
            }
        }
    }

    @Override
    public void loadAds() {

    }

    @Override
    public void playAds() {

    }

    @Override
    public boolean readyAds() {
        return false;
    }

    /**
     * 消耗商品：按购买令牌异步消耗，结果写入日志。
     */
    public void ConsumeGoods(Purchase purchase) {
        // The throw is synchronous, so callers' catch blocks see it. The consume outcome arrives
        // later in the lambda and only goes to the log; purchaseMap is not touched.
        if (billingClient == null) {
            throw new IllegalArgumentException("consumeAsync(); error . Please call InitPay(); first!");
        }
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();

        billingClient.consumeAsync(consumeParams, (billingResult, outToken) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                LTTool.sendLogToUnity("消耗商品成功，订单ID：" + purchase.getAccountIdentifiers().getObfuscatedProfileId());
            } else {
                LTTool.sendLogToUnity("消耗商品失败，订单ID：" + purchase.getAccountIdentifiers().getObfuscatedProfileId());
            }
        });

    }


    private GoogleSignInOptions signInOptions;
    private GoogleSignInClient signInClient;

    ////////////////////GOOGLE  IAP 支付业务
    private Activity mActivity;
    /**
     * The '|'-separated product IDs from initPurchase, split by GetProductMsg.
     */
    private String productIdList;
    /**
     * Setuping and Setup track the billing connection; Getting and Get track the SKU query.
     * IsReady needs Setup and Get true with both in-progress flags false.
     */
    boolean mIsBillingClientSetup = false;      // 初始化状态
    boolean mIsBillingClientSetuping = false;      // 初始化状态
    boolean mProductInformationGetting = false;      // 正在获取产品信息
    boolean mProductInformationGet = false;      // 获取产品信息状态


    ///////////////////支付回调开始
    private PurchasesUpdatedListener PurchasesUpdatedCallBack = new PurchasesUpdatedListener() {
        // PerformAction runs first so a queued request can advance. On OK, each purchase is stored
        // under its ticket ID and sent to Unity. Any other code produces a PurchaseFailed JSON
        // with Code and Msg, using the debug message or a fixed text when that message is empty.
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purList) {
            int errCode = 0;
            boolean isError = false;
            String msg = "";
            PerformAction();
            //支付成功
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purList != null) {
                for (Purchase pur : purList) {
                    LTTool.sendLogToUnity("这一笔购买了多少次" + pur.getQuantity());
                    // A later update for the same ticket ID replaces the stored purchase.
                    purchaseMap.put(pur.getAccountIdentifiers().getObfuscatedProfileId(), pur);
                    LTTool.sendLogToUnity("google有一笔成功的充值返回" + pur.getAccountIdentifiers().getObfuscatedProfileId());
                    VerifyOrder(pur);
                }
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                // Handle an error caused by a user cancelling the purchase flow.
                if (billingResult.getDebugMessage().isEmpty()) {
                    msg = "cancel";
                } else {
                    msg = billingResult.getDebugMessage();
                }
                errCode = billingResult.getResponseCode();
                LTTool.sendLogToUnity("cancel" + msg);
                isError = true;
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                if (billingResult.getDebugMessage().isEmpty()) {
                    msg = "already buy";
                } else {
                    msg = billingResult.getDebugMessage();
                }
                errCode = billingResult.getResponseCode();
                LTTool.sendLogToUnity("already buy" + msg);
                isError = true;

                // Requerying owned purchases lets Unity see the unconsumed copy's ticket and
                // finish it. Unity also still receives the PurchaseFailed message below.
                resumePurchase();

            } else {
                // Handle any other error codes.
                if (billingResult.getDebugMessage().isEmpty()) {
                    msg = "unknown error";
                } else {
                    msg = billingResult.getDebugMessage();
                }
                errCode = billingResult.getResponseCode();
                LTTool.sendLogToUnity("unknown error" + msg);
                isError = true;
            }

            if (isError) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("Code", errCode);
                    jsonObject.put("Msg", msg);
                    LTTool.log("充值失败" + jsonObject.toString());
                    LTTool.sendMessageToUnity("PurchaseFailed", jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    };

    /**
     * 充值成功后，把订单ID、用户ID和回执值发给Unity去验证订单
     *
     * @param purchase
     */
    private void VerifyOrder(Purchase purchase) {
        // Sends ShareSuccees first, then PurchaseVerifyOrder with JSON such as
        // {"orderID":"T1","userId":"U1","receipt":token}. orderID and userId are the profile and
        // account IDs set when the flow was launched.
        AccountIdentifiers ids = purchase.getAccountIdentifiers();
        try {
            JSONObject jsonObject = new JSONObject();
            LTTool.sendLogToUnity("google反馈充值成功开启验证订单:" + purchase.getQuantity());
            jsonObject.put("orderID", ids.getObfuscatedProfileId());//这一订单的ID
            jsonObject.put("userId", ids.getObfuscatedAccountId());//用户的ID
            jsonObject.put("receipt", purchase.getPurchaseToken());//充值回执值
            LTTool.sendLogToUnity("google反馈充值成功开启验证订单:" + jsonObject);
            LTTool.sendMessageToUnity("ShareSuccees", ">>");
            LTTool.sendMessageToUnity("PurchaseVerifyOrder", jsonObject.toString());
        } catch (JSONException e) {
            LTTool.sendMessageToUnity("EndPurchase", "An exception occurred when requesting the server to verify the payment result");

            e.printStackTrace();
        }
    }

    /////////////////支付回调结束
    ///////////////////初始化工具
    //链接google Pay
    public void LinkGooglePlay() {
        // Asynchronous: the result arrives in BillingClientStateCallBack, which continues the
        // setup chain.
        billingClient.startConnection(BillingClientStateCallBack);
    }

    ///////////// google支付回调列表开始  ////////
//初始化回调
    private BillingClientStateListener BillingClientStateCallBack = new BillingClientStateListener() {

        // On OK, marks the connection ready and moves straight to the SKU query. On any other code
        // the flags are left as they were and Unity gets EndPurchase.
        public void onBillingSetupFinished(BillingResult billingResult) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                // The BillingClient is ready. You can query purchases here.
                mIsBillingClientSetuping = false;
                mIsBillingClientSetup = true;
                LTTool.sendLogToUnity("连接Google成功");
                mProductInformationGetting = true;
                GetProductMsg();

            } else {
                LTTool.log("连接Google失败");
                LTTool.sendMessageToUnity("EndPurchase", "Failed to connect to Google");
            }
        }

        // Clears both connection flags so the next BuildGoogle passes its first test and
        // reconnects. The product flags are left as they were; IsReady stays false because
        // mIsBillingClientSetup is false.
        public void onBillingServiceDisconnected() {
            mIsBillingClientSetuping = false;
            mIsBillingClientSetup = false;
            LTTool.sendLogToUnity("绑定连接Google失败");
            LTTool.sendMessageToUnity("EndPurchase", "Binding connection to Google failed");
        }
    };

    //查询回调
    private SkuDetailsResponseListener SkuDetailsResponseCallBack = new SkuDetailsResponseListener() {
        // On success, clears Getting, sets Get and runs one queued action, which is how a purchase
        // requested before setup finally launches. On failure, both product flags are cleared so a
        // later BuildGoogle will query again.
        @Override
        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
            productMsgList.clear();
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                //拿到所有产品数据成功
                for (SkuDetails skuDetails : skuDetailsList) {
                    productMsgList.add(skuDetails);
                }
                LTTool.sendLogToUnity("查询可以购买的商品信息成功:" + productMsgList);
                mProductInformationGetting = false;
                mProductInformationGet = true;//是否可以进行回调
                PerformAction();//如果有一个需要异步服务完成的行 则是返回值处理
            } else {
                LTTool.sendLogToUnity("查询可以购买的商品信息失败");
                mProductInformationGetting = false;
                mProductInformationGet = false;

                LTTool.sendMessageToUnity("EndPurchase", "Failed to query the product information that can be purchased");
            }
        }
    };

    /**
     * Linear search by SKU ID. On a miss it sends Unity EndPurchase and returns null, and callers
     * then launch nothing.
     */
    public SkuDetails GetProduct(String productID) {
        for (int i = 0; i < productMsgList.size(); i++) {
            if (productMsgList.get(i).getSku().equals(productID)) {
                LTTool.sendLogToUnity("存在此商品" + productMsgList.get(i).getSku());
                return productMsgList.get(i);
            }
        }
        LTTool.sendLogToUnity("不存在此商品" + productID);
        LTTool.sendMessageToUnity("EndPurchase", "This product does not exist" + productID);
        return null;
    }
    //////////////// google 支付回调列表结束  //////

    @Override
    public void purchase(String userId, String ticketId, String productId) {
        if (IsReady()) {

            SkuDetails skuDetails = GetProduct(productId);
            if (skuDetails != null) {
                BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(skuDetails)
                        .setObfuscatedAccountId(userId) //userid
                        .setObfuscatedProfileId(ticketId) // ticketid
                        .build();


                // The returned result is not read. Success, cancel and errors all arrive in
                // PurchasesUpdatedCallBack.
                billingClient.launchBillingFlow(mActivity, flowParams);
            }

        } else {

            if (pendingActionList == null) {
                pendingActionList = new ArrayList<PerformActionData>();
            }

            //先清除已存在的重复行为  在加入
            for (int i = 0; i < pendingActionList.size(); i++) {
                // Keeps only the latest pending purchase; i-- re-checks the index that shifted
                // down.
                if (pendingActionList.get(i).actionName.equals("NormalPurchase")) {
                    pendingActionList.remove(i);
                    i--;
                }
            }
            // PerformAction launches this entry once onSkuDetailsResponse marks billing ready.
            pendingActionList.add(new PerformActionData("NormalPurchase", userId, productId, ticketId));
            BuildGoogle();
        }

    }

    /**
     * Starts true so the first successful silent sign-in is not sent to Unity.
     */
    boolean isInitLogin = true;

////////////////////////////////////////////////////////////////////////////////////
//////////////////广告

    boolean isAdsInit = false;
    private String AdsTAG = "激励广告";
    boolean rewardEarned = false;
}
