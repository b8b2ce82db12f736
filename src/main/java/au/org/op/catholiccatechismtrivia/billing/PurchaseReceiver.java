/*
 * Relays each broadcast it receives to the PurchaseListener passed at construction; which
 * broadcasts arrive depends on how the receiver is registered.
 */
package au.org.op.catholiccatechismtrivia.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Passes the store's PURCHASES_UPDATED broadcast on to its listener.
 */
public class PurchaseReceiver extends BroadcastReceiver {
    private final PurchaseListener listener;

    public PurchaseReceiver(PurchaseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Neither the context nor the intent is read, so every delivery gives the same callback.
        listener.onPurchasesUpdated();
    }

    public interface PurchaseListener {
        void onPurchasesUpdated();
    }
}
