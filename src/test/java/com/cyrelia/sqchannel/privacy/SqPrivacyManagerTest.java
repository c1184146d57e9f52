/*
 * Tests that SqPrivacyManager asks for consent in the dialog chosen by the configured popup style,
 * and only grants when the required boxes are ticked. Each test sets popup_style in
 * SqPrivacyConfigBean, runs init and requestConsent, and finds the dialog fragment by its class's
 * simple name. The listener writes "granted" or "denied" into answers, so an empty list means no
 * decision was reported yet. Button taps are also checked through the events reported to the fake
 * server, whose params carry a btn name.
 */
package com.cyrelia.sqchannel.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrelia.common.data.bean.SqPrivacyConfigBean;
import com.cyrelia.common.privacy.SdkPrivacy;
import com.cyrelia.common.report.EventReporter;
import com.cyrelia.common.util.SQContextWrapper;
import com.cyrelia.platform.ui.FirstLoginAgreementChooseDialog;
import com.cyrelia.platform.ui.FirstLoginAgreementCommonDialog;
import com.cyrelia.platform.ui.FirstLoginAgreementPolicyDialog;
import com.cyrelia.privacy.ConsentInformation;
import com.cyrelia.privacy.IPrivacy;
import com.sq.channel.sq.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import testsupport.MainLooper;
import testsupport.SdkServerRule;

@RunWith(RobolectricTestRunner.class)
public class SqPrivacyManagerTest {

    @Rule
    public final SdkServerRule rule = new SdkServerRule();

    private Activity activity;
    private final List<String> answers = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
        SQContextWrapper.init(activity);
    }

    /** Asks for consent in the given popup style; returns the dialog shown. */
    private View request(int style, Class<?> dialogClass) throws Exception {
        // The style is parsed before init and requestConsent, so the request shows the dialog for
        // this style.
        SqPrivacyConfigBean.getInstance().parse(new JSONObject().put("privacy_config", new JSONObject().put("popup_style", style)));
        SqPrivacyManager.getInstance().init();
        // The listener only appends to answers, so tests compare the whole list to check both the
        // outcome and how many were reported.
        SqPrivacyManager.getInstance().requestConsent(activity, null, new IPrivacy.OnConsentListener() {
            @Override
            public void onGranted(ConsentInformation information) {
                answers.add("granted");
            }

            @Override
            public void onDenied() {
                answers.add("denied");
            }
        });
        return shown(dialogClass);
    }

    private long clicks(String btn) {
        // Counts reported events whose params.btn equals the given name. Every recorded event must
        // carry a params map, or the lookup fails.
        return rule.server().report.events.stream().filter(e -> btn.equals(((Map<?, ?>) e.get("params")).get("btn"))).count();
    }

    private View shown(Class<?> dialogClass) {
        // The main looper is run first so pending fragment transactions are committed before the
        // lookup.
        ShadowLooper.idleMainLooper();
        Fragment dialog = activity.getFragmentManager().findFragmentByTag(dialogClass.getSimpleName());
        // A fragment that is absent or being removed counts as not shown, so a dismissed dialog
        // yields null.
        return dialog == null || dialog.isRemoving() ? null : dialog.getView();
    }

    @Test
    public void chooseStyleNeedsTheUserCollectionAndAgeBoxes() throws Exception {
        // With only the user and collection boxes ticked, agree reports nothing. Ticking the age
        // box as well makes the same tap grant.
        View dialog = request(FirstLoginAgreementCommonDialog.TYPE_FIRST_CHOOSE, FirstLoginAgreementChooseDialog.class);
        dialog.findViewById(R.id.switch_user_agreement).performClick();
        dialog.findViewById(R.id.switch_collection_agreement).performClick();
        dialog.findViewById(R.id.start_agree_agreement).performClick();
        assertTrue(answers.isEmpty());

        dialog.findViewById(R.id.switch_age_agreement).performClick();
        dialog.findViewById(R.id.start_agree_agreement).performClick();
        assertEquals("[granted]", answers.toString());
    }

    @Test
    public void europeStyleGrantsOnlyTheSdkTermsWithoutTheAdsRow() throws Exception {
        View dialog = request(FirstLoginAgreementCommonDialog.TYPE_FIRST_EUROPE, FirstLoginAgreementPolicyDialog.class);
        RecyclerView rows = dialog.findViewById(R.id.collection_agreement_rv);
        // The RecyclerView creates no child rows until it is measured and laid out. 600 by 600
        // leaves room for all three rows.
        rows.measure(0, 0);
        rows.layout(0, 0, 600, 600);
        // Three rows, and no row for ads.
        assertEquals(3, rows.getChildCount());
        rows.getChildAt(0).findViewById(R.id.switch_agreement).performClick();
        // Only the first two rows are ticked, so the third stays unchosen.
        rows.getChildAt(1).findViewById(R.id.switch_agreement).performClick();
        // rows bound again show their choice and report no tap
        rows.getAdapter().notifyDataSetChanged();
        rows.measure(0, 0);
        rows.layout(0, 0, 600, 600);
        dialog.findViewById(R.id.start_agree_agreement).performClick();

        assertEquals("[granted]", answers.toString());
        // Consent is granted, but not full consent, because the third row was left unticked.
        assertFalse(SdkPrivacy.getInstance().isAllConsent());
        EventReporter.getInstance().flush();
        // The count must be exactly one, so the rebinding above must not have reported the tap
        // again.
        MainLooper.idleUntil(() -> clicks("agreement_1_agree") == 1);
        assertEquals(1, clicks("agreement_eu_01_select"));
    }
}
