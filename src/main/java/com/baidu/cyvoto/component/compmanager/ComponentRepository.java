package com.baidu.cyvoto.component.compmanager;

import com.baidu.cyvoto.component.compmanager.repository.CompConvertException;
import com.baidu.cyvoto.component.compmanager.repository.CompPersistenceException;
import com.baidu.cyvoto.component.compmanager.repository.Component;

import java.util.List;

/**
 * 用于组件存取的仓库,用于管理组件本地存储
 *
 */
public interface ComponentRepository {
    /**
     * 根据组件ID读取组件
     *
     * @param componentId 组件对象ID。
     * @return 转换后的组件对象。
     * @throws CompConvertException
     */
    Component readComponent(String componentId) throws CompConvertException;

    /**
     * 将指定组件信息持久化
     *
     * @param component 组件对象。
     * @return 持久化是否成功
     * @throws CompPersistenceException
     */
    boolean saveComponent(Component component) throws CompPersistenceException;

    /**
     * 加载存储所有已安装的组件信息
     *
     * @return 组件列表
     * @throws CompConvertException
     */
    List<Component> loadAllComponents() throws CompConvertException;

    /**
     * 根据组件ID查找 组件
     *
     * @return 如果存在，则返回与componentId对应的Component，否则返回null。
     */
    Component findComponent(String componentId);

    /**
     * 根据组件删除对应组件
     *
     * @return 返回删除是否成功。
     */
    boolean removeComponent(Component component);

    /**
     * 根据组件id删除组件
     */
    boolean deleteComponent(String compId);

    /**
     * 列出所有repo中存储的组件
     */
    List<Component> listComponents();
}
