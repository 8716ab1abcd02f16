/*
 * Carries user request parameters with a precomputed signature; the static getUserSignSn builds
 * the string that signature covers, and the getters expose the stored values.
 */
package com.talsavia.pdk.api;

class PtUserRequest {
	
	    private String app;

		public PtUserRequest(String app, String token, String serial, String version,
				String sign, String sign_type) {
			super();
			this.app = app;
			this.token = token;
			this.serial = serial;
			this.version = version;
			this.sign = sign;
			this.sign_type = sign_type;
		}

		private String token;

		private String serial;

		private String version;

		private String sign_type;

		private String sign;

	
		/**
		 * Same key order as the order request, but version is a String and is copied verbatim; app
		 * "a", serial "s", token "t", version "1.0" give "app=a&serial=s&token=t&version=1.0".
		 */
		public static String getUserSignSn(String app,String serial,String token,String version) {

			String result = "app=" + app;
			result += "&serial=" + serial;
			result += "&token=" + token;
			result += "&version=" + version;
			return result;

		}

		public String getApp() {
			return app;
		}


		public String getSerial() {
			return serial;
		}

		public String getSign() {
			return sign;
		}

		public String getSign_type() {
			return sign_type;
		}

		public String getToken() {
			return token;
		}

		public String getVersion() {
			return version;
		}

		

		
    
}
