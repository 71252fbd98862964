/* Firebase transport's event store roles, and the store under another name (see x4/SqliteEventStore.kt). */
package persistence

interface ClientHealthStore
interface EventCleaner

typealias LocalEventStore = x4.SqliteEventStore
