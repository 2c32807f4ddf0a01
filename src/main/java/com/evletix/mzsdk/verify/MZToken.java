package com.evletix.mzsdk.verify;

/** The old form of the auth answer; the auth server's text now goes to onLoginSuccess. */
public class MZToken {
}
