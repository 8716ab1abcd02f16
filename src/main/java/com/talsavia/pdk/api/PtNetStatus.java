/*
 * Names HTTP status codes as int constants for comparing server responses; the trailing comments
 * give the server's meaning for some of them.
 */
package com.talsavia.pdk.api;

class PtNetStatus {
	public static final int OK = 200;
	public static final int CREATED = 201;
	public static final int DELETED = 204;
	public static final int BAD_REQUEST = 400;			//键不合服务端规定或值非法(google非常规内部错误)
	public static final int FORBIDDEN = 401;				//签名验证不过
	public static final int NOT_FOUND = 404;
	public static final int CONFLICT = 409;				//同一时刻新建已存在个人商品券
	public static final int GONE = 410;						//使用已过期的个人商品券
	public static final int NOT_IMPLEMENTED = 501;	//服务端未提供该API
	public static final int THROTTLED = 503;
}
