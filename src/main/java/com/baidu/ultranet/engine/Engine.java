package com.baidu.ultranet.engine;

/**
 * The engine which can execute request from ultranet.
 */
public interface Engine {

  /**
   * Whether the {@link Engine} is available.
   */
  boolean isAvailable();

  EngineType getType();

  /**
   * Returns the executor that runs requests on this engine.
   */
  EngineExecutor getSession();

  boolean isInitialized();

}
