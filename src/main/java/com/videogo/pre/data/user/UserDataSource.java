/*
 * Declares the four user-account operations, each marked MethodType.WRITE and each able to throw
 * VideoGoNetSDKException. The DataSource annotation binds them to UserRealmDataSource as the local
 * side and to UserRemoteDataSource as the remote side. UserRepository calls both sides with
 * identical arguments.
 */
package com.videogo.pre.data.user;

import com.oblatix.ezdatasource.compiler.annotations.DataSource;
import com.oblatix.ezdatasource.compiler.annotations.Method;
import com.oblatix.ezdatasource.compiler.annotations.MethodType;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.pre.data.user.impl.UserRealmDataSource;
import com.videogo.pre.data.user.impl.UserRemoteDataSource;
import com.videogo.restful.bean.req.LoginInfo;

@DataSource(
        local = UserRealmDataSource.class,
        remote = UserRemoteDataSource.class
)
public interface UserDataSource {
    @Method(MethodType.WRITE)
    String loginOAuthV3(LoginInfo loginInfo) throws VideoGoNetSDKException;

    @Method(MethodType.WRITE)
    String loginV3(LoginInfo loginInfo) throws VideoGoNetSDKException;

    @Method(MethodType.WRITE)
    String refreshSessionV3(String refreshSessionId, String featureCode, String cuName) throws VideoGoNetSDKException;

    /**
     * Returns a boolean rather than a String, so UserRepository has to unbox the results from both
     * sides.
     */
    @Method(MethodType.WRITE)
    boolean saveArea(String tempToken, int areaId) throws VideoGoNetSDKException;
}
