/*
 * A mutable record of start, end, text, name and faceId, held in public fields; toString prints
 * all five in one bracketed line.
 */
package com.baidu.rigel.util;

public class ReplyOrQuote {
        public int start;
        public int end;
        public String text;
        public String name;
        public int faceId;
		
		@Override
		public String toString() {
			return "ReplyOrQuote [start=" + start + ", end=" + end + ", text="
					+ text + ", name=" + name + ", faceId=" + faceId + "]";
		}
}
