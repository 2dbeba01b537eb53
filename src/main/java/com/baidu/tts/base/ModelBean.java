package com.baidu.tts.base;

import java.io.Serializable;

/**
 * 基本的model的bean类
 */

public interface ModelBean extends Serializable, Cloneable {

}
