/*
 * Stand-in for the Play Store's billing service (what InAppBillingService.BIND reaches): a local
 * binder the host side hands to that bind. It sells the catalogue (product id -> price) the host
 * fills. Nothing shows its purchase screen: the host side ends it with finishPurchase, unpaid unless
 * the host side has set pay.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.app.Instrumentation.ActivityResult;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class BillingStore extends IInAppBillingService.Stub {
    public final Map<String, String> catalogue = new ConcurrentHashMap<>();
    public volatile boolean pay;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final Context context;

    public BillingStore(Context context) { this.context = context; }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        Bundle answer = new Bundle();
        ArrayList<String> ids = skusBundle.getStringArrayList("ITEM_ID_LIST"), details = new ArrayList<>();
        // Each detail holds only productId and price here, while Play's detail JSON also carries
        // fields such as type, title and description.
        answer.putInt("RESPONSE_CODE", ids == null ? 5 : 0); // 5: developer error
        for (int i = 0; ids != null && i < ids.size(); i++) {
            String price = catalogue.get(ids.get(i));
            if (price != null) details.add(new JSONObject(Map.of("productId", ids.get(i), "price", price)).toString());
        }
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle answer = new Bundle();
        // Ownership is never checked, so this never answers Play's already-owned code 7.
        answer.putInt("RESPONSE_CODE", catalogue.containsKey(sku) ? 0 : 4); // 4: item unavailable
        Intent screen = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending")
                .putExtra("productId", sku).putExtra("developerPayload", developerPayload);
        if (catalogue.containsKey(sku)) answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        return answer;
    }

    /** Host side: ends the purchase that the purchase screen intent shows, with the screen's result. */
    public ActivityResult finishPurchase(Intent screen) {
        Intent data = new Intent().putExtra("RESPONSE_CODE", pay ? 0 : 1); // 1: user cancelled
        if (!pay) return new ActivityResult(Activity.RESULT_CANCELED, data);
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        String purchase = new JSONObject(Map.of("productId", screen.getStringExtra("productId"),
                "purchaseToken", token, "developerPayload", screen.getStringExtra("developerPayload"))).toString();
        data.putExtra("INAPP_PURCHASE_DATA", purchase).putExtra("INAPP_DATA_SIGNATURE", sign(purchase));
        return new ActivityResult(Activity.RESULT_OK, data);
    }

    /**
     * A Base64 SHA-256 digest, not an RSA signature made with the app's key as Play's is.
     */
    private static String sign(String data) {
        try {
            return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(data.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return tokens.remove(purchaseToken) ? 0 : 8; // 8: item not owned
    }
}
