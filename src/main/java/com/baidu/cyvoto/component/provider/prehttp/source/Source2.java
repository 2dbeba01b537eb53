package com.baidu.cyvoto.component.provider.prehttp.source;

import com.baidu.cyvoto.component.compmanager.repository.CompPage;
import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.provider.prehttp.parse.PreHttpParseException;

import java.util.Map;

/**
 * prehttp2数据源接口
 */
public interface Source2 {
  /**
   * 解析数据源
   * 
   * @param component
   *          组件，用于确定调用好的jsapi权限
   * @param page
   *          页面，用于确定调用好的jsapi权限
   * @param map
   *          参数映射表
   */
  void fill(Component component, CompPage page, Map<String, Object> map) throws PreHttpParseException;
}
