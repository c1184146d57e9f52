/*
 * Declares the calls a channel receives for game stages (init, hotfix, splash screen, server and
 * role pages) and for role events carrying a RoleInfoBean. SdkAgentImpl forwards the game-facing
 * subset to it.
 */
package com.cyrelia.function.channel;

import com.cyrelia.common.data.bean.RoleInfoBean;

/**
 * A channel's handling of the game's progress and role events.
 */
public interface InternalSdkAgent {

    void gameInit();

    void gameInitSuccess();

    void gameHotfixStart();

    void gameHotfixSuccess();

    void gameSplashScreenStart();

    void gameSplashScreenSuccess();

    void gameServerPage();

    void gameRolePage();

    void roleCreated(RoleInfoBean roleInfo);

    void roleLogin(RoleInfoBean roleInfo);

    void roleLogout(RoleInfoBean roleInfo);

    void roleLevelUp(RoleInfoBean roleInfo);

    void completeTutorial(RoleInfoBean roleInfo);
}
