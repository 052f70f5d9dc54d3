/*
 * Callback that receives a request paired with its response and returns nothing.
 */
package com.ixsavo.account.base;

import com.ixsavo.account.request.Request;
import com.ixsavo.account.response.Response;

public interface ResultHandler {
  void handle(Request request, Response response);
}
