/*
 * Empty implementation of ICameraBiz that adds no fields or behavior.
 */
package com.videogo.pre.biz.camera.impl;

import com.videogo.pre.biz.camera.ICameraBiz;

public class CameraBiz implements ICameraBiz {

}
