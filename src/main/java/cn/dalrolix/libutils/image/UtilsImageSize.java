package cn.dalrolix.libutils.image;

import cn.dalrolix.libutils.system.UtilsSize;

/**
 * Image sizing is the screen sizing of UtilsSize (getRealHeight, getScreenWidth).
 */
public class UtilsImageSize extends UtilsSize {
}
