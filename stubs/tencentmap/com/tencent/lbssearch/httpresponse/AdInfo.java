// Stand-in for Tencent place search SDK: administrative area of a place.
package com.tencent.lbssearch.httpresponse;

public class AdInfo {
    public String adcode;
    public String province;
    public String city;
    public String district;
}
