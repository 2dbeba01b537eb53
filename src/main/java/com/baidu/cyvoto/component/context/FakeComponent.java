/*
 * A Component subclass that is built only through create(). It keeps its own ID and version
 * fields, which are read by the overridden getters instead of the superclass values. The ID is
 * null until setId or reset is called; reset restores ID "0" and version "1.0.0".
 */
package com.baidu.cyvoto.component.context;

import com.baidu.cyvoto.component.compmanager.repository.Component;

public class FakeComponent extends Component {
    /**
     * ID
     */
    private String id;
    /**
     * 版本号
     */
    private String version = "1.0.0";

    private FakeComponent() {
        super("0", "", "", -1, "1.0.0", "1.0.0", -1, -1, 0);
    }

    public static FakeComponent create() {
        return new FakeComponent();
    }

    public void reset() {
        id = "0";
        version = "1.0.0";
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getID() {
        return id;
    }

    @Override
    public String getVersion() {
        return version;
    }
}
