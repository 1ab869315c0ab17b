/*
 * Declares no methods; CameraBiz implements it with an empty body.
 */
package com.videogo.pre.biz.camera;

public interface ICameraBiz {

}
