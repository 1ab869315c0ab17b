/*
 * Names a favorite to remove by its favorite id, its square id and an int type, all exposed
 * through read-only getters. The ints default to 0.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * Fields of the /api/square/favorite/del request; DelSquareFavoriteReq turns them into form pairs.
 */
public class SquareFavoriteInfo extends BaseInfo {

    private String favoriteId;
    private int squareId;
    private int type;

    public String getFavoriteId() {
        return favoriteId;
    }

    public int getSquareId() {
        return squareId;
    }

    public int getType() {
        return type;
    }
}
