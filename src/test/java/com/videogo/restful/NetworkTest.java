/*
 * Exercises the network and storage layers, with a server from StandIn.startServer() started and
 * stopped around each test. The first four tests go through VideoGoNetSDK, LoginCtrl and
 * AccountMgtCtrl. They check a parsed area list, that code 101014 reaches the caller as
 * VideoGoNetSDKException, that an expired session is replaced while the request still succeeds,
 * and that guest's user info is fetched. The last test uses no server call. It drives
 * MulLanInfoDao over a RealmSession through insert, filtered and sorted selects, counts, delete
 * and truncate.
 */
package com.videogo.restful;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.oblatix.StandIn;
import com.oblatix.ezdatasource.db.Query;
import com.oblatix.ezdatasource.db.RealmSession;
import com.videogo.accountmgt.AccountMgtCtrl;
import com.videogo.accountmgt.AreaInfo;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.login.LoginCtrl;
import com.videogo.pre.data.db.RealmManager;
import com.videogo.pre.http.bean.user.UserInfo;
import com.videogo.pre.model.file.MulLanInfo;
import com.videogo.pre.model.file.MulLanInfoDao;
import com.videogo.util.LocalInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.server.AppServer;

/** The legacy form POSTs, the Retrofit calls and the local Realm store, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    private AppServer server;

    @Before
    public void startServer() throws Exception {
        server = StandIn.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Uses an empty image code and fails the test when sign-in returns null.
     */
    private static void signIn(String user, String password) throws VideoGoNetSDKException {
        assertNotNull(LoginCtrl.getInstance().loginWithImageCode(user, password, ""));
    }

    @Test
    public void aLegacyPostReturnsTheParsedReply() throws Exception {
        // Called with no sign-in, so this request is sent without a session.
        List<AreaInfo> areas = VideoGoNetSDK.getInstance().getAreaList();
        List<String> names = new ArrayList<>();
        for (AreaInfo area : areas) {
            names.add(area.areaName);
        }
        // Arrays.asList equality is order-sensitive, so the names must come back in this order.
        assertEquals(Arrays.asList("United States", "United Kingdom", "Germany"), names);
    }

    @Test
    public void aServerErrorCodeReachesTheCallerAsVideoGoNetSDKException() throws Exception {
        try {
            signIn("demo", "not-the-password");
            fail("signed in with a wrong password");
        } catch (VideoGoNetSDKException e) {
            assertEquals(101014, e.getErrorCode());
        }
        // A good sign-in comes first, so the 101014 below comes from the wrong old password and
        // not from a missing session.
        signIn("demo", "demo1234");
        try {
            VideoGoNetSDK.modifyPassword("wrong-old-one", "newpass99");
            fail("changed the password without the old one");
        } catch (VideoGoNetSDKException e) {
            assertEquals(101014, e.getErrorCode());
        }
    }

    @Test
    public void aLostSessionIsRenewedAndTheRequestRetried() throws Exception {
        signIn("demo", "demo1234");
        // The id is saved before the server drops every session, so the check below can show that
        // a new one replaced it.
        String before = LocalInfo.getInstance().getSessionId();
        server.expireSessions();
        // modifyPassword must still return true after the session loss, and LocalInfo must then
        // hold a different session id.
        assertTrue(VideoGoNetSDK.modifyPassword("demo1234", "demo5678"));
        assertNotEquals(before, LocalInfo.getInstance().getSessionId());
        // Signing in with the new password shows that the retried request did change it.
        signIn("demo", "demo5678");
    }

    @Test
    public void aRetrofitCallGoesThroughRetrofitFactory() throws Exception {
        signIn("guest", "guest1234");
        UserInfo info = AccountMgtCtrl.fetchUserInfo();
        assertNotNull(info);
        // The show name returned for the guest account must be guest.
        assertEquals("guest", info.getShowName());
    }

    @Test
    public void realmDaoInsertsSelectsSortsCountsAndDeletes() {
        // Opens the Realm named by getRealmName(false); the finally block releases it even when an
        // assert fails.
        RealmSession session = new RealmSession(RealmManager.getRealmName(false));
        try {
            MulLanInfoDao dao = new MulLanInfoDao(session);
            // Writes go between beginTransaction and commit: three records, one with updateType 2
            // and two with updateType 1.
            session.beginTransaction();
            dao.insertOrUpdate(Arrays.asList(lan("1.0.2", 2), lan("1.0.1", 1), lan("1.0.3", 1)));
            session.commit();

            assertEquals(3, dao.count());
            // Only 1.0.2 has updateType 2, so selectOne returns it.
            assertEquals("1.0.2", dao.selectOne(new Query().equalTo("updateType", 2)).getVersion());
            // With false the sort runs in descending version order, so 1.0.3 comes before 1.0.1.
            List<MulLanInfo> ones = dao.select(new Query().equalTo("updateType", 1).sort("version", false));
            assertEquals("1.0.3", ones.get(0).getVersion());
            assertEquals("1.0.1", ones.get(1).getVersion());
            assertEquals(2, dao.count(new Query().equalTo("updateType", 1)));

            session.beginTransaction();
            // Removing 1.0.3 leaves 2 rows, and a lookup by its version then gives null.
            dao.delete(ones.get(0));
            session.commit();
            assertEquals(2, dao.count());
            assertNull(dao.selectOne(new Query().equalTo("version", "1.0.3")));
            session.beginTransaction();
            // After truncate, both count and an unfiltered select show no rows.
            dao.truncate();
            session.commit();
            assertEquals(0, dao.count());
            assertFalse(dao.select().iterator().hasNext());
        } finally {
            session.release();
        }
    }

    /**
     * An unsaved MulLanInfo with only version and updateType set.
     */
    private static MulLanInfo lan(String version, int updateType) {
        MulLanInfo info = new MulLanInfo();
        info.setVersion(version);
        info.setUpdateType(updateType);
        return info;
    }
}
