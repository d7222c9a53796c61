// Stand-in for an obfuscated Facebook SDK class whose string constant the game uses as a log tag.
package com.facebook.login.widget;

public class a_2 {
	public static final String a = "a_2";
}
