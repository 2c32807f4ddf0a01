package com.evletix.mzsdk;

/** What a game shares through a channel that supports "share". */
public class ShareParams {
}
