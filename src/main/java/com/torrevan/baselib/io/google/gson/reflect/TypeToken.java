/*
 * Captures a generic type at runtime through an anonymous subclass. The constructor reads the
 * first type argument of the direct superclass, so creating one with no type argument, or through
 * a subclass that is not directly parameterized, throws ClassCastException.
 */
package com.torrevan.baselib.io.google.gson.reflect;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 以匿名子类取得泛型类型，如 new TypeToken&lt;List&lt;X&gt;&gt;(){}.getType()
 */
public class TypeToken<T> {
    private final Type type;

    protected TypeToken() {
        type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public Type getType() {
        return type;
    }
}
