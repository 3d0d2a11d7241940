package com.payment.data;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

// 定义 TypeToken 以进行 Gson 类型转换
public final class MapTypeToken extends TypeToken<HashMap<String, Object>> {
}
