/*
 * Connects to the device's billing service, then either fetches details for the premium item or
 * restores owned purchases, verifying each purchase signature and recording premium ownership in
 * AppPreferences. The constructor builds the client with this object as its listener and starts
 * connecting. The setup callback a(s) queries owned in-app purchases and branches on fromActivity.
 * The update callback a(s, List) shows one dialog per result code. processPurchases verifies each
 * purchase with RSA, sets the premium flag for a valid premium item and acknowledges
 * unacknowledged ones. All paths share billingClient and preferences.
 */
package app.billing;

import app.exam.db.AppPreferences;
import a.b.a.a.f_2;
import a.b.a.a.g;
import a.b.a.a.j;
import a.b.a.a.k;
import a.b.a.a.l;
import a.b.a.a.p;
import a.b.a.a.q;
import a.b.a.a.s;
import a.b.a.a.t;
import a.b.a.a.u;
import a.b.a.a.v;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.evtetor.APHR.DrawerActivity;
import com.goldeneggs.APHR.R;

import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONObject;

public final class PurchaseHelper implements v, q {

    /**
     * Shared by every method here; each use null-checks it and casts it to l, so the client built
     * in the constructor must stay of that type.
     */
    public a.b.a.a.d_2 billingClient;

    public final String logTag = "PurchaseHelper";
    /**
     * Compared against each valid purchase's productId in processPurchases; the Upgrade flow
     * requests the same id as a literal, so both must change together.
     */
    public final String premiumSku = "aphr_premium";


    public final Activity activity;

    /**
     * Chooses the branch after setup: exactly "Upgrade" requests item details, and any other value
     * restores purchases.
     */
    public String fromActivity;

    /**
     * Holds premiumKey and purchasesRestoredKey, written through its sharedPreferences with
     * apply(), so each write lands in memory at once and reaches disk asynchronously.
     */
    public AppPreferences preferences;


    /**
     * Both arguments must be non-null; a null one fails the Intrinsics check before any field is
     * set, so no client is ever created for it.
     */
    public PurchaseHelper(Activity activity, String fromActivity) {
        if (activity == null) {
            Intrinsics.checkNotNullParameter(activity, "context");
            throw null;
        }
        if (fromActivity == null) {
            Intrinsics.checkNotNullParameter(fromActivity, "fromActivity");
            throw null;
        }
        this.activity = activity;
        preferences = new AppPreferences(activity);
        this.fromActivity = fromActivity;
        Log.d(logTag, "startDataSourceConnections");
        Activity context = this.activity;
        if (context == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        } else {
            // The client gets this object as its listener, so both a(...) callbacks below are
            // driven by it and rely on the fields assigned above.
            this.billingClient = new l(context, 0, 0, true, this);
            // Called only after billingClient is assigned, since connectToPlayBillingService
            // null-checks that field.
            connectToPlayBillingService();
        }
    }

    /**
     * Builds a one-button dialog whose OK handler reacts to the message text; every result dialog
     * from a(s, List) goes through here.
     */
    public final void showDialog(String message) {
        if (message == null) {
            Intrinsics.checkNotNullParameter(message, "message");
            throw null;
        }
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public final void onClick(DialogInterface dialog, int which) {
                // Matches the exact strings used in a(s, List), so only the success and
                // already-owned messages grant premium and open DrawerActivity; rewording either
                // string there silently stops that.
                if (message.equals("Congrats! Get ready to pass your exam!") || message.equals("Failure to purchase since item is already owned")) {
                    preferences.sharedPreferences.edit().putBoolean(preferences.premiumKey, true).apply();
                    Intent in = new Intent(activity, DrawerActivity.class);
                    activity.startActivity(in);
                }

            }
        });
        Log.d("in app", "Showing alert dialog: " + message);
        AlertDialog dialog = alertDialogBuilder.create();
        dialog.show();
    }

    /**
     * Returns false only when the client already reports b() true; otherwise it returns true
     * whether binding started or failed. When binding starts, setup is reported later through
     * client.i; every other outcome is passed straight to a(s) here, so that callback runs on this
     * thread.
     */
    public final boolean connectToPlayBillingService() {
        Log.d(this.logTag, "connectToPlayBillingService");
        a.b.a.a.d_2 currentClient = this.billingClient;
        if (currentClient == null) {
            Intrinsics.throwNpe();
            throw null;
        } else if (!currentClient.b()) {
            a.b.a.a.d_2 clientToConnect = this.billingClient;
            if (clientToConnect == null) {
                Intrinsics.throwNpe();
                throw null;
            } else {
                s result;
                List resolveInfos;
                String errorMessage;
                l client = (l) clientToConnect;
                if (client.b()) {
                    a.b.a.b.a_2.a("BillingClient", "Service connection is valid. No need to re-initialize.");
                    result = t.l;
                } else if (client.a_5 == 1) {
                    a.b.a.b.a_2.b("BillingClient", "Client is already in the process of connecting to billing service.");
                    result = t.d;
                } else if (client.a_5 == 3) {
                    a.b.a.b.a_2.b("BillingClient", "Client was already closed and can't be reused. Please create another instance.");
                    result = t.m;
                }else{
                    // Marked as connecting before binding, so a second call during setup takes the
                    // branch above instead of binding twice.
                    client.a_5 = 1;

                    a.b.a.a.c_2 utility = client.d;
                    a.b.a.a.c_2.b connectionWrapper = utility.b;
                    Context context = utility.a_5;
                    IntentFilter intentFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                    // The flag makes registration happen once per wrapper, so repeated connect
                    // attempts don't register the receiver again.
                    if (!connectionWrapper.b) {
                        context.registerReceiver(a.b.a.a.c_2.a(connectionWrapper.this$0), intentFilter);
                        connectionWrapper.b = true;
                    }

                    a.b.a.b.a_2.a("BillingClient", "Starting in-app billing setup.");
                    // A fresh connection object built with this helper replaces any earlier one
                    // and is what bindService uses.
                    client.i = client.new c_2(this, null);
                    Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
                    intent.setPackage("com.android.vending");
                    resolveInfos = client.e.getPackageManager().queryIntentServices(intent, 0);
                    if (resolveInfos != null && !resolveInfos.isEmpty()) {
                        // Only the first resolved service is considered; it must come from the
                        // com.android.vending package and name a class, otherwise the attempt
                        // falls through to the unavailable result.
                        ResolveInfo resolveInfo = (ResolveInfo) resolveInfos.get(0);
                        if (resolveInfo.serviceInfo != null) {
                            String packageName = resolveInfo.serviceInfo.packageName;
                            String className = resolveInfo.serviceInfo.name;
                            if ("com.android.vending".equals(packageName) && className != null) {
                                ComponentName component = new ComponentName(packageName, className);
                                Intent serviceIntent = new Intent(intent);
                                serviceIntent.setComponent(component);
                                serviceIntent.putExtra("playBillingLibraryVersion", client.b);
                                // Flag 1 is Context.BIND_AUTO_CREATE; a successful bind returns
                                // without a result, because setup completion arrives through
                                // client.i.
                                if (client.e.bindService(serviceIntent, client.i, 1)) {
                                    a.b.a.b.a_2.a("BillingClient", "Service was bonded successfully.");
                                    return true;
                                }

                                errorMessage = "Connection to Billing service is blocked.";
                            } else {
                                errorMessage = "The device doesn't have valid Play Store.";
                            }
                            a.b.a.b.a_2.b("BillingClient", errorMessage);
                        }
                    }

                    // Reached whenever binding did not start, including a blocked bind or no
                    // matching service; the state returns to 0 so a later call may retry.
                    client.a_5 = 0;
                    a.b.a.b.a_2.a("BillingClient", "Billing service unavailable on device.");
                    result = t.c;
                }

                this.a(result);
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Setup callback: a nonzero a on the result only logs b and stops. On 0 it queries owned
     * in-app purchases, then either requests details for the premium item when fromActivity is
     * Upgrade, or processes the owned purchases and marks them restored.
     */
    public void a(final s billingResult) {
        if (billingResult == null) {
            Intrinsics.throwNpe();
            throw null;
        } else {
            if (billingResult.a != 0) {
                Log.d(logTag, billingResult.b);
            } else {
                Log.d(logTag, "onBillingSetupFinished successfully");

                Set<u> purchasesSet = (Set) (new HashSet());

                u.a_2 result = null;
                final a.b.a.a.d_2 client = billingClient;

                if (client == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }

                final String skuType = "inapp";
                l client1 = (l) client;
                // A client whose b() is false yields t.m instead of querying.
                if (!client1.b()) {
                    result = new u.a_2(t.m, null);
                }
                else if (TextUtils.isEmpty(skuType)) {
                    a.b.a.b.a_2.b("BillingClient", "Please provide a valid SKU type.");
                    result = new u.a_2(t.f, null);
                }
                else {
                    // The query runs through client1.a with a 5000 ms limit, and this thread
                    // blocks on get for up to another 5000 ms. A timeout or cancellation becomes
                    // t.n and any other failure t.i, so result is never null afterwards.
                    Future future = client1.a(new p(client1, skuType), 5000L, null);

                    try {
                        result = (u.a_2)future.get(5000L, TimeUnit.MILLISECONDS);
                    }catch (TimeoutException | CancellationException timeoutException) {
                        result = new u.a_2(t.n, null);
                    }catch (Exception exception){
                        result = new u.a_2(t.i, null);
                    }
                }

                Intrinsics.checkNotNullExpressionValue((u.a_2)result, "playStoreBillingClient!!\u2026lingClient.SkuType.INAPP)");
                // a() may return null on a failed query; then the set stays empty.
                List<u> pList = result.a();
                if (pList != null){
                    purchasesSet.addAll(pList);
                }

                Log.d(this.logTag, "queryPurchasesAsync SUBS results: " + (result.a() != null ? result.a().size() : null));

                // The purchases gathered above are used only in the else branch.
                if (fromActivity.equals("Upgrade")) {

                    final Collection skuList = (Collection)(new ArrayList());
                    skuList.add("aphr_premium");
                    // A one-element list holding the premium id, passed to f_2 together with the
                    // listener.
                    final List GET_SKUS_RESPONSE_DATA_KEY = new ArrayList(skuList);

                    a.b.a.a.d_2 purchasesAsync = billingClient;
                    if (purchasesAsync == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }

                    SkuDetailsListener listener = new SkuDetailsListener(this);
                    final l client2 = (l) purchasesAsync;

                    s skuDetailsResult;
                    if (!client2.b()) {
                        skuDetailsResult = t.m;
                    }
                    else if (TextUtils.isEmpty("inapp")) {
                        a.b.a.b.a_2.b("BillingClient", "Please fix the input params. SKU type can't be empty.");
                        skuDetailsResult = t.f;
                    }
                    else {
                        // A non-null future means the request was scheduled and the listener gets
                        // its result later, so the method returns here; g wraps the same listener
                        // and is given alongside the 30000 ms limit. A null future falls back to
                        // client2.c(), delivered synchronously below.
                        Future future = client2.a(new f_2(client2, "inapp", GET_SKUS_RESPONSE_DATA_KEY, listener), 30000L, new g(listener));
                        if (future != null) {
                            return;
                        }
                        skuDetailsResult = client2.c();
                    }
                    // Only the disconnected, empty-type or unscheduled cases reach here, and they
                    // pass a null details list.
                    listener.a(skuDetailsResult, null);
                } else {
                    processPurchases(purchasesSet);
                    // Written only after processPurchases returns normally; if processing throws,
                    // the restored flag stays unset.
                    preferences.sharedPreferences.edit().putBoolean(preferences.purchasesRestoredKey, true).apply();
                }
            }
        }
    }

    /**
     * Purchase-update callback: maps the result code a to a dialog, reconnects on -1, and on 0
     * processes the delivered purchases before showing the success message. Every path, including
     * reconnect and unknown codes, ends by calling a() on the client.
     */
    public void a(s billingResult, List<u> purchases) {
        if (billingResult == null) {
            Intrinsics.checkNotNullParameter(billingResult, "billingResult");
            throw null;
        }

        String message;
        switch (billingResult.a) {
            case -3:
                message = "Serivce Timeout";
                showDialog(message);
                break;
            case -2:
                message = "Feature not supported";
                showDialog(message);
                break;
            case -1:
                // -1 starts a fresh connection attempt without showing a dialog.
                connectToPlayBillingService();
                break;
            case 1:
                message = "User pressed back or canceled a dialog";
                showDialog(message);
                break;
            case 2:
                message = "Sorry, you need an internet connection to proceed. Make sure you have cell service or a wifi connection, and give it another go!";
                showDialog(message);
                break;
            case 3:
                message = "Billing API version is not supported for the type requested";
                showDialog(message);
                break;
            case 4:
                message = "Requested product is not available for purchase";
                showDialog(message);
                break;
            case 5:
                message = "DEVELOPER_ERROR";
                showDialog(message);
                break;
            case 6:
                message = "Whoops. Something went wrong. Please try again.";
                showDialog(message);
                break;
            case 7:
                message = "Failure to purchase since item is already owned";
                showDialog(message);
                // This message is one of the two that grant premium when OK is pressed.
                Log.d(logTag, billingResult.b);
                break;
            case 8:
                message = "Failure to consume since item is not owned";
                showDialog(message);
                break;
            case 0:
                Set purchaseSet;

                // Null purchases skip processing but still show the success dialog, whose OK
                // grants premium.
                if (purchases != null) {
                    switch (purchases.size()) {
                        case 0:
                            purchaseSet = (Set) kotlin.collections.SetsKt.emptySet();
                            break;
                        case 1:
                            Object singleElement = purchases.get(0);
                            Set pSet = (Set) kotlin.collections.SetsKt.setOf(singleElement);
                            purchaseSet = pSet;
                            break;
                        default:
                            Collection purchaseCollection = (Collection)purchases;
                            int capacity = purchaseCollection.size();
                            // Sizes the set so the list fits without rehashing: below 3 it adds 1,
                            // otherwise it adds a third, capped at Integer.MAX_VALUE. For 2
                            // purchases the capacity is 3; for 6 it is 8. Duplicates collapse and
                            // insertion order is kept.
                            Set uniquePurchases = (Set)(new LinkedHashSet(capacity < 3 ? capacity + 1 : (capacity < 1073741824 ? capacity + capacity / 3 : Integer.MAX_VALUE)));
                            kotlin.collections.CollectionsKt.toCollection(purchases, uniquePurchases);
                            purchaseSet = uniquePurchases;
                    }

                    processPurchases(purchaseSet);
                }
                message = "Congrats! Get ready to pass your exam!";
                showDialog(message);
                break;
            default:
                Log.i(logTag, billingResult.b);
                break;
        }

        a.b.a.a.d_2 currentClient = billingClient;
        if (currentClient == null) {
            Intrinsics.throwNpe();
            throw null;
        }

        // Runs after the switch, so it also follows the reconnect started for -1 and the dialogs
        // shown above.
        currentClient.a();
        Log.d(logTag, "startDataSourceConnections");
    }

    /**
     * Walks each purchase: state 4 is only logged as pending, while every other state is
     * signature-checked, may set the premium flag and is acknowledged if not yet acknowledged. Any
     * throwable, including the checked IOException from a bad key, is rethrown unchanged via
     * sneakyThrow.
     */
    public final void processPurchases(Set<? extends u> purchasesResult) {
        try {
            Log.d(logTag, "processPurchases called");
            Set validPurchases = (Set)(new HashSet(purchasesResult.size()));

            Log.d(logTag, "processPurchases newBatch content " + purchasesResult);

            Iterator<? extends u> purchaseIterator = purchasesResult.iterator();

            int newStatePurchased;
            while(purchaseIterator.hasNext()) {
                u purchase = (u)purchaseIterator.next();
                JSONObject purchaseJson = purchase.c;

                // A missing purchaseState defaults to 1, so only an explicit 4 counts as pending;
                // for example, state 0, state 1 or no state all go through verification.
                if ((purchaseJson.optInt("purchaseState", 1) != 4 ? 1 : 2) == 1) {
                    String originalJson = purchase.a;
                    Intrinsics.checkNotNullExpressionValue(originalJson, "purchase.originalJson");
                    String signature = purchase.b;
                    Intrinsics.checkNotNullExpressionValue(signature, "purchase.signature");

                    // Verify the purchase data against its signature with the app's public key
                    boolean isValid = false;
                    verification:
                    {
                        // Missing JSON or signature skips verification and leaves isValid false.
                        if (!TextUtils.isEmpty(originalJson)
                                && !TextUtils.isEmpty("YOUR_BASE64_ENCODED_PUBLIC_KEY")
                                && !TextUtils.isEmpty(signature)) {
                            PublicKey publicKey;
                            String errorMessage;
                            try {
                                // Flag 0 is Base64.DEFAULT. The key is parsed as an X.509 RSA key;
                                // an invalid spec aborts the whole batch with IOException. The
                                // errorMessage set next is what gets logged if the signature
                                // decode below fails.
                                byte[] decodedKey = Base64.decode("YOUR_BASE64_ENCODED_PUBLIC_KEY", 0);
                                publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(decodedKey));
                                Intrinsics.checkNotNullExpressionValue(publicKey, "keyFactory.generatePubli\u2026codedKeySpec(decodedKey))");
                                errorMessage = "Base64 decoding failed.";
                            } catch (NoSuchAlgorithmException e) {
                                throw new RuntimeException(e);
                            } catch (InvalidKeySpecException e) {
                                String keyError = "Invalid key specification: " + e;
                                Log.w("IABUtil/Security", keyError);
                                throw new IOException(keyError);
                            }
                            signatureCheck:
                            {
                                byte[] signatureBytes;
                                try {
                                    signatureBytes = Base64.decode(signature, 0);
                                    Intrinsics.checkNotNullExpressionValue(signatureBytes, "Base64.decode(signature, Base64.DEFAULT)");
                                    // Reached only after decoding succeeds, so a later
                                    // SignatureException logs this text, while an
                                    // InvalidKeyException replaces it.
                                    errorMessage = "Signature exception.";
                                } catch (IllegalArgumentException e) {
                                    // Leaves signatureCheck with errorMessage still set to "Base64
                                    // decoding failed.", which is logged below.
                                    break signatureCheck;
                                }
                                try {
                                    // Checks a SHA1withRSA signature over the UTF-8 bytes of the
                                    // original JSON; isValid becomes true only when verify
                                    // succeeds, and both verify outcomes skip the error log.
                                    Signature signatureVerifier = Signature.getInstance("SHA1withRSA");
                                    signatureVerifier.initVerify(publicKey);
                                    byte[] jsonBytes = originalJson.getBytes(kotlin.text.Charsets.UTF_8);
                                    Intrinsics.checkNotNullExpressionValue(jsonBytes, "(this as java.lang.String).getBytes(charset)");
                                    signatureVerifier.update(jsonBytes);
                                    if (!signatureVerifier.verify(signatureBytes)) {
                                        Log.w("IABUtil/Security", "Signature verification failed...");
                                        break verification;
                                    }
                                    isValid = true;
                                    break verification;
                                } catch (NoSuchAlgorithmException e) {
                                    throw new RuntimeException(e);
                                } catch (InvalidKeyException e) {
                                    errorMessage = "Invalid key specification.";
                                } catch (SignatureException e) {
                                }
                            }
                            Log.w("IABUtil/Security", errorMessage);
                        } else {
                            Log.w("IABUtil/Security", "Purchase verification failed: missing data.");
                        }
                    }

                    // Only verified purchases count for premium, and the productId must equal
                    // premiumSku exactly.
                    if (isValid) {
                        validPurchases.add(purchase);

                        if (purchase.c.optString("productId").equals(premiumSku)) {
                            preferences.sharedPreferences.edit().putBoolean(preferences.premiumKey, true).apply();
                        }
                    }

                    // A missing acknowledged key defaults to true, so acknowledgment is sent only
                    // for an explicit false; this runs whether or not verification passed.
                    if (!((u)purchase).c.optBoolean("acknowledged", true)) {
                        JSONObject tokenJson = ((u)purchase).c;
                        // Uses token, falling back to purchaseToken when token is absent; with
                        // both absent the token is an empty string, which the check below turns
                        // into t.h.
                        String purchaseToken = tokenJson.optString("token", tokenJson.optString("purchaseToken"));

                        a.b.a.a.a_2 acknowledgeParams = new a.b.a.a.a_2(null);
                        acknowledgeParams.a = null;
                        acknowledgeParams.b = purchaseToken;
                        Intrinsics.checkNotNullExpressionValue(acknowledgeParams, "AcknowledgePurchaseParam\u2026                 .build()");
                        a.b.a.a.d_2 currentClient = billingClient;
                        if (currentClient == null) {
                            Intrinsics.throwNpe();
                            throw null;
                        }

                        AcknowledgeListener listener = AcknowledgeListener.instance;
                        final l client = (l)currentClient;
                        s result;
                        if (!client.b()) {
                            result = t.m;
                        } else if (TextUtils.isEmpty(acknowledgeParams.b)) {
                            a.b.a.b.a_2.b("BillingClient", "Please provide a valid purchase token.");
                            result = t.h;
                        } else if (!client.n) {
                            // When client.n is false the call ends with t.b without reaching the
                            // service.
                            result = t.b;
                        } else {
                            // A non-null future means the request was scheduled and the listener
                            // gets the outcome later, so the loop moves to the next purchase; a
                            // null one falls back to client.c(), reported at once.
                            Future future = client.a(new j(client, acknowledgeParams, listener), 30000L, new k(listener));
                            if (future != null) {
                                continue;
                            }
                            result = client.c();
                        }
                        // The shared AcknowledgeListener only logs, so a failed acknowledgment
                        // changes no state here.
                        listener.a(result);
                    }
                    continue;
                }

                // Only purchases with state 4 reach this point, so the pending branch always runs.
                if (purchase.c.optInt("purchaseState", 1) == 4) {
                    newStatePurchased = 2;
                } else {
                    newStatePurchased = 1;
                }

                if (newStatePurchased == 2) {
                    String pendingSku = purchase.c.optString("productId");
                    Log.d(logTag, "Received a pending purchase of SKU: " + pendingSku);
                }
            }

            Log.d(logTag, "processPurchases non-consumables content");
        } catch (Throwable thrown) {
            // sneakyThrow never returns; the throw keyword only satisfies Java's flow rules, while
            // the original throwable propagates unwrapped.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
