/* Stand-in for Firestore's component context under another shortened name: a is its executor. */
package i9

import java.util.concurrent.Executor

class g_2(@JvmField val a: Executor)
