/*
 * Stand-in for the Cocos2d-x engine's Lua bridge. There is no Lua here: each call is logged under
 * the tag "Cocos2dxLuaJavaBridge" as "function(value)", so a run can read what reached Lua.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
    public static final String TAG = "Cocos2dxLuaJavaBridge";

    /**
     * The engine declares this method native and returns an int from Lua; this stub returns
     * nothing and runs no Lua.
     */
    public static void callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        Log.i(TAG, luaFunctionName + "(" + value + ")");
    }
}
