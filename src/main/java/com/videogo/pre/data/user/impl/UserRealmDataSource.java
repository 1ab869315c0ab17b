/*
 * Device-side user data source: every write runs in executeTransaction and every read in execute,
 * each over a RealmSession that newSession opens on the shared realm. replace keeps each sign-in
 * table at a single row by truncating it before inserting. The three sign-in methods send no
 * request on this side; they return the stored session id, or null when none is stored.
 * UserRemoteDataSource calls saveLogin and saveSession once a server reply has been accepted.
 */
package com.videogo.pre.data.user.impl;

import com.oblatix.ezdatasource.BaseRepository;
import com.oblatix.ezdatasource.DbDataSource;
import com.oblatix.ezdatasource.db.Dao;
import com.oblatix.ezdatasource.db.DbSession;
import com.oblatix.ezdatasource.db.RealmSession;
import com.videogo.pre.data.db.RealmManager;
import com.videogo.pre.data.user.UserDataSource;
import com.videogo.pre.http.bean.user.LoginV3Resp;
import com.videogo.pre.http.bean.user.UserInfo;
import com.videogo.pre.model.user.LoginArea;
import com.videogo.pre.model.user.LoginSession;
import com.videogo.pre.model.user.LoginTerminalStatus;
import com.videogo.pre.model.user.LoginUser;
import com.videogo.restful.bean.req.LoginInfo;

import java.util.List;

/**
 * Local side of the account data, in the shared Realm (not tied to an account): the signed-in
 * user, its session, area and terminal status. There is one row of each; a new sign-in replaces
 * them.
 */
public class UserRealmDataSource extends DbDataSource implements UserDataSource {

    public UserRealmDataSource(BaseRepository repository) {
        super(repository);
    }

    @Override
    protected DbSession newSession() {
        return new RealmSession(RealmManager.getRealmName(true));
    }

    @Override
    public String loginOAuthV3(LoginInfo loginInfo) {
        return storedSessionId();
    }

    @Override
    public String loginV3(LoginInfo loginInfo) {
        return storedSessionId();
    }

    @Override
    public String refreshSessionV3(String refreshSessionId, String featureCode, String cuName) {
        // The arguments are ignored; as with both sign-ins, the stored session id is returned.
        return storedSessionId();
    }

    /**
     * Records the area chosen for the signed-in user.
     */
    @Override
    public boolean saveArea(String tempToken, final int areaId) {
        // tempToken is not used locally; the new areaId goes on every stored user row and area
        // row.
        Boolean saved = executeTransaction(new DbProcess<Boolean>() {
            @Override
            public Boolean process(DbSession session) {
                Dao<LoginUser> userDao = session.dao(LoginUser.class);
                List<LoginUser> users = userDao.select();
                for (LoginUser user : users) {
                    user.realmSet$areaId(areaId);
                }
                // The table is cleared and the edited rows are written back in the same
                // transaction, so the same rows remain with the new areaId; with no stored rows
                // nothing is written.
                userDao.truncate();
                userDao.insertOrUpdate(users);
                Dao<LoginArea> areaDao = session.dao(LoginArea.class);
                List<LoginArea> areas = areaDao.select();
                for (LoginArea area : areas) {
                    area.realmSet$areaId(areaId);
                }
                areaDao.truncate();
                areaDao.insertOrUpdate(areas);
                return true;
            }
        });
        // A null transaction result counts as not saved.
        return saved != null && saved;
    }

    /**
     * Replaces the stored sign-in data with the parts of a sign-in response that are present.
     */
    void saveLogin(final LoginV3Resp resp) {
        // All four tables change in one transaction; a section missing from the reply leaves its
        // stored row as it was, so a reply without loginSession keeps the old session.
        executeTransaction(new DbProcess<Void>() {
            @Override
            public Void process(DbSession session) {
                if (resp.loginSession != null) {
                    replace(session.dao(LoginSession.class), resp.loginSession);
                }
                if (resp.loginArea != null) {
                    replace(session.dao(LoginArea.class), resp.loginArea);
                }
                if (resp.loginTerminalStatus != null) {
                    replace(session.dao(LoginTerminalStatus.class), resp.loginTerminalStatus);
                }
                if (resp.loginUser != null) {
                    // The user row is built from the reply's UserInfo by toLoginUser rather than
                    // stored as it came.
                    replace(session.dao(LoginUser.class), toLoginUser(resp.loginUser));
                }
                return null;
            }
        });
    }

    /**
     * Replaces the stored session.
     */
    void saveSession(String sessionId, String refreshSessionId) {
        // A new row with only the two ids; replace drops the old row, so no other field of it
        // remains.
        final LoginSession loginSession = new LoginSession();
        loginSession.realmSet$sessionId(sessionId);
        loginSession.realmSet$rfSessionId(refreshSessionId);
        executeTransaction(new DbProcess<Void>() {
            @Override
            public Void process(DbSession session) {
                replace(session.dao(LoginSession.class), loginSession);
                return null;
            }
        });
    }

    private String storedSessionId() {
        return execute(new DbProcess<String>() {
            @Override
            public String process(DbSession session) {
                // Reads the single row that replace leaves; an empty table gives null.
                LoginSession loginSession = session.dao(LoginSession.class).selectOne();
                return loginSession != null ? loginSession.realmGet$sessionId() : null;
            }
        });
    }

    private static <T> void replace(Dao<T> dao, T model) {
        // Truncating first keeps the table at no more than the one row just written.
        dao.truncate();
        dao.insertOrUpdate(model);
    }

    private static LoginUser toLoginUser(UserInfo info) {
        // Copies the listed fields one by one; a UserInfo field that is not listed here is not
        // stored.
        LoginUser user = new LoginUser();
        user.realmSet$userId(info.getUserId());
        user.realmSet$username(info.getUsername());
        user.realmSet$userCode(info.getUserCode());
        user.realmSet$confusedPhone(info.getConfusedPhone());
        user.realmSet$confusedEmail(info.getConfusedEmail());
        user.realmSet$customno(info.getCustomno());
        user.realmSet$phone(info.getPhone());
        user.realmSet$email(info.getEmail());
        user.realmSet$areaName(info.getAreaName());
        user.realmSet$location(info.getLocation());
        user.realmSet$areaId(info.getAreaId());
        user.realmSet$needTrans(info.isNeedTrans());
        user.realmSet$transferringToStandaloneRegion(info.isTransferringToStandaloneRegion());
        return user;
    }
}
