/*
 * NA-variant POST action provider. Its records log through HttpLoggingRequest, and it can send
 * requests through a PlainHttpProvider instead of the inherited delegate when sid 316 is on.
 */
package com.baidu.cyvoto.actionprovider.http;

import com.baidu.cyvoto.actionprovider.httpnew.PlainHttpProvider;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.lifecycle.MApiProvider;
import com.baidu.cyvoto.component.provider.prehttp.HttpPostNAPreloader;
import com.baidu.cyvoto.component.provider.prehttp.PreHttpBaseAction;

public class PostNaHttpProvider extends HttpPostNAPreloader {
  protected MApiProvider httpProvider;

  @Override
  protected PreHttpBaseAction.PreHttpRecord createRecord(String bduss, String path) {
    return new HttpLoggingRequest(bduss, path);
  }

  @Override
  protected MApiProvider getDelegate() {
    // With sid 316 on, a single PlainHttpProvider is created the first time it is needed and
    // reused after that. With it off, the base delegate is returned. The preference is read again
    // on every call.
    if (CompSidChecker.isSidEnabled()) {
      if (httpProvider == null) {
        httpProvider = new PlainHttpProvider();
      }

      return httpProvider;
    } else {
      return super.getDelegate();
    }
  }

  @Override
  public void abortRequests(final HostContext context) {
    // Calling super skips the override, so the base delegate and the field-held provider are both
    // passed to dispatch. This covers requests sent while the switch was in either state.
    dispatch(context, super.getDelegate());
    dispatch(context, httpProvider);
  }
}
