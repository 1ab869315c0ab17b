/*
 * Converts a location SDK result into a HikLocation, returning null for null input. Results of the
 * four listed types get position, speed, accuracy and address; any other type gets an otherwise
 * empty location tagged only with that type.
 */
package com.videogo.map;

import com.baidu.location.BDLocation;

public class MapUtils {

    public static final HikLocation toHikLocation(BDLocation bdLocation) {
        HikLocation hikLocation = null;
        if (bdLocation != null){
            hikLocation = new HikLocation();
            switch (bdLocation.getLocType()){
                // 这些类型带有位置数据，其余类型只记录locType
                case 61:
                case 65:
                case 66:
                // locType stays 0 here, which HikLocationClient's listener treats as a success
                // worth saving as the last location.
                case 161:{
                    hikLocation.setAltitude(bdLocation.getAltitude());
                    hikLocation.setLatitude(bdLocation.getLatitude());
                    hikLocation.setLongitude(bdLocation.getLongitude());
                    hikLocation.setSpeed(bdLocation.getSpeed());
                    hikLocation.setAccuracy(bdLocation.getRadius());
                    hikLocation.address = bdLocation.getAddrStr();
                    break;
                }
                default:{
                    hikLocation.locType = bdLocation.getLocType();
                    break;
                }
            }
        }
        return hikLocation;
    }



}
