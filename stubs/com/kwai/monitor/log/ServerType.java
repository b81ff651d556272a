package com.kwai.monitor.log;

/**
 * Stand-in for Kuaishou TurboAgent's server type (the SDK can't be had here).
 */
public enum ServerType {
    MixtureServer
}
