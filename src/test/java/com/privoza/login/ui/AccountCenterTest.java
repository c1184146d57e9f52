package com.privoza.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrelia.common.base.LoginType;
import com.cyrelia.common.data.bean.SqLoginStyleBean;
import com.cyrelia.common.ui.activity.CustomerWebActivity;
import com.cyrelia.common.ui.dialog.SingleLineDialog;
import com.cyrelia.common.user.UserInfoManager;
import com.cyrelia.common.util.SQContextWrapper;
import com.privoza.login.R;
import com.privoza.login.SqLoginManager;
import com.privoza.login.ui.spinner.SqSpinner;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import testsupport.MainLooper;
import testsupport.SdkServerRule;

@RunWith(RobolectricTestRunner.class)
public class AccountCenterTest {

    @Rule
    public final SdkServerRule rule = new SdkServerRule();

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.setupActivity(Activity.class);
        SQContextWrapper.init(activity);
        SqLoginStyleBean.setLoginTypeList(Arrays.asList(LoginType.GUEST, LoginType.STANDARD, LoginType.GOOGLE, LoginType.FACEBOOK));
        UserInfoManager.getInstance().logout();
        SqLoginManager.getInstance().login(LoginType.GUEST, null);
        MainLooper.idleUntil(() -> UserInfoManager.getInstance().isLogin());
    }

    private View center() {
        ShadowLooper.idleMainLooper();
        Fragment dialog = activity.getFragmentManager().findFragmentByTag(TabViewDialog.class.getSimpleName());
        return dialog == null || dialog.isRemoving() ? null : dialog.getView();
    }

    private void clickTab(int position) {
        ((ViewGroup) ((ViewGroup) center()).getChildAt(0)).getChildAt(position).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void pressBack() {
        TabViewDialog dialog = (TabViewDialog) activity.getFragmentManager().findFragmentByTag(TabViewDialog.class.getSimpleName());
        dialog.onKey(dialog.getDialog(), KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void accountLinkTabListsTheTypesAndOpensCompleteInfo() throws Exception {
        SqLoginManager.getInstance().manageAccount();
        String uid = UserInfoManager.getInstance().getCurrentUser().uid;
        assertEquals(uid, ((TextView) center().findViewById(R.id.page_connect_tv_uid)).getText().toString());
        ListView list = center().findViewById(R.id.page_connect_list);
        MainLooper.idleUntil(() -> list.getAdapter().getCount() == 3);

        list.getAdapter().getView(0, null, list).findViewById(R.id.page_connect_tv_gp_bind).performClick();
        assertNotNull(center().findViewById(R.id.page_completeinfo_tv_confirm));
        pressBack();
        assertNotNull(center().findViewById(R.id.page_connect_list));
        center().findViewById(R.id.page_connect_iv_close).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(center());
    }

    @Test
    public void switchTabWarnsAnUnlinkedGuestAndOpensTheLoginPage() throws Exception {
        SqLoginManager.getInstance().changeAccount();
        MainLooper.idleUntil(() -> activity.getFragmentManager().findFragmentByTag(SingleLineDialog.class.getSimpleName()) != null);
        LinearLayout options = center().findViewById(R.id.login_options_layout);
        assertEquals(4, options.getChildCount());

        options.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(center().findViewById(R.id.page_switch_tv_reg));
        center().findViewById(R.id.page_switch_tv_reg).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(center().findViewById(R.id.page_switch_cb_agreement));
    }

    @Test
    public void serviceTabsOpenTheirPages() throws Exception {
        SqLoginManager.getInstance().manageAccount();
        clickTab(2);
        assertNotNull(center().findViewById(R.id.page_customer_service));
        assertEquals(CustomerWebActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        clickTab(3);
        LinearLayout options = center().findViewById(R.id.page_option_layout);
        assertEquals(4, options.getChildCount());
        options.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(center().findViewById(R.id.reset_pwd_tv_confirm));
        pressBack();

        ((ViewGroup) center().findViewById(R.id.page_option_layout)).getChildAt(1).performClick();
        SqSpinner areas = center().findViewById(R.id.area_spinner);
        MainLooper.idleUntil(() -> areas.getText().length() > 0);
        pressBack();

        ((ViewGroup) center().findViewById(R.id.page_option_layout)).getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(center().findViewById(R.id.page_bindemail_sendMsg));
    }
}
