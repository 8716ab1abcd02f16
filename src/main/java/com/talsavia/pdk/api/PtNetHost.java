/*
 * Holds the base address and the path pieces of the payment server API; each path ends in "?" so a
 * query string can be appended directly.
 */
package com.talsavia.pdk.api;

class PtNetHost {
	public static final String HOST_ADDRESS = "https://pay.example";
	public static final String PRODUCT_REQUEST_API = "/api/v1/order/create/?" ;			//返回PAY URL(游戏创建的商户订单)
	public static final String PRODUCT_QUERY_API = "/api/v1/order/check/?";					//查询订单(游戏创建的商户订单)
	public static final String Procudt_list_query_api = "/api/v1/product/query/?";	//查询商品列表
	public static final String USER_INFO_QUERY_API = "/api/v1/gamer/query/?";		//查询用户地址信息
	public static final String USER_ORDER_LIST_API = "/api/v1/receipt/query/?";	//返回用户订单历史
}
