/*
 * Package-private class with no members, so code outside this package cannot reach it.
 */
package com.baidu.tts.param;

class SynthParamKeyMap {

}
