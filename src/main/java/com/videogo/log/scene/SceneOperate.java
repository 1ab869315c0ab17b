package com.videogo.log.scene;

/**
 * Status of a reported scene operation: START and COMMAND open a new operation id, FAIL is sent
 * along with every reported error.
 */
public enum SceneOperate {
    START("start"),
    COMMAND("command"),
    FAIL("fail");

    /** The value written as operateStatus. */
    public final String operate;

    SceneOperate(String operate) {
        this.operate = operate;
    }
}
