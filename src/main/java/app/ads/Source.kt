package app.ads

/**
 * Where the recording repository's data events are reported (the DI component hands it the
 * analytics manager).
 */
interface Source
