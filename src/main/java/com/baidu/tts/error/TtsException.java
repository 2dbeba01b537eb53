/*
 * Checked throwable type for the TTS code, with no fields, constructors or methods of its own.
 */
package com.baidu.tts.error;

public class TtsException extends Throwable {

}
