/*
 * Adapts the game-facing SdkAgent to a channel's InternalSdkAgent. Each method logs its own name
 * under one tag, then makes the same call on the wrapped agent with the same argument. Only the
 * seven SdkAgent events pass through this class. The hotfix, splash screen, server page and role
 * page stages of InternalSdkAgent are not reachable here.
 */
package com.cyrelia.function.channel;

import com.sq.sdk.tool.util.SqLogUtil;
import com.cyrelia.common.data.bean.RoleInfoBean;

/**
 * Hands the game's events to the channel's agent.
 */
public class SdkAgentImpl implements SdkAgent {

    private static final String TAG = "【SdkAgent】";

    /**
     * Must not be null, since every method calls it without a check.
     */
    private final InternalSdkAgent mAgent;

    public SdkAgentImpl(InternalSdkAgent agent) {
        mAgent = agent;
    }

    @Override
    public void gameInit() {
        SqLogUtil.d(TAG + "gameInit");
        mAgent.gameInit();
    }

    @Override
    public void gameInitSuccess() {
        SqLogUtil.d(TAG + "gameInitSuccess");
        mAgent.gameInitSuccess();
    }

    @Override
    public void roleCreated(RoleInfoBean roleInfo) {
        SqLogUtil.d(TAG + "roleCreated");
        mAgent.roleCreated(roleInfo);
    }

    @Override
    public void roleLogin(RoleInfoBean roleInfo) {
        SqLogUtil.d(TAG + "roleLogin");
        mAgent.roleLogin(roleInfo);
    }

    @Override
    public void roleLevelUp(RoleInfoBean roleInfo) {
        SqLogUtil.d(TAG + "roleLevelUp");
        mAgent.roleLevelUp(roleInfo);
    }

    @Override
    public void roleLogout(RoleInfoBean roleInfo) {
        SqLogUtil.d(TAG + "roleLogout");
        mAgent.roleLogout(roleInfo);
    }

    @Override
    public void completeTutorial(RoleInfoBean roleInfo) {
        SqLogUtil.d(TAG + "completeTutorial");
        mAgent.completeTutorial(roleInfo);
    }
}
