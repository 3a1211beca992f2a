/*
 * Fragment that shows the upgrade screen and starts a purchase from it. onCreateView inflates the
 * layout, hides the header, fills the question-count and price labels from string resources, and
 * wires the upgrade button. A tap checks connectivity, then builds a PurchaseHelper for the host
 * activity and connects it to the billing service, or shows a toast when offline. onDestroyView
 * empties viewCache if one exists.
 */
package app.billing;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.goldeneggs.APHR.R;

import common.util.network.connectivity.NetworkUtils;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class UpgradeFragment extends Fragment {
    public HashMap viewCache;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null inflater falls through to the parameter check below, which throws instead of
        // returning.
        if (inflater != null) {
            View view = inflater.inflate(R.layout.activity_upgrade, container, false);
            RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.relheader);
            Button btnUpgrade = (Button) view.findViewById(R.id.btn_upgrade);
            TextView tvNoOfQuestion = (TextView) view.findViewById(R.id.tv_no_of_question);
            TextView tvUpgradePrice = (TextView) view.findViewById(R.id.tv_upgrade_price);
            Intrinsics.checkNotNullExpressionValue((Object) relativeLayout, "relheader");
            // 8 is View.GONE, so the header takes no layout space.
            relativeLayout.setVisibility(8);
            // Each label is two string resources joined by a single space.
            tvNoOfQuestion.setText(getString(R.string.question_count) + ' ' + getString(R.string.practice_que));
            tvUpgradePrice.setText(getString(R.string.upgrade_price) + ' ' + getString(R.string.price));
            btnUpgrade.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    if (NetworkUtils.isNetworkAvailable((Context) UpgradeFragment.this.getActivity())) {
                        FragmentActivity activity = UpgradeFragment.this.getActivity();
                        // getActivity is null once the fragment is detached, and the tap then ends
                        // in a thrown NullPointerException rather than a purchase.
                        if (activity != null) {
                            Intrinsics.checkNotNullExpressionValue((Object) activity, "activity!!");
                            // A new helper, labelled "Upgrade", is created on every tap.
                            PurchaseHelper purchaseHelper = new PurchaseHelper(activity, "Upgrade");
                            purchaseHelper.connectToPlayBillingService();
                        } else {
                            Intrinsics.throwNpe();
                            throw null;
                        }
                    } else {
                        Toast.makeText(UpgradeFragment.this.getActivity(), "No internet connection", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            return view;
        }
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        throw null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }
}
