package com.cyrelia.function.channel;

import com.cyrelia.common.data.bean.RoleInfoBean;

/**
 * The game's progress and role events, as the game reports them to the SDK.
 */
public interface SdkAgent {

    void gameInit();

    void gameInitSuccess();

    void roleCreated(RoleInfoBean roleInfo);

    void roleLogin(RoleInfoBean roleInfo);

    void roleLevelUp(RoleInfoBean roleInfo);

    void roleLogout(RoleInfoBean roleInfo);

    void completeTutorial(RoleInfoBean roleInfo);
}
