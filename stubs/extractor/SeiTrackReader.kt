/* Stand-in for the media engine's SEI reader: the track outputs that caption data goes to. */
package extractor

class SeiTrackReader(val outputs: Array<g2.i0_2>)
