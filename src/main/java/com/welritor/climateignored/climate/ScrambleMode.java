package com.welritor.climateignored.climate;

/** Controls which climate parameters are randomised. */
public enum ScrambleMode {
    /** Temperature and humidity both scrambled (default). */
    FULL_SCRAMBLE,
    /** Only temperature scrambled; humidity kept from vanilla. */
    TEMPERATURE_ONLY,
    /** Only humidity scrambled; temperature kept from vanilla. */
    HUMIDITY_ONLY,
    /** No climate scrambling. */
    OFF
}
