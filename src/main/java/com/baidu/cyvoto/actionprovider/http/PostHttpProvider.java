/*
 * POST action provider that logs landed responses through HttpLoggingRequest. It can send requests
 * through a different MApi provider, depending on whether CompSidChecker reports sid 316 as on.
 */
package com.baidu.cyvoto.actionprovider.http;

import com.baidu.cyvoto.actionprovider.httpnew.RunloopHttpProvider;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.lifecycle.MApiProvider;
import com.baidu.cyvoto.component.provider.prehttp.HttpPostPreloader;
import com.baidu.cyvoto.component.provider.prehttp.PreHttpBaseAction;

public class PostHttpProvider extends HttpPostPreloader {
  protected MApiProvider httpProvider;

  @Override
  protected PreHttpBaseAction.PreHttpRecord createRecord(String bduss, String path) {
    return new HttpLoggingRequest(bduss, path);
  }

  @Override
  protected MApiProvider getDelegate() {
    // While sid 316 is on, POSTs go through a single RunloopHttpProvider that is built on first
    // use and kept in httpProvider. Otherwise the inherited delegate is used. The check runs on
    // every call, so a change in the preference switches the path for later requests.
    if (CompSidChecker.isSidEnabled()) {
      if (httpProvider == null) {
        httpProvider = new RunloopHttpProvider();
      }

      return httpProvider;
    } else {
      return super.getDelegate();
    }
  }

  @Override
  public void abortRequests(final HostContext context) {
    // super.getDelegate() reaches the base provider rather than the override above. Both delegates
    // are passed, because earlier requests may have used either one, depending on the switch at
    // that time.
    dispatch(context, super.getDelegate());
    dispatch(context, httpProvider);
  }
}
