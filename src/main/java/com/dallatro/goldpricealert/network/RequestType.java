package com.dallatro.goldpricealert.network;

/**
 * What a request asks for, handed back with its response. Enum is the price list.
 */
public enum RequestType {
    Enum
}
