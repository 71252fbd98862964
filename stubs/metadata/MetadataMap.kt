/*
 * Stand-in for a library's bounded record of request labels by dedupe id: update keeps a changed
 * label and answers whether it changed, dropping the oldest entry past the capacity.
 */
package metadata

class MetadataMap(val capacity: Int) {
    private val labels = LinkedHashMap<String?, String?>()

    fun update(id: String?, label: String?): Boolean {
        if (labels.containsKey(id) && labels[id] == label) return false
        labels.remove(id)
        labels[id] = label
        if (labels.size > capacity) labels.remove(labels.keys.first())
        return true
    }
}
