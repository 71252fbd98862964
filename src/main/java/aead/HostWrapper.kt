/*
 * The host of the Flutter key-event channel (built on a messenger) or of a RecyclerView's child
 * helper (host is the RecyclerView): aead.TaggedHolder, under kind 5 and removeChildAt.
 */
package aead

typealias HostWrapper = TaggedHolder
