/*
 * Shows the shared service page with the customer service title and text, hides its back and close
 * icons, and opens the customer service web page when the customer service entry is tapped. It
 * uses no listener, so it works as a tab page on its own.
 */
package com.privoza.login.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrelia.common.net.UrlSqPlatform;
import com.cyrelia.common.ui.activity.CustomerWebActivity;
import com.cyrelia.common.ui.dialog.BaseDialogFragment;
import com.privoza.login.R;

/**
 * The customer service tab: the way to the customer service page.
 */
public class ContactCustomerServiceFragment extends BaseDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sy37_service_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.page_title)).setText(R.string.str_sy37_tab_customer_service);
        ((TextView) view.findViewById(R.id.page_text)).setText(R.string.str_sy37_customer_service_text);
        // Both icons are hidden rather than wired, so this page itself offers no way back or out.
        view.findViewById(R.id.iv_back).setVisibility(View.GONE);
        view.findViewById(R.id.iv_close).setVisibility(View.GONE);
        view.findViewById(R.id.page_customer_service).setOnClickListener(v ->
                CustomerWebActivity.openActionWebPage(getActivity(), UrlSqPlatform.CUSTOMER_SERVICE_V3));
    }
}
