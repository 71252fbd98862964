/*
 * Stand-in for Crashlytics' feature flags: what reports it collects.
 */
package features

class FeatureFlags(val collectReports: Boolean, val collectAnrs: Boolean, val collectBuildIds: Boolean)
