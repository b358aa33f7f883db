package com.lt;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.lt.framework.LTGlobalConstant;
import com.lt.framework.LTGlobalVariable;
import com.lt.framework.LTPlatformService;
import com.lt.framework.LTTool;
import com.lt.framework.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

// implements PlatformService
public class LTGoogleService implements LTPlatformService {
	private GoogleSignInOptions signInOptions;
	private GoogleSignInClient signInClient;
	private Activity activity;

	/**
	 * Static, so it is shared by every instance. It holds at most one entry per action name,
	 * because purchase and resumePurchase remove earlier entries with their own name before adding
	 * a new one.
	 */
	private static ArrayList<PerformActionData> pendingActionList = new ArrayList<PerformActionData>();
	/**
	 * Refilled on each product-details response and searched linearly by GetProduct; a failed
	 * query leaves it empty.
	 */
	private static ArrayList<SkuDetails> productMsgList = new ArrayList<SkuDetails>();
	private String productIdList;
	/**
	 * The builder and billingClient are created once and reused. Later BuildGoogle calls only
	 * start a new connection on the same client.
	 */
	private BillingClient.Builder builder;
	private BillingClient billingClient;
	/**
	 * Billing uses this activity, set by initPurchase. Sign-in and ads use the activity field set
	 * by init, so both methods must run before their features are used.
	 */
	private Activity mActivity;
	private static Map<String, Purchase> purchaseMap = new HashMap<>();

	boolean isConsume = true;

	// Whether Initialization Billing Client Success
	boolean mIsBillingClientSetup = false;
	// Whether Initialization Billing Client Starting
	boolean mIsBillingClientSetuping = false;
	// Whether Getting Product Information
	boolean mProductInformationGetting = false;
	// Whether Got Product Information Success
	boolean mProductInformationGet = false;

	@Override
	public void init(Activity activity) {
		// loginSilently, loginIntent, logout and all ad methods dereference activity or
		// signInClient, so they need init to have run first.
		this.activity = activity;
		// On top of the default sign-in scopes, asks for an ID token issued for the web client id
		// stored in resources.
		signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestIdToken(activity.getString(R.string.web_client_id)).build();
		signInClient = GoogleSignIn.getClient(activity, signInOptions);
	}

	@Override
	public void share() {

	}

	@Override
	public void loginSilently() {
		// Tying the listener to the activity means Play services drops the callback if that
		// activity stops before the task completes.
		signInClient.silentSignIn().addOnCompleteListener(activity, new OnCompleteListener<GoogleSignInAccount>() {
			@Override
			public void onComplete( Task<GoogleSignInAccount> task) {
				if (task.isSuccessful()) {
					GoogleSignInAccount account = task.getResult();
					try {
						JSONObject inf = new JSONObject();
						inf.put("id", account.getId());
						inf.put("name", account.getDisplayName());
						// The avatar key is always present; it holds an empty string when the
						// account has no photo URL, so the Unity side can read it unconditionally.
						if(account.getPhotoUrl() != null){
							inf.put("avatar", account.getPhotoUrl().toString());
						}else{
							LTTool.log("第三方头像地址异常:"+account.getPhotoUrl());
							inf.put("avatar", "");
						}

						LTTool.log("静默登录成功" + inf.toString());
						LTTool.sendMessageToUnity("LoginSilentlyCallback_Successful", inf.toString());
					} catch (JSONException e) {
						LTTool.log("静默登录异常");
						e.printStackTrace();
					}
				} else {
					// On failure only the exception message is forwarded, under
					// LoginSilentlyCallback_Failed.
					LTTool.log("静默登录失败" + task.getException().getMessage());
					LTTool.sendMessageToUnity("LoginSilentlyCallback_Failed", task.getException().getMessage());
				}
			}
		});
	}


	@Override
	public void loginIntent() {
		Intent signInIntent = signInClient.getSignInIntent();
		// The result returns through the host activity's onActivityResult. signInIntent_Callback
		// ignores requestCode and resultCode, so the caller is expected to pass it only the result
		// for request code 1335.
		activity.startActivityForResult(signInIntent, LTGlobalConstant.REQUEST_CODE_GOOGLE_LOGIN);
	}

	@Override
	public void logout() {
		// The completion result is ignored and nothing is sent to Unity after sign-out.
		signInClient.signOut().addOnCompleteListener(
				activity,new OnCompleteListener<Void>() {
					@Override
					public void onComplete(Task<Void> task) {
					}
				});
	}

	public void signInIntent_Callback(int requestCode, int resultCode, Intent data) {
		Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
		try {
			// getResult with ApiException.class throws that exception for any failed sign-in, so
			// every failure lands in the catch below.
			GoogleSignInAccount account = task.getResult(ApiException.class);
			try {
				JSONObject inf = new JSONObject();
				inf.put("id", account.getId());
				inf.put("name", account.getDisplayName());
				if (account.getPhotoUrl() == null) {
					inf.put("avatar", "");
				} else {
					inf.put("avatar", account.getPhotoUrl().toString());
				}
				LTTool.log("显式登录成功" + inf.toString());
				LTTool.sendMessageToUnity("LoginIntentCallback_Successful", inf.toString());
			} catch (JSONException e) {
				LTTool.log("显式登录异常");
				e.printStackTrace();
			}
		} catch (ApiException e) {
			String tempStatus = e.getMessage();
			// A null or empty exception message is replaced by a string resource, so
			// LoginIntentCallback_Failed never carries an empty payload.
			if (tempStatus == null || tempStatus.isEmpty()) {
				tempStatus = activity.getString(R.string.signin_other_error);
			}
			LTTool.log("显式登录失败：Code = " + e.getStatusCode());
			LTTool.sendMessageToUnity("LoginIntentCallback_Failed",  tempStatus);
		}
	}

	/***
	 * 初始化支付
	 * **/
	@Override
	public void initPurchase(String productIdList, Activity mActivity) {
		try {
			// Both values are stored before anything else, because BuildGoogle builds the client
			// from mActivity and GetProductMsg splits productIdList. When billing is not ready,
			// nothing is queued here, so after setup PerformAction finds only what earlier calls
			// queued.
			this.mActivity = mActivity;
			this.productIdList = productIdList;
			if (IsReady()) {
				resumePurchase();
			} else {
				BuildGoogle();
			}
		} catch (Exception ex) {
			LTTool.sendLogToUnity("查询未完成交易失败，按没有处理：" + ex.getMessage());
			LTTool.sendMessageToUnity("EndPurchase", "Failed to query uncompleted transactions, click not processed：" + ex.getMessage());
		}
	}

	/**
	 * 构建支付网关
	 */
	public void BuildGoogle() {
		// Skips rebuilding only when the client is connected or connecting and the products are
		// loaded or loading. For example, once connected, a failed product query resets both
		// product flags, so the next call reconnects and queries again.
		if (mIsBillingClientSetup || mIsBillingClientSetuping) {
			if (mProductInformationGet || mProductInformationGetting) {
				return;
			}
		}
		LTTool.sendLogToUnity("开始BuildGoogle");
		try {
			mIsBillingClientSetuping = true;
			if (builder == null) {
				builder = BillingClient.newBuilder(mActivity);
				// Play Billing requires enablePendingPurchases before build(). The listener set
				// here receives every launchBillingFlow result.
				builder.enablePendingPurchases();
				builder.setListener(PurchasesUpdatedCallBack);
			}
			try {
				if (billingClient == null) {
					billingClient = builder.build();
				}
				//Continue:connect Google Play
				LinkGooglePlay();
			} catch (Exception error) {
				LTTool.sendLogToUnity("构建 google 支付失败" + error.getMessage());
				LTTool.sendMessageToUnity("EndPurchase", "Build google pay Failed" + error.getMessage());
			}
		} catch (Exception ex) {
			LTTool.sendLogToUnity("构建BillingClient失败" + ex.getMessage());
			LTTool.sendMessageToUnity("EndPurchase", "Build BillingClient Failed" + ex.getMessage());
		}
	}

	/**
	 * 连接谷歌
	 */
	public void LinkGooglePlay() {
		// Asynchronous; the outcome arrives in BillingClientStateCallBack, which continues the
		// setup chain.
		billingClient.startConnection(BillingClientStateCallBack);
	}

	/**
	 * 获取初始化状态
	 */
	private BillingClientStateListener BillingClientStateCallBack = new BillingClientStateListener() {
		@Override
		public void onBillingSetupFinished(BillingResult billingResult) {
			int responseCode = billingResult.getResponseCode();
			// Only an OK response moves on to the product query. Any other code reports
			// EndPurchase and leaves mIsBillingClientSetuping as it was.
			if (responseCode == BillingClient.BillingResponseCode.OK) {
				//Initialization Billing Client Success
				mIsBillingClientSetuping = false;
				mIsBillingClientSetup = true;
				LTTool.sendLogToUnity("连接Google成功");
				//Continue:Get Detail Product Information
				mProductInformationGetting = true;
				GetProductMsg();
			} else {
				LTTool.log("连接Google失败");
				LTTool.sendMessageToUnity("EndPurchase", "Failed to connect to Google");
			}
		}
		@Override
		public void onBillingServiceDisconnected() {
			// Clearing both setup flags makes IsReady false and lets the next BuildGoogle
			// reconnect. The product flags are kept.
			mIsBillingClientSetuping = false;
			mIsBillingClientSetup = false;
			LTTool.sendLogToUnity("绑定连接Google失败");
			LTTool.sendMessageToUnity("EndPurchase", "Binding connection to Google failed");
		}
	};

	/**
	 * 获取相应的商品信息
	 */
	void GetProductMsg() {
		// The character class splits on a literal pipe rather than regex alternation. For example,
		// "gem_a|gem_b" yields two SKU ids, and an empty list string yields one empty id.
		String[] products = productIdList.split("[|]");

		SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
		List<String> skuList = new ArrayList<String>();
		for (int i = 0; i < products.length; i++) {
			skuList.add(products[i]);
		}
		params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

		//For getting product details asynchronously
		mProductInformationGetting = true;
		// Results arrive in SkuDetailsResponseCallBack; every id is queried as an in-app
		// (one-time) product type.
		billingClient.querySkuDetailsAsync(params.build(), SkuDetailsResponseCallBack);
	}

	/**
	 * 获取商品信息是否查询成功 并且执行支付
	 */
	private SkuDetailsResponseListener SkuDetailsResponseCallBack = new SkuDetailsResponseListener() {
		@Override
		public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
			int responseCode = billingResult.getResponseCode();
			// Clearing before the result check means a failed query leaves no stale products for
			// GetProduct to return.
			productMsgList.clear();
			if (responseCode == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
				for (SkuDetails skuDetail : skuDetailsList) {
					productMsgList.add(skuDetail);
				}
				LTTool.sendLogToUnity("查询可以购买的商品信息成功:" + productMsgList);
				//Got Product Information Success
				mProductInformationGetting = false;
				mProductInformationGet = true;

				// Runs only after the flags are set, because PerformAction returns early unless
				// IsReady is true.
				PerformAction();
			} else {
				LTTool.sendLogToUnity("查询可以购买的商品信息失败");
				mProductInformationGetting = false;
				mProductInformationGet = false;
				LTTool.sendMessageToUnity("EndPurchase", "Failed to query the product information that can be purchased");
			}
		}
	};

	// Runs the oldest pending action once billing is ready
	private void PerformAction() {
		// Takes one action per call, oldest first. A RestorePurchase calls resumePurchase, which
		// calls PerformAction again first, so queued actions keep draining in a chain.
		if (!IsReady()) {
			return;
		}
		if (pendingActionList.size() <= 0) {
			return;
		}
		PerformActionData data = pendingActionList.get(0);
		pendingActionList.remove(0);

		LTTool.sendLogToUnity("处理用户当前的行为类型 PerformAction: " + data.actionName);
		try {
			// Its own try block keeps a restore failure from stopping the check for NormalPurchase
			// below, although a single entry only ever has one action name.
			if ("RestorePurchase".equals(data.actionName)) {
				resumePurchase();
			}
		} catch (Exception ex) {
			LTTool.sendLogToUnity("回复购买调用异常" + ex.getMessage());
		}

		try {
			//正常支付
			if ("NormalPurchase".equals(data.actionName)) {
				// Launches with the userId and ticketId captured when the purchase was queued. If
				// the product is unknown, GetProduct has already sent EndPurchase and nothing is
				// launched.
				SkuDetails skuDetails = GetProduct(data.productId);
				if (skuDetails != null) {
					BillingFlowParams flowParams = BillingFlowParams.newBuilder()
							.setSkuDetails(skuDetails)
							.setObfuscatedAccountId(data.userId)
							.setObfuscatedProfileId(data.ticketId)
							// 构建 参数
							.build();
					//以此启动帐单流
					billingClient.launchBillingFlow(mActivity, flowParams);
				}
			}
		} catch (Exception e) {
			LTTool.sendLogToUnity("IAB支付失败 正常支付出现异常" + e.getMessage());

			try {
				JSONObject inf = new JSONObject();
				// Code -3 marks an exception thrown while launching a queued purchase, as opposed
				// to a billing response code.
				inf.put("Code", -3);
				inf.put("Msg", e.getMessage());
				LTTool.log("充值失败" + inf.toString());
				LTTool.sendMessageToUnity("PurchaseFailed", "充值失败" + inf.toString());
			} catch (JSONException jsonException) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * True only when the client exists and is connected rather than connecting, and the products
	 * are loaded rather than still loading.
	 */
	public boolean IsReady() {
		if (!mProductInformationGet) {
			return false;
		}
		if (!mIsBillingClientSetup || mIsBillingClientSetuping) {
			return false;
		}
		if (mProductInformationGetting) {
			return false;
		}
		if (billingClient == null) {
			return false;
		}
		return true;
	}

	/**
	 * 支付结果回调
	 */
	private PurchasesUpdatedListener PurchasesUpdatedCallBack = new PurchasesUpdatedListener() {
		@Override
		public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
			// Runs on every purchase update, before the outcome is handled, so any still-queued
			// action gets its turn.
			PerformAction();
			String msg = "";
			boolean responseError = true;
			if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK &&
					null != purchases) {  // 充值成功
				for (Purchase purchase : purchases) {
					// Stored under the ticket id set at launch so the ticket methods can find it
					// later. VerifyOrder only hands the receipt to Unity; the purchase stays
					// unconsumed until finishTicket, deleteTicket or clearAllTickets.
					purchaseMap.put(purchase.getAccountIdentifiers().getObfuscatedProfileId(), purchase);
					LTTool.sendLogToUnity("google有一笔成功的充值返回" + purchase.getAccountIdentifiers().getObfuscatedProfileId());
					VerifyOrder(purchase);
				}
				responseError = false;
			} else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
				// 如果是取消了支付
				// Handle an error caused by a user cancelling the purchase flow.
				msg = billingResult.getDebugMessage().isEmpty() ? "cancel" : billingResult.getDebugMessage();
				LTTool.sendLogToUnity("cancel" + msg);
			} else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
				msg = billingResult.getDebugMessage().isEmpty() ? "already buy" : billingResult.getDebugMessage();
				LTTool.sendLogToUnity("already buy" + msg);
				// Re-querying lists the still-unconsumed purchase of that item, which Unity then
				// receives as CheckUnFinishedTickets.
				resumePurchase();
			} else {
				//wrong
				msg = billingResult.getDebugMessage().isEmpty() ? "unknown error" : billingResult.getDebugMessage();
				LTTool.sendLogToUnity("unknown error" + msg);
			}

			// Every branch except the first reports PurchaseFailed with the raw response code. For
			// example, an OK code with a null purchase list falls to the last branch and is sent
			// as "unknown error" with code 0.
			if (responseError) {
				//失败了：发送失败回调消息
				try {
					JSONObject inf = new JSONObject();
					inf.put("Code", billingResult.getResponseCode());
					inf.put("Msg", msg);
					LTTool.log("充值失败" + inf.toString());
					LTTool.sendMessageToUnity("PurchaseFailed", inf.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	//Consume goods
	public void ConsumeGoods(Purchase purchase) {
		// Throws when no client has been built; every caller wraps this in try/catch. Consumption
		// is asynchronous and its result is only logged, so callers cannot tell whether it
		// succeeded.
		if (billingClient == null) {
			throw new IllegalArgumentException("consumeAsync(); error . Please call InitPay(); first!");
		} else {
			ConsumeParams consumeParams = ConsumeParams.newBuilder()
					.setPurchaseToken(purchase.getPurchaseToken())
					.build();
			ConsumeResponseListener listener = (billingResult, purchaseToken) -> {
				if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
					//Consumption products are successful
					LTTool.sendLogToUnity("消耗商品成功，订单ID：" + purchase.getAccountIdentifiers().getObfuscatedProfileId());
				} else {
					LTTool.sendLogToUnity("消耗商品失败，订单ID：" + purchase.getAccountIdentifiers().getObfuscatedProfileId());
				}
			};
			billingClient.consumeAsync(consumeParams, listener);
		}
	}

	/**
	 * 普通购物
	 *
	 * @param userId    uid
	 * @param ticketId  订单号
	 * @param productId 商品Id
	 */
	@Override
	public void purchase(String userId, String ticketId, String productId) {
		// When ready, the flow launches directly. Otherwise the request is queued and launches
		// once setup and the product query complete.
		if (IsReady()) {
			SkuDetails skuDetails = GetProduct(productId);
			if (skuDetails != null) {
				BillingFlowParams flowParams = BillingFlowParams.newBuilder()
						.setSkuDetails(skuDetails)
						.setObfuscatedAccountId(userId) //唯一标识用户
						.setObfuscatedProfileId(ticketId)//唯一标识订单
						.build();
				//以此启动帐单流
				billingClient.launchBillingFlow(mActivity, flowParams);
			}
		} else {
			if (pendingActionList == null) {
				pendingActionList = new ArrayList<PerformActionData>();
			}

			// Drops earlier queued purchases. For example, two taps before billing connects leave
			// only the second product to be bought.
			for (int i = 0; i < pendingActionList.size(); i++) {
				if ("NormalPurchase".equals(pendingActionList.get(i).actionName)) {
					pendingActionList.remove(i);
					i--;
				}
			}
			pendingActionList.add(new PerformActionData("NormalPurchase", userId, productId, ticketId));
			BuildGoogle();
		}
	}

	/**
	 * 订单继续
	 *
	 * @param ticketId
	 */
	@Override
	public void continueTicket(String ticketId) {
		// Re-sends PurchaseVerifyOrder for a stored purchase; an unknown ticket id is ignored
		// without any message.
		if (purchaseMap.containsKey(ticketId)) {
			LTTool.sendLogToUnity("继续订单 订单ticketId:：" + ticketId);
			VerifyOrder(purchaseMap.get(ticketId));
		}
	}

	/**
	 * 恢复订单 未完成订单重新取回
	 *
	 * @param ticketId
	 */
	@Override
	public void resumeTicket(String ticketId) {

	}

	/**
	 * 删除订单
	 *
	 * @param ticketId
	 */
	@Override
	public void deleteTicket(String ticketId) {
		// The map entry is removed right away, whether or not the asynchronous consume later
		// succeeds.
		if (purchaseMap.containsKey(ticketId)) {
			LTTool.sendLogToUnity("删除订单 订单ticketId:：" + ticketId);
			Purchase purchase = purchaseMap.get(ticketId);
			if (purchase.getAccountIdentifiers().getObfuscatedProfileId().equals(ticketId)) {
				try {
					ConsumeGoods(purchase);
				} catch (Exception e) {
					LTTool.sendLogToUnity("删除订单异常  msg：" + e.getMessage());
				}
			}
			purchaseMap.remove(ticketId);
		} else {
			LTTool.sendLogToUnity("删除订单时没有找到订单 TicketId:" + ticketId);
		}
	}

	/**
	 * 完成订单，用于回调处表示订单奖励已结算
	 *
	 * @param ticketId
	 */
	@Override
	public void finishTicket(String ticketId) {
		// Follows the same flow as deleteTicket; only the log text differs.
		if (purchaseMap.containsKey(ticketId)) {
			LTTool.sendLogToUnity("完成订单 TicketId:" + ticketId);
			Purchase purchase = purchaseMap.get(ticketId);
			if (purchase.getAccountIdentifiers().getObfuscatedProfileId().equals(ticketId)) {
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
	 * 清除所有订单
	 */
	@Override
	public void clearAllTickets() {
		LTTool.sendLogToUnity("清除所有订单");
		// The copy lets consumption run over a snapshot. purchaseMap itself is not emptied, and
		// the first exception stops the remaining consumes.
		List<Purchase> purchases = new ArrayList<>(purchaseMap.values());
		try {
			for (int i = 0; i < purchases.size(); i++) {
				ConsumeGoods(purchases.get(i));
			}
		} catch (Exception e) {
			LTTool.sendLogToUnity("清除所有订单时出现异常" + e.getMessage());
		}
	}

	/**
	 * Set only by QueryPurchases when the single returned purchase has no ticket id. It is not
	 * cleared after being consumed.
	 */
	Purchase appointmentPurchase;

	/**
	 * 删除预约奖励订单（也是消耗奖励订单
	 */
	@Override
	public void deleteAppointmentRewardTickets() {
		if (appointmentPurchase != null) {
			try {
				ConsumeGoods(appointmentPurchase);
				LTTool.sendLogToUnity("完成了预约订单!:");
			} catch (Exception e) {
				LTTool.sendLogToUnity("消耗订单异常 预约订单:");
			}
		}
	}

	/**
	 * 恢复未完成订单
	 */
	@Override
	public void resumePurchase() {
		// PerformAction runs before the map is reset, so a queued action is handled first. The map
		// is then replaced and one-time products are queried.
		if (IsReady()) {
			PerformAction();
			//reset Purchases data
			purchaseMap = new HashMap<>();
			QueryPurchases(BillingClient.SkuType.INAPP);
		} else {
			for (int i = 0; i < pendingActionList.size(); i++) {
				if ("RestorePurchase".equals(pendingActionList.get(i).actionName)) {
					pendingActionList.remove(i);
					i--;
				}
			}
			// The id fields are fixed literals; the RestorePurchase branch of PerformAction never
			// reads them.
			pendingActionList.add(new PerformActionData("RestorePurchase", "userId", "productId", "ticketId"));
			BuildGoogle();
		}
	}

	/**
	 * 查询未完成订单
	 *
	 * @param productType 订单类型
	 */
	public void QueryPurchases(String productType) {
		// Each returned purchase is added to purchaseMap under its profile id, and the ids are
		// joined for Unity.
		billingClient.queryPurchasesAsync(productType, new PurchasesResponseListener() {
			@Override
			public void onQueryPurchasesResponse(BillingResult result, List<Purchase> list) {
				StringBuilder uncompletedOrder = new StringBuilder();
				int length = list.size();
				for (int i = 0; i < length; i++) {
					Purchase item = list.get(i);
					String ticketId = item.getAccountIdentifiers().getObfuscatedProfileId();
					purchaseMap.put(ticketId, item);

					uncompletedOrder.append(ticketId);
					//如果不是最后一条记录添加逗号分隔
					if (i < length - 1) {
						uncompletedOrder.append(",");
					}
				}
				LTTool.sendLogToUnity("查询未完成交易成功，数量：" + length);
				if (length > 0) {
					// Reached only when exactly one purchase returns and its profile id is empty,
					// since two or more purchases always add a comma. Its purchase token is sent
					// instead of a ticket list.
					if (uncompletedOrder.length() == 0) {
						//完成预约订单操作
						appointmentPurchase = list.get(0);
						LTTool.sendMessageToUnity("PurchaseVerifyOrder_AppointmentReward", appointmentPurchase.getPurchaseToken());
					} else {
						//这里收到未完成的交易
						LTTool.sendMessageToUnity("CheckUnFinishedTickets", uncompletedOrder.toString());
					}
				} else {
					//no data 没有可删除的数据
					LTTool.sendMessageToUnity("HasZeroUnFinishedPurchase", "");
				}
			}
		});
	}

	/**
	 * 以商品ID查找相关商品
	 *
	 * @param productId 商品ID
	 * @return 返回商品详情
	 */
	public SkuDetails GetProduct(String productId) {
		// Exact, case-sensitive match on the SKU; a miss also sends EndPurchase, and the caller
		// then launches nothing.
		for (int i = 0; i < productMsgList.size(); i++) {
			if (productMsgList.get(i).getSku().equals(productId)) {
				LTTool.sendLogToUnity("存在此商品" + productMsgList.get(i).getSku());
				return productMsgList.get(i);
			}
		}
		LTTool.sendLogToUnity("不存在此商品" + productId);
		LTTool.sendMessageToUnity("EndPurchase", "This product does not exist" + productId);
		return null;
	}

	private void VerifyOrder(Purchase purchase) {
		// Post Server Verify Recharge Result
		try {
			JSONObject inf = new JSONObject();
			// The payload carries orderID (profile id), userId (account id) and receipt (purchase
			// token); the purchase is not consumed here.
			inf.put("orderID", purchase.getAccountIdentifiers().getObfuscatedProfileId());
			inf.put("userId", purchase.getAccountIdentifiers().getObfuscatedAccountId());
			inf.put("receipt", purchase.getPurchaseToken());
			LTTool.sendLogToUnity("google反馈充值成功开启验证订单:"+inf);

			LTTool.sendMessageToUnity("ShareSuccees", ">>");
			LTTool.sendMessageToUnity("PurchaseVerifyOrder", inf.toString());

		} catch (JSONException e) {
			LTTool.sendMessageToUnity("EndPurchase", "An exception occurred when requesting the server to verify the payment result");
			e.printStackTrace();
		}
	}

	@Override
	public boolean readyAds() {
		// True from a successful load until the ad fails to show or is dismissed, both of which
		// null the reference.
		if (this.mRewardedAd != null) {
			return true;
		}
		return false;
	}

	@Override
	public void playAds() {
		if (this.mRewardedAd != null) {
			// Resetting rewardEarned before each show means that dismissing the ad without earning a
			// reward sends no OnAdsReward. isWatchingAD is cleared again on reward, show failure
			// or dismissal.
			rewardEarned = false;
			LTGlobalVariable.isWatchingAD = true;
			activity.runOnUiThread(new Runnable() {
				public void run() {
					// Checked again on the UI thread, because a callback may have nulled the ad
					// after the outer check.
					if (mRewardedAd != null) {
						mRewardedAd.show(activity, new OnUserEarnedRewardListener() {
							@Override
							public void onUserEarnedReward(RewardItem rewardItem) {
								//给予用户奖励
								//GiveUserReward
								Log.d(AdsTAG, "The user earned the reward.");

								// Read in onAdDismissedFullScreenContent, which sends OnAdsReward
								// only when this was set during the same showing.
								rewardEarned = true;
								LTGlobalVariable.isWatchingAD = false;
							}
						});
					}
				}
			});
		} else {
			Log.d(AdsTAG, "The rewarded ad wasn't ready yet.");
		}
	}

	private RewardedAd mRewardedAd;
	boolean isAdsInit = false;
	private String AdsTAG = "激励广告";

	@Override
	public void loadAds() {
		// The first call only initializes MobileAds and loads nothing. A later call, made after
		// initialization completes, performs the load. Calls made before completion start
		// initialization again.
		if (isAdsInit) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					String adUnitId = "ca-app-pub-0000000000000000/0000000000";
					AdRequest adRequest = new AdRequest.Builder().build();
					RewardedAd.load(activity, adUnitId,
							adRequest, new RewardedAdLoadCallback() {
								@Override
								public void onAdFailedToLoad(LoadAdError loadAdError) {
									// Handle the error.
									Log.d(AdsTAG, loadAdError.toString());
									mRewardedAd = null;

									//发送消息 广告加载失败！
									LTTool.sendMessageToUnity("OnAdsFailedToLoad", "激励视频加载失败!");
								}

								@Override
								public void onAdLoaded(RewardedAd rewardedAd) {
									mRewardedAd = rewardedAd;
									Log.d(AdsTAG, "Ad was loaded.");
									//发送消息 广告加载成功！
									LTTool.sendMessageToUnity("OnAdsLoaded", "激励视频加载成功!");
									// Attaches the paid-event and full-screen callbacks right
									// after loading, so they are in place before playAds can show
									// the ad.
									setAdsCallbacks();
								}
							});
				}
			});
		} else {
			MobileAds.initialize(activity, new OnInitializationCompleteListener() {
				@Override
				public void onInitializationComplete(InitializationStatus initializationStatus) {
					isAdsInit = true;
				}
			});
		}
	}

	private void setAdsCallbacks() {
		mRewardedAd.setOnPaidEventListener(value -> {
			Log.d(AdsTAG, "Ad onPaidEvent.");
			//valueMicros/currencyCode
			JSONObject json = new JSONObject();
			try {
				// Value is in micros of the stated currency. The JSON goes out twice: as
				// LogMessage inside the try, and as OnPaidEvent even if a put failed.
				json.put("value", value.getValueMicros());
				json.put("currencyCode", value.getCurrencyCode());
				LTTool.sendMessageToUnity("LogMessage", json.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}

			LTTool.sendMessageToUnity("OnPaidEvent", json.toString());
		});

		mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
			@Override
			public void onAdShowedFullScreenContent() {
				// Called when fullscreen content is shown.
				Log.d(AdsTAG, "Ad showed fullscreen content.");
			}

			@Override
			public void onAdFailedToShowFullScreenContent(AdError adError) {
				// Called when ad fails to show.
				Log.e(AdsTAG, "Ad failed to show fullscreen content.");
				// A show failure clears the ad without reloading, so readyAds stays false until
				// loadAds is called again.
				mRewardedAd = null;
				LTGlobalVariable.isWatchingAD = false;
			}

			@Override
			public void onAdDismissedFullScreenContent() {
				// Called when ad is dismissed.
				// Set the ad reference to null so you don't show the ad a second time.
				Log.d(AdsTAG, "Ad dismissed fullscreen content.");

				// Runs after the reward callback, so the flag is final at this point. Once the
				// reference is cleared, loadAds preloads the next ad, loading directly because
				// isAdsInit is already true.
				if(rewardEarned){
					//发送消息 奖励获取成功！
					LTTool.sendMessageToUnity("OnAdsReward", "激励视频奖励获取成功!");
				}

				mRewardedAd = null;
				LTGlobalVariable.isWatchingAD = false;

				loadAds();
			}

			@Override
			public void onAdImpression() {
				// Called when an impression is recorded for an ad.
				Log.d(AdsTAG, "Ad recorded an impression.");
			}
		});
	}

	/**
	 * Shared between the reward listener in playAds and the dismissal callback in setAdsCallbacks.
	 */
	boolean rewardEarned = false;
}
