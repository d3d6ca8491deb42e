/*
 * Hands out increasing request codes starting at 4883, one higher on each call.
 */
package com.selverel.libs;

public class RequestCodes {  // singleton 
	static RequestCodes rc = null;
	static int nextCode = 4883; // first request code handed out
	
	private RequestCodes(){
	}

	static void init() { 
		if (rc==null) {
			rc =new RequestCodes();
		}
	}
	
	public static int nextCode()
	{
		init();
		// Locking the single instance makes the read and increment one atomic step.
		synchronized (rc) { 
			int ret = nextCode;
			nextCode++;
			return ret;
		}
	}
}
