package com.baidu.cyvoto.app;

import android.os.Bundle;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 认为所有的Model都符合此约束，此接口为需要被系统经常持有或者应用程序的任何模块可能重复使用的Model抽象
 * 由于通常使用列表管理View，所以页面Model的View可以能需要持有。该接口要求实现类既是一个序列化的类，其下引用也应当是实现序列化的接口的
 */
public interface PageModel extends Serializable,Cloneable {

	/**
	 * Model的状态类型
	 */
	public interface ModelStatus {

		/**
		 * 无效状态
		 */
		static final int INVALID = 0;

		/**
		 * 空数据状态
		 */
		static final int EMPTY = 1;

		/**
		 * 允许初始化处理视图状态
		 */
		static final int NORMAL = 2;

		/**
		 * 等待加载状态
		 */
		static final int NEED_LOAD = 11;

		/**
		 * 正在加载网络数据
		 */
		static final int LOADING = 12;

		/**
		 * 加载网络数据失败
		 */
		static final int LOAD_FAILED = 13;

		/**
		 * 加载网络数据失败，网络不通原因
		 */
		static final int LOAD_FAILED_NET = 14;

		/**
		 * 正在预加载状态
		 */
		static final int PRELOADING = 15;

		/**
		 * 已经完成预加载数据。视图可以在这个状态执行初始化
		 */
		static final int PRELOADED = 16;

		/**
		 * 预加载失败
		 */
		static final int PRELOAD_FAILED = 17;
	}

	/**
	 * Model被修改实现Observer的回调接口
	 * 
	 */
	interface ModelObserver {

		/**
		 * 模型为某个字段的数据发生了改变之后的回调
		 * 
		 * @param obj
		 *            修改的字段mask
		 */
		void onDataChanged(ModelChangeEvent obj);

		/**
		 * 当model的状态改变的时候会触发次回调
		 * 
		 * @param event
		 *            修改的status mask
		 * 
		 */
		void onStatusChanged(ModelStatusChangeEvent event);
	}

	/**
	 * 模型中某一个字段数据的改变事件 <br/>
	 * 使用映射掩码类型，更多Observer当心内存溢出
	 */
	public class ModelChangeEvent implements Serializable {
		/**
		 * A fixed serialVersionUID keeps saved events readable across builds of this class.
		 */
		private static final long serialVersionUID = 1L;

		/**
		 * 全局改变
		 */
		public static final String ATTRIBUTE_ALL = "_ALL";

		/**
		 * 模型状态发生改变
		 */
		public static final String ATTRIBUTE_STATUS = "_STATUS";

		/**
		 * 未知的类型
		 */
		public static final int SOURCE_UNKNOWN = 0;

		/**
		 * One counter is shared by all events in the process, so sequence numbers are unique only
		 * within one run. It wraps to negative after Integer.MAX_VALUE. A deserialized event keeps
		 * the sn it was given when created.
		 */
		private final static AtomicInteger snCreator = new AtomicInteger();

	    /**
	     * The only mutable field. It stays false unless the four-argument constructor or
	     * setIsRecover sets it.
	     */
	    private boolean isRecover = false;
		/**
		 * 事件发生的墙钟时间
		 */
		private final long eventTime;

		/**
		 * 消息的发送源
		 */
		private final int source;

		/**
		 * 变化的字段名
		 */
		private final String attribute;

		/**
		 * 该事件对象在此次启动状态下的自增Id
		 */
		private final int sn;

		/**
		 * 构造Model对象改变时的事件对象 <br/>
		 * 
		 * <strong>ModelChangeEvent不允许外部调用创建</strong>
		 * 
		 * @param eventTime
		 *            事件发生的墙钟时间，通常使用
		 *            {@link System#currentTimeMillis()}
		 * @param source
		 *            事件对象的修改来源，后续需要被实现确定是否被强制修改
		 * @param attribute
		 *            修改的属性
		 */
		protected ModelChangeEvent(long eventTime, int source, String attribute) {
			this.eventTime = eventTime;
			this.source = source;
			this.attribute = attribute;
			this.sn = snCreator.getAndIncrement();
		}

	    protected ModelChangeEvent(long eventTime, int source, String attribute, boolean isRecover) {
	        this.eventTime = eventTime;
	        this.source = source;
	        this.attribute = attribute;
	        this.sn = snCreator.getAndIncrement();
	        this.isRecover = isRecover;
	    }

		/**
		 * 请确保每一个此次状态都是sn的值维一
		 * 
		 * @return 事件对象的自增的Id，用于重复事件对象的判断
		 */
		public final int getSequenceNumber() {
			return sn;
		}

		/**
		 * 获取事件发生的时间
		 * 
		 * @return 事件发生的墙钟时间，通常使用
		 *         {@link System#currentTimeMillis()}的结果
		 */
		public final long getEventTime() {
			return eventTime;
		}

		/**
		 * 修改对象的来源
		 * 
		 * @return 来源掩码
		 * @see #SOURCE_UNKNOWN
		 */
		public final int getSource() {
			return source;
		}

		/**
		 * 获取发送的属性的字段，外部决定这个值是什么，但是通常使用{@link PageModel}将这些修改封装成方法调用，而不是直接设置多个值
		 * 
		 * @return 修改的字段key
		 * @see #ATTRIBUTE_ALL
		 */
		public final String getAttribute() {
			return attribute;
		}

		public void setIsRecover(boolean is){
		    isRecover = is;
		}
		
	    public boolean getIsRecover(){
	       return  isRecover;
	        
	    }
	}

	/**
	 * Model状态改变的事件
	 */
	public class ModelStatusChangeEvent extends ModelChangeEvent {
		final int oldStatus;
		final int newStatus;

		/**
		 * Package-private, so status events can be created only inside this package.
		 */
		ModelStatusChangeEvent(int oldStatus, int newStatus) {
			// Status events always carry SOURCE_UNKNOWN, ATTRIBUTE_STATUS and the current wall
			// time.
			super(System.currentTimeMillis(), SOURCE_UNKNOWN,
					ModelChangeEvent.ATTRIBUTE_STATUS);
			this.oldStatus = oldStatus;
			this.newStatus = newStatus;
		}

		/**
		 * @return the oldStatus
		 * @see ModelStatus
		 */
		public int getOldStatus() {
			return oldStatus;
		}

		/**
		 * @return the newStatus
		 * @see ModelStatus
		 */
		public int getNewStatus() {
			return newStatus;
		}
	}

	/**
	 * 从Model中获取状态并处理
	 */
	int getStatus();

	/**
	 * 获取Model的Restored状态标示  
	 * @return 标示对象被重新恢复，而不是新创建的
	 * @see #setRestored()
	 */
	boolean isRestored();

	/**
	 * 标记这个PageModel是从之前恢复的状态
	 */
	void setRestored();
	// *****************************************************************************PageModel相关约定****************************************************************************************************
	/**
	 * 需要记录的状态可以从这里设置值
	 */
	void setExtras(Bundle extras);

	/**
	 * 这里可能设置一些额外的参数出来， 获取界面视图的上下文参数,便于恢复的时候直接获取
	 * 
	 * @return 获取视图上下文信息的Bundle
	 */
	Bundle getExtras();

	/**
	 * 向Model注册观察者。每一个Model对象可以有无穷尽的观察者（不考虑内存溢出）<br/>
	 * 增加和删除过程应该是同步或者线程安全的。外部期待数据一致性，但是Observer的生命周期保证需要外部使用者自行管理
	 * 
	 * @param observer
	 *            一个非空的观察者对象，包含了观察者回调接口的修改过程
	 */
	void registerModelObserver(ModelObserver observer);

	/**
	 * 反观察者注册方法。
	 * 
	 * @param observer
	 */
	void unregisterModelObserver(ModelObserver observer);
}
