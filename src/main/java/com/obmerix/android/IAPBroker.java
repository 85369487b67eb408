/*
 * Wraps the in-app billing service (API version 3) for native code: it looks up localized prices,
 * launches purchase flows and consumes completed purchases. The connection from
 * getServiceConnection must be bound by the caller; once connected, Initialize or getPrice start a
 * background SKU details query whose JSON results fill productList. isReady and retrievingPrices
 * track whether prices are loaded and whether a query is running. Purchase results come through
 * Callback, which checks the developer payload, consumes the item on a worker thread and reports
 * the outcome through nativeonTransaction.
 */
package com.obmerix.android;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.obmerix.android.Game.Game;
import com.obmerix.android.Game.GameConstants;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class IAPBroker {
	private static String DEVELOPERPAYLOAD = GameConstants.INAPPPURCHASE_DEVELOPERPAYLOAD;
	private static String INAPP = "inapp";
	
	private static String mJsonItem = "null";
	private static boolean isReady = false;
	private static boolean retrievingPrices = false;

	private static final boolean isTesting = false;
	private static IInAppBillingService mBillingService = null;
	/**
	 * Disconnection clears both flags, which blocks RequestTransaction and GetLocalizedPrice until
	 * a later query succeeds.
	 */
	private static ServiceConnection mServiceConn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			isReady = false;
			retrievingPrices = false;
		}

		@Override
		public void onServiceConnected(ComponentName name,
				IBinder service) {
			mBillingService = IInAppBillingService.Stub.asInterface(service);
		}
	};
	
	/**
	 * skuList holds product IDs waiting to be queried and is cleared after each finished query;
	 * productList holds the JSON detail strings from the last successful query.
	 */
	private static ArrayList<String> skuList;
	private static ArrayList<String> productList;
	/**
	 * Every product ID passes through here before it is queried, bought or compared; it returns
	 * the ID unchanged.
	 */
	private static String productIDAdjust(String pid) {
        return pid;
	}
	
	public static ServiceConnection getServiceConnection() {
		return mServiceConn;
	}

	/**
	 * Returns the price from the detail entry whose productId matches, or the text "null" if none
	 * does; a later matching entry overrides an earlier one.
	 */
	private static String getPrice(String pid) {
		String res = "null";
		
		for(String m : productList) {
			try {
				JSONObject jobj = new JSONObject(m);
				String sku = jobj.getString("productId");
				String price = jobj.getString("price");
				
				if(sku.equals(productIDAdjust(pid))) {
					res = price;
				}
			}
			catch (JSONException e) {
				e.printStackTrace();
			}
			catch (Exception e) {
				e.printStackTrace();
			} 
		}
		
		// On a miss the ID is queued and a background query started, then the list is scanned
		// again with whatever productList holds at that moment.
		if(res == null || res.equals("null")) {
			addSku(pid);
			
			//let's throw this off onto the getprices thread
			getPrices();
			
			for(String m : productList) {
			try {
				JSONObject jobj = new JSONObject(m);
				String sku = jobj.getString("productId");
				String price = jobj.getString("price");
				
				if(sku.equals(productIDAdjust(pid))) {
					res = price;
				}
			}
			catch (JSONException e) {
				e.printStackTrace();
			}
			}
		}
		
		return res;
	}
	
	private static void getPrices() {
		// Raised before the thread starts so isReady() reports false at once; the worker clears it
		// once the service replies.
		retrievingPrices = true;
		if (mBillingService != null) {
			Thread thread = new Thread(new Runnable() {
				public void run() {
					Bundle querySkus = new Bundle();
					querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
					Bundle skuDetails;
					try {
						// getSkuDetails returns RESPONSE_CODE 0 on success, with DETAILS_LIST
						// holding one JSON string per product.
						skuDetails = mBillingService.getSkuDetails(3, Game.gActivity.getPackageName(), INAPP, querySkus);
						int response = skuDetails.getInt("RESPONSE_CODE");
						if (response == 0) {
							productList = skuDetails.getStringArrayList("DETAILS_LIST");
							isReady = true;
							// Clearing skuList means the next addSku starts a new list, so each
							// query asks only for IDs added since the previous one.
							skuList = null;
						}
						else {
							skuList = null; //the price query failed
						}
						retrievingPrices = false;
					}
					catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
			thread.start();
		}
	}
	
	public static boolean isReady() {
		return isReady && !retrievingPrices;
	}
	
	public static boolean isRetrievingPrices() {
		return retrievingPrices;
	}
	
	/**
	 * Queries the IDs added with addSku; nothing is queried while mBillingService is still null.
	 */
	public static void Initialize() {
		isReady = false;
		getPrices();
	}
	
	public static void addSku(String s) {
		if(skuList == null) skuList = new ArrayList<String>();
		
		skuList.add(productIDAdjust(s));
	}
	
	
	//request a transaction.
	public static boolean RequestTransaction(String sku) {
		if(!isReady) {
			return false;
		}

			mJsonItem = sku;
			
			try {
				// The developer payload sent here is checked again in Callback against the
				// returned purchase.
				Bundle buyIntentBundle = mBillingService.getBuyIntent(3, Game.gActivity.getPackageName(), productIDAdjust(sku), INAPP, DEVELOPERPAYLOAD);
				PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
				
				int resCode = buyIntentBundle.getInt("RESPONSE_CODE");
				
				if(resCode == 0 && pendingIntent != null) {
					try {
						// The purchase screen's result comes back with request code 1001, the only
						// code Callback handles.
						Game.gActivity.startIntentSenderForResult(
								pendingIntent.getIntentSender(), 1001, new Intent(), 0, 0, 0
								);
						return true;
					} catch (IntentSender.SendIntentException e) {
						e.printStackTrace();
					}
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			
			return false;
	}
	
	/**
	 * Returns the text "null" when prices are not loaded or the ID is unknown; the argument is
	 * used as the product ID directly.
	 */
	public static String GetLocalizedPrice(String iosSKU) {
		String res = "null";
		
		if(!isReady) {
			return res;
		}
		

		res = getPrice(iosSKU);
		return res;
	}
	
	public static void Callback(final int requestCode, final int resultCode, Intent data) {
		int iAPCallbackCode = 1001;
		if(requestCode == iAPCallbackCode) {
			int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
			final String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			final String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
			
			if(purchaseData == null || dataSignature == null) {
				//purchasing page was closed, probably
				nativeonTransaction(false, "null", "null", "null");
			}
			else {			
				try {
					final JSONObject jData = new JSONObject(purchaseData);
					final String productId = jData.getString("productId");
					final String purchaseToken = jData.getString("purchaseToken");
					String developerPayload = jData.getString("developerPayload");
					
					// A payload that differs from the one sent in RequestTransaction is reported
					// as a failed transaction.
					if(!developerPayload.equals(DEVELOPERPAYLOAD)) {
						nativeonTransaction(false, "null", "null", "null");
					} else {
						if(resultCode == Activity.RESULT_OK) {
							// Consumption is a blocking remote call, so it runs off the calling
							// thread; success is reported only after the item is consumed, which
							// lets it be bought again.
							Thread thread = new Thread(new Runnable() {
								public void run() {
									int response;
									try {
										response = mBillingService.consumePurchase(3, Game.gActivity.getPackageName(), purchaseToken);
										if(response == 0) {
											nativeonTransaction(true, productId, purchaseData, dataSignature);
										}
										else {
											nativeonTransaction(false, "null", "null", "null");
										}
									} catch (RemoteException e) {
										e.printStackTrace();
									}}});
							thread.start();
						}
						else {
							nativeonTransaction(false, "null", "null", "null");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}				
			}
		}
	}
	
	private static native void nativeonTransaction(boolean success, String product_id, String payload, String signature);

}
