/*
 * The role a live player's surface plays: render.RenderMode (STANDARD or HEADER_PREVIEW), parsed
 * by AppUtilities.parseRenderMode.
 */
package app.player

typealias SurfaceRole = render.RenderMode
