/*
 * How a stream is rendered: normally, or as a header preview.
 */
package render

enum class RenderMode { STANDARD, HEADER_PREVIEW }
