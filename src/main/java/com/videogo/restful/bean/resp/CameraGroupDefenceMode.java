/*
 * Holds a group's defence settings: a selected defenceStatus plus three per-mode lists of
 * per-camera statuses, selected by the constants 1 to 3. The public getDefenceStatus(mode,
 * cameraID) and setDefenceStatus(mode, cameraID, status) pick the list for the mode and hand it to
 * private helpers. These helpers match a camera by serial, ignoring case. An unknown mode, an
 * empty camera ID or a null list returns 0 (DEFENCE_STATUS_UNSET) on lookup and changes nothing on
 * update.
 */
package com.videogo.restful.bean.resp;

import android.text.TextUtils;

import com.videogo.restful.annotation.Serializable;

import java.util.Iterator;
import java.util.List;

public class CameraGroupDefenceMode {
    /**
     *分组id
     */
    @Serializable(serializedName = "groupId")
    private int groupId;

    /**
     *布防状态
     */
    @Serializable(serializedName = "defenceStatus")
    private int defenceStatus;

    /**
     *在家
     */
    @Serializable(serializedName = "atHome")
    private List<CameraGroupDefenceStatus> atHome;

    /**
     *外出
     */
    @Serializable(serializedName = "outDoor")
    private List<CameraGroupDefenceStatus> outDoor;

    /**
     *睡眠
     */
    @Serializable(serializedName = "atSleep")
    private List<CameraGroupDefenceStatus> atSleep;

    /**
     *未设置
     */
    public static final int DEFENCE_STATUS_UNSET = 0;
    /**
     *在家
     */
    public static final int DEFENCE_STATUS_AT_HOME = 1;
    /**
     *外出
     */
    public static final int DEFENCE_STATUS_OUT_DOOR = 2;
    /**
     *睡眠
     */
    public static final int DEFENCE_STATUS_SLEEP = 3;

    /**
     * Returns the current getGroupId ().
     *
     * @return
     */
    public int getGroupId() {
        return groupId;
    }

    /**
     * Sets the value of field {@link #getGroupId()}.
     *
     * @param groupId
     */
    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    /**
     * This stored value is separate from the per-camera lists; the mode-based lookup and update
     * methods never read or change it.
     */
    public int getDefenceStatus() {
        return defenceStatus;
    }

    public void setDefenceStatus(int defenceStatus) {
        this.defenceStatus = defenceStatus;
    }

    public List<CameraGroupDefenceStatus> getAtHome() {
        return atHome;
    }

    public void setAtHome(List<CameraGroupDefenceStatus> atHome) {
        this.atHome = atHome;
    }

    public List<CameraGroupDefenceStatus> getOutDoor() {
        return outDoor;
    }

    public void setOutDoor(List<CameraGroupDefenceStatus> outDoor) {
        this.outDoor = outDoor;
    }

    public List<CameraGroupDefenceStatus> getAtSleep() {
        return atSleep;
    }

    public void setAtSleep(List<CameraGroupDefenceStatus> atSleep) {
        this.atSleep = atSleep;
    }


    /**
     * Scans in order and returns the status of the first entry whose serial equals cameraID
     * ignoring case, so "abc1" matches "ABC1"; every entry needs a non-null serial because
     * getSerial() is dereferenced.
     */
    private int getDefenceStatus(List<CameraGroupDefenceStatus> defenceStatuses, String cameraID) {
        if (defenceStatuses != null) {
            for (CameraGroupDefenceStatus status : defenceStatuses) {
                if (status.getSerial().equalsIgnoreCase(cameraID)) {
                    return status.getStatus();
                }
            }
        }
        // Reached for a null list or when no serial matches.
        return DEFENCE_STATUS_UNSET;
    }

    /**
     * Example: mode 2 with camera "X" searches outDoor; mode 0 or 4 falls to default and returns 0
     * without searching.
     */
    public int getDefenceStatus(int defenceMode, String cameraID) {
        // A local that shadows the field, so the group's stored defenceStatus is not consulted
        // here.
        int defenceStatus = DEFENCE_STATUS_UNSET;
        if (TextUtils.isEmpty(cameraID)) {
            return defenceStatus;
        }

        switch (defenceMode) {
            case CameraGroupDefenceMode.DEFENCE_STATUS_AT_HOME:
                defenceStatus = getDefenceStatus(atHome, cameraID);
                break;
            case CameraGroupDefenceMode.DEFENCE_STATUS_OUT_DOOR:
                defenceStatus = getDefenceStatus(outDoor, cameraID);
                break;
            case CameraGroupDefenceMode.DEFENCE_STATUS_SLEEP:
                defenceStatus = getDefenceStatus(atSleep, cameraID);
                break;
            default:
                break;
        }
        return defenceStatus;
    }

    /**
     * Updates the first entry whose serial matches ignoring case and returns; only when none
     * matches does it append a new entry with this serial and status.
     */
    private void setDefenceStatus(List<CameraGroupDefenceStatus> defenceStatuses, String cameraID,
                                  int status) {
        // Lists are never created here, so a write to a mode whose list is null is dropped
        // silently.
        if (defenceStatuses != null) {
            for (CameraGroupDefenceStatus defenceStatus : defenceStatuses) {
                if (defenceStatus.getSerial().equalsIgnoreCase(cameraID)) {
                    defenceStatus.setStatus(status);
                    return;
                }
            }

            // Never adds a second entry for a serial already present, but the list must accept
            // add, since an unmodifiable list throws UnsupportedOperationException.
            CameraGroupDefenceStatus defenceStatus = new CameraGroupDefenceStatus();
            defenceStatus.setSerial(cameraID);
            defenceStatus.setStatus(status);
            defenceStatuses.add(defenceStatus);
        }
    }

    /**
     * An empty camera ID or a mode outside 1 to 3 leaves every list unchanged.
     */
    public void setDefenceStatus(int defenceMode, String cameraID, int status) {
        if (TextUtils.isEmpty(cameraID)) {
            return;
        }

        switch (defenceMode) {
            case CameraGroupDefenceMode.DEFENCE_STATUS_AT_HOME:
                setDefenceStatus(atHome, cameraID, status);
                break;
            case CameraGroupDefenceMode.DEFENCE_STATUS_OUT_DOOR:
                setDefenceStatus(outDoor, cameraID, status);
                break;
            case CameraGroupDefenceMode.DEFENCE_STATUS_SLEEP:
                setDefenceStatus(atSleep, cameraID, status);
                break;
            default:
                break;
        }
    }
}
