/*
 * Keeps the main thread's message loop running after an exception. A guard posted to the main
 * looper takes over: it pulls messages from the queue by reflection and dispatches them itself, so
 * an exception lands in its catch instead of ending the Looper. After reporting the exception, the
 * guard posts itself again to resume. A token message sent by postDelayed makes a running guard
 * hand control back to the real Looper. The nested CrashReporter is a process-wide default
 * handler; a thread-local flag tells it when the guard is the caller.
 */
package com.baidu.bainuolib.util;

import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.text.TextUtils;

import com.baidu.bainuolib.app.BDApplication;
import com.baidu.bainuolib.app.Environment;
import com.baidu.schema.bridge.SchemaRequestException;
import com.baidu.tuan.core.util.Log;
import com.baidu.tuan.core.util.crashdigest.ExceptionDigestExtractor;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 在发生 Exception 的时候，保护并继续执行 Looper。
 */
public class LooperExceptionGuard implements Runnable {
	/**
	 * Marker placed in Message.obj by postDelayed. The guard's loop stops when it reads a message
	 * carrying it, and removeMessages uses it to drop pending ones.
	 */
	private static final Object MESSAGE_TOKEN = new Object();

	/**
	 * Holds the active guard while run() pumps messages on this thread. A second guard dispatched
	 * from inside that loop then returns at once instead of nesting.
	 */
	private static final ThreadLocal<LooperExceptionGuard> runningGuard = new ThreadLocal<LooperExceptionGuard>();

	/**
	 * Bound to the main looper, so every post from the static methods runs on the main thread,
	 * whichever thread calls them.
	 */
	private static Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Held weakly. Once the callback is collected, get() returns null and an exception is handled
	 * as if no listener were set.
	 */
	private static WeakReference<ExceptionCallback> listener;

	/**
	 * When true, the default handler is called for every caught exception, even if a listener took
	 * it.
	 */
	private static boolean reportToSystem;

	/**
	 * Captured when this class is initialised. If CrashReporter.start() ran earlier, this is that
	 * reporter.
	 */
	private static Thread.UncaughtExceptionHandler defaultHandler =
			Thread.getDefaultUncaughtExceptionHandler();

	/**
	 * Thread local to indicate whether we are in system uncaughtException handler.
	 */
	private static final ThreadLocal<Boolean> inSystemHandler = new ThreadLocal<Boolean>() {
		@Override
		protected Boolean initialValue() {
			return Boolean.FALSE;
		}
	};

	/**
	 * Cancels any pending stop token and posts a fresh guard to the main queue. The guard starts
	 * pumping when the Looper reaches it.
	 */
	public static void postRunner() {
		handler.removeMessages(0, MESSAGE_TOKEN);
		handler.post(new LooperExceptionGuard());
	}

	/**
	 * Schedules the stop token after delayMs and replaces any earlier one. When a running guard's
	 * loop pulls the token, the loop breaks and the Looper resumes normal dispatch. If no guard is
	 * running, the Looper dispatches the token to this handler, which does nothing with it.
	 */
	public static void postDelayed(long delayMs) {
		handler.removeMessages(0, MESSAGE_TOKEN);
		handler.sendMessageDelayed(handler.obtainMessage(0, MESSAGE_TOKEN), delayMs);
	}

	public static void postImmediately() {
		postDelayed(0);
	}

	/**
	 * Replaces any earlier listener. With alwaysReportToSystem false, the default handler is used
	 * only when no live listener exists at the time of the exception.
	 */
	public static void setListener(ExceptionCallback exceptionCallback, boolean alwaysReportToSystem) {
		listener = new WeakReference<>(exceptionCallback);
		reportToSystem = alwaysReportToSystem;
	}

	@Override
	public void run() {
		// 确保不会被此 Handler 递归调用 。
		if (runningGuard.get() != null) {
			return;
		}

		Class<?> cMessageQueue = MessageQueue.class;
		Class<?> cMessage = Message.class;
		Method getMessageMethod;
		Field targetFieldOfMessage;
		// Looks up the private MessageQueue.next() and Message.target by reflection. If either
		// lookup fails, the guard returns without doing anything and the normal Looper keeps
		// running.
		try {
			getMessageMethod = cMessageQueue.getDeclaredMethod("next");
			getMessageMethod.setAccessible(true);
			targetFieldOfMessage = cMessage.getDeclaredField("target");
			targetFieldOfMessage.setAccessible(true);
		} catch (Exception e) {
			// 不提供此功能(可能 hack 失效)
			return;
		}

		// Set only after the reflection succeeds, so a failed lookup leaves the thread free for a
		// later guard.
		runningGuard.set(this);

		Message msg;
		Handler target;
		// This is the queue of the running thread, which is the main queue because guards are
		// posted to the main looper.
		MessageQueue queue = Looper.myQueue();
		Binder.clearCallingIdentity();
		long newIdent = Binder.clearCallingIdentity();
		try {
			while (true) {
				// next() blocks until a message is due and returns null when the queue is
				// quitting. An exception thrown inside next() arrives wrapped in
				// InvocationTargetException.
				msg = (Message) getMessageMethod.invoke(queue);
				// The stop token ends the loop without being dispatched, which hands control back
				// to the Looper that ran this guard.
				if (msg == null || msg.obj == MESSAGE_TOKEN) {
					break;
				}
				target = (Handler) targetFieldOfMessage.get(msg);
				// Dispatches the way Looper would. An exception thrown by the handler leaves the
				// loop and reaches the catch below.
				target.dispatchMessage(msg);
				final long origIdent = Binder.clearCallingIdentity();
				if (origIdent != newIdent) {
				}
				// Messages are recycled here only on versions before KITKAT_WATCH. On later
				// versions this loop does not call recycle.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
					msg.recycle();
				}
			}
		} catch (Exception e) {
			// Schema request failures are rethrown as they are, skipping the listener, the default
			// handler and the re-post below.
			if(e instanceof SchemaRequestException){
				throw (SchemaRequestException) e;
			}
			ExceptionCallback listenerHandler = null;
			if (null != listener) {
				listenerHandler = listener.get();
			}

			Throwable t = e;
			// Method.invoke wraps exceptions from next(), so the cause is unwrapped and reported
			// in its place.
			if (e instanceof InvocationTargetException) {
				Throwable orig = ((InvocationTargetException) e).getCause();
				if (null != orig) {
					t = orig;
				}
			}

			// The listener receives a wrapper whose message is the original message plus the page
			// history, with the original throwable as its cause.
			Throwable exception = new Throwable(buildCrashMessage(t), t);
			if (null != listenerHandler) {
				listenerHandler.uncaughtException(Thread.currentThread(), exception);
			}

			// The default handler receives the original throwable instead, with its frames
			// rewritten in place.
			Throwable fixed = fixStackTraces(t);

			// With reportToSystem, the default handler runs while inSystemHandler is TRUE. If that
			// handler is a CrashReporter, it then neither sets its one-crash latch nor chains to
			// its previous handler. Otherwise it runs with FALSE, and only when no listener took
			// the exception.
			if (reportToSystem || null == defaultHandler) {
				if (null != defaultHandler) {
					// 标注处于系统的 handler 执行 Exception
					inSystemHandler.set(Boolean.TRUE);
					defaultHandler.uncaughtException(Thread.currentThread(), fixed);
					inSystemHandler.set(Boolean.FALSE);
				}
			} else if (null == listenerHandler) {
				inSystemHandler.set(Boolean.FALSE);
				defaultHandler.uncaughtException(Thread.currentThread(), fixed);
			}

			// new Handler() binds to the current (main) looper. The re-posted guard runs on a
			// later turn, after runningGuard is cleared below, and resumes pumping the remaining
			// messages.
			new Handler().post(this);
		}

		runningGuard.set(null);
	}

	/**
	 * Walks the cause chain from the given throwable and rewrites each link's frames. It returns
	 * the same top-level object, changed in place.
	 */
	private Throwable fixStackTraces(Throwable throwable) {
		Throwable ret = throwable;
		do {
			if (null != throwable) {
				replaceLooperFrames(throwable);
			}
			if (null == throwable) {
				break;
			}
			throwable = throwable.getCause();
		} while (null != throwable);

		return ret;
	}

	/**
	 * Renames frames of this class to java.lang.Runnable, keeping method, file and line. If any
	 * frame is null, the trace is left unchanged. The do/while(true) exists only so that break can
	 * jump to the end.
	 */
	private void replaceLooperFrames(Throwable t) {
		StackTraceElement[] elements = t.getStackTrace();
		boolean succ = true;
		List<StackTraceElement> newElements = null;
		do {
			if (null != elements) {
				newElements = new ArrayList<StackTraceElement>(elements.length);
			} else {
				break;
			}
			for (StackTraceElement e : elements) {
				if (null == e) {
					succ = false;
					break;
				}
				String className = e.getClassName();
				if (LooperExceptionGuard.class.getName().equals(className)) {
					StackTraceElement fake = new StackTraceElement(Runnable.class.getName(),
							e.getMethodName(), e.getFileName(), e.getLineNumber());
					newElements.add(fake);
				} else {
					newElements.add(e);
				}
			}
			break;
		} while (true);

		if (succ && null != newElements) {
			t.setStackTrace(newElements.toArray(new StackTraceElement[newElements.size()]));
		}
	}

	/**
	 * For example, message "boom" with page history [A, B] gives lines "boom", a dashed line, "|
	 * A", "| B" and another dashed line. A null message adds nothing before the first dashed line.
	 */
	private static String buildCrashMessage(Throwable exception) {
		StringBuilder sb = new StringBuilder();
		if (exception.getMessage() != null) {
			sb.append(exception.getMessage());
		}
		sb.append("\n--------------------------------");
		List<String> history = BDApplication.instance().pageHistory();
		for (String page : history) {
			sb.append("\n| ").append(page);
		}
		sb.append("\n--------------------------------");
		return sb.toString();
	}

	/**
	 * Looper 中捕获 Exception 时的回调
	 *
	 */
	public interface ExceptionCallback extends Thread.UncaughtExceptionHandler {
	}

	/**
	 * 抓取Crash信息并分析摘要，通过"crashdigest"字段汇报特定的CrashLog事件统计日志。
	 */
	public static class CrashReporter implements Thread.UncaughtExceptionHandler {

		/**
		 * One-crash latch shared by all threads. Once it is set, every later call returns at once.
		 */
		private static volatile boolean handlingCrash = false;

		private static CrashReporter instance;

		private ExceptionDigestExtractor digestExtractor = new CrashDigestExtractor();
		private Thread.UncaughtExceptionHandler previousHandler;

		private final long createTime;

		/**
		 * Creates the single reporter lazily, under the class lock.
		 */
		public static CrashReporter getInstance() {
			if (instance == null) {
				synchronized (CrashReporter.class) {
					if (instance == null) {
						instance = new CrashReporter();
					}
				}
			}
			return instance;
		}

		/**
		 * Remembers the default handler installed when the reporter is first created, so that
		 * handler can still be chained to after start().
		 */
		private CrashReporter() {
			previousHandler = Thread.getDefaultUncaughtExceptionHandler();
			createTime = System.currentTimeMillis();
		}

		/**
		 * Installs the singleton as the process-wide default handler. Repeated calls install the
		 * same instance.
		 */
		public static void start() {
			Thread.setDefaultUncaughtExceptionHandler(CrashReporter.getInstance());
		}

		/**
		 * 框架实现了全局的crash拦截，<br/>
		 */
		@Override
		public void uncaughtException(Thread thread, Throwable ex) {

			// 只处理第一次崩溃，防止死循环
			if (handlingCrash) {
				return;
			}

			if (Boolean.FALSE.equals(LooperExceptionGuard.inSystemHandler.get())) {
				handlingCrash = true;
			}
			CorruptPrefsCleaner.handleThrowable(ex);

			try {


				Throwable crash = new Throwable(buildCrashMessage(ex), ex);

				StringWriter sw = new StringWriter();
				crash.printStackTrace(new PrintWriter(sw));

				Map<String, Object> extInfo = new HashMap<>();

				// The full trace, including page history, is URL-encoded into a single extra
				// field.
				extInfo.put("stacktrace", Uri.encode(sw.toString()));

				if (digestExtractor != null) {
					try {
						// Digest failures are caught and printed, so the crash is still logged,
						// just without a crashdigest field. An empty digest is also left out.
						String digest = digestExtractor.extractDigest(ex);
						if (!TextUtils.isEmpty(digest)) {
							extInfo.put("crashdigest", digest);
							Log.d("crashdigest", digest);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				int versionCode = Environment.versionCode(BDApplication.instance());
				// The version code field is omitted when Environment.versionCode returns
				// Integer.MIN_VALUE.
				if (versionCode != Integer.MIN_VALUE) {
					extInfo.put("appversioncode", versionCode);
				}

				// Sent and flushed synchronously on the crashing thread, before the previous
				// handler in the finally block runs.
				BDApplication.instance().statisticsService().onEventSync("CrashLog", ex.getMessage(), null, extInfo);
				BDApplication.instance().statisticsService().localFlushSync();
				BDApplication.instance().statisticsService().flush();
				// 崩溃时候记录当前活跃时间
				PatchTimeTracker.getInstance().mark();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Chains to the replaced handler only when inSystemHandler is FALSE. Calls coming
				// from the guard stop here, and the guard's loop carries on.
				if (previousHandler != null && Boolean.FALSE.equals(inSystemHandler.get())) {
					previousHandler.uncaughtException(thread, ex);
				}
			}


		}
	}
}
