package common

import app.ads.Source

/**
 * The app's analytics object, one per DI component; the recording repository's source.
 */
class AnalyticsManager : Source
