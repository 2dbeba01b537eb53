/*
 * Routes a server-returned bean to the presenters of a fragment's bound views. A presenter
 * receives it only when its model implements MVPMarker and its getBeanClass() is the bean's
 * runtime class. It gets the bean when errno is 0 and null otherwise. The views come from the
 * fragment's presenterViews, which MVPBaseFragment.bindViews fills.
 */
package com.baidu.cyvoto.nativehome.internal;

/**
 * 服务端数据分发器
 * <p>
 * 将服务端下发的数据，分发给container下每个持有相对应Model类型的bean的presenter。
 * 对于View的分发，既按model的类型区分，也按errno的结果区分。当errno非零时，分发null值。
 */
public class BeanDispatcher<Fragment extends MVPBaseFragment, Bean extends MVPBaseBean> {

    /**
     * The fragment whose presenterViews list is scanned on every dispatch.
     */
    private Fragment fragment;

    public BeanDispatcher(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 派发请求回来的bean
     *
     * @param bean
     */
    public synchronized void dispatch(Bean bean) {
        if (bean != null) {
            for (MVPBaseView view : fragment.presenterViews) {
                if (view.getPresenter() != null && view.getPresenter().getModel() instanceof MVPMarker) {
                    // Classes are compared by identity, so a bean that is a subclass of the
                    // model's bean class does not match.
                    if (view.getPresenter().getModel().getBeanClass() == bean.getClass()) {
                        if (bean.errno == 0) {
                            view.getPresenter().onDataReceived(bean);
                        } else {
                            view.getPresenter().onDataReceived(null);
                        }

                    } else {
                        continue;
                    }
                } else {
                    continue;
                }
            }
        }
    }

}
