package com.zentelor.chancellor.core;

public final class R {
    private R() {}
}
