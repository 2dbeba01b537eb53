/*
 * Holds one process-wide monitor that owns a network type detector, a session watcher and a
 * pinger, all built on the application context. The pinger is given the same detector instance,
 * and start and stop switch the watcher and pinger on or off together.
 */
package com.baidu.ultranet.netstate;

import android.content.Context;

public class NetworkMonitor {

  private static NetworkMonitor instance;

  private final Context context;

  private final NetworkTypeDetector detector;
  private final SessionWatcher sessionWatcher;
  private final Pinger pinger;

  /**
   * Double-checked lazy creation, so the context only matters on the first call and later calls
   * return the existing instance.
   */
  public static NetworkMonitor getInstance(Context context) {
    if (instance == null) {
      synchronized (NetworkMonitor.class) {
        if (instance == null) {
          instance = new NetworkMonitor(context);
        }
      }
    }
    return instance;
  }

  private NetworkMonitor(Context context) {
    this.context = context.getApplicationContext();
    this.detector = new NetworkTypeDetector(this.context);
    this.sessionWatcher = new SessionWatcher(this.context);
    this.pinger = new Pinger(this.context, detector);
  }

  public final Pinger getPinger() {
    return pinger;
  }

  public final NetworkTypeDetector getDetector() {
    return detector;
  }

  public final void start() {
    sessionWatcher.start();
    pinger.start();
  }

  public final void stop() {
    sessionWatcher.stop();
    pinger.stop();
  }
}
