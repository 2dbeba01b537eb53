/*
 * Payload for arrive-card updates posted through Messenger. The message type selects which fields
 * matter: a screen position for the wave animation, or a visibility value for the location
 * indicator.
 */
package com.baidu.cyvoto.nativehome.arrives;

import com.baidu.cyvoto.nativehome.internal.Messenger;

import java.io.Serializable;

public class ArriveMessageEvent extends Messenger.MessageEvent<ArriveMessageEvent.ArriveUpdateMessageData> {

	public ArriveMessageEvent(ArriveUpdateMessageData inData) {
		super(inData);
	}

	public static class ArriveUpdateMessageData implements Serializable {
		public static int MSG_WAVE_ANIM = 1001;
		public static int MSG_LOCATION_VISIABLE = 1002;
		public int locationX;
		public int locationY;
		/**
		 * Only the two-argument constructor sets this; the three-argument one leaves it 0, just as
		 * this constructor leaves locationX and locationY at 0.
		 */
		public int mVisiable;
		private int message;

		public ArriveUpdateMessageData(int locationX, int locationY, int message) {
			this.locationX = locationX;
			this.locationY = locationY;
			this.message = message;
		}

		public ArriveUpdateMessageData(int visiable, int message) {
			this.mVisiable = visiable;
			this.message = message;
		}

		public int getMessageType() {
			return message;
		}
	}
}
