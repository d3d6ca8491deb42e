/*
 * Free-edition entry activity; all behaviour comes from the shared base.
 */
package com.selverel.hairmixer.free;

public class MainActivity extends com.selverel.hairmixer.MainActivity {

	
}
