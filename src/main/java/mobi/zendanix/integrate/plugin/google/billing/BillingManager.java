/*
 * Keeps a single Google Play Billing client for one-time (INAPP) products behind a lazily created
 * singleton. Callers set the context and listeners through chainable setters, then call
 * startConnections, which builds a new client and posts a connection attempt. Results are not
 * returned: purchase updates, connection state, consumption and SKU details all arrive at the
 * listeners set earlier. queryPurchases consumes every owned INAPP purchase it finds, while
 * getOwnedPurchases only returns the purchased ones.
 */
package mobi.zendanix.integrate.plugin.google.billing;

import android.content.Context;
import android.os.Handler;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

import mobi.zendanix.integrate.game.Constants;
import mobi.zendanix.integrate.util.DebugLog;

public class BillingManager {
    private BillingClient billingClient;

    /**
     * Created on the first getInstance call and reused after that. The constructor is private, so
     * that call is the only way to create it.
     */
    private static BillingManager instance = null;

    /**
     * Read only when the client is built, so a listener set after startConnections does not reach
     * the current client.
     */
    private PurchasesUpdatedListener purchasesUpdatedListener;
    private BillingClientStateListener billingStateListener;
    private ConsumeResponseListener consumeListener;
    private SkuDetailsResponseListener skuDetailsListener;

    /**
     * Counts only OTHER_CONNECT attempts. Nothing in this class resets it, so after two posted
     * attempts OTHER_CONNECT always returns false.
     */
    private int connectAttempts = 0;

    /**
     * Must be set before startConnections, because the client builder needs it.
     */
    private Context context;

    private BillingManager() {
    }

    public static BillingManager getInstance() {

        if (instance == null){
            instance = new BillingManager();
        }

        return instance;
    }

    public void setContext(Context context){
        this.context = context;
    }

    public void startConnections(final int type){
        DebugLog.log("startDataSourceConnections");

        // Every call builds a fresh client, replacing any earlier one, and then tries to connect
        // it.
        buildBillingClient(type);
    }

    private void buildBillingClient(final int type) {
        // Pending purchases are enabled, and the purchase listener is captured at this point.
        billingClient = BillingClient.newBuilder(context)
                .enablePendingPurchases()
                .setListener(purchasesUpdatedListener)
                .build();
        connectToBillingService(type);
    }


    public Boolean connectToBillingService(int type) {
        DebugLog.log("connectToPlayBillingService :" + String.valueOf(connectAttempts));

        // PAY_CONNECT starts a connection whenever the client is not ready. OTHER_CONNECT does so
        // only while connectAttempts, the OTHER_CONNECT attempts posted so far, is below 2.
        // Returns true only when a connection attempt was posted.
        if (type == Constants.GooglePayConnectType.PAY_CONNECT) {
            if (!billingClient.isReady()) {
                // new Handler() binds to the calling thread's Looper. A 0 ms delay still defers
                // startConnection to a later message, and billingStateListener is read only when
                // the runnable runs.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        billingClient.startConnection(billingStateListener);
                    }
                }, 0);
                return true;
            }
        }else if (type == Constants.GooglePayConnectType.OTHER_CONNECT && connectAttempts < 2){
            if (!billingClient.isReady()) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        billingClient.startConnection(billingStateListener);
                    }
                }, 0);
                // Incremented when the attempt is posted, whether or not the connection later
                // succeeds. Example: the first two OTHER_CONNECT calls on an unready client post
                // attempts, and the third returns false.
                connectAttempts ++;
                return true;
            }
        }
        return false;
    }

    public void purchase(final String productId){
        DebugLog.log("发起Gooogle支付");

        // Only starts the SKU detail query. The details, and whatever follows from them, arrive at
        // skuDetailsListener.
        querySkuDetails(productId);
    }

    public void consumePurchase(String token){
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(token)
                        .build();
        // The consume result is reported only through consumeListener.
        billingClient.consumeAsync(consumeParams,consumeListener);
    }

    private void consumePurchases(List<Purchase> consumables) {
        DebugLog.log("handleConsumablePurchasesAsync called");
        for (Purchase purchase : consumables) {
            DebugLog.log("purchase " + purchase.getSku());

            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .setDeveloperPayload(purchase.getDeveloperPayload())
                            .build();

            // Each purchase gets its own async consume call, so consumeListener may be called once
            // per item.
            billingClient.consumeAsync(consumeParams, consumeListener);
        }
    }

    public void queryPurchases() {
        DebugLog.log( "queryPurchasesAsync called");

        // Unlike getOwnedPurchases, no isReady check is made before this query.
        Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);

        if (purchasesResult != null &&
                purchasesResult.getPurchasesList() != null) {
            DebugLog.log( "PurchasesList size:" + String.valueOf(purchasesResult.getPurchasesList().size()));
            // Every returned purchase is consumed, with no filter on purchase state.
            consumePurchases(purchasesResult.getPurchasesList());
        }
    }

    public void querySkuDetails(String productId) {
        DebugLog.log("查询商品信息:" + productId);

        if (productId == null ) {
            DebugLog.log( "productId is null");
            return;
        }

        List<String> skuList = new ArrayList<>();
        // The query always covers exactly one product id, as an INAPP SKU.
        skuList.add(productId);

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        // The SKU details are delivered only to skuDetailsListener.
        billingClient.querySkuDetailsAsync(params.build(), skuDetailsListener);

    }

    public List<Purchase> getOwnedPurchases(){

        List<Purchase> datas = new ArrayList<>();

        // Returns null when no client has been built, an empty list when the client is not ready
        // or the query gives no list, and otherwise only PURCHASED items, so pending purchases are
        // left out.
        if (billingClient == null) {
            return null;
        } else if (billingClient.isReady()) {

            Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);

            if (purchasesResult != null && purchasesResult.getPurchasesList() != null) {
                for (Purchase purchase : purchasesResult.getPurchasesList()) {
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        datas.add(purchase);
                    }
                }
            }

        }

        return datas;
    }

    public BillingManager setPurchaseListener(PurchasesUpdatedListener purchasesUpdatedListener){
        this.purchasesUpdatedListener = purchasesUpdatedListener;
        // Returns the singleton rather than this. The two are the same object whenever the manager
        // came from getInstance, which is what makes the setters chainable.
        return instance;
    }

    public BillingManager setStateListener(BillingClientStateListener billingClientStateListener){
        this.billingStateListener = billingClientStateListener;
        return instance;
    }

    public BillingManager setConsumeListener(ConsumeResponseListener consumeResponseListener){
        this.consumeListener = consumeResponseListener;
        return instance;
    }

    public BillingManager setSkuDetailsListener(SkuDetailsResponseListener skuDetailsResponseListener){
        this.skuDetailsListener = skuDetailsResponseListener;
        return instance;
    }

    public BillingClient getBillingClient(){
        return billingClient;
    }
}
