package com.app.util;

/**
 * Settings handed to MiscUtils when it is built; it holds none yet.
 */
public class Config {
}
