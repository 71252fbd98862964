/* Stand-in for the Firestore plugin's query parameters (filters, order, limits), unread here. */
package queries

class QueryParameters
