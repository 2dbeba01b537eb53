/*
 * Abstract list page model that adds no state of its own and only forwards its copy and default
 * constructors to DefaultPageModel.
 */
package com.baidu.cyvoto.app;

/**
 * 
 * List 型的 DefaultPageModel
 * 
 */

public abstract class DefaultListPageModel extends DefaultPageModel {

    private static final long serialVersionUID = 1l;

    protected DefaultListPageModel(DefaultListPageModel another) {
        super(another);
    }

    protected DefaultListPageModel() {
        super();
    }

}
