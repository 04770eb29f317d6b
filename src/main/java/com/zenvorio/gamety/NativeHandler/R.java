package com.zenvorio.gamety.NativeHandler;

public final class R {
    private R() {
    }
}
