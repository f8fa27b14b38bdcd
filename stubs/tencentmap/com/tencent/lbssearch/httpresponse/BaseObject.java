// Stand-in for Tencent place search SDK: base of every answer; status 0 is success.
package com.tencent.lbssearch.httpresponse;

public class BaseObject {
    public int status;
}
