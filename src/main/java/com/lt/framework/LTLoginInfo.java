/*
 * Holds login profile fields; toString serializes them to JSON with fastjson.
 */
package com.lt.framework;

import com.alibaba.fastjson.JSON;

public class LTLoginInfo {
    public String id;
    public String name;
    public String avatar;
    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
