/* Stand-in for Firebase transport's provider of the application context. */
package appcontext

import android.content.Context

class ContextHolder(val context: Context?)
