/* Stand-in for the media engine's auxiliary audio effect settings, which the sink only keeps. */
package analytics

class AuxEffectInfo
