package com.baidu.blink.msg.ipc;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * @ClassName: BlkUIEvent
 * @Description: UI层有关事件由此注册及发送,具体定义在BlkBusData
 * ，Message数据结构：
 *        msg.what => 事件类型 msg.arg1 => 状态值 msg.data(Bundle) => 关联数据结构
 */
public class BlkUIEvent {
	public static final String TAG = "UIEvent";
	// 单例引用
	private static volatile BlkUIEvent blkUiEvent;

	/**
	 * @Description: private constructor method
	 */
	private BlkUIEvent() {
	}

	/**
	 * @return BlkUIEvent instance
	 * @Description: 获取实例
	 */
	public static BlkUIEvent getInstance() {
		// Double-checked locking. The volatile field makes the published instance visible to other
		// threads.
		if (blkUiEvent == null) {
			synchronized (BlkUIEvent.class) {
				if (blkUiEvent == null) {
					blkUiEvent = new BlkUIEvent();
				}
			}
		}
		return blkUiEvent;
	}

	/**
	 * @param handler
	 * @Description: 注册一个Handler事件接收方
	 */
	public void register(Context caller, Handler handler) {
		// A null handler is silently ignored here, whereas BlkClientBus.register throws for it.
		if (handler != null) {
			BlkClientBus.getInstance().register(caller, handler);
		}
	}

	/**
	 * @param handler
	 * @Description: 移除一个Handler事件接收方
	 */
	public void remove(Handler handler) {
		BlkClientBus.getInstance().remove(handler);
	}
	
	/**
	 * @param      msg
	 * @Description: 接收并分发msg
	 */
	public void notifications(Message msg) {
		// Delivered locally through BlkClientBus and never sent to NetworkService. Delivery is
		// posted for later, so the caller must not recycle msg.
		BlkClientBus.getInstance().dispatchMessage(msg);
	}
	
	public void notifications(int what, int arg1, int arg2, Object obj, Bundle b) {
		Message msg = Message.obtain();
		msg.what = what;
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		msg.obj = obj;
		// b may be null, which leaves the Message without data.
		msg.setData(b);
		
		BlkClientBus.getInstance().dispatchMessage(msg);
	}
	

	/**
	 * @param      what
	 * @Description: 分发what事件
	 */
	public void notifications(int what) {
		notifications(what, 0, 0, null, null);
	}

	/**
	 * @param      what
	 * @param arg1
	 * @Description: 分发what与arg1的组合事件
	 */
	public void notifications(int what, int arg1) {
		notifications(what, arg1, 0, null, null);
	}

	/**
	 * @param      what
	 * @param str
	 * @Description: 分发what事件，附加str字符信息
	 */
	public void notifications(int what, String str) {
		// Ends the same way as the Object overload: the string goes into msg.obj.
		notifications(what, 0, 0, str, null);
	}

	/**
	 * @param      what
	 * @param obj
	 * @Description: 分发what事件，附加obj数据一同发送
	 */
	public void notifications(int what, Object obj) {
		notifications(what, 0, 0, obj, null);
	}

	/**
	 * @param      what
	 * @param obj
	 * @param arg1
	 * @Description: 分发what事件，附加obj数据一同发送
	 */
	public void notifications(int what, Object obj, int arg1) {
		notifications(what, arg1, 0, obj, null);
	}

	/**
	 * @param      what
	 * @param arg1
	 * @param arg2
	 * @Description: 分发what事件，携带arg1，arg2状态信息
	 */
	public void notifications(int what, int arg1, int arg2) {
		notifications(what, arg1, arg2, null, null);
	}
	

	/**
	 * @param      what
	 * @param bundle
	 * @Description: 分发what事件，Bundle做为附加参数
	 */
	public void notifications(int what, Bundle bundle) {
		notifications(what, 0, 0, null, bundle);
	}
}
