package com.baidu.ultranet.engine;

import com.baidu.ultranet.engine.cronet.CronetEngine;
import com.baidu.ultranet.engine.okhttp.OkHttpEngine;

/**
 * 引擎类型
 */
public enum EngineType {

  CRONET {
    @Override
    public final Engine asEngine() {
      // Each call builds a new engine; nothing is cached per type.
      return new CronetEngine();
    }
  },
  OKHTTP {
    @Override
    public final Engine asEngine() {
      return new OkHttpEngine();
    }
  };

  /**
   * create the engine by type
   * @return the specific engine with type
   */
  public abstract Engine asEngine();
}
