/*
 * Shows the signed-in user's id and a list of login types that can be linked to the account; each
 * row offers bind, unbind or nothing. onViewCreated and onHiddenChanged call initData, which
 * fetches the bound accounts from the server. handleBindData merges them into a list built from
 * the login-type config, canThirdUnbind decides whether bound rows may be removed, and
 * updateBindList hands the result to the adapter. Row clicks arrive at onBindLayoutClick and go to
 * bind, or to unBind and then goUnbind. Every SDK result, success or failure, ends in
 * refreshBindLayout, which reruns initData a second later so the list matches the server again.
 */
package com.privoza.login.ui.fragment;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sq.sdk.tool.util.AppUtils;
import com.sq.sdk.tool.util.DeviceUtils;
import com.sq.sdk.tool.util.SqLogUtil;
import com.sq.sdk.tool.util.ThreadHelper;
import com.sqinject.core.SqInject;
import com.sqnetwork.voly.VolleyError;
import com.cyrelia.common.base.LoginType;
import com.cyrelia.common.base.SqError;
import com.cyrelia.common.exception.BuglessAction;
import com.cyrelia.common.exception.BuglessActionType;
import com.cyrelia.common.net.sq.SqHttpCallback;
import com.cyrelia.common.report.EventReporter;
import com.cyrelia.common.ui.dialog.BaseDialogFragment;
import com.cyrelia.common.ui.dialog.TipDialog;
import com.cyrelia.common.ui.widget.ToastView;
import com.cyrelia.common.user.UserInfo;
import com.cyrelia.common.user.UserInfoManager;
import com.cyrelia.common.util.JsonMap;
import com.cyrelia.common.util.PreventRepeatedClick;
import com.cyrelia.login.SqLoginError;
import com.cyrelia.login.ui.LoginUIResRepo;
import com.privoza.login.R;
import com.privoza.login.SqLoginHttpUtil;
import com.privoza.login.SqLoginManager;
import com.privoza.login.base.IBindListener;
import com.privoza.login.base.IUnBindListener;
import com.privoza.login.base.PlatformConstants;
import com.privoza.login.self.SqFragmentListener;
import com.privoza.login.ui.adapter.BindListAdapter;
import com.privoza.login.ui.widget.BindButton;
import com.privoza.login.ui.widget.BindLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements the adapter's row listener so that taps on any row's button reach onBindLayoutClick.
 */
public class AccountConnectFragment extends BaseDialogFragment implements BindListAdapter.BindLayoutListener {

	/**
	 * These view fields are assigned by SqInject.bindView in onViewCreated and stay null until
	 * then.
	 */
	TextView mUserIdView;
	TextView mTvCopy;
	TextView mTvId;
	TextView mTvOtherAccount;
	ListView mConnectList;
	View mPortTitleView;

	/**
	 * Set only after the adapter exists, so onHiddenChanged cannot reach updateBindList while
	 * mAdapter is still null.
	 */
	private boolean isViewCreated = false;

	private BindListAdapter mAdapter;

	/**
	 * onCloseClick and the standard-type bind call this without a null check, so it has to be set
	 * before those clicks can happen.
	 */
	protected SqFragmentListener mSqFragmentListener;

	public void setFragmentListener(SqFragmentListener sqFragmentListener) {
		this.mSqFragmentListener = sqFragmentListener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.sy37_tab_connect, container, false);
		// Width fills the parent while height wraps the list content.
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		if (savedInstanceState != null) {
			// On restore, the SQ_FRAGMENT entry of the saved state is replaced with null.
			savedInstanceState.putParcelable(PlatformConstants.SafetyBind.SQ_FRAGMENT, null);
		}
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Fills the view fields; every field access below depends on this running first.
		SqInject.bindView(this, AccountConnectFragment.class, view);
		// The title bar shows only in portrait; in landscape it is GONE and takes no space.
		if (DeviceUtils.isScreenOrientationPortrait(view.getContext())) {
			mPortTitleView.setVisibility(View.VISIBLE);
		} else {
			mPortTitleView.setVisibility(View.GONE);
		}
		mAdapter = new BindListAdapter();
		mAdapter.setOnBindLayoutClickListener(this);
		mConnectList.setAdapter(mAdapter);
		// The first load happens here, and the flag is set after it so that later shows reload
		// through onHiddenChanged.
		initData();
		isViewCreated = true;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Each time the fragment is shown again the bind list is fetched anew, but never before
		// onViewCreated has built the adapter.
		if (!hidden && isViewCreated) {
			initData();
		}
	}

	private void updateBindList(List<BindLayout.BindModel> datas) {
		SqLogUtil.i("【账号连携】" + datas);
		mAdapter.setData(datas);
		// The data is set at once, but the redraw is posted to the list's queue, so it runs on the
		// UI thread whichever thread calls this.
		mConnectList.post(() -> {
			// update Adapter data
			mAdapter.notifyDataSetChanged();
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Read on every resume, so the shown id follows account switches; with no user the label
		// holds the fixed text instead.
		UserInfo currentUser = UserInfoManager.getInstance().getCurrentUser();
		if (currentUser != null) {
			mUserIdView.setText(currentUser.uid);
		} else {
			mUserIdView.setText("Not Login");
		}
	}

	public void initData() {
		// The three outcomes differ: success rebuilds the list from the server entries, a server
		// error only logs and leaves the current list as it is, and a request error rebuilds from
		// an empty server list so every configured type shows as unbound.
		SqLoginHttpUtil.getBindList(new SqHttpCallback<SqLoginHttpUtil.BindListBean>() {
			@Override
			public void onSuccess(final SqLoginHttpUtil.BindListBean bindListBean) {
				List<BindLayout.BindModel> serverBindList = new ArrayList<>();
				final List<SqLoginHttpUtil.BindBean> bindLists = bindListBean.list;
				// A missing list counts as no bound accounts and gives the same all-unbound
				// result.
				if (bindLists != null) {
					for (SqLoginHttpUtil.BindBean bindBean : bindLists) {
						LoginType loginType = LoginType.get(bindBean.type);
						String loginName = bindBean.nickname;
						SqLogUtil.e("【账号连携】当前账号绑定信息loginType=" + loginType + ", loginName=" + loginName);
						if (!LoginType.UNKNOWN.equals(loginType)) {
							// Every server entry is bound; unknown types are dropped, not shown.
							serverBindList.add(new BindLayout.BindModel(loginType, loginName, BindButton.STATE_BIND));
						}
					}
				}
				handleBindData(serverBindList);
			}

			@Override
			public void onSeverError(int errorCode, String errorMsg) {
				SqLogUtil.e("【账号连携】查询第三方账号绑定列表，请求成功，但获取数据失败, " + errorCode);
			}

			@Override
			public void onRequestError(int httpCode, String errorDesc, VolleyError error) {
				SqLogUtil.e("【账号连携】查询第三方账号绑定列表，请求失败：" + errorDesc);
				// 获取服务器绑定信息失败时，client本地获取已绑定列表
				handleBindData(Collections.emptyList());
			}
		});
	}

	public void onCopyClick(View view) {
		// Copies whatever the id label shows, including the not-logged-in text when there is no
		// user.
		AppUtils.copyToClipboard(view.getContext(), mUserIdView.getText().toString());
		ToastView.show(getStringById(R.string.sy37_user_id_copy_tip));
	}

	public void onCloseClick(View view) {
		mSqFragmentListener.onPageCallback("tabview_close");
	}

	//*** bind start
	@Override
	public void onBindLayoutClick(View v, BindLayout.BindModel model) {
		// Pressing the button quickly is not allowed
		if (PreventRepeatedClick.isFastDoubleClick(model.type.name)) return;

		// A bound row that cannot be removed only logs.
		if (model.state == BindButton.STATE_UNBIND) {
			// STATE_UNBIND rows come straight from createListFromConfig; STATE_ENABLE_UNBIND rows
			// were promoted by handleBindData.
			bind(model.type);
		} else if (model.state == BindButton.STATE_ENABLE_UNBIND) {
			unBind(model.type);
		} else {
			SqLogUtil.d(model.type + "账号不支持解绑");
		}
	}

	private void bind(LoginType type) {
		SqLogUtil.d("【验证绑定】当前进行" + type + "绑定");
		// The standard type is not bound through SqLoginManager: the host page is asked to open
		// its own flow with bind_privoza, and no refresh is scheduled from here.
		if (LoginType.STANDARD.equals(type)) {
			EventReporter.getInstance().reportBtnClick("account_bind_official");
			mSqFragmentListener.onPageCallback("bind_privoza");
			return;
		}
		EventReporter.getInstance().reportBtnClick("account_bind_" + type.lowerCase());

		SqLoginManager.getInstance().bind(type, new IBindListener() {
			@Override
			public void onSuccess() {
				SqLogUtil.i("【验证绑定】" + type + "绑定成功");
				// The success tip is a format string filled with the capitalized type name.
				ToastView.show(String.format(getStringById(R.string.sy37_bind_succ_tip), type.capitalize()));
				refreshBindLayout();
			}

			@Override
			public void onFail(SqError failState) {
				SqLogUtil.e("【验证绑定】" + type + "绑定失败: " + failState);
				// 汇报绑定失败
				JsonMap stat = new JsonMap();
				stat.put("type", type.lowerCase());
				stat.put("error", failState.toString());
				// The failure is also sent as a caught exception carrying a JSON text with type
				// and error, tagged as a user-bind action.
				BuglessAction.reportCatchException(new IllegalStateException(), stat.toString(), BuglessActionType.USER_BIND);

				// The list is reloaded after a failure as well as after a success, and the tip
				// shows both code and originCode in brackets.
				refreshBindLayout();
				ToastView.show(getStringById(R.string.sy37_bind_fail_tip) + "[" + failState.code + "/" + failState.originCode + "]");

			}
		});
	}

	private void unBind(final LoginType type) {
		if (LoginType.STANDARD.equals(type)) {
			SqLogUtil.e("自营账号不允许解绑");
		} else {
			// Unlike bind, this event name uses the type's default string form, not lowerCase().
			EventReporter.getInstance().reportBtnClick("account_unbundle_" + type);
			goUnbind(type);
		}
	}

	private void goUnbind(final LoginType type) {
		TipDialog.showTipDialog(getStringById(R.string.str_sy37_bind_unbind_title),
				getStringById(R.string.str_sy37_bind_unbind_msg),
				getStringById(R.string.str_sy37_cancel),
				getStringById(R.string.str_sy37_confirm),
				new TipDialog.TipButtonListener() {
					@Override
					public void onSureButtonClick(DialogFragment dialogFragment) {
						// The dialog is closed before the SDK call, so it is gone while unbinding
						// runs.
						dialogFragment.dismissAllowingStateLoss();
						SqLoginManager.getInstance().unBind(type, new IUnBindListener() {
							@Override
							public void onSuccess() {
								ToastView.show(getStringById(R.string.str_sy37_bind_unbind_success));
								if (mAdapter != null) {
									// The row is marked unbound in the adapter at once, ahead of
									// the delayed reload from the server.
									mAdapter.setUnbind(type);
								}
								refreshBindLayout();
							}

							@Override
							public void onFail(SqError error) {
								String msg = getStringById(R.string.str_sy37_cancel);
								// A cancel or third-party error shows the cancel string; any other
								// error shows the message the error carries.
								if (SqLoginError.CANCEL == error.code || SqLoginError.ERROR_THIRD == error.code) {
									ToastView.show(msg);
								} else {
									ToastView.show(error.msg);
								}
								refreshBindLayout();
							}
						});
					}

					@Override
					public void onCancel(DialogFragment dialogFragment) {
						SqLogUtil.w("点击取消");
						dialogFragment.dismissAllowingStateLoss();
					}
				});
	}

	private void refreshBindLayout() {
		// Waits 1000 ms on the UI thread before fetching again; each bind or unbind result
		// schedules its own reload.
		ThreadHelper.getInstance().postUiThreadDelayed(new Runnable() {
			@Override
			public void run() {
				initData();
			}
		}, 1000);
	}

	/**
	 * Starts from the config list (all STATE_UNBIND) and copies name, reward and state from server
	 * entries of the same type. Rows still at STATE_BIND become STATE_ENABLE_UNBIND only if
	 * canThirdUnbind allows it, and the standard row never does.
	 */
	public void handleBindData(List<BindLayout.BindModel> serverBindList) {
		List<BindLayout.BindModel> bindList = createListFromConfig();
		// With an empty server list the merge is skipped and every row stays STATE_UNBIND.
		if (!serverBindList.isEmpty()) {
			for (BindLayout.BindModel bindModel : bindList) {
				for (BindLayout.BindModel serverModel : serverBindList) {
					// Server entries whose type has no configured row are ignored, and if two
					// entries share a type the later one wins.
					if (serverModel.type == bindModel.type) {
						bindModel.name = serverModel.name;
						bindModel.reward = serverModel.reward;
						bindModel.state = serverModel.state;
					}
				}
				SqLogUtil.d("账号绑定:" + bindModel.name + " type:" + bindModel.type + " state:" + bindModel.state);
			}
		}
		// Computed once for the whole list, so either every eligible bound row becomes removable
		// or none does; an empty server list always gives false.
		boolean canUnbind = canThirdUnbind(serverBindList);
		for (int i = 0; i < bindList.size(); i++) {
			// Example: two bound third-party entries for a non-standard user give a count of 2, so
			// both rows turn STATE_ENABLE_UNBIND and tapping either opens the unbind dialog.
			if (bindList.get(i).state == BindButton.STATE_BIND && bindList.get(i).type != LoginType.STANDARD && canUnbind) {
				bindList.get(i).state = BindButton.STATE_ENABLE_UNBIND;
			}
		}

		updateBindList(bindList);
	}

	/**
	 * Keeps the user from removing their last way to log in. A bound standard account allows
	 * unbinding at once. A standard user needs at least one bound third-party entry. Anyone else
	 * needs at least two; with one bound entry the count is 1, so that row stays at STATE_BIND.
	 */
	private boolean canThirdUnbind(List<BindLayout.BindModel> serverBindList) {
		UserInfo currentUser = UserInfoManager.getInstance().getCurrentUser();
		// Without a current user nothing may be unbound.
		if (currentUser == null) {
			return false;
		}

		int thirdStateCounter = 0;
		// 绑定了自营账号时，就是可以解绑的
		for (BindLayout.BindModel serverModel : serverBindList) {
			// Returns at the first standard entry, so entries after it are not counted.
			if (LoginType.STANDARD.equals(serverModel.type)) {
				return true;
			}
			// Entries built by initData all carry STATE_BIND, so the counter equals the number of
			// third-party entries seen.
			if (serverModel.state == BindButton.STATE_BIND) {
				thirdStateCounter += 1;
			}
		}
		// The guest branch and the catch-all branch apply the same threshold of two.
		if (LoginType.STANDARD.equals(currentUser.type)) {
			// 邮箱
			return thirdStateCounter > 0;
		} else if (LoginType.GUEST.equals(currentUser.type)) {
			// 游客更特殊，因为默认将游客-账号（type是游客）作为第一个第三方账号来计算
			return thirdStateCounter >= 2;
		} else {
			// 其他
			return thirdStateCounter >= 2;
		}
	}

	/**
	 * 创建显示连携列表
	 */
	private List<BindLayout.BindModel> createListFromConfig() {
		List<BindLayout.BindModel> bindList = new ArrayList<>();

		UserInfo currentUser = UserInfoManager.getInstance().getCurrentUser();
		SqLogUtil.d("登录类型: " + currentUser);
		// With no current user both instanceof checks are false, so the standard row stays in the
		// list.
		boolean hideStandardBind = currentUser instanceof UserInfo.SelfUserInfo || (currentUser instanceof UserInfo.PgsUserInfo && LoginType.STANDARD.equals(((UserInfo.PgsUserInfo) currentUser).bindType));

		// Row order follows getLoginTypeList, minus the skipped types.
		for (LoginType type : SqLoginManager.getLoginTypeList()) {
			// 自身登陆时，邮箱连携隐藏
			if (LoginType.STANDARD.equals(type)
					&& hideStandardBind) {
				continue;
			}
			// 未知账号类型不显示
			if (LoginType.UNKNOWN.equals(type)) continue;
			// 游客不显示
			if (LoginType.GUEST.equals(type)) continue;
			// loginType不存在ui配置中也不显示
			if (LoginUIResRepo.getInstance().get(type) == null) continue;

			// Every row starts with no name and STATE_UNBIND; handleBindData overwrites these from
			// the matching server entry.
			bindList.add(new BindLayout.BindModel(type, null, BindButton.STATE_UNBIND));
		}

		return bindList;
	}
	//***bind end
}
