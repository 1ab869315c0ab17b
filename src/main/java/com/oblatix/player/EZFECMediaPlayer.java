/*
 * Adds fisheye correction to the stream player. createFEC opens numbered sub-ports on the open
 * main port, setDisplay or setDisplayEx give one a surface, and setParamFEC, the 3D rotation calls
 * and setPTZToWindow adjust its view. All sub-port state lives in mSubPorts under this object's
 * lock; the fisheye parameters and rotations are only stored here and read back through the
 * getters. A sub-port's display callback fires whenever it gains a surface, whichever of the two
 * is set first. destroyFEC detaches and forgets one sub-port, and release does the same for all of
 * them before the main player is released.
 */
package com.oblatix.player;

import android.graphics.SurfaceTexture;
import android.util.SparseArray;
import android.view.SurfaceHolder;

import com.oblatix.stream.EZStreamClientManager;

import org.MediaPlayer.PlayM4.Player;
import org.MediaPlayer.PlayM4.PlayerCallBack;

/**
 * A stream player for fisheye cameras. Besides the main picture it keeps correction sub-ports:
 * each has its own correction mode, its fisheye parameters (PTZ centre, zoom, wide-scan offset,
 * circle), its 3D rotation and its own surface. The decoded picture of the main port is shown on
 * a sub-port's surface through the player's display regions.
 */
public class EZFECMediaPlayer extends EZMediaPlayer {

    /** The rotation that createFEC starts from, also the "best view" of a 3D mode. */
    private static final float DEFAULT_ROTATION = 0f;

    /**
     * Per-sub-port state. placeType is stored but never read back here; correctType is what
     * getParamFEC reports as placeAndCorrect and what display callbacks receive.
     */
    private static final class SubPort {
        int placeType;
        int correctType;
        int updateType;
        float zoom;
        float wideScanOffset;
        /**
         * A new sub-port's PTZ centre starts at the middle of the picture, (0.5, 0.5), in the same
         * 0 to 1 ratios that setParamFEC checks.
         */
        float ptzX = 0.5f;
        float ptzY = 0.5f;
        float radiusLeft;
        float radiusTop;
        float radiusRight;
        float radiusBottom;
        float axisX;
        float axisY;
        float axisZ;
        float rotateValue = DEFAULT_ROTATION;
        Object surface;
        PlayerCallBack.PlayerFECDisplayCB displayCB;
    }

    /**
     * Keyed by sub-port id. SparseArray keeps the keys sorted, so index order matches creation
     * order.
     */
    private final SparseArray<SubPort> mSubPorts = new SparseArray<SubPort>();
    /**
     * Ids start at 1 and only grow. For example, after creating 1 and 2 and destroying 1, the next
     * createFEC returns 3, so an old id never names a new sub-port.
     */
    private int mNextSubPort = 1;
    /**
     * Set by setCurrentPTZPortFEC. destroyFEC resets it to -1 when that sub-port goes, and release
     * resets it too.
     */
    private int mCurrentPtzPort = -1;
    private int mPtzOutLineShowMode = 0;

    public EZFECMediaPlayer(EZStreamClientManager manager) {
        super(manager);
    }

    /**
     * Opens a correction sub-port for the given place (ceiling, wall, desk) and correction type.
     * Returns the sub-port id, or -1 when the main port is not open.
     */
    public synchronized int createFEC(int placeType, int correctType) {
        // Returns -1 when the main player is not set up, leaving the id counter unchanged.
        if (mPlayPort == -1 || mPlayer == null) {
            return -1;
        }
        // FEC is enabled on the main port on every creation, not only the first.
        mPlayer.enableFEC(mPlayPort);
        SubPort sub = new SubPort();
        sub.placeType = placeType;
        sub.correctType = correctType;
        int id = mNextSubPort++;
        mSubPorts.put(id, sub);
        return id;
    }

    public synchronized boolean destroyFEC(int subPort) {
        SubPort sub = mSubPorts.get(subPort);
        if (sub == null) {
            return false;
        }
        // Takes the sub-port off its surface before forgetting it. When the main port is already
        // closed that call fails, and the sub-port is removed anyway.
        showOn(subPort, null);
        mSubPorts.remove(subPort);
        if (mCurrentPtzPort == subPort) {
            mCurrentPtzPort = -1;
        }
        return true;
    }

    public synchronized boolean setFECDisplayCB(int subPort, PlayerCallBack.PlayerFECDisplayCB cb) {
        SubPort sub = mSubPorts.get(subPort);
        if (sub == null) {
            return false;
        }
        sub.displayCB = cb;
        // Fires at once if the sub-port already shows on a surface, so a callback set after
        // setDisplay is still told about the current display.
        if (cb != null && sub.surface != null) {
            cb.onFECDisplay(subPort, sub.correctType);
        }
        return true;
    }

    /** Shows a sub-port on a surface, or takes it off with null. */
    public synchronized boolean setDisplay(int subPort, SurfaceHolder holder) {
        return showOn(subPort, holder);
    }

    public synchronized boolean setDisplayEx(int subPort, SurfaceTexture texture) {
        return showOn(subPort, texture);
    }

    /**
     * A SurfaceTexture or a SurfaceHolder is attached as region subPort of the main port with flag
     * 1. Anything else, including null, clears the region with a null surface and flag 0.
     */
    private boolean showOn(int subPort, Object surface) {
        SubPort sub = mSubPorts.get(subPort);
        // With the main port closed nothing is recorded, so the sub-port keeps its previous
        // surface value.
        if (sub == null || mPlayPort == -1 || mPlayer == null) {
            return false;
        }
        sub.surface = surface;
        boolean ok;
        if (surface instanceof SurfaceTexture) {
            ok = mPlayer.setDisplayRegionEx(mPlayPort, subPort, null, (SurfaceTexture) surface, 1);
        } else if (surface instanceof SurfaceHolder) {
            ok = mPlayer.setDisplayRegion(mPlayPort, subPort, null, (SurfaceHolder) surface, 1);
        } else {
            ok = mPlayer.setDisplayRegion(mPlayPort, subPort, null, null, 0);
        }
        // The callback is told only about a successful attach, never about a removal.
        if (ok && surface != null && sub.displayCB != null) {
            sub.displayCB.onFECDisplay(subPort, sub.correctType);
        }
        return ok;
    }

    /**
     * Sets fisheye parameters of a sub-port. updateType says which are meant: 2 the zoom, 8 the
     * PTZ centre (x, y as ratios of the picture), others all of them.
     */
    public synchronized boolean setParamFEC(int subPort, int updateType, float zoom, float wideScanOffset,
                                            float ptzX, float ptzY, float radiusLeft, float radiusTop,
                                            float radiusRight, float radiusBottom) {
        SubPort sub = mSubPorts.get(subPort);
        if (sub == null) {
            return false;
        }
        // Recorded before the switch and handed back by getParamFEC as the type of the last
        // update.
        sub.updateType = updateType;
        switch (updateType) {
            case 2:
                sub.zoom = zoom;
                break;
            // Only this case checks its values. For example, ptzX 1.2 returns false and keeps the
            // old centre, while the all-parameters case below stores any values it is given.
            case 8:
                if (ptzX < 0f || ptzX > 1f || ptzY < 0f || ptzY > 1f) {
                    return false;
                }
                sub.ptzX = ptzX;
                sub.ptzY = ptzY;
                break;
            default:
                sub.zoom = zoom;
                sub.wideScanOffset = wideScanOffset;
                sub.ptzX = ptzX;
                sub.ptzY = ptzY;
                sub.radiusLeft = radiusLeft;
                sub.radiusTop = radiusTop;
                sub.radiusRight = radiusRight;
                sub.radiusBottom = radiusBottom;
                break;
        }
        return true;
    }

    public synchronized Player.FISHEYE_PARAM getParamFEC(int subPort) {
        SubPort sub = mSubPorts.get(subPort);
        if (sub == null) {
            return null;
        }
        // A new object on every call, so changing it does not touch the sub-port until it is
        // passed back through setParamFEC.
        Player.FISHEYE_PARAM param = new Player.FISHEYE_PARAM();
        param.updateType = sub.updateType;
        param.placeAndCorrect = sub.correctType;
        param.zoom = sub.zoom;
        param.wideScanOffset = sub.wideScanOffset;
        param.ptzParam.ptzPositionX = sub.ptzX;
        param.ptzParam.ptzPositionY = sub.ptzY;
        param.cycleParam.radiusLeft = sub.radiusLeft;
        param.cycleParam.radiusTop = sub.radiusTop;
        param.cycleParam.radiusRight = sub.radiusRight;
        param.cycleParam.radiusBottom = sub.radiusBottom;
        return param;
    }

    /**
     * Moves a PTZ centre by a drag from down to move (ratios of the picture), starting from orig;
     * the new centre, kept inside the picture, comes back in retX and retY.
     */
    public boolean setPTZToWindow(int subPort, Player.PTZ_PARAM orig, Player.PTZ_PARAM down,
                                  Player.PTZ_PARAM move, Player.MPFloat retX, Player.MPFloat retY) {
        // Reads no state beyond checking that the sub-port exists, and stores nothing. The caller
        // applies the result, for example through setParamFEC with update type 8.
        if (orig == null || down == null || move == null || retX == null || retY == null
                || mSubPorts.get(subPort) == null) {
            return false;
        }
        // The centre moves against the drag. For example, orig 0.5, down 0.3 and move 0.4 give 0.5
        // - 0.1 = 0.4. For orig 0.1, down 0.2 and move 0.6 the raw value is -0.3, which clamps to
        // 0.
        retX.fValue = clamp(orig.ptzPositionX - (move.ptzPositionX - down.ptzPositionX));
        retY.fValue = clamp(orig.ptzPositionY - (move.ptzPositionY - down.ptzPositionY));
        return true;
    }

    /**
     * Keeps a ratio within 0 to 1, the range a PTZ centre must lie in.
     */
    private static float clamp(float v) {
        return v < 0f ? 0f : (v > 1f ? 1f : v);
    }

    /** The 3D rotation of a sub-port. */
    public synchronized Player.SRTRANS_PARAM getFish3DRotate(int subPort) {
        SubPort sub = mSubPorts.get(subPort);
        if (sub == null) {
            return null;
        }
        return rotation(sub.axisX, sub.axisY, sub.axisZ, sub.rotateValue);
    }

    /** The rotation a 3D mode shows best from. */
    public synchronized Player.SRTRANS_PARAM getFish3DRotateSpecialView(int subPort) {
        // Ignores the sub-port's own rotation and always answers with zero axes and
        // DEFAULT_ROTATION. The sub-port only has to exist.
        if (mSubPorts.get(subPort) == null) {
            return null;
        }
        return rotation(0f, 0f, 0f, DEFAULT_ROTATION);
    }

    /**
     * Packs an axis and an amount into a single-element transform, which is why nTransCount is 1.
     */
    private static Player.SRTRANS_PARAM rotation(float x, float y, float z, float value) {
        Player.SRTRANS_PARAM param = new Player.SRTRANS_PARAM();
        param.nTransCount = 1;
        param.srtransElement = new Player.SRTRANS_ELEMENT();
        param.srtransElement.fAxisX = x;
        param.srtransElement.fAxisY = y;
        param.srtransElement.fAxisZ = z;
        param.srtransElement.fValue = value;
        return param;
    }

    /** Turns a sub-port by the given amounts. */
    public synchronized boolean setFish3DRotate(int subPort, Player.SRTRANS_PARAM param) {
        SubPort sub = mSubPorts.get(subPort);
        if (sub == null || param == null || param.srtransElement == null) {
            return false;
        }
        // Adds each component to the stored one. For example, two calls with fValue 10 take a
        // rotateValue of 0 to 20, and getFish3DRotate then reports 20.
        sub.axisX += param.srtransElement.fAxisX;
        sub.axisY += param.srtransElement.fAxisY;
        sub.axisZ += param.srtransElement.fAxisZ;
        sub.rotateValue += param.srtransElement.fValue;
        return true;
    }

    /** Sets a sub-port's rotation outright. */
    public synchronized boolean setFish3DRotateAbs(int subPort, Player.SRTRANS_PARAM param) {
        SubPort sub = mSubPorts.get(subPort);
        if (sub == null || param == null || param.srtransElement == null) {
            return false;
        }
        // Replaces all four stored values, so the next relative turn starts from these.
        sub.axisX = param.srtransElement.fAxisX;
        sub.axisY = param.srtransElement.fAxisY;
        sub.axisZ = param.srtransElement.fAxisZ;
        sub.rotateValue = param.srtransElement.fValue;
        return true;
    }

    /**
     * The PTZ sub-port whose centre lies nearest the point (x, y, ratios of the picture), or -1
     * when there is none.
     */
    public synchronized int getCurrentPTZPortFEC(int mainPort, float x, float y) {
        // With no sub-ports the loop does not run and -1 comes back.
        int best = -1;
        float bestDistance = Float.MAX_VALUE;
        // Every sub-port is compared, whatever its correction type, and mainPort is not used in
        // the search.
        for (int i = 0; i < mSubPorts.size(); i++) {
            SubPort sub = mSubPorts.valueAt(i);
            float dx = sub.ptzX - x;
            float dy = sub.ptzY - y;
            // Squared distance is enough to rank the candidates, so no square root is taken. For a
            // point (0.3, 0.3), a sub-port at (0.5, 0.5) scores 0.08 and one at (0.2, 0.2) scores
            // 0.02, so the second wins.
            float d = dx * dx + dy * dy;
            // A strict comparison means that on a tie the earlier entry stays, which is the lower
            // id.
            if (d < bestDistance) {
                bestDistance = d;
                best = mSubPorts.keyAt(i);
            }
        }
        return best;
    }

    public synchronized boolean setCurrentPTZPortFEC(int subPort) {
        // Only a live sub-port can become current; an unknown id leaves the current one unchanged.
        if (mSubPorts.get(subPort) == null) {
            return false;
        }
        mCurrentPtzPort = subPort;
        return true;
    }

    /** Whether the outlines of the PTZ views are drawn on the main picture (0 none). */
    public boolean setPTZoutLineShowMode(int mode) {
        mPtzOutLineShowMode = mode;
        // The mode is stored even when the main port is closed. The result only reports whether
        // the main port is open.
        return mPlayPort != -1;
    }

    @Override
    public void release() {
        synchronized (this) {
            // Each sub-port is taken off its surface before the map is cleared, so no display
            // region keeps a surface from a sub-port that no longer exists.
            for (int i = mSubPorts.size() - 1; i >= 0; i--) {
                showOn(mSubPorts.keyAt(i), null);
            }
            mSubPorts.clear();
            mCurrentPtzPort = -1;
        }
        // The main player is released after the lock has been let go.
        super.release();
    }
}
